/*
 * Drives a renderUI directly for the game stream rules, and the running app for the controller
 * rules. A renderUI built by hand runs no timers, so each updateGauges or receivePacket call
 * handles one step of whatever packet waits on the game port. closeSockets in finally frees that
 * port for the next test. The controller test instead starts AppHost and feeds companion packets
 * in 20 ms steps.
 */
package com.mirizo.dashmeterforacpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import companion.Companion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the feed rests on: the 5606 stream's header checks, gear mapping and smoothing (read
 * by a dashboard view whose timers are not running, so each poll is one step), and the
 * controller's mode and peak rules in the running app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostSurfaceView.class, qualifiers = AppHost.SCREEN)
public class FeedRulesTest {

  @Test
  public void gameStreamIsSmoothedWithTheDataFilterCoefficient() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Setting 100 is the strongest filter: coefficient 0.1.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("datafiltercoeff_bis1", 100).commit();
    // With null attrs this is a bare view, not inflated from a layout.
    renderUI view = new renderUI(context, null);
    try {
      // Preferences and the enabled flag are set by hand, since no activity sets them up here.
      view.driveSource = new DashPreferences(context);
      view.driveSource.loadPreferences();
      view.enabled = true;
      AppHost.send(Companion.gamePacket(Companion.values("rpm=5000", "speed=36")), Companion.GAME_PORT);
      view.updateGauges();
      // One step from 0 with coefficient 0.1 gives 0 + 0.1 × (5000 − 0) = 500, and speed 36 gives
      // 3.6.
      assertEquals(500f, view.stateA.rpm, 0.01f);
      assertEquals(3.6f, view.stateA.speedKmh, 0.01f);
      // No new packet: the value keeps moving toward the last one received.
      view.updateGauges();
      // The second step toward the same 5000 gives 500 + 0.1 × (5000 − 500) = 950.
      assertEquals(950f, view.stateA.rpm, 0.01f);
    } finally {
      view.closeSockets();
    }
  }

  @Test
  public void gamePacketsNeedAnIdAbove1000AndNoModeBitsAndMapTheGear() throws Exception {
    renderUI view = new renderUI(RuntimeEnvironment.getApplication(), null);
    try {
      // Id 1000 is refused and leaves gear at 0, yet the packet still puts the controller in mode
      // 2.
      assertEquals(0, receive(view, "id=1000", "gear=4"));
      assertEquals(2, view.controller.getMode());
      // Id 1122 with modebits 1 is refused, while id 1001 with modebits 4 passes and stores gear
      // 4.
      assertEquals(0, receive(view, "id=1122", "modebits=1", "gear=4"));
      assertEquals(4, receive(view, "id=1001", "modebits=4", "gear=4"));
      // Gear 10 is stored as is, 15 maps to -1 and 12 maps to 0.
      assertEquals(10, receive(view, "gear=10"));
      assertEquals(-1, receive(view, "gear=15"));
      assertEquals(0, receive(view, "gear=12"));
    } finally {
      view.closeSockets();
    }
  }

  @Test
  public void controllerModeFollowsTheHeaderAndLearnsThePeakOnlyInMode0() throws Exception {
    AppHost host = AppHost.start();
    try {
      renderUI view = (renderUI) host.renderer();
      // No max rpm from the PC in mode 0: the peak is learnt from the rpm (controller ticks
      // start 2 s in). indexAy (byte 532) must be 0 for a mode 0 session to be live.
      feed(host, Companion.companionPacket(805, Companion.values("rpm=6000", "maxrpm=0", "status=2", "@532i=1")), 2600);
      assertEquals(0, view.controller.getMode());
      assertTrue(view.controller.isEnabled());
      assertEquals(6000f, view.controller.getPeakValue(), 0f);
      // The session is not live because byte 532 is non-zero.
      assertFalse(view.controller.isActive());
      // 71x: mode 1, no learning (the peak is the packet's max rpm), live on status alone.
      feed(host, Companion.companionPacket(713, Companion.values("rpm=6000", "maxrpm=0", "status=2", "@532i=1")), 300);
      assertEquals(1, view.controller.getMode());
      assertFalse(view.controller.isEnabled());
      assertEquals(0f, view.controller.getPeakValue(), 0f);
      assertTrue(view.controller.isActive());
    } finally {
      host.stop();
    }
  }

  /** Sends one game packet and lets the view read it; returns the gear it stored. */
  private static int receive(renderUI view, String... values) throws Exception {
    AppHost.send(Companion.gamePacket(Companion.values(values)), Companion.GAME_PORT);
    // Reads whatever sits on the socket once; the returned gear is what that packet left in
    // stateA.
    view.receivePacket();
    return view.stateA.gear;
  }

  private static void feed(AppHost host, byte[] packet, long millis) throws Exception {
    for (long t = 0; t < millis; t += 20) {
      AppHost.send(packet, Companion.COMPANION_PORT);
      host.run(20);
    }
  }
}
