package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PrefSelectOption1D implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption1D(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Refreshes preset icon 1. Returning true stores the new preference value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(1);
        return true;
    }
}
