/*
 * Covers the Parameters settings screen as reached from the dashboard. openFromMenu picks entry 2
 * of the long-press menu, checks the started intent and builds Parameters from it by hand, after
 * pausing the dashboard, destroying its surface and stopping it. backToDashboard runs the reverse,
 * so the dashboard reads what the settings wrote as it resumes. stopApp does the same for tests
 * that never went back, before stopping AppHost. click, choose and type act on preferences the way
 * their rows and dialogs do, and each idles the main looper so listeners and dialogs have run
 * before the checks.
 */
package com.mirizo.dashmeterforacpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.TextView;

import com.mirizo.dashmetercore.DeviceCodeHelper;
import com.mirizo.dashmetercore.IconPreferenceScreen;
import com.mirizo.dashmetercore.TouchState;
import com.mirizo.dashmetercore.ViewIds;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The jobs of the settings screens, opened from the dashboard's mode menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostSurfaceView.class, qualifiers = AppHost.SCREEN)
public class PreferencesJobsTest {

  private AppHost host;
  /**
   * Non-null only while Parameters is open; stopApp and backToDashboard rely on that.
   */
  private ActivityController<Parameters> settings;
  private Parameters params;

  @After
  public void stopApp() {
    // For a test that never went back, Parameters is closed and the dashboard resumed with a
    // surface first, so host.stop finds it as backToDashboard would leave it.
    if (settings != null) {
      settings.pause().stop().destroy();
      host.controller.restart().resume();
      host.createSurface();
    }
    if (host != null) {
      host.stop();
    }
  }

  /** Long press, "Preferences" in the mode menu; the dashboard leaves the screen for Parameters. */
  private Parameters openFromMenu() {
    // Touch mode is static and may be left over from another test; resetting it to idle means the
    // long press starts from the same mode in every test.
    TouchState.setModeIdle();
    host = AppHost.start();
    host.longPress(640, 360);
    // Entry 2 is Preferences.
    dashboard().menuDialog.getListView().performItemClick(null, 2, 2);
    // Robolectric records the intent instead of starting the activity, so the activity is built
    // below.
    Intent intent = shadowOf(host.activity).getNextStartedActivity();
    assertEquals(Parameters.class.getName(), intent.getComponent().getClassName());
    // Follows a real switch of activities: pause, then the surface goes, then stop.
    host.controller.pause();
    host.destroySurface();
    host.controller.stop();
    settings = Robolectric.buildActivity(Parameters.class, intent).setup();
    params = settings.get();
    return params;
  }

  /** Back from the settings: the dashboard restarts and gets its surface again. */
  private DashboardState backToDashboard() {
    settings.pause().stop().destroy();
    // Cleared so stopApp does not close it a second time.
    settings = null;
    host.controller.restart().resume();
    host.createSurface();
    // 500 ms lets the dashboard reload its settings and draw.
    host.run(500);
    return dashboard();
  }

  private DashboardState dashboard() {
    // Read by name because both renderers have a dashboard field, so the caller needn't know which
    // one runs.
    return ReflectionHelpers.getField(host.renderer(), "dashboard");
  }

  /** A tap on the preference's row, as the screen's list passes it on. */
  private static Preference click(PreferenceActivity screen, String key) {
    Preference preference = screen.findPreference(key);
    // performClick(PreferenceScreen) is not public, so it is called by reflection with the screen
    // the list would pass.
    ReflectionHelpers.callInstanceMethod(preference, "performClick",
        ClassParameter.from(PreferenceScreen.class, screen.getPreferenceScreen()));
    shadowOf(Looper.getMainLooper()).idle();
    return preference;
  }

