package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class ThirdParamsRefreshListener implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    ThirdParamsRefreshListener(Parameters parameters) {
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
