/*
 * Pins down the rules beneath the Telemetry page by calling TelemetryView directly
 * (getSampleValue, onTelemetry, applyGraphSettings and the lap-file methods) and by writing into
 * its lapBuffers. Setup reuses TelemetryJobsTest's resetPage and its packet helpers. Tests that
 * write buffers or call onTelemetry themselves first run the app for 2.2 s, so the first poll has
 * already cleared every slot and cannot wipe what they write.
 */
package com.mirizo.dashmeterforacpc;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.mirizo.dashmetercore.TouchState;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules under the Telemetry page: how samples are stored and read back, the graph's
 * auto-range, lap-change detection and the lap-file error paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostSurfaceView.class, qualifiers = AppHost.SCREEN)
public class TelemetryRulesTest {

  private AppHost host;
  private TelemetryView page;

  @Before
  public void start() {
    TelemetryJobsTest.resetPage();
    host = AppHost.start();
    page = ((renderUI) host.renderer()).timingState;
  }

  @After
  public void stop() {
    host.stop();
    TouchState.setModeIdle();
  }

  @Test
  public void eachChannelReadsBackInItsUnitAndOutOfRangeReadsAreZero() throws Exception {
    TelemetryJobsTest.startSession(host, page);
    for (int i = 0; i < 25; i++) {
      TelemetryJobsTest.send(host, 1, i / 50f, "latg=1.5", "longg=-0.5");
    }
    // The channel table in read-back units: 0 speed, 1 rpm / 100 (7200 gives 72), 2 gear, 3
    // throttle, 4 brake, 5 steer × 100, 6 to 9 tyre temperatures, 10 to 13 tyre pressures, where
    // 27.5 psi reads 189.6, 14 latg, 15 longg, 16 zero here, 17 to 19 speed, throttle and brake
    // again.
    float[] expected = {180, 72, 4, 80, 10, -25, 85, 85, 85, 85, 189.6f, 189.6f, 189.6f, 189.6f,
        1.5f, -0.5f, 0, 180, 80, 10};
    for (int ch = 0; ch < expected.length; ch++) {
      assertEquals("channel " + ch, expected[ch], page.getSampleValue(51, ch, 0.1f), 0.011f);
    }
    // Channel 101 gives the last lap time in milliseconds: 93.4 s reads 93400.
    assertEquals(93400f, page.getSampleValue(51, 101, 0.1f), 1f);
    // Fraction 0 is the first sample, but a negative fraction, fraction 1, slot -1, slot 53 and
    // channel 42 all read 0 instead of failing.
    assertEquals(180f, page.getSampleValue(51, 0, 0f), 0f);
    assertEquals(0f, page.getSampleValue(51, 0, -0.01f), 0f);
    assertEquals(0f, page.getSampleValue(51, 0, 1f), 0f);
    assertEquals(0f, page.getSampleValue(-1, 0, 0.1f), 0f);
    assertEquals(0f, page.getSampleValue(53, 0, 0.1f), 0f);
    assertEquals(0f, page.getSampleValue(51, 42, 0.1f), 0f);
  }

  @Test
  public void autoRangeRisesToTheHighestSampleBelowItsCapOnly() {
    host.run(2200); // the controller's first poll (2 s in) empties every slot once
    TelemetryView.selectedLap = 0;
    // A sample count of 1 makes slot 0 count as holding data, so the page draws its graph while in
    // telemetry mode.
    page.lapBuffers[0].sampleCount = 1;
    TouchState.setModeTelemetry();

    assertEquals(150f, rangeAfterDrawing(1, 15000), 0f); // RPM x100: 100 rises to 150
    assertEquals(100f, rangeAfterDrawing(1, 30000), 0f); // 300 is past the cap of 250
    Arrays.fill(page.lapBuffers[0].bufferFour, (short) 0);
    Arrays.fill(page.lapBuffers[0].bufferFive, (short) 9);
    assertEquals(7f, rangeAfterDrawing(2, 0), 0f); // gear: the top is fixed
  }

