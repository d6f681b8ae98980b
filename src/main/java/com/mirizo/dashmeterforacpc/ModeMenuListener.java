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
   * Positions 0 to 2 open the telemetry page, the GUI editor or the preferences; any position
   * closes the menu.
   */
  public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
    switch (position) {
      case 0:
        TouchState.setModeTelemetry();
        break;

      case 1:
        TouchState.setModeEditor();
        DataHelper.setScreen(TouchState.screenIndex);
        break;

      case 2:
        owner.listener.update();
        break;
    }
    owner.menuDialog.dismiss();
  }
}
