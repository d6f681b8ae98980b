/*
 * Checks three settings rules through Robolectric. Opening the Parameters and
 * ParametersAnalogGauges screens must not change any loaded setting. Stored text that is not a
 * number must fall back to the getters' defaults. Anti-aliasing clicks must be counted per visit
 * to the screen. loaded() gives the comparison text: it loads a fresh DashPreferences, then dumps
 * the units, the static FontStyle mode and, by reflection, every declared field of the preferences
 * object and of its analogSettings.
 */
package com.mirizo.dashmeterforacpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.mirizo.dashmetercore.FontStyle;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Rules the settings screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesRulesTest {

  /** Every value DashPreferences loads, as text. */
  private static String loaded() throws Exception {
    DashPreferences preferences = new DashPreferences(RuntimeEnvironment.getApplication());
    preferences.loadPreferences();
    // FontStyle's mode is static state that loadPreferences sets from "textfonts" (the second test
    // expects 2 after storing "2"), so it belongs in the dump although it is no field of either
    // holder.
    StringBuilder text = new StringBuilder(preferences.getPowerUnit() + preferences.getTorqueUnit() + FontStyle.getMode());
    // The outer loop dumps analogSettings' own fields, so the field that points to it is skipped
    // below instead of being printed as one object.
    for (Object holder : new Object[] {preferences, preferences.analogSettings}) {
      for (Field field : holder.getClass().getDeclaredFields()) {
        // Holder references, the SharedPreferences handle and the back-reference to
        // DashPreferences are not loaded values, so they are left out and only real settings take
        // part in the comparison.
        if (field.getType() != SharedPreferences.class && field.getType() != AnalogGaugeSettings.class
            && field.getType() != DashPreferences.class) {
          // Fields are private, so access must be opened before get, or IllegalAccessException
          // would end the test.
          field.setAccessible(true);
          // Wrapping the value in a one-element array makes deepToString print array fields by
          // content: an int[] {1, 2} appears as [[1, 2]], so equal arrays from two loads give
          // equal text.
          text.append('\n').append(field.getName()).append('=').append(Arrays.deepToString(new Object[] {field.get(holder)}));
        }
      }
    }
    return text.toString();
  }

  /** Opening the screens stores each XML default; each must be the code's own default and type. */
  @Test
  public void openingTheSettingsScreensChangesNoLoadedSetting() throws Exception {
    String before = loaded();
    // setup() runs the screen through create, start and resume, which is when the preference
    // screens write their defaults into the shared store that the second loaded() reads.
    Robolectric.buildActivity(Parameters.class).setup();
    Robolectric.buildActivity(ParametersAnalogGauges.class).setup();
    // Any field that a stored default changed in value or type shows up as a differing name=value
    // line.
    assertEquals(before, loaded());
  }

  /** Text that is not a number gives the getters' defaults, and loading goes on past it. */
  @Test
  public void unreadableNumbersReadAsTheirDefaults() {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    // Empty strings cannot be parsed as numbers, so each of these five keys takes its getter's
    // fallback.
    for (String key : new String[] {"carweightkg", "personweightkg", "wheelradiusmm", "scx", "brakingthreshold"}) {
      editor.putString(key, "");
    }
    // "textfonts" is written after the broken numbers, so mode 2 at the end proves that loading
    // went on past them; commit on the last put stores every put on this editor.
    editor.putString("textfonts", "2").commit();
    DashPreferences preferences = new DashPreferences(RuntimeEnvironment.getApplication());
    preferences.loadPreferences();
    assertEquals(1400, preferences.getCarWeightKg());
    assertEquals(70, preferences.getPersonWeightKg());
    assertEquals(290, preferences.getWheelRadiusMm());
    assertEquals(0f, preferences.getDragCoefficient(), 0f);
    assertEquals(0.3f, preferences.getBrakingThreshold(), 0f);
    assertEquals(2, FontStyle.getMode());
  }

  /** The ten anti-aliasing changes count within one visit: leaving the screen starts again. */
  @Test
  public void antiAliasingCountRestartsWhenTheScreenResumes() {
    // One visit holds five clicks and, after pause and resume, five more, so no visit reaches ten
    // clicks; a count kept across the resume would reach ten.
    ActivityController<Parameters> controller = Robolectric.buildActivity(Parameters.class).setup();
    Parameters params = controller.get();
    Dialog before = ShadowDialog.getLatestDialog();
    for (int i = 0; i < 10; i++) {
      if (i == 5) {
        controller.pause().resume();
      }
      // performClick is not public on Preference, so it is called by reflection with the screen it
      // belongs to.
      ReflectionHelpers.callInstanceMethod(params.findPreference("antialiasing"), "performClick",
          ClassParameter.from(PreferenceScreen.class, params.getPreferenceScreen()));
      // Idling runs anything the click posted to the main looper, so a dialog it opens exists
      // before the next check.
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The latest dialog must still be the one from before the clicks, so no click opened a new
    // one.
    assertSame(before, ShadowDialog.getLatestDialog());
  }
}
