/*
 * Checks DataHelper's widget layout store against the "rfactoreditor" preferences file under
 * Robolectric. Each test seeds or reads that file, then builds a store through load(), which
 * selects the layout profile and screen 0 before parsing. The main line's key is
 * "<profile>_<screen>_<widget>" and the optional line's key is "optional1_" plus the same parts.
 * Parsed values land in widgets[widget].field[screen][profile]. The screen index is static on
 * DataHelper, so a test that switches screens must set it itself before the calls that depend on
 * it.
 */
package com.mirizo.dashmeterforacpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mirizo.dashmetercore.ViewIds;
import com.mirizo.dashmetercore.WidgetVisibilityTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The layout store's rules: the "rfactoreditor" line formats, the defaults, and the limits that
 * moving, sizing and showing widgets keep to.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorStoreRulesTest {

  private Activity activity;
  private SharedPreferences stored;

  @Before
  public void setUp() {
    // A fully set-up activity is needed because applySelection shows dialogs on it.
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // This is the file DataHelper reads, so lines written here are what loadWidgetLayout parses,
    // and what saveWidgetLayout writes can be read back here.
    stored = activity.getSharedPreferences("rfactoreditor", Context.MODE_PRIVATE);
  }

  /**
   * The profile is written before DashPreferences loads, and the settings source is handed over
   * before loadWidgetLayout, because the profile in those settings decides which keys are read.
   * setScreen(0) clears the static screen an earlier test may have left.
   */
  private DataHelper load(String profile) {
    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("layoutprofile", profile).commit();
    DashPreferences prefs = new DashPreferences(activity);
    prefs.loadPreferences();
    DataHelper store = new DataHelper(activity);
    DataHelper.setScreen(0);
    store.setSettingsSource(prefs);
    store.loadWidgetLayout();
    return store;
  }

  @Test
  public void loadReadsStoredLinesElseDefaults() {
    // The main line holds x and y in thousandths, then level, enabled, display mode and dial
    // angle, so 250 becomes 0.25 and 600 becomes 0.6. The optional line starts with five flags:
    // show title, half-size title, show unit, force text colour and force number colour. The sixth
    // flag is force needle colour, followed by the text, number and needle colours.
    stored.edit().putString("0_0_5", "250#600#3#1#2#725")
        .putString("optional1_0_0_5", "0#1#1#1#0#1#-1#-16777216#255#0#0#0#0#0#0#0#0#0#0#0#0").commit();
    DataHelper store = load("0");
    WidgetVisibilityTable w = store.widgets[5];
    assertEquals(0.25f, w.xPositions[0][0], 1e-6f);
    assertEquals(0.6f, w.yPositions[0][0], 1e-6f);
    assertEquals(3, w.levelIndices[0][0]);
    assertTrue(w.enabledFlags[0][0]);
    assertEquals(2, w.displayModes[0][0]);
    assertEquals(725, w.dialAngles[0][0]);
    assertFalse(w.showTitleFlags[0][0]);
    assertTrue(w.halfSizeTitleFlags[0][0] && w.showUnitFlags[0][0] && w.forceTextColorFlags[0][0] && w.forceNeedleColorFlags[0][0]);
    assertFalse(w.forceNumberColorFlags[0][0]);
    assertEquals(-1, w.textColors[0][0]);
    assertEquals(-16777216, w.numberColors[0][0]);
    assertEquals(255, w.needleColors[0][0]);
    // Defaults: widget 0 on screen 0 is "318#384#0#1#1#0" (its style kept inverted in memory),
    // screens 3 and 4 "500#500#5#0#0#0", and every widget shows its title.
    assertEquals(0.318f, store.widgets[0].xPositions[0][0], 1e-6f);
    assertTrue(store.widgets[0].enabledFlags[0][0]);
    assertEquals(0, store.widgets[0].displayModes[0][0]);
    // Screen index 3 takes the "500#500#5#0#0#0" default, which means level 5 and not enabled.
    assertEquals(5, store.widgets[7].levelIndices[3][0]);
    assertFalse(store.widgets[7].enabledFlags[3][0]);
    assertTrue(store.widgets[7].showTitleFlags[4][0]);
  }

  @Test
  public void saveWritesOnlyCurrentScreenAndLoadsBack() {
    DataHelper store = load("2");
    // The screen is switched after loading, so only screen 1 of profile 2 is saved.
    DataHelper.setScreen(1);
    WidgetVisibilityTable w = store.widgets[0];
    w.xPositions[1][2] = 0.25f;
    w.yPositions[1][2] = 0.5f;
    w.levelIndices[1][2] = 4;
    w.enabledFlags[1][2] = true;
    // Widget 0 keeps its display mode inverted. This 0 is written as 1 in the fifth field and read
    // back as 0.
    w.displayModes[1][2] = 0;
    w.dialAngles[1][2] = 12;
    w.showTitleFlags[1][2] = false;
    w.forceNeedleColorFlags[1][2] = true;
    w.textColors[1][2] = -1;
    store.saveWidgetLayout();
    assertEquals("250#500#4#1#1#12", stored.getString("2_1_0", null));
    assertEquals("0#0#0#0#0#1#-1#0#0#0#0#0#0#0#0#0#0#0#0#0#0", stored.getString("optional1_2_1_0", null));
    // Neither another screen of the same profile nor the same screen of another profile is
    // written.
    assertNull(stored.getString("2_0_0", null));
    assertNull(stored.getString("0_1_0", null));

    WidgetVisibilityTable back = load("2").widgets[0];
    assertEquals(0.25f, back.xPositions[1][2], 1e-6f);
    assertEquals(4, back.levelIndices[1][2]);
    assertEquals(0, back.displayModes[1][2]);
    assertEquals(12, back.dialAngles[1][2]);
    assertFalse(back.showTitleFlags[1][2]);
    assertTrue(back.forceNeedleColorFlags[1][2]);
  }

  @Test
  public void moveOnlyWhileSelectedAndInsideScreen() {
    DataHelper store = load("0");
    store.setCurrentIndex(5);
    store.widgets[5].xPositions[0][0] = 0.95f;
    store.widgets[5].yPositions[0][0] = 0.05f;
    // Mode 0 ignores moves even while a widget is selected.
    store.adjustValues(-0.1f, 0.1f, 0);
    assertEquals(0.95f, store.widgets[5].xPositions[0][0], 1e-6f);
    store.setMode(1);
    // This step would put x at 1.05 and y at -0.05. The whole move is refused rather than clamped,
    // so both values stay.
    store.adjustValues(0.1f, -0.1f, 0);
    assertEquals(0.95f, store.widgets[5].xPositions[0][0], 1e-6f);
    assertEquals(0.05f, store.widgets[5].yPositions[0][0], 1e-6f);
    // The opposite step stays inside the screen: 0.95 - 0.1 = 0.85 and 0.05 + 0.1 = 0.15.
    store.adjustValues(-0.1f, 0.1f, 0);
    assertEquals(0.85f, store.widgets[5].xPositions[0][0], 1e-6f);
    assertEquals(0.15f, store.widgets[5].yPositions[0][0], 1e-6f);
    // Opening the dialog drops the store back to mode 0.
    store.showDialog();
    assertEquals(0, store.getMode());
  }

  @Test
  public void sizeLimitsAndShownRanges() {
    DataHelper store = load("0");
    // Each widget type has its own size limit.
    assertEquals(12, store.widgets[1].limit);
    assertEquals(2, store.widgets[15].limit);
    assertEquals(10, store.widgets[16].limit);
    // isEnabled answers false, without failing, for screen 5 and for widget 59.
    DataHelper.setScreen(5);
    assertFalse(store.isEnabled(0));
    DataHelper.setScreen(0);
    assertFalse(store.isEnabled(59));
    // Only the screens the user has (maxscreennumber, 3 here) count.
    store.widgets[30].enabledFlags[3][0] = true;
    assertFalse(store.hasAnyEnabled(30));
    store.widgets[30].enabledFlags[2][0] = true;
    assertTrue(store.hasAnyEnabled(30));
  }

  @Test
  public void setOpensTheDialogOfTheWidgetType() {
    DataHelper store = load("0");
    // applySelection only switches widget 1 on; no settings dialog opens for it.
    store.setCurrentIndex(1);
    store.applySelection();
    assertTrue(store.widgets[1].enabledFlags[0][0]);
    assertFalse(store.settingsDialog.isShowing() || store.dialSettingsDialog.isShowing());
    // Widget 3 opens the plain settings dialog with its show-title box greyed out.
    store.setCurrentIndex(3);
    store.applySelection();
    assertTrue(store.settingsDialog.isShowing());
    assertFalse(store.settingsDialog.findViewById(ViewIds.checkBoxShowTitle).isEnabled());
    // Dismissed so the next check sees only the dial dialog.
    store.settingsDialog.dismiss();
    // Widget 16 uses the dial settings dialog instead.
    store.setCurrentIndex(16);
    store.applySelection();
    assertTrue(store.dialSettingsDialog.isShowing());
  }
}
