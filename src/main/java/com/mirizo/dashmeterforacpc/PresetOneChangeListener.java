/*
 * Ties one preference in Parameters to preset 1's icon. The listener runs before the preference
 * persists newValue, so anything updatePresetIcon reads from storage is still the old value;
 * newValue itself is not passed on.
 */
package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

/**
 * Passes 1 to {@link Parameters#updatePresetIcon(int)} on every change and lets the new value be stored.
 */
class PresetOneChangeListener implements Preference.OnPreferenceChangeListener{
	final Parameters parameters;
	
	PresetOneChangeListener(Parameters parameters) {
		this.parameters = parameters;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		parameters.updatePresetIcon(1);
		// Returning true lets the preference store newValue.
		return true;
	}

}
