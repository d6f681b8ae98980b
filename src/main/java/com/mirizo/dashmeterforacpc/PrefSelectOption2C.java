package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PrefSelectOption2C implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption2C(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Refreshes preset icon 2. Returning true means the preference stores the new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(2);
        return true;
    }
}
