/*
 * Opens the needle colour picker preset to the dialog's current needle colour. The choice comes
 * back through onPickerValueChanged.
 */
package com.mirizo.dashmetercore;

import android.view.View;

class PickNeedleColorClickListener implements View.OnClickListener {
final DialSettingsDialog dialog;

PickNeedleColorClickListener(DialSettingsDialog dialog) {
    this.dialog = dialog;
}

public void onClick(View v) {
        dialog.needleColorPicker.setColor(dialog.needleColor);
        dialog.needleColorPicker.show();

}
}//PickNeedleColorClickListener
