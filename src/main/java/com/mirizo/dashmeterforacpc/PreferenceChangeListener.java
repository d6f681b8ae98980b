package com.mirizo.dashmeterforacpc;

import android.preference.Preference;

class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

  final Parameters settings;

  PreferenceChangeListener(Parameters settings2) {
    this.settings = settings2;
  }

  /**
   * Returning false rejects the new value, so it is never stored; only the preset icon changes.
   */
  public boolean onPreferenceChange(Preference preference, Object o) {
    this.settings.updatePresetIcon(1);
    return false;
  }
}
