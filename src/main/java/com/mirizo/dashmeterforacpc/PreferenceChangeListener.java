package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

  final Parameters settings;

  PreferenceChangeListener(Parameters settings2) {
    this.settings = settings2;
  }

  /**
   * Refreshes the preset icon; returning true lets the new value be stored.
   */
  public boolean onPreferenceChange(Preference preference, Object o) {
    this.settings.updatePresetIcon(1);
    return true;
  }
}
