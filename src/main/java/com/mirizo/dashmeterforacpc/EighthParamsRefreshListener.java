/*
 * Refreshes the preset icon in Parameters whenever its attached preference changes.
 */
package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class EighthParamsRefreshListener implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    EighthParamsRefreshListener(Parameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Runs before newValue is saved; both arguments are ignored, so every change passes the
        // same value 1.
        this.parameters.updatePresetIcon(1);
        // Returning true lets the preference store newValue.
        return true;
    }
}
