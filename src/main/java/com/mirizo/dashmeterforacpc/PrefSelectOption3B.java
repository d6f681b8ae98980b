package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PrefSelectOption3B implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption3B(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Same as PrefSelectOption3A. The change refreshes preset icon 3 and returning true stores the new
     * value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(3);
        return true;
    }
}
