package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PrefSelectOption1C implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption1C(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Refreshes preset icon 1. Returning false means the preference keeps its previous stored
     * value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(1);
        return false;
    }
}
