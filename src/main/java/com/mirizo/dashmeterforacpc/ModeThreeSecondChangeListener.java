package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

/**
 * Passes 3 to {@link Parameters#updatePresetIcon(int)} on every change and rejects the new value.
 */
class ModeThreeSecondChangeListener implements Preference.OnPreferenceChangeListener{
	final Parameters parameters;
	
	ModeThreeSecondChangeListener(Parameters parameters) {
		this.parameters = parameters;
	}

    @SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		parameters.updatePresetIcon(3);
		// Returning false means Android discards newValue, so the icon update above is this
		// change's only effect.
		return false;
	}

}
