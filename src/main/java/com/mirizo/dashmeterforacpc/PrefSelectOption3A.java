package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

/**
 * Listener for an option in preset group 3. The new value is never stored.
 */
class PrefSelectOption3A implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption3A(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Returning false makes Android discard the new value. The only effect is refreshing preset
     * icon 3.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(3);
        return false;
    }
}
