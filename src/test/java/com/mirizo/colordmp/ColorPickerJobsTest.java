/*
 * Robolectric tests that drive the picker end to end and check the swatches, the color handed
 * back, where it is stored and the shared recent-color ring. The widget path goes through the
 * running app in AppHost: long press, mode menu, ADD, SET, then pick colour; the other paths open
 * the picker from the preference screen and from DialSettingsDialog. The @Before resets the static
 * presetColors and presetIndex because they outlive each test in the same JVM, and @After stops
 * the host so its ports are free for the next test. Tap positions are pixels on the 1280x720
 * AppHost.SCREEN.
 */
package com.mirizo.colordmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;

import com.mirizo.dashmetercore.DialSettingsDialog;
import com.mirizo.dashmetercore.PreferencesMenuDialog;
import com.mirizo.dashmetercore.TouchState;
import com.mirizo.dashmetercore.ViewIds;
import com.mirizo.dashmetercore.WidgetSettingsDialog;
import com.mirizo.dashmeterforacpc.AppHost;
import com.mirizo.dashmeterforacpc.DataHelper;
import com.mirizo.dashmeterforacpc.LayoutEntry;
import com.mirizo.dashmeterforacpc.Parameters;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The colour picker's jobs: from a widget's settings in the GUI editor, and from the preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostSurfaceView.class, qualifiers = AppHost.SCREEN)
public class ColorPickerJobsTest {

