/*
 * Opens the text colour picker preset to the dialog's current text colour. The choice returns
 * through onPickerValueChanged.
 */
package com.mirizo.dashmetercore;

import android.view.View;

class PickTextColorClickListener implements View.OnClickListener {
final DialSettingsDialog dialog;

PickTextColorClickListener(DialSettingsDialog dialog) {
    this.dialog = dialog;
}

public void onClick(View v) {
        dialog.textColorPicker.setColor(dialog.textColor);
        dialog.textColorPicker.show();
}
}//PickTextColorClickListener
