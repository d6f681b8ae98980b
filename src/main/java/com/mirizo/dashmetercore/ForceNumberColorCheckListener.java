/*
 * Refreshes the color picker buttons whenever the force number color box is toggled, rereading
 * both check boxes through the dialog.
 */
package com.mirizo.dashmetercore;

import android.widget.CompoundButton;

class ForceNumberColorCheckListener implements CompoundButton.OnCheckedChangeListener{
    final WidgetSettingsDialog dialog;

    ForceNumberColorCheckListener(WidgetSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.updateColorButtons();
    }
}
