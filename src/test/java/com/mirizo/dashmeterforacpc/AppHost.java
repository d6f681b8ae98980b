/*
 * start builds the activity through Robolectric's setup, creates the renderer's surface and runs
 * the looper for 300 ms. Since the main looper only advances when idled, every step (tap, drag,
 * longPress) interleaves dispatched MotionEvents with run, so the messages the app's threads post
 * are handled and the long-press timer can fire. The SurfaceView shadow swaps in BitmapHolder,
 * which records callbacks, paces lockCanvas to about 16 ms and swaps two bitmaps on each post, so
 * screen() reads the last finished frame. stop must always be called so the renderer's sockets
 * close.
 */
package com.mirizo.dashmeterforacpc;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The part of the Android host that Robolectric leaves out, for tests and the start command:
 * starts DashMeterActivity through its lifecycle, gives the SurfaceView renderer a surface (its
 * callbacks and a canvas over a bitmap), keeps the main looper and its clock running while the
 * app's threads work, forwards touches as the window would and sends UDP packets to the app.
 * Test classes use it with
 * {@code @Config(shadows = AppHost.HostSurfaceView.class, qualifiers = AppHost.SCREEN)}.
 */
public class AppHost {

  /** A landscape screen of 1280x720 pixels. */
  public static final String SCREEN = "w1280dp-h720dp-land-mdpi";

  /**
   * Public so a test can drive further lifecycle steps itself.
   */
  public final ActivityController<DashMeterActivity> controller;
  public final DashMeterActivity activity;
  /**
   * Null until the first draw of a plain View renderer; it is reused while the view's size stays
   * the same.
   */
  private Bitmap viewFrame;

  private AppHost(ActivityController<DashMeterActivity> controller) {
    this.controller = controller;
    this.activity = controller.get();
  }

  /** Creates, starts, resumes and lays out the activity, then creates the renderer's surface. */
  public static AppHost start() {
    // setup() takes the activity through create, start, resume and visible, laid out on the SCREEN
    // qualifiers.
    AppHost host = new AppHost(Robolectric.buildActivity(DashMeterActivity.class).setup());
    try {
      host.createSurface();
      host.run(300);
    } catch (RuntimeException | Error e) {
      host.stop();
      throw e;
    }
    return host;
  }

  /** The renderer view that the activity shows. */
  public View renderer() {
    return activity.findViewById(R.id.dashboard);
  }

