package com.mirizo.dashmetercore;

import android.widget.CompoundButton;

/**
 *
 * @brief check listener for the check box that enables the text color picker
 *
 */
class ForceTextColorCheckListener implements CompoundButton.OnCheckedChangeListener{
    final WidgetSettingsDialog dialog;

    ForceTextColorCheckListener(WidgetSettingsDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores isChecked and rereads both boxes, so either listener keeps both picker buttons
        // in step.
        dialog.updateColorButtons();
    }
}
