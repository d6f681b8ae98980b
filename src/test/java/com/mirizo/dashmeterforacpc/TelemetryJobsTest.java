/*
 * Tests the Telemetry page through user input: companion packets sent to the app by send(), and
 * taps at fractions of the screen. start() resets TelemetryView's statics, starts the app and
 * takes the page from the renderer; stop() stops the host and sets TouchState back to idle. The
 * helpers build on each other: startSession waits until slot 51 holds lap 1, recordLaps drives
 * laps 1 and 2 so that lap 1 ends up in archive slot 0, and enterTelemetry switches to the page
 * through the long-press menu. By what the tests assert, slot 51 is the lap being recorded, slot
 * 50 is the reference lap, and slots from 0 up are archived laps.
 */
package com.mirizo.dashmeterforacpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mirizo.dashmetercore.PreferencesMenuDialog;
import com.mirizo.dashmetercore.TouchState;

import companion.Companion;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The Telemetry page's jobs: laps come in as companion packets over UDP on 127.0.0.1,
 * touches go through the activity (long press, then "Telemetry" in the mode menu).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostSurfaceView.class, qualifiers = AppHost.SCREEN)
public class TelemetryJobsTest {

  static final String[] CAR = {"speed=180", "rpm=7200", "gear=4", "throttle=80", "brake=10",
      "tyretemp=85", "tyrepress=27.5", "lastlap=93.4", "@176f=-0.25"};

  private AppHost host;
  private TelemetryView page;

  @Before
  public void start() {
    // The statics are reset before the host starts, so the new page begins from its first state
    // and not from the last test's.
    resetPage();
    host = AppHost.start();
    page = ((renderUI) host.renderer()).timingState;
  }

  @After
  public void stop() {
    host.stop();
    TouchState.setModeIdle();
  }

  /** The page's statics outlive a test; each test starts from the page's first state. */
  static void resetPage() {
    TouchState.setModeIdle();
    TelemetryView.selectedLap = 51;
    TelemetryView.currentLap = 50;
    TelemetryView.zoomLevel = 0;
    TelemetryView.graphType = 0;
    TelemetryView.scrollPosition = 0;
    TelemetryView.cursorStep = 0;
    TelemetryView.markerAVisible = false;
    TelemetryView.markerBVisible = false;
  }

  @Test
  public void lapsFromTheFeedAreRecordedAndAFinishedLapGoesIntoTheRing() throws Exception {
    recordLaps(host, page);
    // After recordLaps one lap has been archived: slot 0 holds lap 1 with speed 180 at mid-lap,
    // and slot 51 already records lap 2.
    assertEquals(1, page.getArchiveIndex());
    assertEquals(1, page.getLapNumber(0));
    assertEquals(180f, page.getSampleValue(0, 0, 0.5f), 0.001f);
    assertEquals(2, page.getLapNumber(51));
  }

  @Test
  public void graphSwitchesThroughEveryType() {
    enterTelemetry();
    int[] seen = new int[12];
    for (int i = 0; i < seen.length; i++) {
      // A tap at 45% of the width and 23.5% of the height steps the graph type forward; twelve
      // taps visit every type once and end on 0.
      tap(0.45f, 0.235f);
      seen[i] = TelemetryView.graphType;
    }
    assertArrayEquals(new int[] {3, 4, 17, 1, 2, 5, 6, 10, 14, 15, 16, 0}, seen);
    // The button at 20% steps backward, so from type 0 it goes to 16, whose unit label is "G".
    tap(0.2f, 0.235f);
    assertEquals(16, TelemetryView.graphType);
    assertEquals("G", TelemetryView.unitLabel);
  }

  @Test
  public void lapSelectorStepsThroughRecordedLaps() throws Exception {
    recordLaps(host, page);
    enterTelemetry();
    // The button at 10% of the width selects the next older lap: from the live slot 51 to archive
    // slot 0, where it stays because no older lap exists; the button at 30% goes back to 51.
    tap(0.1f, 0.915f);
    assertEquals(0, TelemetryView.selectedLap);
    tap(0.1f, 0.915f);
    assertEquals("no older lap: the selection stays", 0, TelemetryView.selectedLap);
    tap(0.3f, 0.915f);
    assertEquals(51, TelemetryView.selectedLap);
  }

