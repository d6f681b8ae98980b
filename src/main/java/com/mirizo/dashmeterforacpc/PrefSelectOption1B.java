package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PrefSelectOption1B implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption1B(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Same as PrefSelectOption1A. The change refreshes preset icon 1 and returning true stores the new
     * value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(1);
        return true;
    }
}
