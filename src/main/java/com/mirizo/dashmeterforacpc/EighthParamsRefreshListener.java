package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class EighthParamsRefreshListener implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    EighthParamsRefreshListener(Parameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        this.parameters.updatePresetIcon(1);
        // Returning false makes the preference discard newValue, so only the icon refresh takes
        // effect.
        return false;
    }
}
