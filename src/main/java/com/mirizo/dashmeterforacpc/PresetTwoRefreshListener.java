/*
 * Refreshes preset 2's icon in Parameters whenever its preference changes. The call runs before
 * the preference persists newValue, and newValue itself is not passed on.
 */
package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PresetTwoRefreshListener implements Preference.OnPreferenceChangeListener {
    final Parameters parameters;

    PresetTwoRefreshListener(Parameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        this.parameters.updatePresetIcon(2);
        // Returning true lets the preference store newValue.
        return true;
    }
}