  /** Calls the SurfaceHolder callbacks as Android does once the surface exists. */
  public void createSurface() {
    View view = renderer();
    if (view instanceof SurfaceView) {
      // The cast holds only when HostSurfaceView is among the test's shadows.
      BitmapHolder holder = (BitmapHolder) ((SurfaceView) view).getHolder();
      // The bitmaps are sized before the callbacks, so surfaceChanged and the first lockCanvas
      // match the view.
      holder.size(view.getWidth(), view.getHeight());
      // Iterates over a copy because a callback may add or remove callbacks while being called.
      for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) {
        callback.surfaceCreated(holder);
        callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
      }
    }
  }

  /** Destroys the renderer's surface, as Android does when the activity leaves the screen. */
  public void destroySurface() {
    View view = renderer();
    if (view instanceof SurfaceView) {
      BitmapHolder holder = (BitmapHolder) ((SurfaceView) view).getHolder();
      for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) {
        callback.surfaceDestroyed(holder);
      }
    }
  }

  /**
   * Runs the main looper, its clock moving with real time, for the given milliseconds. A plain
   * View renderer is drawn in each pass after it was invalidated, as the display draws it.
   */
  public void run(long millis) {
    // Wall-clock bound: each pass idles 10 ms of looper time and sleeps 10 ms, so run(300) makes
    // at most about 30 passes while the app's threads get real time.
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      drawView();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        // An interrupt ends the run at once, skipping the final idle.
        return;
      }
    }
    // Runs whatever is already due without moving the looper clock further.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void drawView() {
    View view = renderer();
    // Nothing to draw when there is no renderer, when it is a SurfaceView that draws into its
    // holder, when it is not laid out yet, or when it has not been invalidated since the last
    // frame.
    if (view == null || view instanceof SurfaceView || view.getWidth() == 0
        || (viewFrame != null && !view.isDirty())) {
      return;
    }
    // A new bitmap only when the view's size differs from the frame's.
    if (viewFrame == null || viewFrame.getWidth() != view.getWidth() || viewFrame.getHeight() != view.getHeight()) {
      viewFrame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    }
    view.draw(new Canvas(viewFrame));
  }

  /** What the screen shows now: the surface's last frame, or the view's. */
  public Bitmap screen() {
    View view = renderer();
    if (view instanceof SurfaceView) {
      return ((BitmapHolder) ((SurfaceView) view).getHolder()).frame();
    }
    drawView();
    // A copy, so later draws do not change the bitmap the caller holds.
    return viewFrame.copy(Bitmap.Config.ARGB_8888, false);
  }

  public void savePng(String path) throws IOException {
    try (FileOutputStream out = new FileOutputStream(path)) {
      // PNG is lossless, so the quality value 100 has no effect.
      screen().compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /** A touch at (x, y), lifted after the given milliseconds. */
  public void tap(float x, float y, long holdMillis) {
    long down = SystemClock.uptimeMillis();
    // Both events share one down time so they form a single gesture.
    touch(MotionEvent.ACTION_DOWN, down, x, y);
    // The hold runs the looper, so timers such as the gesture detector's can fire before the lift.
    run(holdMillis);
    touch(MotionEvent.ACTION_UP, down, x, y);
    run(100);
  }

  public void tap(float x, float y) {
    tap(x, y, 50);
  }

  /** A long press at (x, y): the gesture detector's timeout passes before the lift. */
  public void longPress(float x, float y) {
    // 1000 ms is well past the long-press timeout, so the gesture detector reports a long press
    // before the lift.
    tap(x, y, 1000);
  }

  /** A drag from (x1, y1) to (x2, y2) in a few moves. */
  public void drag(float x1, float y1, float x2, float y2) {
    long down = SystemClock.uptimeMillis();
    touch(MotionEvent.ACTION_DOWN, down, x1, y1);
    run(50);
    for (int i = 1; i <= 5; i++) {
      // Five equal steps; from (0, 0) to (100, 50) the moves land at (20, 10), (40, 20), ...,
      // (100, 50).
      touch(MotionEvent.ACTION_MOVE, down, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
      run(50);
    }
    touch(MotionEvent.ACTION_UP, down, x2, y2);
    run(100);
  }

  private void touch(int action, long downTime, float x, float y) {
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    // Activity.dispatchTouchEvent offers the event to the window's views first and passes it to
    // DashMeterActivity.onTouchEvent if none consumes it.
    activity.dispatchTouchEvent(event);
    event.recycle();
  }

  /** Sends one UDP datagram to the app on this machine. */
  public static void send(byte[] packet, int port) throws IOException {
    // An unbound socket takes any free local port and is closed after the one datagram.
    try (DatagramSocket socket = new DatagramSocket()) {
      socket.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), port));
    }
  }

  /** Ends the activity and its renderer, freeing the ports for the next start. */
  public void stop() {
    // The surface is destroyed first so a surface renderer stops drawing before the activity is
    // paused and destroyed.
    destroySurface();
    controller.pause().stop().destroy();
  }

  /** Gives each SurfaceView the bitmap-backed holder below. */
  @Implements(SurfaceView.class)
  public static class HostSurfaceView extends ShadowSurfaceView {
    /**
     * One holder per shadowed view, so the callbacks the renderer registers through getHolder are
     * the ones createSurface and destroySurface call.
     */
    private final BitmapHolder holder = new BitmapHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
      return holder;
    }
  }

  /** A double-buffered surface over two bitmaps; the last posted frame is what it shows. */
  public static class BitmapHolder implements SurfaceHolder {
    /**
     * Package-private so AppHost can call the registered callbacks directly.
     */
    final List<Callback> callbacks = new ArrayList<>();
    /**
     * A 1x1 placeholder until size is called; posted starts as the same bitmap.
     */
    private Bitmap drawing = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private Bitmap posted = drawing;

    synchronized void size(int width, int height) {
      // Math.max keeps each side at least 1, because createBitmap rejects a width or height of 0.
      drawing = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
      posted = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
    }

    synchronized Bitmap frame() {
      // Copied under the lock, so a concurrent unlockCanvasAndPost cannot swap the bitmaps
      // mid-copy.
      return posted.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    public void addCallback(Callback callback) {
      callbacks.add(callback);
    }

    @Override
    public void removeCallback(Callback callback) {
      callbacks.remove(callback);
    }

    @Override
    public boolean isCreating() {
      return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    /** Waits for the next frame time (about 60 per second), as a display's surface does. */
    @Override
    public Canvas lockCanvas() {
      try {
        // Paces a renderer's drawing loop to about 60 frames per second; on interrupt the flag is
        // restored so the renderer's thread can still see it.
        Thread.sleep(16);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      // A new canvas over the back bitmap, which still holds the frame from two posts earlier, so
      // each frame must be drawn in full.
      return new Canvas(drawing);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
      return lockCanvas();
    }

    @Override
    public synchronized void unlockCanvasAndPost(Canvas canvas) {
      // The drawn bitmap becomes the posted one and the old posted one becomes the next drawing
      // target, so frame() never reads a frame still being drawn.
      Bitmap shown = posted;
      posted = drawing;
      drawing = shown;
    }

    @Override
    public Rect getSurfaceFrame() {
      // Both bitmaps always share this size, since size creates them together.
      return new Rect(0, 0, drawing.getWidth(), drawing.getHeight());
    }

    @Override
    public Surface getSurface() {
      // No real Surface exists behind the bitmaps, so null is returned.
      return null;
    }
  }
}
