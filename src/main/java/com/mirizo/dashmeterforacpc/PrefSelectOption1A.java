package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

/**
 * Listener for an option in preset group 1. The new value is never stored.
 */
class PrefSelectOption1A implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption1A(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Returning false makes Android discard the new value. The only effect is refreshing preset
     * icon 1.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(1);
        return false;
    }
}
