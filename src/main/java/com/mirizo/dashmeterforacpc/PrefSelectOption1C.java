package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PrefSelectOption1C implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption1C(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Refreshes preset icon 1. Returning true means the preference stores the new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(1);
        return true;
    }
}
