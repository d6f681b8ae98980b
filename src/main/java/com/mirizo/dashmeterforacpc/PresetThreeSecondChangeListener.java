/*
 * A second preference that, like PresetThreeChangeListener, refreshes preset 3's icon. The
 * listener runs before newValue is persisted, so anything updatePresetIcon reads from storage is
 * still the old value; newValue itself is not passed on.
 */
package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

/**
 * Passes 3 to {@link Parameters#updatePresetIcon(int)} on every change and lets the new value be stored.
 */
class PresetThreeSecondChangeListener implements Preference.OnPreferenceChangeListener{
	final Parameters parameters;
	
	PresetThreeSecondChangeListener(Parameters parameters) {
		this.parameters = parameters;
	}

    @SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		parameters.updatePresetIcon(3);
		// Returning true lets the preference store newValue.
		return true;
	}

}
