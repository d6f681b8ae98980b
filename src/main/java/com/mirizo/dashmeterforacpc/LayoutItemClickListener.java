/*
 * Item handler for the widget list: the clicked position indexes owner.entries, so that list must
 * match the shown order; the chosen widget is enabled on the current screen and layout, then the
 * dialog closes and mode 1 starts.
 */
package com.mirizo.dashmeterforacpc;

import android.view.View;
import android.widget.AdapterView;

class LayoutItemClickListener implements android.widget.AdapterView.OnItemClickListener {

  final DataHelper owner;

  LayoutItemClickListener(DataHelper store) {
    this.owner = store;
  }

  public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
    this.owner.widgetIndex = ((LayoutEntry) this.owner.entries.get(position)).index;
    this.owner.widgets[this.owner.widgetIndex].enabledFlags[DataHelper.screenIndex][DataHelper.layoutIndex] = true;
    owner.dialog.dismiss();
    this.owner.setMode(1);
  }
}
