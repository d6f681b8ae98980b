/*
 * Runs the live app twice, once per renderer, chosen by the "forcegpurendering" preference written
 * before AppHost starts. Tests send companion-format packets to COMPANION_PORT or game-format
 * packets to GAME_PORT over UDP. They advance the app clock in 20 ms steps and then read the
 * dashboard widgets' private fields by reflection. assertCarShown is the shared check that the CAR
 * values arrived; the toast tests read ShadowToast instead.
 */
package com.mirizo.dashmeterforacpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import companion.Companion;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The feed's jobs: packets from the companion stand-in go over UDP on 127.0.0.1 into the running
 * app (DashMeterActivity with each of its two renderers) and reach the dashboard's widgets.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = AppHost.HostSurfaceView.class, qualifiers = AppHost.SCREEN)
public class FeedJobsTest {

  /**
   * Companion.values packs each key=value pair, and assertCarShown expects these same numbers
   * back.
   */
  private static final String[] CAR = {"speed=120", "rpm=6500", "maxrpm=8000", "gear=3", "lap=4",
      "laps=10", "fuel=35", "water=90", "tyretemp=85", "status=2"};

  @ParameterizedRobolectricTestRunner.Parameters(name = "gpu={0}")
  public static List<Object[]> renderers() {
    // false selects renderUI and true selects renderUI_gpu.
    return Arrays.asList(new Object[][] {{false}, {true}});
  }

  private final boolean gpu;
  private AppHost host;

  public FeedJobsTest(boolean gpu) {
    this.gpu = gpu;
  }

  @Before
  public void start() {
    // Must be committed before AppHost.start, which is when the activity picks its renderer.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("forcegpurendering", gpu).commit();
    host = AppHost.start();
  }

  @After
  public void stop() {
    // host is null when start threw, so stop is skipped.
    if (host != null) {
      host.stop();
    }
  }

  @Test
  public void companionDataShowsOnTheDashboard() throws Exception {
    // Version 805 is accepted, unlike 804 below.
    assertCarShown(Companion.companionPacket(805, Companion.values(CAR)), Companion.COMPANION_PORT);
  }

  @Test
  public void linkTestShowsCommunicationOk() throws Exception {
    AppHost.send(Companion.linkTest(), Companion.COMPANION_PORT);
    // 300 ms gives the receiver time to read the packet and post the toast.
    host.run(300);
    assertEquals("DashMeterCom communication OK", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void outdatedPacketShowsTheOutdatedToast() throws Exception {
    // Version 804 is answered with a toast instead of updating the gauges.
    feed(Companion.companionPacket(804, Companion.values(CAR)), Companion.COMPANION_PORT, 200);
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Communication outdated"));
  }

  @Test
  public void gameStreamFeedsTheSameGauges() throws Exception {
    // The 5606 stream is read once the companion port has stayed silent for a while.
    host.run(1500);
    assertCarShown(Companion.gamePacket(Companion.values(CAR)), Companion.GAME_PORT);
  }

  @Test
  public void withoutPacketsTheDashboardFallsBackToIdleValues() throws Exception {
    assertCarShown(Companion.companionPacket(805, Companion.values(CAR)), Companion.COMPANION_PORT);
    // After 4500 ms without packets, rpm drops to 0 and the controller's peak reads 4000.
    host.run(4500);
    assertEquals(0f, (Float) field(widget("rpmWidget"), "value"), 0f);
    assertEquals(4000f, controller().getPeakValue(), 0f);
  }

  /** Feeds the car until the fuel readout shows (it follows the controller, which ticks from 2 s on). */
  private void assertCarShown(byte[] packet, int port) throws Exception {
    // Polls for up to 8000 ms of app time, 20 ms at a time, until the fuel gauge shows a non-zero
    // value, since that gauge waits on the controller.
    for (long t = 0; t < 8000 && (Float) field(widget("fuelQuantityGauge"), "converted") == 0f; t += 20) {
      feed(packet, port, 20);
    }
    // A further 200 ms lets every widget take in the latest packet.
    feed(packet, port, 200);
    assertEquals(120f, (Float) field(widget("speedWidget"), "speed"), 1f);
    assertEquals(6500f, (Float) field(widget("rpmWidget"), "value"), 1f);
    assertEquals(3, field(widget("gearWidget"), "gear"));
    assertEquals(4f, (Float) field(widget("lapWidget"), "value"), 0f);
    assertEquals(35f, (Float) field(widget("fuelQuantityGauge"), "converted"), 0.01f);
    float water = (Float) field(widget("waterTempWidget"), "temperature");
    // The temperature unit may be Celsius or Fahrenheit: 90 °C is 90 × 9 / 5 + 32 = 194 °F.
    assertTrue(water == 90f || water == 194f);
    // The single tyretemp value fills all four tyres.
    assertArrayEquals(new float[] {85, 85, 85, 85}, (float[]) field(widget("tireWidget"), "temperatures"), 0f);
  }

  private MeterCalculator controller() {
    // Both renderers carry a controller and a dashboard field, but each must be cast to its own
    // class.
    return gpu ? ((renderUI_gpu) host.renderer()).controller : ((renderUI) host.renderer()).controller;
  }

  private Object widget(String name) throws Exception {
    return field(gpu ? ((renderUI_gpu) host.renderer()).dashboard : ((renderUI) host.renderer()).dashboard, name);
  }

  /** Sends the packet at 50 Hz for the given time while the app runs. */
  private void feed(byte[] packet, int port, long millis) throws Exception {
    for (long t = 0; t < millis; t += 20) {
      AppHost.send(packet, port);
      host.run(20);
    }
  }

  /**
   * Package-visible and static so other tests read private widget fields the same way.
   */
  static Object field(Object owner, String name) {
    return ReflectionHelpers.getField(owner, name);
  }
}
