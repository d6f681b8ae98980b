package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PresetTwoRefreshListener implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PresetTwoRefreshListener(Parameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Passes 2, unlike the other preference listeners, which pass 1.
        this.parameters.updatePresetIcon(2);
        // Returning true lets the preference store newValue.
        return true;
    }
}
