package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

/**
 * Listener for an option in preset group 1. The new value is stored.
 */
class PrefSelectOption1A implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption1A(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Refreshes preset icon 1. Returning true lets Android store the new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(1);
        return true;
    }
}