  @Test
  public void zoomCycles() {
    enterTelemetry();
    int[] seen = new int[6];
    for (int i = 0; i < seen.length; i++) {
      // Six taps give zoom levels 1 to 5 and then wrap to 0.
      tap(0.475f, 0.91f);
      seen[i] = TelemetryView.zoomLevel;
    }
    assertArrayEquals(new int[] {1, 2, 3, 4, 5, 0}, seen);
  }

  @Test
  public void dragScrollsAndSetsNoMarker() {
    enterTelemetry();
    // A drag over 40% of the width, from right to left, must move scrollPosition to about 20 and
    // must not be taken as a tap that sets a marker.
    host.drag(0.7f * TouchState.getScreenWidth(), 360, 0.3f * TouchState.getScreenWidth(), 360);
    assertEquals(20f, TelemetryView.scrollPosition, 0.5f);
    assertFalse(TelemetryView.markerAVisible);
  }

  @Test
  public void tapsSetMarkerAThenBThenClear() {
    enterTelemetry();
    tap(0.4f, 0.5f);
    assertTrue(TelemetryView.markerAVisible);
    assertFalse(TelemetryView.markerBVisible);
    // A marker's value is the tap's place across a graph that starts at 12% of the width and spans
    // 83% of it, scaled to 100: 0.4 gives (0.4 - 0.12) / 0.83 × 100 = 33.7.
    assertEquals((0.4f - 0.12f) / 0.83f * 100f, TelemetryView.markerAValue, 0.5f);
    tap(0.7f, 0.5f);
    assertTrue(TelemetryView.markerBVisible);
    assertEquals((0.7f - 0.12f) / 0.83f * 100f, TelemetryView.markerBValue, 0.5f);
    // A third tap, with both markers set, hides both.
    tap(0.5f, 0.5f);
    assertFalse(TelemetryView.markerAVisible || TelemetryView.markerBVisible);
  }

  @Test
  public void saveSetsTheReferenceLapAndClearEmptiesIt() throws Exception {
    recordLaps(host, page);
    enterTelemetry();
    // Archive slot 0 is selected first, so the save button at (0.69, 0.91) copies lap 1 into
    // reference slot 50; a second tap on it clears the slot, so its lap number becomes -1.
    tap(0.1f, 0.915f);
    tap(0.69f, 0.91f);
    assertTrue(page.hasLapData());
    assertEquals(1, page.getLapNumber(50));
    assertEquals(180f, page.getSampleValue(50, 0, 0.5f), 0.001f);
    tap(0.69f, 0.91f);
    assertFalse(page.hasLapData());
    assertEquals(-1, page.getLapNumber(50));
  }

  @Test
  public void fileExportsTheSelectedLapAndImportsItAsReference() throws Exception {
    // Export and import need external storage reported as mounted.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    startSession(host, page);
    for (int i = 0; i < 30; i++) {
      send(host, 1, i / 50f);
    }
    // Lap 1 runs to fraction 0.6 and then pauses, so it is never archived and is exported from the
    // live slot 51, which is still selected from resetPage.
    send(host, 1, 0.6f, "status=1");
    enterTelemetry();

    tap(0.87f, 0.91f);
    // In the file menu, row 1 exports and row 0 imports; the export asks for a name in an alert
    // dialog that must be confirmed.
    menuList(page.menuDialog).performItemClick(null, 1, 1);
    host.run(100);
    page.fileNameInput.setText("myLap");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitForSpinner();
    List<String> rows = Files.readAllLines(
        new File(Environment.getExternalStorageDirectory(), "DashMeterForAC/myLap.csv").toPath());
    // 2001 rows are a header plus 2000 samples per lap, so row 1 + 200 is the sample at lap
    // fraction 0.1.
    assertEquals(2001, rows.size());
    assertTrue(rows.get(0).startsWith("Type,Time,Speed,Throttle,Brake,RPM,Gear,SteerAngle,"));
    String[] row = rows.get(1 + 200).split(",");
    assertEquals("0", row[0]);
    // Columns 2 to 15 hold the CAR values in the file's scaled form: speed 180 as 18000, throttle
    // 80 as 8000, brake 10 as 1000, rpm 7200, gear 4, steer -25, tyre temperature 850 four times
    // and tyre pressure 1896 four times.
    assertEquals("18000,8000,1000,7200,4,-25,850,850,850,850,1896,1896,1896,1896",
        String.join(",", java.util.Arrays.copyOfRange(row, 2, 16)));

    tap(0.87f, 0.91f);
    menuList(page.menuDialog).performItemClick(null, 0, 0);
    host.run(100);
    ListView files = menuList(page.listDialog);
    ListAdapter adapter = files.getAdapter();
    int pos = 0;
    while (!"myLap.csv".equals(adapter.getItem(pos))) {
      pos++;
    }
    // Clicking the row with the name "myLap.csv" loads that file into reference slot 50, where
    // speed and channel 9, a tyre temperature, read 180 and 85 again.
    files.performItemClick(adapter.getView(pos, null, files), pos, pos);
    waitForSpinner();
    assertTrue(page.hasLapData());
    assertEquals(180f, page.getSampleValue(50, 0, 0.1f), 0.001f);
    assertEquals(85f, page.getSampleValue(50, 9, 0.1f), 0.001f);
  }

