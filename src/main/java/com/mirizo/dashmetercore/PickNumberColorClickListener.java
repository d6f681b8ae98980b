/*
 * Opens the number colour picker preset to the dialog's current number colour. The choice comes
 * back through onPickerValueChanged.
 */
package com.mirizo.dashmetercore;

import android.view.View;

class PickNumberColorClickListener implements View.OnClickListener {
final DialSettingsDialog dialog;

PickNumberColorClickListener(DialSettingsDialog dialog) {
    this.dialog = dialog;
}

public void onClick(View v) {
        dialog.numberColorPicker.setColor(dialog.numberColor);
        dialog.numberColorPicker.show();

}
}//PickNumberColorClickListener
