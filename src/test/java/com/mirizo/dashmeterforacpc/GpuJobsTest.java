/*
 * Runs DashMeterActivity with "forcegpurendering" on and works renderUI_gpu through touch: taps,
 * long presses and drags sent via AppHost on a 1280×720 screen. Touch mode and screen page live in
 * static TouchState, so startApp resets them, along with the telemetry page, before each test.
 * menu(item) picks an entry of the long-press menu: 0 leads to telemetry (mode 1) and 1 to the
 * editor (mode 2).
 */
package com.mirizo.dashmeterforacpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.mirizo.dashmetercore.TouchState;

import companion.Companion;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The jobs of the "Force GPU rendering" renderer (renderUI_gpu, ReceiverThread and its
 * timers, GpuMessageHandler), driven through DashMeterActivity. Returning from Parameters to
 * this renderer is PreferencesJobsTest.aUnitChangedThereReachesTheGpuDashboardToo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostSurfaceView.class, qualifiers = AppHost.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpuJobsTest {

  /**
   * Index of the rpm widget in both the hit test and the layout arrays.
   */
  private static final int RPM = 2;

  private AppHost host;
  private renderUI_gpu ui;

  @Before
  public void startApp() {
    TelemetryJobsTest.resetPage();
    // screenIndex is static, so a page left by another test would change what taps hit.
    TouchState.screenIndex = 0;
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("forcegpurendering", true).commit();
    start();
  }

  /**
   * Kept apart from startApp so a test can restart the app and check what persisted.
   */
  private void start() {
    host = AppHost.start();
    ui = (renderUI_gpu) host.renderer();
  }

  @After
  public void stopApp() {
    host.stop();
  }

  private void menu(int item) {
    // (640, 360) is the centre of the screen.
    host.longPress(640, 360);
    ListView list = ui.dashboard.menuDialog.getListView();
    list.performItemClick(null, item, item);
    // Gives the chosen mode time to take effect.
    host.run(300);
  }

  @Test
  public void dashboardDrawsFedPackets() throws Exception {
    byte[] packet = Companion.companionPacket(805, Companion.values("speed=120", "rpm=6500", "gear=3"));
    // Sends 50 packets 20 ms apart, one second of feed.
    for (int t = 0; t < 50; t++) {
      AppHost.send(packet, Companion.COMPANION_PORT);
      host.run(20);
    }
    assertEquals(120f, (Float) FeedJobsTest.field(FeedJobsTest.field(ui.dashboard, "speedWidget"), "speed"), 1f);
    assertEquals(3, FeedJobsTest.field(FeedJobsTest.field(ui.dashboard, "gearWidget"), "gear"));
    host.savePng("target/gpu-screen.png");
    Bitmap screen = host.screen();
    Set<Integer> colours = new HashSet<>();
    // Samples every 8th pixel each way; more than 10 distinct colours shows a drawn frame rather
    // than a blank fill.
    for (int x = 0; x < screen.getWidth(); x += 8) {
      for (int y = 0; y < screen.getHeight(); y += 8) {
        colours.add(screen.getPixel(x, y));
      }
    }
    assertTrue(colours.size() > 10);
  }

  @Test
  public void tapPagesAndLongPressOpensTheModeMenu() {
    // A tap in normal mode turns the page from 0 to 1.
    host.tap(640, 360);
    assertEquals(1, TouchState.screenIndex);
    host.longPress(640, 360);
    assertTrue(ui.dashboard.menuDialog.isShowing());
  }

  @Test
  public void editorMovesAndSavesAWidget() {
    menu(1);
    assertEquals(2, TouchState.mode);
    int[] at = null;
    // Scans an 8 px grid for the first point that hits the rpm widget, then moves 16 px further in
    // so the tap lands inside it.
    for (int y = 0; y < 720 && at == null; y += 8) {
      for (int x = 0; x < 1280 && at == null; x += 8) {
        if (ui.dashboard.findWidgetAt(x, y, ui.hardwareState) == RPM) {
          at = new int[] {x + 16, y + 16};
        }
      }
    }
    host.tap(at[0], at[1]);
    assertEquals(RPM, ui.hardwareState.widgetIndex);
    float x = ui.hardwareState.widgets[RPM].xPositions[0][0];
    host.drag(at[0], at[1], at[0] + 200, at[1]);
    float moved = ui.hardwareState.widgets[RPM].xPositions[0][0];
    // The drag is scaled to a quarter and taken as a fraction of the 1280 px width: 200 / 4 / 1280
    // ≈ 0.039.
    assertEquals(x + 200f / 4 / 1280, moved, 0.001f);
    // Finds the save control the same way; setting y to 720 ends the outer loop after the tap.
    for (int y = 0; y < 720; y += 8) {
      for (int x2 = 0; x2 < 1280; x2 += 8) {
        if (ui.dashboard.hitSave(x2, y)) {
          host.tap(x2 + 4, y + 4);
          y = 720;
          break;
        }
      }
    }
    // Confirms the save dialog, after which the editor returns to mode 0.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    host.run(1000);
    assertEquals(0, TouchState.mode);
    // A fresh start reloads the layout, so finding the moved x proves it was saved.
    host.stop();
    start();
    assertEquals(moved, ui.hardwareState.widgets[RPM].xPositions[0][0], 0.0001f);
  }

  @Test
  public void telemetryPageRecordsAndScrolls() throws Exception {
    // One recorded archive gives the telemetry page something to scroll.
    TelemetryJobsTest.recordLaps(host, ui.timingState);
    assertEquals(1, ui.timingState.getArchiveIndex());
    menu(0);
    assertEquals(1, TouchState.mode);
    // Dragging from 70% to 30% of the width moves the telemetry scroll position away from 0.
    host.drag(0.7f * 1280, 360, 0.3f * 1280, 360);
    assertNotEquals(0f, TelemetryView.scrollPosition, 0.5f);
  }
}
