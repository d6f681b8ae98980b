package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

/**
 * Passes 1 to {@link Parameters#updatePresetIcon(int)} on every change and rejects the new value.
 */
class ModeOneChangeListener implements Preference.OnPreferenceChangeListener{
	final Parameters parameters;
	
	ModeOneChangeListener(Parameters parameters) {
		this.parameters = parameters;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		parameters.updatePresetIcon(1);
		// Returning false keeps the preference's stored value unchanged; newValue is never read or
		// persisted here.
		return false;
	}

}
