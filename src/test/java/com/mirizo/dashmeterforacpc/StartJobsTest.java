/*
 * Drives DashMeterActivity through AppHost to check its start-up jobs: the first drawn frame, the
 * welcome dialog, paging by tap, the long-press menu, the portrait warning, the licence counter,
 * rebuilding the renderer after the settings screen, and the back-key question. Within one test,
 * restart() stops any running host before it starts another, so stored SharedPreferences carry
 * over from one start to the next, and stopApp closes the last host. Static state such as
 * TouchState outlives a test, so tests that depend on it set it first.
 */
package com.mirizo.dashmeterforacpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.mirizo.dashmetercore.StringIds;
import com.mirizo.dashmetercore.TouchState;

import companion.Companion;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostSurfaceView.class, qualifiers = AppHost.SCREEN)
public class StartJobsTest {

  /**
   * Null until a test calls restart, so stopApp has nothing to stop in that case.
   */
  private AppHost host;

  @After
  public void stopApp() {
    if (host != null) {
      host.stop();
    }
  }

  /**
   * Stopping first means only one started activity runs at a time, even when a test restarts
   * several times.
   */
  private AppHost restart() {
    if (host != null) {
      host.stop();
    }
    host = AppHost.start();
    return host;
  }

  private String message(AlertDialog dialog) {
    // String.valueOf turns a dialog with no message into the text "null" instead of throwing, so a
    // missing message fails the contains or equals check in a readable way.
    return String.valueOf(shadowOf(dialog).getMessage());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void startShowsTheDashboard() {
    restart().run(1500);
    assertTrue(host.renderer() instanceof renderUI);
    Bitmap screen = host.screen();
    assertEquals(1280, screen.getWidth());
    Set<Integer> colours = new HashSet<>();
    // Sampling every 8th pixel in both directions checks 160 columns on the 1280-wide screen,
    // enough to tell a drawn dashboard from a surface of one or two colours.
    for (int x = 0; x < screen.getWidth(); x += 8) {
      for (int y = 0; y < screen.getHeight(); y += 8) {
        colours.add(screen.getPixel(x, y));
      }
    }
    assertTrue("a drawn dashboard, not a blank surface", colours.size() > 10);
  }

  @Test
  public void welcomeDialogShowsUntilDontShowAgain() {
    restart();
    AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(message(welcome).contains("long press"));
    // The negative button leaves the dialog on for the next start; after the positive one, no
    // alert dialog may appear at all.
    welcome.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // The click's handler runs only when the host runs, so the choice is stored before the app is
    // restarted.
    host.run(50);
    // Reset clears the latest dialog, so the dialog read after the restart can only come from that
    // start, and null means none was shown.
    ShadowAlertDialog.reset();
    restart();
    welcome = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(message(welcome).contains("long press"));
    welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    host.run(50);
    ShadowAlertDialog.reset();
    restart();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void tapPagesTheScreensAndWraps() {
    // screenIndex is static, so it is set to 0 before the start; otherwise a value left by an
    // earlier test would shift the expected count.
    TouchState.setModeIdle();
    TouchState.screenIndex = 0;
    restart();
    host.tap(640, 360);
    assertEquals(1, TouchState.screenIndex);
    host.tap(640, 360);
    // Starting from 1, two more taps go to 2 and then back to 0, which shows three screens.
    host.tap(640, 360);
    assertEquals("three screens by default", 0, TouchState.screenIndex);
  }

  @Test
  public void longPressOpensTheModeMenuAndPreferences() {
    TouchState.setModeIdle();
    restart();
    host.longPress(640, 360);
    Dialog menu = ((renderUI) host.renderer()).dashboard.menuDialog;
    assertTrue(menu.isShowing());
    ListView list = ((renderUI) host.renderer()).dashboard.menuDialog.getListView();
    assertEquals(3, list.getAdapter().getCount());
    // The mode menu holds three rows; row 2 must start the Parameters activity and close the menu.
    list.performItemClick(null, 2, 2);
    assertEquals(Parameters.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
    assertFalse(menu.isShowing());
  }

  @Test
  @Config(qualifiers = "w720dp-h1280dp-port-mdpi")
  public void portraitShowsTheOrientationWarning() {
    restart();
    String warning = host.activity.getString(StringIds.dialog_warning_orientation);
    assertEquals(warning, message(ShadowAlertDialog.getLatestAlertDialog()));
  }

  @Test
  public void licenceRefusalIsCountedAndTheFifthStartCloses() {
    SharedPreferences counter = null;
    for (int start = 1; start <= 4; start++) {
      restart();
      counter = host.activity.getSharedPreferences("WelcomeDialogFlag", 0);
      // Each start adds one to "ScreenLayoutNumber" in the "WelcomeDialogFlag" store, so after
      // starts 1 to 4 it reads 1 to 4.
      assertEquals(start, counter.getInt("ScreenLayoutNumber", 0));
    }
    // Reset before the fifth start, so the dialog read below is the licence dialog and not one
    // left from starts 1 to 4.
    ShadowAlertDialog.reset();
    restart();
    // Six seconds of main-looper time let a delayed licence dialog come up without real waiting.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(host.activity.getString(StringIds.license_message), message(licence));
    assertFalse(host.activity.isFinishing());
    licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    host.run(50);
    assertTrue(host.activity.isFinishing());
  }

  @Test
  public void returnFromPreferencesRebuildsAChangedRendererOnItsPort() throws Exception {
    restart().activity.openPreferences();
    // Pause, surface loss and stop in this order copy what happens when the settings screen covers
    // the dashboard; the preferences are changed while the activity is stopped.
    host.controller.pause();
    host.destroySurface();
    host.controller.stop();
    PreferenceManager.getDefaultSharedPreferences(host.activity).edit()
        .putBoolean("forcegpurendering", true).putString("portnumber", "2303").commit();
    // After restart and resume the app must read the new values: a GPU renderer, listening on port
    // 2303.
    host.controller.restart().resume();
    host.run(300);
    assertTrue(host.renderer() instanceof renderUI_gpu);
    // The link test sent to 2303 must be answered with the "DashMeterCom communication OK" toast,
    // which proves that the rebuilt renderer receives on the new port.
    AppHost.send(Companion.linkTest(), 2303);
    host.run(300);
    assertEquals("DashMeterCom communication OK", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void backAsksBeforeQuitting() {
    restart();
    // The back key opens a question instead of closing the activity; the negative button keeps the
    // activity running, and the positive one finishes it.
    host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
    quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    host.run(50);
    assertFalse(host.activity.isFinishing());
    host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    host.run(50);
    assertTrue(host.activity.isFinishing());
  }
}
