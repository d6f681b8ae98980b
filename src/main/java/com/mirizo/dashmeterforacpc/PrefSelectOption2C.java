package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PrefSelectOption2C implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption2C(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Refreshes preset icon 2. Returning false means the preference keeps its previous stored
     * value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(2);
        return false;
    }
}
