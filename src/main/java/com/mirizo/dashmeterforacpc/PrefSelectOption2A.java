package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

/**
 * Listener for an option in preset group 2. The new value is never stored.
 */
class PrefSelectOption2A implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption2A(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Returning false makes Android discard the new value. The only effect is refreshing preset
     * icon 2.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(2);
        return false;
    }
}
