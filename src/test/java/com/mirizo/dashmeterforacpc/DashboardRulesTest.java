/*
 * Checks the widget classes on their own, without the app, drawing each one at (0.3, 0.3) on a
 * 1280x720 Frame from DashboardJobsTest. A test sets values through a widget's setters, calls
 * draw(), and then reads the texts, boxes and bitmaps the Frame noted. Together the tests cover
 * unit conversions, clamping to display ranges, warning boxes, the shift flash point, the LED
 * scale and signed formatting. Each call to draw() uses a new Frame, so its counts cover just that
 * one drawing.
 */
package com.mirizo.dashmeterforacpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.mirizo.dashmetercore.ClampedDisplay;
import com.mirizo.dashmetercore.DashGauge;
import com.mirizo.dashmetercore.FractionDisplay;
import com.mirizo.dashmetercore.FuelDisplay;
import com.mirizo.dashmetercore.GaugeDrawer;
import com.mirizo.dashmetercore.GaugeReadout;
import com.mirizo.dashmetercore.GearIndicator;
import com.mirizo.dashmetercore.LedGaugeView;
import com.mirizo.dashmetercore.PowerDisplay;
import com.mirizo.dashmetercore.PressureDisplay;
import com.mirizo.dashmetercore.RpmThresholds;
import com.mirizo.dashmetercore.SpeedGauge;
import com.mirizo.dashmetercore.TemperatureGauge;
import com.mirizo.dashmetercore.TimerDisplay;
import com.mirizo.dashmetercore.TireGauge;
import com.mirizo.dashmetercore.TripDisplay;
import com.mirizo.dashmetercore.WheelAngleDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rules under the dashboard's jobs: unit conversions, clamps and thresholds of the widgets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardRulesTest {

  @Test
  public void unitConversions() {
    SpeedGauge speed = new SpeedGauge();
    // In mph, 25 m/s (90 km/h) is 55.9, and it is shown as "55".
    speed.setUseKmh(false);
    speed.setSpeed(25f); // m/s = 90 km/h
    assertTrue(draw(speed).count("55") > 0);
    TemperatureGauge temperature = new TemperatureGauge();
    // 100 °C becomes 100 × 1.8 + 32 = 212 °F.
    temperature.setTemperature(100f, false, 0f, false);
    assertTrue(draw(temperature).count("212") > 0);
    PressureDisplay boost = new PressureDisplay();
    boost.setPressureUnit("psi");
    boost.setPressure(200f); // kPa
    // 200 kPa × 0.145 gives 29.0 psi.
    assertTrue(draw(boost).count("29.0") > 0);
    FuelDisplay fuel = new FuelDisplay();
    fuel.setUnitMode(1);
    // 37.854118 L is 10 US gallons, and unit mode 1 shows it as "10.00".
    fuel.setVolume(37.854118f, false, 0f, false);
    assertTrue(draw(fuel).count("10.00") > 0);
    PowerDisplay power = new PowerDisplay();
    power.setUnitName("kw");
    power.setPower(100f); // hp
    // 100 hp is 74.6 kW, which is shown as "75".
    assertTrue(draw(power).count("75") > 0);
    TireGauge tires = new TireGauge(RuntimeEnvironment.getApplication());
    float[] four = {220f, 220f, 220f, 220f}; // kPa, and 30 C below
    tires.setData(new float[] {30, 30, 30, 30}, four, four, four, four, four, four, four, 255);
    tires.setUnit("psi");
    DashboardJobsTest.Frame f = draw(tires);
    // 220 kPa is 31.9 psi, and 30 °C is 86 °F; each of the four tyres draws both.
    assertEquals(4, f.count("31.9"));
    assertEquals(4, f.count("86°"));
    tires.setUnit("bar");
    // 220 kPa is 2.2 bar, padded with a leading space to four characters.
    assertEquals(4, draw(tires).count(" 2.2")); // padded to four
  }

  @Test
  public void clamps() {
    FractionDisplay position = new FractionDisplay();
    // Both numbers are kept within 0..99.
    position.setFraction(120, -3);
    assertTrue(draw(position).count("0/99") > 0);
    ClampedDisplay laps = new ClampedDisplay();
    laps.setClampedValue(1500f);
    assertTrue(draw(laps).count("999") > 0);
    WheelAngleDisplay camber = new WheelAngleDisplay();
    // 0.2 rad is 11.5°, which is clamped to ±9.9°; 0.05 rad is 2.86°, which is cut to "2.8°".
    camber.setAngles(new float[] {0.2f, -0.2f, 0.05f, 0f}); // radians
    DashboardJobsTest.Frame f = draw(camber);
    for (String s : new String[] {"9.9°", "-9.9°", "2.8°", "0.0°"}) assertEquals(s, 1, f.count(s));
    GearIndicator gear = new GearIndicator();
    gear.setGear(12);
    assertTrue(draw(gear).count("9") > 0);
    PowerDisplay power = new PowerDisplay();
    power.setPower(6000f);
    assertTrue(draw(power).count("0") > 0);
  }

  @Test
  public void warningThresholdsBoxTheReadout() {
    TemperatureGauge oil = new TemperatureGauge();
    oil.setUseCelsius(true);
    // Arguments are value, warning enabled, threshold and pulse phase; the threshold counts as
    // reached, so 120 against 120 is boxed while 119 is not.
    oil.setTemperature(120f, true, 120f, true);
    assertTrue(boxed(oil));
    oil.setTemperature(119f, true, 120f, true);
    assertFalse(boxed(oil));
    oil.setTemperature(130f, true, 120f, false); // between pulses
    assertFalse(boxed(oil));
    oil.setTemperature(130f, false, 120f, true); // warning off
    assertFalse(boxed(oil));
    FuelDisplay fuel = new FuelDisplay();
    fuel.setVolume(5f, true, 5f, true);
    assertTrue(boxed(fuel));
    fuel.setVolume(5.1f, true, 5f, true);
    assertFalse(boxed(fuel));
    // Zero means no reading, so it is not boxed even though it is below the 5 L threshold.
    fuel.setVolume(0f, true, 5f, true); // no reading
    assertFalse(boxed(fuel));
    TimerDisplay delta = new TimerDisplay();
    // A negative delta (ahead) is boxed, and a positive one is not.
    delta.setValue(-500, true);
    assertTrue(boxed(delta));
    delta.setValue(500, true);
    assertFalse(boxed(delta));
  }

  @Test
  public void shiftPointAndLedScale() {
    RpmThresholds flash = new RpmThresholds();
    flash.setDimColor(170, 0, 0);
    flash.setThresholds(true, 7000, false, new int[8]); // auto: 99 % of the maximum
    // Auto mode flashes at 99 % of 8000, which is 7920, so 7920 gives red 170 and 7919 gives 0.
    flash.setLimits(7920, 8000, 3);
    assertEquals(170, flash.updateColors()[0]);
    flash.setLimits(7919, 8000, 3);
    assertEquals(0, flash.updateColors()[0]);
    // Per-gear levels replace the single 7000; at gear 3 a reading of 6200 reaches its level.
    flash.setThresholds(false, 7000, true, new int[] {6000, 6100, 6200, 6300, 6400, 6500, 6600, 6700});
    flash.setLimits(6200, 8000, 3);
    assertEquals(170, flash.updateColors()[0]);
    flash.setLimits(6050, 8000, 9); // no level for gear 9: the first one
    assertEquals(170, flash.updateColors()[0]);
    // With the maximum at 0 there is no flash, even at 9000 rpm.
    flash.setLimits(9000, 0, 3); // no maximum known
    assertEquals(0, flash.updateColors()[0]);

    LedGaugeView leds = new LedGaugeView(RuntimeEnvironment.getApplication());
    leds.loadBitmaps(1);
    // One colour code for each LED; rows have 15 entries, while lit() checks that 12 LEDs are
    // drawn.
    int[][] colours = {{2, 2, 2, 2, 1, 1, 1, 1, 3, 3, 3, 3, 0, 0, 0}, new int[15]};
    // The LED scale runs from 5000 to 8000.
    leds.setState(false, false, 0, false, false, 5000, 8000, true, colours, 0);
    assertEquals(0, lit(leds, 5000, false));
    assertEquals(6, lit(leds, 6500, false));
    assertEquals(12, lit(leds, 9000, true));
    // Past the end of the scale all 12 light in one phase and none in the other, so the bar
    // blinks.
    assertEquals(0, lit(leds, 9000, false)); // blinks at the end of the scale
    // With the fourth flag set, no LED bitmaps are drawn.
    leds.setState(false, false, 0, true, false, 5000, 8000, true, colours, 0);
    assertEquals(0, draw(leds).count("bitmap 16x16"));
  }

  @Test
  public void signsTimesAndScales() {
    TimerDisplay readout = new TimerDisplay();
    DashboardJobsTest.Frame f = draw(readout);
    // Small negatives keep their sign, e.g. -0.5 is drawn as "-0.50".
    readout.drawNumber(0.05f, -0.5f, "", 2, 0.7f, 100, 100);
    readout.drawValueWithUnit(0.05f, -0.25f, "", 2, 0.7f, 100, 100);
    // 75000 ms is drawn as "+75.00" with an explicit sign, while formatFixed without one gives
    // "75.00".
    readout.drawSignedTime(75000, 2, 100, 100, 1, 0.7f);
    assertEquals(1, f.count("-0.50"));
    assertEquals(1, f.count("-0.25"));
    assertEquals(1, f.count("+75.00"));
    assertEquals("75.00", new GaugeReadout(0).formatFixed(75000, 2, true));

    DashGauge bar = new DashGauge(); // 27.8 m/s is 100 km/h: half of a 200 km/h scale
    bar.useKmh(true);
    bar.setStyle(bar.styleFill);
    bar.setValue(100 / 3.6f, 0, 0, false, 200, 100);
    int full = 0;
    for (Object[] op : draw(bar).ops) if (op[0].equals("box") && (Integer) op[3] >>> 24 == 255) full++;
    assertEquals(2, full); // rounded bars 30 and 40 of 90, lit up to 45

    TireGauge tires = new TireGauge(RuntimeEnvironment.getApplication());
    tires.setUnit("bar");
    int withBackground = draw(tires).ops.size();
    tires.setSections(false, true, true);
    assertEquals(withBackground - 8, draw(tires).ops.size()); // two entries a bitmap, four tyres

    // moveTo is called before setCanvas, and the test only checks that it does not throw.
    new TripDisplay().moveTo(0.3f, 0.3f, 1); // before any canvas: draws nothing
  }

  private static int lit(LedGaugeView leds, int rpm, boolean phase) {
    // Sets the rpm against an 8000 maximum, and the phase picks which half of a blink is drawn.
    leds.setConfig(rpm, 8000, phase, 255, false);
    DashboardJobsTest.Frame f = draw(leds);
    assertEquals(12, f.count("bitmap 16x16"));
    return f.litLeds();
  }

  /**
   * Any rounded box at all counts as the warning box.
   */
  private static boolean boxed(GaugeDrawer widget) {
    return draw(widget).count("box") > 0;
  }

  /** The widget drawn at (0.3, 0.3), size 1, on a 1280x720 canvas that notes what it draws. */
  private static DashboardJobsTest.Frame draw(GaugeDrawer widget) {
    DashboardJobsTest.Frame f =
        new DashboardJobsTest.Frame(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
    // setCanvas has to come before moveTo, since moveTo draws onto that canvas.
    widget.setCanvas(new Paint(), f, 1280, 720);
    widget.moveTo(0.3f, 0.3f, 1);
    // LedGaugeView is drawn by drawGauge, after moveTo has placed it.
    if (widget instanceof LedGaugeView) ((LedGaugeView) widget).drawGauge();
    return f;
  }
}
