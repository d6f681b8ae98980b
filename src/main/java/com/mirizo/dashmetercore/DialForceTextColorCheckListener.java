/*
 * Forwards a toggle of the force-text-color check box to DialSettingsDialog; isChecked is not
 * passed on, so updateColorButtons works only from what the dialog itself holds.
 */
package com.mirizo.dashmetercore;

import android.widget.CompoundButton;

class DialForceTextColorCheckListener implements CompoundButton.OnCheckedChangeListener {
final DialSettingsDialog dialog;

DialForceTextColorCheckListener(DialSettingsDialog dialog) {
    this.dialog = dialog;
}

@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any toggle re-evaluates which picker buttons are enabled, for all three color sections
        // at once.
        dialog.updateColorButtons();
}
}//DialForceTextColorCheckListener
