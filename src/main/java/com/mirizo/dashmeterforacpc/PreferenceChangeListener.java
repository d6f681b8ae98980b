package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

  final Parameters settings;

  PreferenceChangeListener(Parameters parameters) {
    this.settings = parameters;
  }

  /**
   * Refreshes the preset icon; returning true lets the new value be stored.
   */
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    this.settings.updatePresetIcon(1);
    return true;
  }
}