  private float rangeAfterDrawing(int graph, int rpm) {
    // The whole RPM buffer holds one value, so that value is the highest sample the range can rise
    // to.
    Arrays.fill(page.lapBuffers[0].bufferFour, (short) rpm);
    TelemetryView.graphType = graph;
    // The second case gives 100 and not the 150 left by the first, so applyGraphSettings starts
    // the range again from 100 before the drawing run.
    page.applyGraphSettings();
    host.run(300);
    return TelemetryView.rangeTop[0];
  }

  @Test
  public void aNewLapNumberMustHoldFor31FramesAndGoingBackRestartsTheLap() {
    host.run(2200);
    DashGaugeState state = ((renderUI) host.renderer()).stateA;
    // Lap 5 is set as current before lap 6 is fed.
    page.clearLap(5);
    for (int i = 0; i < 30; i++) {
      page.onTelemetry(state, 0.01f, 6, 0);
    }
    // One frame back on lap 5 restarts the count, so the following 30 frames of lap 6 are still
    // one short of archiving lap 5.
    page.onTelemetry(state, 0.01f, 5, 0); // back on lap 5: the count starts again
    for (int i = 0; i < 30; i++) {
      page.onTelemetry(state, 0.01f, 6, 0);
    }
    assertEquals(0, page.getArchiveIndex());
    page.onTelemetry(state, 0.01f, 6, 0);
    // The 31st frame in a row archives lap 5 into slot 0 and makes slot 51 record lap 6.
    assertEquals(1, page.getArchiveIndex());
    assertEquals(5, page.getLapNumber(0));
    assertEquals(6, page.getLapNumber(51));

    page.onTelemetry(state, 0.3f, 6, 0);
    // A lap holds 2000 samples, so fraction 0.3 is sample 600.
    assertEquals(600, page.getSampleIndex());
    page.onTelemetry(state, 0.3f, 4, 0); // a lower lap number restarts the current lap
    assertEquals(0, page.getSampleIndex());
    assertEquals(6, page.getLapNumber(51));

    page.onTelemetry(state, 0.7f, 7, 0); // past 60% without passing 50-60%: joined mid-lap
    assertEquals(7, page.getLapNumber(51));
    assertEquals(1, page.getArchiveIndex());
    // Passing 0.55 and then 0.7 sets the sample index to 0.7 × 2000 = 1400, while the archive
    // stays at one lap because lap 6 was never archived.
    page.onTelemetry(state, 0.55f, 7, 0);
    page.onTelemetry(state, 0.7f, 7, 0);
    assertEquals(1400, page.getSampleIndex());
  }

  @Test
  public void lapFileErrorsShowToasts() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
    // saveLapFile reports a storage state that cannot be written as a toast; run(100) lets it be
    // shown before it is read.
    page.saveLapFile("x");
    host.run(100);
    assertEquals("External storage is unmounted", ShadowToast.getTextOfLatestToast());
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
    page.saveLapFile("x");
    host.run(100);
    assertEquals("External storage is not writeable", ShadowToast.getTextOfLatestToast());
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // With storage mounted but no lap files, the list shows "no files are found"; a name that does
    // not exist gives "filename error".
    page.showFileList();
    assertEquals("no files are found", ShadowToast.getTextOfLatestToast());
    page.loadLapFile("missing.csv");
    host.run(100);
    assertEquals("filename error", ShadowToast.getTextOfLatestToast());
    File folder = new File(Environment.getExternalStorageDirectory(), "DashMeterForAC");
    // A file with a header and one row of three cells is too short to be a lap, so loading it must
    // give "file format error".
    Files.write(new File(folder, "short.csv").toPath(), "Type,Time\n0,1,2\n".getBytes());
    page.loadLapFile("short.csv");
    host.run(100);
    assertEquals("file format error", ShadowToast.getTextOfLatestToast());
  }
}
