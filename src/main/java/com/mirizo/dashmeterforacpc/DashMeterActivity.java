/*
 * Runs full screen with one of two renderers, the plain renderUI or renderUI_gpu, chosen from the
 * preferences and the API level, and drives it through RendererSwitch. Touch events become
 * Messages 0 to 2 on the renderer's handler, while the dialog callbacks send 6 for exit and 8 for
 * save. DialogMessageHandler is built before the renderer because showRenderer hands it over.
 * useGpu and portNumber record what the current renderer was built with, so onRestart rebuilds
 * only when either has changed; onDestroy stops the renderer.
 */
package com.mirizo.dashmeterforacpc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.android.vending.licensing.LicenseChecker;
import com.mirizo.dashmetercore.DialogActionCallbacks;
import com.mirizo.dashmetercore.DialogMessageHandler;
import com.mirizo.dashmetercore.TouchPoint;

/**
 * Main activity: shows the dashboard renderer chosen in the preferences, forwards touches to it
 * and runs the licence check at each start.
 */
public class DashMeterActivity extends Activity implements DialogActionCallbacks {

  // Device key for the device code
  static String androidId;

  Context appContext;

  // Shows the licence, orientation and editor dialogs
  DialogMessageHandler handler;

  RendererSwitch renderController;

  SharedPreferences welcomePrefs;

  private GestureDetector gestureDetector;

  // Renderer and port the current renderer was built with
  private boolean useGpu;
  private int portNumber;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    appContext = getApplicationContext();
    androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    // Set before showRenderer calls setContentView.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    applyScreenOrientation();

    // Must exist before showRenderer, which passes it to renderController.start.
    handler = new DialogMessageHandler(this, this);
    renderController = new RendererSwitch();
    showRenderer();
    // Created after the renderer; onTouchEvent feeds it every event.
    gestureDetector = new GestureDetector(this, new LongPressListener(this));

    welcomePrefs = getSharedPreferences("WelcomeDialogFlag", Context.MODE_PRIVATE);
    // The file and the key share one name; the default true shows the dialog until false is
    // stored. Its positive button is the "don't show" choice, while the negative OK only cancels.
    if (welcomePrefs.getBoolean("WelcomeDialogFlag", true)) {
      new AlertDialog.Builder(this).setTitle(R.string.welcome_title).setMessage(R.string.welcome_text)
          .setPositiveButton(R.string.welcome_dont_show, new WelcomeDialogListener(this))
          .setNegativeButton("OK", new WelcomeOkClickListener(this)).show();
    }

    // Runs on every onCreate, with the result delivered to LicenseCallback.
    new LicenseChecker().checkAccess(new LicenseCallback(this));
  }

  /**
   * Builds the renderer that "forcegpurendering" asks for and hands it the dialog handler. The
   * preferences are loaded first so that its sockets bind the configured port.
   */
  private void showRenderer() {
    // loadPreferences fills DashPreferences' static fields, which is where portNumber is read from
    // next.
    new DashPreferences(this).loadPreferences();
    portNumber = DashPreferences.portNumber;
    useGpu = gpuRenderingChosen();
    // setContentView replaces the whole view tree, so R.id.dashboard finds the renderer of the
    // layout just set, and the cast must match that layout.
    if (useGpu) {
      setContentView(R.layout.main_gpu);
      renderController.setRenderUiGpu((renderUI_gpu) findViewById(R.id.dashboard));
    } else {
      setContentView(R.layout.main);
      renderController.setRenderUi((renderUI) findViewById(R.id.dashboard));
    }
    renderController.start(this, handler);
  }

  private boolean gpuRenderingChosen() {
    // Needs API 14 (Ice Cream Sandwich) or later as well as the preference; on older devices the
    // setting is ignored and the plain renderer is used.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("forcegpurendering", false);
  }

  /**
   * Maps "screenorientation" as Parameters does: 0 landscape, 1 reverse landscape, 2 and 3
   * sensor landscape, anything else landscape.
   */
  private void applyScreenOrientation() {
    // Used when the stored string does not parse; for example "abc" keeps 2 and gives sensor
    // landscape, while 0 or 7 give plain landscape.
    int screenOrientation = 2;
    try {
      screenOrientation = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("screenorientation", "2"));
    } catch (NumberFormatException e) {
    }
    if (screenOrientation == 1) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    } else if (screenOrientation == 2 || screenOrientation == 3) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  /**
   * Back from the preferences: orientation again, and a new renderer when the renderer or the
   * port changed (sockets are bound only when a renderer is built).
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    applyScreenOrientation();
    // Loaded again so the values compared are the ones just saved by Parameters; showRenderer
    // loads them once more.
    new DashPreferences(this).loadPreferences();
    if (gpuRenderingChosen() != useGpu || DashPreferences.portNumber != portNumber) {
      // The old renderer is stopped and refreshed before the new one is built, so it releases its
      // port first.
      renderController.stop();
      renderController.refresh();
      showRenderer();
    }
  }

  /**
   * renderUI_gpu's pauseRendering loads the layout and settings and lets its receive loop work;
   * resumeRendering idles the loop.
   */
  @Override
  protected void onResume() {
    super.onResume();
    // Static calls on the renderUI_gpu class, made only while the GPU renderer is in use.
    if (useGpu) {
      renderUI_gpu.pauseRendering();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (useGpu) {
      renderUI_gpu.resumeRendering();
    }
  }

  @Override
  protected void onDestroy() {
    // Stopped before super.onDestroy so the renderer's threads and sockets end with the activity.
    renderController.stop();
    renderController.refresh();
    super.onDestroy();
  }

  public void openPreferences() {
    Intent intent = new Intent();
    // On returning from Parameters, onRestart runs and applies the changed orientation, renderer
    // and port.
    intent.setClass(this, Parameters.class);
    startActivity(intent);
  }

  /**
   * Touch-down is the renderer's message 1, a move 2 and the lift 0; the long press (3) comes
   * from the gesture detector.
   */
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Every event reaches the gesture detector first, so a long press is detected while the down,
    // move and up messages still go out.
    gestureDetector.onTouchEvent(ev);
    int what;
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        what = 1;
        break;
      case MotionEvent.ACTION_MOVE:
        what = 2;
        break;
      case MotionEvent.ACTION_UP:
        what = 0;
        break;
      default:
        // Other actions, such as ACTION_CANCEL or a second pointer, are consumed without sending a
        // message.
        return true;
    }
    // The handler is fetched from the controller each time, so it follows a renderer rebuilt in
    // onRestart.
    renderController.getHandler().sendMessage(
        Message.obtain(renderController.getHandler(), what, new TouchPoint(ev.getX(), ev.getY())));
    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Returning true consumes the key, so the activity does not finish until the quit dialog is
      // answered.
      new AlertDialog.Builder(this).setTitle(R.string.quit_title).setMessage(R.string.quit_text)
          .setPositiveButton("OK", new FinishClickListener(this))
          .setNegativeButton("Cancel", new CancelClickListener(this)).show();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onExitConfirmed() {
    // Only a message is sent here; the activity does not finish in this method.
    renderController.getHandler().sendEmptyMessage(6);
  }

  @Override
  public void onExitCancelled() {
  }

  @Override
  public void onSaveConfirmed() {
    renderController.getHandler().sendEmptyMessage(8);
  }

  @Override
  public void onSaveCancelled() {
  }

  @Override
  public void onErrorAcknowledged() {
    // Finishing is the only response to an acknowledged error.
    finish();
  }
}
