/*
 * Runs the whole app in Robolectric with the GPU renderer, feeds it car readings as UDP packets
 * and checks what one frame draws. Each test first writes a layout and widget options into the
 * editor's preferences with show(), and unit or warning settings into the default preferences. It
 * then calls start(), which starts the host and feeds packets for 2.5 s. After that it calls
 * draw(), which renders one onDraw into a Frame. Frame is a Canvas that also notes every text,
 * bitmap and rounded box, so a test can assert on labels, positions, colours and sizes. TouchState
 * is static and shared across tests, so it is reset before each one.
 */
package com.mirizo.dashmeterforacpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import com.mirizo.dashmetercore.TouchState;

import companion.Companion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The dashboard's jobs: the running app (GPU renderer, so a frame can be drawn on a noting canvas)
 * gets packets over UDP on 127.0.0.1, and its renderer draws the dashboard with the layout,
 * per-widget options and preferences the editor and the preferences screen store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostSurfaceView.class, qualifiers = AppHost.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardJobsTest {

  /**
   * Readings as key=value pairs for Companion.values; the asserts look for some of them, e.g.
   * position=3 with cars=20 as "3/20", fuel=38 as "38.00" and tyretemp=85 as "85°".
   */
  static final String[] CAR = {"speed=120", "rpm=6500", "maxrpm=8000", "gear=3", "lap=4", "laps=10",
      "position=3", "cars=20", "fuel=38", "water=90", "oil=100", "tyretemp=85", "tyrepress=30",
      "camber=0.05", "@164f=1.5", "status=2"};

  /**
   * Set by start() and null until then, which is why stop() checks it.
   */
  private AppHost host;
  /**
   * The preferences screen writes to the default preferences, and the GUI editor writes to
   * "rfactoreditor"; show() writes layouts there under keys "0_screen_widget".
   */
  private final SharedPreferences prefs =
      PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  private final SharedPreferences editor =
      RuntimeEnvironment.getApplication().getSharedPreferences("rfactoreditor", 0);

  @Before
  public void emptyScreens() {
    // Makes host.renderer() a renderUI_gpu, which draw() casts to; without it every draw() fails.
    prefs.edit().putBoolean("forcegpurendering", true).commit();
    TouchState.screenIndex = 0;
    TouchState.mode = 0;
    // Writes an entry for all 59 widget indices on both screens, so no layout from an earlier test
    // carries over; show() then overwrites the entries a test needs.
    for (int w = 0; w < 59; w++) {
      for (int s = 0; s < 2; s++) editor.edit().putString("0_" + s + "_" + w, "500#500#2#0#0#0").commit();
    }
  }

  @After
  public void stop() {
    // A test that fails before start() leaves host null.
    if (host != null) host.stop();
  }

  @Test
  public void everyWidgetTypeDrawsWhereTheLayoutPutsIt() throws Exception {
    // Turns the LED bar on, which is checked at the end through the 32x16 bitmaps.
    prefs.edit().putBoolean("rpmflashauto", false).putBoolean("ledsbar1", true).commit();
    for (int w = 0; w < 59; w++) {
      // Eight widgets per row, 0.11 apart from x 0.05, with rows 0.1 apart from y 0.1; widget 58
      // lands in column 2, row 7, at (0.27, 0.8).
      float x = 0.05f + (w % 8) * 0.11f, y = 0.1f + (w / 8) * 0.1f;
      show(0, w, x, y, "1#0#0#0#0");
      // Screen 1 gets the same widget shifted by 0.1 and 0.05, which on the 1280x720 screen is 128
      // and 36 pixels, the offsets moved() checks.
      show(1, w, x + 0.1f, y + 0.05f, "1#0#0#0#0");
    }
    start(CAR);
    Frame first = draw();
    TouchState.screenIndex = 1;
    // Gives the app 200 ms to switch to screen 1 before the second frame is drawn.
    host.run(200);
    Frame moved = draw();
    // Readouts, dials, timers, clock, tyres, dual bars, braking list, camber and the gear digit.
    for (String s : new String[] {"119", " WIND", "R.TIME", "TRACK", "AIR", "  FLAP", "THROTTLE",
        "BRAKING", "DIST", "W.CAMBER", "TIRES", "85°", "DELT SECT", "AHEAD", "TIME", "POS", "3/20",
        "FUEL.Q", "38.00", "BOOST", "K.BAT", "E.REC", "F/R", "LOAD", "RPM", "3"}) {
      // Each text must appear in the second frame exactly (128, 36) away from where it was drawn
      // in the first, to within a pixel.
      assertTrue(s + " moves with the layout", first.moved(moved, s, 128, 36));
    }
    // The G-force background (3 G by default) moves too; LED bar and RPM LEDs are drawn.
    assertTrue(first.moved(moved, "bitmap ff1e2882", 128, 36));
    assertTrue(moved.count("bitmap 32x16") >= 12);
    assertEquals(10, moved.count("bitmap 16x16")); // paired LEDs, animation 1
  }

  @Test
  public void unitsAndFormatsFollowThePreferences() throws Exception {
    prefs.edit().putString("speedUnit", "mph").putString("temperatureUnit", "fahrenheit")
        .putString("pressureUnit", "bar").putString("fuelUnit", "1")
        .putBoolean("enabletimeformat24", true).commit();
    // Option C is 1, which shows the unit; (w % 4, w % 3) spread the six widgets over a grid.
    for (int w : new int[] {0, 12, 15, 22, 25, 41}) show(0, w, 0.1f + (w % 4) * 0.2f, 0.2f + (w % 3) * 0.25f, "1#0#1#0#0");
    start(CAR);
    // The clock is read before and after the frame, so the test still passes if the minute changes
    // while drawing.
    String before = new SimpleDateFormat("HH:mm").format(new Date());
    Frame f = draw();
    String after = new SimpleDateFormat("HH:mm").format(new Date());
    // Converted values: water 90 °C gives 90 × 1.8 + 32 = 194 °F, and fuel 38 L divided by 3.785
    // gives 10.04 gal.
    for (String s : new String[] {"74", "mph", "194", "°F", "BAR", "2.06", "10.04", "gal", "1.50", "bar"}) {
      assertTrue(s, f.count(s) > 0);
    }
    assertTrue(f.count(before) + f.count(after) > 0);
  }

  @Test
  public void oilWaterAndFuelWarningsShowPastTheirThresholds() throws Exception {
    prefs.edit().putBoolean("oilwarningenabled", true).putString("oiltemperaturethreshold", "120")
        .putBoolean("waterwarningenabled", true).putString("watertemperaturethreshold", "100")
        .putBoolean("lowfuellevelwarningenabled", true).putString("fuellevelthreshold", "5").commit();
    show(0, 11, 0.1f, 0.3f, "1#0#0#0#0");
    show(0, 12, 0.4f, 0.3f, "1#0#0#0#0");
    show(0, 25, 0.7f, 0.3f, "1#0#0#0#0");
    // Each value passes its threshold: oil 130 > 120, water 110 > 100 and fuel 3 < 5.
    start("oil=130", "water=110", "fuel=3", "status=2");
    List<String> boxed = new ArrayList<>();
    // The warning box pulses on and off, so 25 frames 50 ms apart (1.25 s) are collected and any
    // frame that boxes a value counts.
    for (int i = 0; i < 25; i++) {
      boxed.addAll(draw().boxed());
      host.run(50);
    }
    assertTrue(boxed.contains("130"));
    assertTrue(boxed.contains("110"));
    assertTrue(boxed.contains("3.00"));
  }

  @Test
  public void shiftFlashAndLedsFollowRpm() throws Exception {
    // Uses a fixed flash point of 7000 rpm and an LED scale from 5000 to 8000 instead of the
    // automatic ones.
    prefs.edit().putBoolean("rpmflashauto", false).putBoolean("rpmflashmultiplethresholds", false)
        .putString("rpmflashthreshold", "7000").putBoolean("rpmledsauto", false)
        .putString("minrpmledsthreshold", "5000").putString("maxrpmledsthreshold", "8000")
        .putString("rpmanimation", "0").commit();
    start("rpm=5500", "maxrpm=8000", "gear=3", "status=2");
    draw();
    Frame low = draw();
    // At 5500 rpm, near the bottom of the 5000..8000 scale, 2 LEDs are lit; the pixel at the
    // screen centre is not yet the flash red.
    assertEquals(2, low.litLeds());
    assertTrue(low.bitmap.getPixel(640, 400) != Color.rgb(170, 0, 0));
    // Sends 500 ms of packets with rpm above the 7000 flash point.
    feed(500, "rpm=7600", "maxrpm=8000", "gear=3", "status=2");
    draw();
    Frame high = draw();
    assertEquals(11, high.litLeds());
    assertEquals(Color.rgb(170, 0, 0), high.bitmap.getPixel(640, 400));
  }

  @Test
  public void editorOptionsChangeTitleUnitAndColours() throws Exception {
    show(0, 13, 0.1f, 0.2f, "1#0#0#0#0"); // LAP: title only
    show(0, 23, 0.4f, 0.2f, "0#0#0#0#0"); // TRACK: no title
    show(0, 24, 0.7f, 0.2f, "1#1#0#0#0"); // AIR: half-size title
    show(0, 11, 0.1f, 0.6f, "1#0#1#0#0"); // OIL: with unit
    show(0, 12, 0.4f, 0.6f, "1#0#0#1#1#0#-16711936#-16776961#0"); // WAT: green text, blue number
    start(CAR);
    Frame f = draw();
    // minX 2 skips texts drawn at the left edge, so only the widget's own title is found; index 4
    // is its text size.
    float title = (Float) f.find("LAP", 2)[4];
    assertEquals(0, f.count("TRACK", 2));
    // A half-size title must be well under the full-size LAP title.
    assertTrue((Float) f.find("AIR", 2)[4] < title * 0.7f);
    // Only OIL has the unit option on, so "°C" is drawn exactly once.
    assertEquals(1, f.count("°C"));
    assertEquals(Color.GREEN, (int) f.find("WAT", 2)[3]);
    assertEquals(Color.BLUE, (int) f.find("90", 2)[3]);
    // OIL does not force colours, so its title stays white.
    assertEquals(Color.WHITE, (int) f.find("OIL", 2)[3]);
  }

  /** Puts widget w on the screen at x, y (size 1, style 0) with the editor's options A..E. */
  private void show(int screen, int w, float x, float y, String options) {
    // Positions are stored in thousandths (x 0.1 becomes 100); the options string is padded with
    // zeros up to its full field count.
    editor.edit().putString("0_" + screen + "_" + w, Math.round(x * 1000) + "#" + Math.round(y * 1000) + "#1#1#0#96975")
        .putString("optional1_0_" + screen + "_" + w, options + "#0#0#0#0#0#0#0#0#0#0#0#0#0").commit();
  }

  private void start(String... car) throws Exception {
    host = AppHost.start();
    // 2500 ms of packets gives the app time to receive and show the readings before any frame is
    // checked.
    feed(2500, car);
  }

  private void feed(long millis, String... car) throws Exception {
    // The packet is built once and sent every 20 ms, with the host run for 20 ms between sends;
    // 2500 ms gives 125 sends.
    byte[] packet = Companion.companionPacket(805, Companion.values(car));
    for (long t = 0; t < millis; t += 20) {
      AppHost.send(packet, Companion.COMPANION_PORT);
      host.run(20);
    }
  }

  /** One frame of the GPU renderer (its onDraw), drawn on a canvas that notes what it draws. */
  private Frame draw() {
    renderUI_gpu view = (renderUI_gpu) host.renderer();
    // The bitmap has the renderer view's size, so pixel checks such as (640, 400) use screen
    // coordinates.
    Frame frame = new Frame(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    // View.draw runs the renderer's onDraw on this Frame, so every draw call goes through the
    // overrides below.
    view.draw(frame);
    return frame;
  }

  /** Notes texts (text, x, y, colour, size), bitmaps and rounded boxes in drawing order. */
  static class Frame extends Canvas {
    final Bitmap bitmap;
    /**
     * Each entry is {label, x, y, colour, text size}; bitmaps and boxes record 0 as their size.
     */
    final List<Object[]> ops = new ArrayList<>();

    Frame(Bitmap bitmap) {
      super(bitmap);
      this.bitmap = bitmap;
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
      ops.add(new Object[] {text, x, y, paint.getColor(), paint.getTextSize()});
      super.drawText(text, x, y, paint);
    }

    @Override
    public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint paint) {
      // The centre pixel tells bitmaps apart. Each bitmap adds two entries, one labelled by that
      // colour and one by its size, and DashboardRulesTest counts on this.
      int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
      ops.add(new Object[] {"bitmap " + Integer.toHexString(c), dst.left, dst.top, c, 0f});
      ops.add(new Object[] {"bitmap " + b.getWidth() + "x" + b.getHeight(), dst.left, dst.top, c, 0f});
      super.drawBitmap(b, src, dst, paint);
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
      ops.add(new Object[] {"box", rect.left, rect.top, paint.getColor(), 0f});
      super.drawRoundRect(rect, rx, ry, paint);
    }

    /** Entries for the text with x at least minX (the widgets' own places, not the left edge). */
    int count(String text, float minX) {
      int n = 0;
      // minX leaves out entries drawn left of the widgets, such as texts at x 0.
      for (Object[] op : ops) if (op[0].equals(text) && (Float) op[1] >= minX) n++;
      return n;
    }

    int count(String text) {
      return count(text, -Float.MAX_VALUE);
    }

    Object[] find(String text, float minX) {
      // Returns the first match in drawing order, and throws an AssertionError naming the text
      // when there is none.
      for (Object[] op : ops) if (op[0].equals(text) && (Float) op[1] >= minX) return op;
      throw new AssertionError(text + " not drawn");
    }

    /** True when some entry for text in the later frame sits dx, dy pixels from one in this. */
    boolean moved(Frame later, String text, float dx, float dy) {
      for (Object[] a : ops) {
        if (!a[0].equals(text)) continue;
        for (Object[] b : later.ops) {
          // Both the x and the y shift must be within one pixel of (dx, dy).
          if (b[0].equals(text) && Math.abs((Float) b[1] - (Float) a[1] - dx) < 1
              && Math.abs((Float) b[2] - (Float) a[2] - dy) < 1) return true;
        }
      }
      return false;
    }

    /** Texts drawn straight after a rounded box: the readouts shown boxed as a warning. */
    List<String> boxed() {
      List<String> texts = new ArrayList<>();
      for (int i = 1; i < ops.size(); i++) {
        // Takes the entry straight after each run of boxes and up to two more; labels are always
        // Strings, so the cast holds.
        if (ops.get(i - 1)[0].equals("box") && !ops.get(i)[0].equals("box")) {
          for (int j = i; j < ops.size() && j < i + 3; j++) texts.add((String) ops.get(j)[0]);
        }
      }
      return texts;
    }

    /** RPM LEDs (16x16 after decoding) drawn lit, that is not in the dark grey "off" colour. */
    int litLeds() {
      int lit = 0;
      for (int i = 1; i < ops.size(); i++) {
        // 0xff464646 is the colour of an unlit LED, taken from the bitmap's centre pixel.
        if (ops.get(i)[0].equals("bitmap 16x16") && (Integer) ops.get(i)[3] != 0xff464646) lit++;
      }
      return lit;
    }
  }
}
