package com.mirizo.dashmeterforacpc;

import android.view.View;
import android.widget.AdapterView;

import com.mirizo.dashmetercore.TouchState;

class ModeMenuListener implements AdapterView.OnItemClickListener {
  final DashboardState owner;

  ModeMenuListener(DashboardState dashboardState) {
    this.owner = dashboardState;
  }

  /**
   * Positions 0 to 2 select drag mode, hold mode or update; any position closes the menu.
   */
  public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
    switch (position) {
      case 0:
        TouchState.setModeDrag();
        break;

      case 1:
        TouchState.setModeHold();
        DataHelper.setScreen(TouchState.pending);
        break;

      case 2:
        owner.listener.update();
        break;
    }
    owner.menuDialog.dismiss();
  }
}
