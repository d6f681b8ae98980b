package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PrefSelectOption1D implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption1D(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Refreshes preset icon 1. Returning false keeps the stored preference value unchanged.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(1);
        return false;
    }
}