  @Test
  public void longPressMenuEntersTelemetryAndBackReturnsToTheDashboard() {
    enterTelemetry();
    tap(0.855f, 0.24f);
    // The button at (0.855, 0.24) leaves the page: mode 0 is the dashboard.
    assertEquals(0, TouchState.getMode());
  }

  /** Long press on the dashboard, then "Telemetry" (row 0) in the mode menu. */
  private void enterTelemetry() {
    // The long press goes to (640, 360), the middle of the 1280 × 720 screen, which opens the mode
    // menu on the dashboard.
    host.longPress(640, 360);
    ListView menu = ((PreferencesMenuDialog) ShadowDialog.getLatestDialog()).getListView();
    menu.performItemClick(menu, 0, 0);
    host.run(200);
    // Mode 1 is the Telemetry page; the assert fails right here if the menu row did not switch to
    // it.
    assertEquals(1, TouchState.getMode());
  }

  /** A tap at fractions of the screen's width and height. */
  private void tap(float fx, float fy) {
    // Fractions are scaled by the sizes TouchState holds, so the taps land where the app lays out
    // its buttons.
    host.tap(fx * TouchState.getScreenWidth(), fy * TouchState.getScreenHeight());
  }

  private static ListView menuList(Dialog dialog) {
    // Both menus are AlertDialogs whose view is a ListView of their rows.
    return (ListView) shadowOf((AlertDialog) dialog).getView();
  }

  private void waitForSpinner() {
    // Waits at most 100 × 50 ms, which is 5 s of app time, for the busy dialog to close; the
    // assert fails if it is still showing.
    for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
      host.run(50);
    }
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  /** One packet of lap `lap` at lap fraction `frac`, then 20 ms of the app's time. */
  static void send(AppHost host, int lap, float frac, String... more) throws Exception {
    // copyOf leaves three slots for lap, lapfrac and laptime, plus room for extra pairs; laptime
    // follows from a 90-second lap, so fraction 0.5 gives 45 s.
    String[] v = java.util.Arrays.copyOf(CAR, CAR.length + 3 + more.length);
    v[CAR.length] = "lap=" + lap;
    v[CAR.length + 1] = "lapfrac=" + frac;
    v[CAR.length + 2] = "laptime=" + frac * 90f;
    System.arraycopy(more, 0, v, CAR.length + 3, more.length);
    // Header 805 gives the 580-byte packet, sent to port 2302.
    AppHost.send(Companion.companionPacket(805, Companion.values(v)), Companion.COMPANION_PORT);
    // 20 ms of app time after each packet gives a feed of about 50 packets per second.
    host.run(20);
  }

  /**
   * Lap 1 from start to finish, then lap 2 long enough (over 30 polls) to archive lap 1, then a
   * paused session (status 1), so the page shows its not-live layout.
   */
  static void recordLaps(AppHost host, TelemetryView page) throws Exception {
    startSession(host, page);
    for (int i = 0; i < 50; i++) {
      // Lap 1 runs from fraction 0 to 0.98 in steps of 0.02.
      send(host, 1, i / 50f);
    }
    for (int i = 0; i < 90; i++) {
      // Lap 2 runs from 0 to 0.089 in 90 packets, more than the 31 frames that a new lap number
      // must hold before lap 1 is archived.
      send(host, 2, i / 1000f);
    }
    send(host, 2, 0.09f, "status=1");
    host.run(200);
  }

  /** Lap 1 at its start until the controller's poll (from 2 s after the start) takes it live. */
  static void startSession(AppHost host, TelemetryView page) throws Exception {
    // 1.5 s of running and then up to 200 start packets, 4 s more of app time, cover the
    // controller's first poll at 2 s, which takes lap 1 live.
    host.run(1500);
    for (int i = 0; i < 200 && page.getLapNumber(51) != 1; i++) {
      send(host, 1, 0f);
    }
  }
}
