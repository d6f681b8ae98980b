package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PrefSelectOption2B implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption2B(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Same as PrefSelectOption2A. The change refreshes preset icon 2 and returning true stores the new
     * value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(2);
        return true;
    }
}
