package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

/**
 * Passes 3 to {@link Parameters#updatePresetIcon(int)} on every change and rejects the new value.
 */
class ModeThreeChangeListener implements Preference.OnPreferenceChangeListener{
	final Parameters parameters;
	
	ModeThreeChangeListener(Parameters parameters) {
		this.parameters = parameters;
	}
	
    @SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		parameters.updatePresetIcon(3);
		// Returning false tells Android not to store newValue, so the preference keeps its old
		// value.
		return false;
	}

}