  private void choose(String key, String value) {
    ListPreference list = (ListPreference) click(params, key);
    // The dialog row is found from the value's place in the list's entry values.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(list.findIndexOfValue(value));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void type(String key, String text) {
    EditTextPreference field = (EditTextPreference) click(params, key);
    field.getEditText().setText(text);
    ((AlertDialog) field.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static Object field(Object object, String name) {
    return ReflectionHelpers.getField(object, name);
  }

  private static String message() {
    // getMessage gives a CharSequence; String.valueOf turns it into a String for equals and
    // startsWith.
    return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
  }

  @Test
  public void parametersOpensFromTheModeMenuWithEveryEntry() {
    openFromMenu();
    // Every key the screen must hold, as one space-separated string.
    String keys = "termsofuse resetlayout helpguieditor helpinstall analog_gauges_settings antialiasing"
        + " forcegpurendering ecoenergy datafiltercoeff_bis1 screenorientation fullscreen framestyle_bis1"
        + " textfonts gforcescale fuelstyle enabletimeformat24 deltacoloreffectenabled speedUnit"
        + " temperatureUnit pressureUnit fuelUnit powerUnit torqueUnit currentcolorprofile rpmledsauto"
        + " minrpmledsthreshold maxrpmledsthreshold rpmledsautorpmrange rpmledsautodegressive rpmledshape"
        + " rpmledposition rpmanimation rpmblinkenable rpmscreenflash rpmflashauto rpmflashthreshold"
        + " rpmflashmultiplethresholds ledsbar1 ledbar1color ledbar1param ledsbar2 ledbar2color ledbar2param"
        + " oilwarningenabled oiltemperaturethreshold waterwarningenabled watertemperaturethreshold"
        + " lowfuellevelwarningenabled fuellevelthreshold carweightkg personweightkg wheelradiusmm scx"
        + " brakingthreshold averagefuelconsumption portnumber layoutprofile maxscreennumber";
    for (String key : keys.split(" ")) {
      assertNotNull(key, params.findPreference(key));
    }
    // Checks twelve LED first-animation colours, shift thresholds for gears 1 to 8 and five LED
    // second-animation colours. Math.min makes the later rounds check the last key again.
    for (int n = 1; n <= 12; n++) {
      assertNotNull(params.findPreference("led" + n + "animation1color"));
      assertNotNull(params.findPreference("rpmflashthresholdgear" + Math.min(n, 8)));
      assertNotNull(params.findPreference("led" + Math.min(n, 5) + "animation2color"));
    }
    // Three colour presets, each with its own screen, an icon title and nine "ambi<name>color<p>"
    // keys.
    for (int p = 1; p <= 3; p++) {
      assertNotNull(params.findPreference("colors_preset" + p));
      assertTrue(params.findPreference("title_preset" + p) instanceof IconPreferenceScreen);
      for (String colour : "text number gear background graph1 graph2 graph3 graph4 flashscreen".split(" ")) {
        assertNotNull(colour, params.findPreference("ambi" + colour + "color" + p));
      }
    }
  }

  @Test
  public void unitsChangedThereAreWhatTheDashboardShows() {
    openFromMenu();
    choose("speedUnit", "mph");
    choose("temperatureUnit", "fahrenheit");
    choose("pressureUnit", "kpa");
    choose("powerUnit", "kw");
    choose("torqueUnit", "lbft");
    // Fuel unit value "1" is shown as "gal".
    choose("fuelUnit", "1");
    DashboardState dashboard = backToDashboard();
    assertEquals("mph", field(field(dashboard, "speedWidget"), "unit"));
    // Fahrenheit shows as °F on the oil temperature widget.
    assertEquals("\u00b0F", field(field(dashboard, "oilTempWidget"), "unit"));
    assertEquals("kpa", field(field(dashboard, "boostPressureWidget"), "unit"));
    assertEquals("kw", field(field(dashboard, "engineHpWidget"), "unit"));
    assertEquals("lbft", field(field(dashboard, "engineTorqueWidget"), "unit"));
    assertEquals("gal", field(field(dashboard, "fuelConsumptionGauge"), "unit"));
  }

  @Test
  public void aUnitChangedThereReachesTheGpuDashboardToo() {
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("forcegpurendering", true).commit();
    openFromMenu();
    choose("speedUnit", "mph");
    DashboardState dashboard = backToDashboard();
    // Going back keeps the GPU renderer, and it picks up the unit just as the default renderer
    // does.
    assertTrue(host.renderer() instanceof renderUI_gpu);
    assertEquals("mph", field(field(dashboard, "speedWidget"), "unit"));
  }

  @Test
  public void rpmLedAndShiftSettingsEnableTheirFields() {
    openFromMenu();
    Preference min = params.findPreference("minrpmledsthreshold");
    Preference single = params.findPreference("rpmflashthreshold");
    Preference multiple = params.findPreference("rpmflashmultiplethresholds");
    Preference gear8 = params.findPreference("rpmflashthresholdgear8");
    // With their auto options off, these fields start disabled.
    assertFalse(min.isEnabled());
    assertFalse(single.isEnabled() || multiple.isEnabled() || gear8.isEnabled());
    // Each click toggles the checkbox, and its listener enables or disables the dependent fields.
    click(params, "rpmledsauto");
    assertTrue(min.isEnabled() && params.findPreference("maxrpmledsthreshold").isEnabled());
    click(params, "rpmflashauto");
    // Automatic flash enables the multiple-threshold choice and the per-gear fields but leaves the
    // single threshold disabled.
    assertTrue(multiple.isEnabled() && gear8.isEnabled());
    assertFalse(single.isEnabled());
    click(params, "rpmflashmultiplethresholds");
    // Toggling multiple thresholds swaps that: the single threshold is enabled and the per-gear
    // fields, gear 1 and gear 8 alike, are disabled.
    assertTrue(single.isEnabled());
    assertFalse(gear8.isEnabled() || params.findPreference("rpmflashthresholdgear1").isEnabled());
  }

  @Test
  public void warningThresholdsAreShownAsSummariesAndUsed() {
    openFromMenu();
    Preference threshold = params.findPreference("oiltemperaturethreshold");
    // Summaries show the stored values: 200 for the oil threshold and 1.0 for fuel.
    assertEquals("200", threshold.getSummary());
    assertEquals("1.0", params.findPreference("fuellevelthreshold").getSummary());
    // The threshold stays disabled until its warning is switched on.
    assertFalse(threshold.isEnabled());
    click(params, "oilwarningenabled");
    assertTrue(threshold.isEnabled());
    // Typed through the dialog, so the summary follows the new value.
    type("oiltemperaturethreshold", "150");
    assertEquals("150", threshold.getSummary());
    Object oilTemp = field(backToDashboard(), "oilTempWidget");
    // Back on the dashboard, the oil widget has an active warning range that ends at 150.
    assertTrue((Boolean) field(oilTemp, "rangeActive"));
    assertEquals(150f, (Float) field(oilTemp, "rangeMax"), 0f);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aPresetColourChangesThatPresetsPreviewIcon() {
    openFromMenu();
    // The preset's screen is opened first so its colour rows are clicked within it.
    click(params, "colors_preset2");
    click(params, "ambigearcolor2");
    Dialog picker = ShadowDialog.getLatestDialog();
    // Picks the fifth recent-colour button, then confirms.
    picker.findViewById(ViewIds.ButtonColorRecent1 + 4).performClick();
    picker.findViewById(ViewIds.buttonSelectorOk).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    int gear = params.getPreferenceManager().getSharedPreferences().getInt("ambigearcolor2", 0);
    // The stored colour must differ from 0xFFFF6400.
    assertNotEquals(0xFFFF6400, gear);
    // Pixels equal to 0xFFFFFF00 in this mask mark where the gear colour sits in the preset
    // preview.
    Bitmap mask = BitmapFactory.decodeResource(params.getResources(), R.drawable.overviewmask);
    Bitmap icon = ((BitmapDrawable) ((IconPreferenceScreen) params.findPreference("title_preset2")).getIcon()).getBitmap();
    int found = 0;
    for (int x = 0; x < mask.getWidth(); x++) {
      for (int y = 0; y < mask.getHeight(); y++) {
        if (mask.getPixel(x, y) == 0xFFFFFF00) {
          // Each such icon pixel holds the picked colour with full alpha added.
          assertEquals(gear | 0xFF000000, icon.getPixel(x, y));
          found++;
        }
      }
    }
    // Without a single match, the loop would have checked nothing.
    assertTrue("the mask has a gear region", found > 0);
  }

  @Test
  public void analogGaugesScreenOpensAndAutoMaxEnablesMaxFields() {
    openFromMenu();
    click(params, "analog_gauges_settings");
    // The entry starts ParametersAnalogGauges, which is built here from that intent.
    Intent intent = shadowOf(params).getNextStartedActivity();
    ActivityController<ParametersAnalogGauges> analog =
        Robolectric.buildActivity(ParametersAnalogGauges.class, intent).setup();
    Preference rpmMax = analog.get().findPreference("analog_rpm_max_value");
    // Each max value stays disabled until its own gauge's auto max option is toggled.
    assertFalse(rpmMax.isEnabled());
    click(analog.get(), "analog_rpm_auto_max_value");
    assertTrue(rpmMax.isEnabled());
    // Toggling the rpm option leaves the oil temperature max untouched.
    assertFalse(analog.get().findPreference("analog_oiltemp_max_value").isEnabled());
    // Closed here because stopApp only handles Parameters.
    analog.pause().stop().destroy();
  }

  @Test
  public void termsGuiEditorHelpAndInstallHelpOpen() throws Exception {
    openFromMenu();
    click(params, "termsofuse");
    // The terms entry shows the terms string as its dialog message.
    assertEquals(params.getString(R.string.dialog_termsofuse), message());
    click(params, "helpguieditor");
    assertTrue(message().startsWith("GUI Editor allows you"));
    // The install help reads the WiFi state and address; the shadow WifiInfo supplies 127.0.0.1.
    WifiManager wifi = (WifiManager) params.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
    shadowOf(wifi).setConnectionInfo(info);
    wifi.setWifiEnabled(true);
    click(params, "helpinstall");
    assertTrue(message().startsWith("IP Address of your Android device: 127.0.0.1"));
    // With WiFi off, the same entry warns instead of showing an address.
    wifi.setWifiEnabled(false);
    click(params, "helpinstall");
    assertTrue(message().startsWith("Warning! WiFi is disabled."));
  }

  @Test
  public void resetLayoutClearsTheCurrentProfilesStoredLayout() {
    openFromMenu();
    // Switching to profile 1 decides which keys the reset removes.
    choose("layoutprofile", "1");
    SharedPreferences layouts = params.getSharedPreferences("rfactoreditor", 0);
    // Seeds two keys of profile 1 (a main line and an optional line for screen 4, widget 58) and
    // one key of profile 0.
    layouts.edit().putString("1_0_5", "10#20").putString("optional1_1_4_58", "1")
        .putString("0_0_5", "30#40").commit();
    click(params, "resetlayout");
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Both profile 1 keys are gone, while profile 0's line stays.
    assertFalse(layouts.contains("1_0_5") || layouts.contains("optional1_1_4_58"));
    assertEquals("30#40", layouts.getString("0_0_5", null));
  }

  @Test
  public void tenAntiAliasingTogglesOpenTheDeviceCodeDialogThatRefusesABadCode() {
    openFromMenu();
    // Nine toggles count up without opening a new dialog.
    for (int i = 0; i < 9; i++) {
      click(params, "antialiasing");
    }
    // Kept to prove that the tenth toggle opens a new dialog.
    Dialog last = ShadowDialog.getLatestDialog();
    click(params, "antialiasing");
    Dialog codeDialog = ShadowDialog.getLatestDialog();
    assertNotEquals(last, codeDialog);
    assertTrue(codeDialog.isShowing());
    // The dialog shows the hash of the device's Android id.
    assertEquals(DeviceCodeHelper.deviceHash(DashMeterActivity.androidId),
        ((TextView) codeDialog.findViewById(ViewIds.textViewDevCode)).getText().toString());
    ((EditText) codeDialog.findViewById(ViewIds.editTextDevCode)).setText("0");
    codeDialog.findViewById(ViewIds.buttonDevCodeOK).performClick();
    assertEquals("unknow", ShadowToast.getTextOfLatestToast());
    assertFalse(params.getPreferenceManager().getSharedPreferences().contains("devcode"));
    assertFalse(codeDialog.isShowing());
  }
}
