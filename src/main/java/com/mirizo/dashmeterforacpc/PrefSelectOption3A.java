package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

/**
 * Listener for an option in preset group 3. The new value is stored.
 */
class PrefSelectOption3A implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PrefSelectOption3A(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Refreshes preset icon 3. Returning true lets Android store the new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        parameters.updatePresetIcon(3);
        return true;
    }
}
