package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

/**
 * Listener for an option in preset group 2. The new value is stored.
 */
class PrefSelectOption2A implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption2A(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Refreshes preset icon 2. Returning true lets Android store the new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(2);
        return true;
    }
}