  /**
   * Opaque pure green, HSV {120, 1, 1}.
   */
  private static final int GREEN = 0xFF00FF00;
  /**
   * Five distinct colors; all of them and the colors the tests pick are far enough apart for the
   * near-duplicate check to tell them apart.
   */
  private static final int[] RECENT = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF};

  private AppHost host;
  private DataHelper store;
  private WidgetSettingsDialog settings;

  @Before
  public void knownRecentColours() {
    // A clone, so a test that writes into presetColors never changes the RECENT array the
    // assertions compare against.
    ColorPickerDialog.presetColors = RECENT.clone();
    ColorPickerDialog.presetIndex = 0;
  }

  @After
  public void stopApp() {
    if (host != null) {
      host.stop();
    }
  }

  /**
   * The speed widget (slot 0) stored with a forced green text colour; the mode menu's "GUI Editor",
   * ADD and the widget from the list, SET: its settings. Then "pick colour" for the text.
   */
  private ColorPickerDialog openPickerFromWidgetSettings() {
    RuntimeEnvironment.getApplication().getSharedPreferences("rfactoreditor", Context.MODE_PRIVATE).edit()
        .putString("optional1_0_0_0", "1#0#0#1#0#0#" + GREEN + "#0#0").commit();
    // Static touch state is reset so a mode or screen left by an earlier test cannot change what
    // the taps below hit.
    TouchState.setModeIdle();
    TouchState.screenIndex = 0;
    host = AppHost.start();
    host.longPress(640, 360);
    ((PreferencesMenuDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
    // The renderer's private hardwareState field, read through reflection.
    store = ReflectionHelpers.getField(host.renderer(), "hardwareState");
    host.tap(658, 58); // ADD
    List<?> entries = store.entries;
    for (int p = 0; p < entries.size(); p++) {
      // The list order need not match the slot numbers, so the entry whose index is 0 is searched
      // for.
      if (((LayoutEntry) entries.get(p)).index == 0) {
        store.dialog.getListView().performItemClick(null, p, p);
      }
    }
    host.tap(481, 58); // SET
    settings = store.settingsDialog;
    assertTrue(settings.isShowing());
    settings.findViewById(ViewIds.buttonPickColorText).performClick();
    // Lets the queued main-thread work run so the picker is showing before getLatestDialog is
    // called.
    shadowOf(Looper.getMainLooper()).idle();
    return (ColorPickerDialog) ShadowDialog.getLatestDialog();
  }

  private static int shown(Dialog picker, int id) {
    // The dialog paints swatches with setBackgroundColor, which gives a ColorDrawable to read the
    // color from.
    return ((ColorDrawable) picker.findViewById(id).getBackground()).getColor();
  }

  private static void touch(View view, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // Only ACTION_DOWN is sent; HsvPickerView updates the dialog on any action.
    MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  @Test
  public void pickColourOpensThePickerOnTheWidgetsColour() {
    ColorPickerDialog picker = openPickerFromWidgetSettings();
    assertTrue(picker.isShowing());
    assertEquals(GREEN, picker.getColor());
    assertEquals(GREEN, shown(picker, ViewIds.colorselectorcolorsrc));
    assertEquals(GREEN, shown(picker, ViewIds.colorselectorcolordst));
  }

  @Test
  public void touchingTheSquareAndTheHueStripChangesThePreview() {
    ColorPickerDialog picker = openPickerFromWidgetSettings();
    View square = picker.findViewById(ViewIds.colorselectorsurface);
    touch(square, square.getWidth() / 2f, square.getHeight() / 4f);
    // Half the width gives saturation 0.5 and a quarter of the height gives value 1 − 0.25 = 0.75,
    // with hue 120 kept from GREEN. Value 0.75 scales to 191 (0xBF) and 0.75 × (1 − 0.5) scales to
    // about 96 (0x60).
    assertEquals("green hue, saturation 0.5, value 0.75", 0xFF60BF60, shown(picker, ViewIds.colorselectorcolordst));
    View hue = picker.findViewById(ViewIds.colorselectorhuesurface);
    // Two thirds of the strip's height gives hue 240, and saturation and value stay as set by the
    // square, so the same two levels move to blue.
    touch(hue, hue.getWidth() / 2f, hue.getHeight() * 2 / 3f);
    assertEquals("hue 240", 0xFF6060BF, shown(picker, ViewIds.colorselectorcolordst));
    // Touches leave the original swatch alone.
    assertEquals(GREEN, shown(picker, ViewIds.colorselectorcolorsrc));
  }

  @Test
  public void okHandsTheColourBackAndKeepsItAmongTheRecentColours() {
    ColorPickerDialog picker = openPickerFromWidgetSettings();
    View square = picker.findViewById(ViewIds.colorselectorsurface);
    touch(square, square.getWidth() / 2f, square.getHeight() / 4f);
    picker.findViewById(ViewIds.buttonSelectorOk).performClick();
    assertFalse(picker.isShowing());
    // The first save fills slot 0 and moves the index to 1.
    assertEquals(0xFF60BF60, ColorPickerDialog.presetColors[0]);
    assertEquals(1, ColorPickerDialog.presetIndex);
    settings.findViewById(ViewIds.buttonWidgetSettingsOk).performClick();
    // Gives the renderer time to apply the new settings before its widgets are read.
    host.run(300);
    assertEquals(0xFF60BF60, store.widgets[0].textColors[0][0]);
    List<?> widgets = ReflectionHelpers.getField(ReflectionHelpers.getField(host.renderer(), "dashboard"), "widgets");
    // The widget's baseColor holds the red, green and blue components separately.
    assertArrayEquals("the speed widget draws its text in it", new int[] {0x60, 0xBF, 0x60},
        (int[]) ReflectionHelpers.getField(widgets.get(0), "baseColor"));
    // The same colour again is not stored twice.
    settings.show();
    settings.findViewById(ViewIds.buttonPickColorText).performClick();
    picker.findViewById(ViewIds.buttonSelectorOk).performClick();
    // Saving 0xFF60BF60 again finds it already in the ring, so the index stays at 1.
    assertEquals(1, ColorPickerDialog.presetIndex);
  }

  @Test
  public void cancelHandsNothingBack() {
    ColorPickerDialog picker = openPickerFromWidgetSettings();
    View square = picker.findViewById(ViewIds.colorselectorsurface);
    // The top-left corner gives saturation 0 and value 1, which is white, before Cancel discards
    // it.
    touch(square, 0, 0);
    picker.findViewById(ViewIds.buttonSelectorCancel).performClick();
    assertFalse(picker.isShowing());
    settings.findViewById(ViewIds.buttonWidgetSettingsOk).performClick();
    assertEquals(GREEN, store.widgets[0].textColors[0][0]);
    assertArrayEquals(RECENT, ColorPickerDialog.presetColors);
  }

  @Test
  public void eachRecentColourButtonAppliesItsOwnColour() {
    ColorPickerDialog picker = openPickerFromWidgetSettings();
    for (int i = 0; i < 5; i++) {
      // Relies on ButtonColorRecent1..5 having consecutive ids, as the dialog does.
      picker.findViewById(ViewIds.ButtonColorRecent1 + i).performClick();
      assertEquals(RECENT[i], picker.getColor());
      assertEquals(RECENT[i], shown(picker, ViewIds.colorselectorcolordst));
    }
  }

  @Test
  public void aColourRowInThePreferencesOpensThePickerAndOkStoresTheColour() {
    Parameters params = Robolectric.buildActivity(Parameters.class).setup().get();
    Preference row = params.findPreference("ambitextcolor1");
    // The click is made through reflection, passing the preference screen as its argument.
    ReflectionHelpers.callInstanceMethod(row, "performClick",
        ClassParameter.from(PreferenceScreen.class, params.getPreferenceScreen()));
    ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
    assertTrue(picker.isShowing());
    assertEquals("opens on the default from options.xml", 0xFFFFFFFF, picker.getColor());
    // ButtonColorRecent3 is slot 2.
    picker.findViewById(ViewIds.ButtonColorRecent3).performClick();
    picker.findViewById(ViewIds.buttonSelectorOk).performClick();
    // Lets queued main-thread work finish before the stored value is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(RECENT[2], PreferenceManager.getDefaultSharedPreferences(params).getInt("ambitextcolor1", 0));
  }

  /** The dial's three pickers hand their colours back each to its own colour. */
  @Test
  public void eachDialPickerHandsBackItsOwnColour() {
    // A plain Activity is enough to host DialSettingsDialog.
    DialSettingsDialog dial = new DialSettingsDialog(Robolectric.buildActivity(Activity.class).setup().get());
    int[] buttons = {ViewIds.buttonPickColorText, ViewIds.buttonPickColorNumber, ViewIds.ButtonPickNeedleColor};
    for (int i = 0; i < 3; i++) {
      dial.findViewById(buttons[i]).performClick();
      ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
      // Each chosen color is already in the ring, so Save leaves presetColors equal to RECENT and
      // the next button still finds RECENT[i + 1].
      picker.findViewById(ViewIds.ButtonColorRecent1 + i).performClick();
      picker.findViewById(ViewIds.buttonSelectorOk).performClick();
    }
    assertArrayEquals(new int[] {RECENT[0], RECENT[1], RECENT[2]},
        new int[] {dial.getTextColor(), dial.getNumberColor(), dial.getNeedleColor()});
  }

  /** Save keeps a colour unless one within 1 on each channel is stored; the ring wraps from slot 4 to 0. */
  @Test
  public void recentColoursFormARingWithoutNearDuplicates() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // 0xFFFE0101 differs from the stored 0xFFFF0000 by 1 on each channel, so Save does not store
    // it.
    ColorPickerDialog picker = new ColorPickerDialog(activity, 0xFFFE0101);
    picker.findViewById(ViewIds.buttonSelectorOk).performClick();
    assertEquals("near red: not stored", 0, ColorPickerDialog.presetIndex);
    // Set to the last slot so the next save shows the wrap.
    ColorPickerDialog.presetIndex = 4;
    // Mid gray is near none of RECENT, so it is stored in slot 4.
    picker.setColor(0xFF808080);
    picker.findViewById(ViewIds.buttonSelectorOk).performClick();
    assertEquals(0xFF808080, ColorPickerDialog.presetColors[4]);
    assertEquals(0, ColorPickerDialog.presetIndex);
  }
}
