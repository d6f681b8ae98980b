package com.mirizo.dashmeterforacpc;

import android.view.View;
import android.widget.AdapterView;

class LayoutItemClickListener implements android.widget.AdapterView.OnItemClickListener {

  final RFactorEditor owner;

  LayoutItemClickListener(RFactorEditor context) {
    this.owner = context;
  }

  /**
   * position indexes the displayed list, which may be sorted; the entry's own index selects the
   * group.
   */
  public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
    this.owner.currentIndex = ((LayoutEntry) this.owner.entries.get(position)).index;
    this.owner.groups[this.owner.currentIndex].flags[RFactorEditor.ROW][RFactorEditor.COLUMN] = true;
    owner.dialog.dismiss();
    this.owner.mode = 1;
  }
}
