package com.mirizo.dashmetercore;

import android.view.View;

/**
* @brief Click on cancel simply closes the dialog
*/
class WidgetSettingsCancelListener implements View.OnClickListener {
 final WidgetSettingsDialog dialog;

 WidgetSettingsCancelListener(WidgetSettingsDialog dialog) {
     this.dialog = dialog;
 }

 @Override
 public void onClick(View v) {
     // Closes without calling the listener, so nothing picked in this dialog reaches the store.
     dialog.dismiss();
 }
}
