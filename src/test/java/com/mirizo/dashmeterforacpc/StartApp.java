/*
 * Starts the whole app for a manual look rather than an assertion. It stores the
 * "forcegpurendering" preference from the gpu system property, lets the app run for the seconds
 * property (10 by default) and saves the screen to target/screen.png. The native graphics mode
 * makes drawing give real pixels for the PNG.
 */
package com.mirizo.dashmeterforacpc;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here: `mvn test -Dtest=StartApp -Dseconds=10` (add
 * -Dgpu=true for the "Force GPU rendering" renderer). It runs DashMeterActivity for that many seconds (the PC companion in stubs/companion can feed it
 * meanwhile) and writes what the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostSurfaceView.class, qualifiers = AppHost.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void run() throws Exception {
    // Boolean.getBoolean reads the system property "gpu" and gives false when it is absent; the
    // value is committed before AppHost.start so it is already stored when the app starts.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("forcegpurendering", Boolean.getBoolean("gpu")).commit();
    AppHost host = AppHost.start();
    // The app's time is given in milliseconds, so -Dseconds=10 runs 10000 ms.
    host.run(1000L * Integer.getInteger("seconds", 10));
    host.savePng("target/screen.png");
    System.out.println("Screen written to target/screen.png");
    host.stop();
  }
}
