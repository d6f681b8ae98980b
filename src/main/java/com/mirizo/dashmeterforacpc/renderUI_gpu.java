/*
 * Draws the dashboard on a plain View in onDraw, while the same UDP decoding as the surface-based
 * view fills the shared gauge state. The constructor loads DashPreferences, attaches the
 * controller to those preferences, stateA, timingState and hardwareState, and then starts three
 * workers: a ScreenRefreshTask timer (2000 ms delay, 40 ms period), a FrameTask timer (1000 ms
 * delay, timerPeriod period) and a ReceiverThread kept in a static field. updateGauges polls the
 * listen socket through receivePacket, writes most fields straight into stateA, and blends rpm,
 * maxRpm, lapTime and speedKmh from stateB into stateA. onDraw paints the background and then
 * chooses widgets by TouchState.mode and the DashPreferences flags. stopThreads cancels both
 * timers and joins the thread.
 */
package com.mirizo.dashmeterforacpc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;

public class renderUI_gpu extends View implements ViewUpdater {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// DECLARATION AND INITIALIZATION STUFF ///////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // Activity
    private DashMeterActivity activity;

    // Context
    static Context appContext;

    // Custom thread
    private static ReceiverThread renderThread;

    // States
    public static int STATE_STOPPED = 0;
    public static int STATE_RUNNING = 1;
    /**
     * Static state, shared by all instances; the static resumeRendering and pauseRendering change
     * it.
     */
    static int state = STATE_STOPPED;

    // Custom timer
    private Timer repaintTimer;

    // Render timer
    private Timer drawTimer;
    // Frame delay, milliseconds
    public static int timerPeriod = 20;

    int drawCount;

    // Preferences instance
    DashPreferences driveSource;

    // Message handler instance
    @SuppressLint("HandlerLeak")
    public Handler handler = new GpuMessageHandler(this);
    /**
     * Assigned only by setActivity.
     */
    com.mirizo.dashmetercore.DialogMessageHandler meterCore;

    // UI handler
    Handler uiHandler;

    // Packet buffers
    int bufferSize = 1500;
    /**
     * Number of bytes decoded from each datagram and the limit of the wrapped ByteBuffer; the
     * 1500-byte array is larger.
     */
    private int packetLength = 1367;
    private byte[] receiveBuffer;
    DatagramPacket receivePacket;
    /**
     * Shares receiveBuffer with receivePacket; listenSocket receives into this packet.
     */
    private DatagramPacket sendPacket;

    // UI flag
    boolean enabled = true;

    // Sockets
    DatagramSocket sendSocket;
    private DatagramSocket listenSocket;
    boolean sendReady = false;
    private final int portSend = 712;
    private final int portReceive = 713;
    private final int portAlt = 804;
    private final int portAltTwo = 805;
    private final int portDummy = 9999;

    /**
     * Set only after the listen socket is bound; updateGauges and closeSockets test it.
     */
    private boolean listenReady = false;
    /**
     * Starts true, so no blending happens before the first datagram arrives.
     */
    boolean noData = true;
    /**
     * Consecutive empty polls; here 201 of them are needed before noData is set.
     */
    private int idleCount;

    float gaugeX = 0;
    float gaugeY = 0;
    float anchorX = 0;
    float gaugeW = 0;

    boolean suppressTouch = false;

    // Data: smoothed telemetry
    DashGaugeState stateA;

    // Data: raw received values
    private DashGaugeState stateB;

    // Controller
    MeterCalculator controller;

    // Displays
    DashboardState dashboard;

    // Stat view
    TelemetryView timingState;

    DataHelper hardwareState;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////// MORE FUNCTIONS ////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // Self
    public renderUI_gpu self;

    boolean stateFlag;
    int tickCount;

    /**
     * A single Paint reused for every frame; onDraw resets its style to FILL each time.
     */
    Paint paint;

    public renderUI_gpu(Context con, AttributeSet attributes) {
        super(con, attributes);

        // self refers to this instance.
        self = this;
        // Static, so the last constructed instance's context replaces any earlier one.
        renderUI_gpu.appContext = con;

        if (timingState == null) {
            timingState = new TelemetryView(con);
        }
        if (hardwareState == null) {
            hardwareState = new DataHelper(con);
        }
        if (stateA == null) {
            stateA = new DashGaugeState();
        }
        if (stateB == null) {
            stateB = new DashGaugeState();
        }
        if (controller == null) {
            controller = new MeterCalculator();
        }
        if (dashboard == null) {
            dashboard = new DashboardState(con, this);
        }

        // Preferences are loaded before attach, so the controller, timingState and hardwareState
        // are wired to an already-loaded DashPreferences.
        driveSource = new DashPreferences(renderUI_gpu.appContext);
        driveSource.loadPreferences();
        // Wiring order: the controller gets the sources first, then timingState reads from the
        // controller, and hardwareState reads its settings from driveSource.
        controller.attach(driveSource, stateA, timingState, renderUI_gpu.appContext, hardwareState);
        timingState.setDataSource(controller);
        hardwareState.setSettingsSource(driveSource);
        timingState.applyGraphSettings();

        // Parameter loop timer
        repaintTimer = new Timer();
        // First run after 2000 ms, then every 40 ms, on the Timer's own background thread.
        repaintTimer.schedule(new ScreenRefreshTask(this), 2000, 40);

        // Booleans
        stateFlag = false;
        tickCount = 0;
        paint = new Paint();
        // new Handler() binds to the Looper of the thread that runs this constructor.
        uiHandler = new Handler();

        receiveBuffer = new byte[bufferSize];
        receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        // A failure only shows a toast; sendReady stays false and construction continues.
        openSendSocket();

        // Create timer
        drawTimer = new Timer();
        // Scheduled before the listen socket is opened below; its first run comes 1000 ms later
        // and then every timerPeriod ms.
        drawTimer.schedule(new FrameTask(this), 1000, timerPeriod);

        // Both packets point at the same receiveBuffer, so bytes received here are visible through
        // receivePacket too.
        sendPacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        openListenSocket();

        // Unlike the surface-based view, the thread is started immediately; the static field
        // replaces any thread from an earlier instance.
        renderThread = new ReceiverThread(this, con);
        renderThread.setRunning(true);
        renderThread.start();
        setFocusable(true);
    }

    /**
     * Resume renderer (self)
     */
    public static void resumeRendering() {
        // Calls the thread's onStart, and only moves state from STOPPED to RUNNING; any other
        // value is left unchanged.
        if (renderThread != null)
            renderThread.onStart();
        if (state == STATE_STOPPED)
            state = STATE_RUNNING;
    }

    /**
     * Pause renderer (self)
     */
    public static void pauseRendering() {
        // Calls the thread's initRenderer, and only moves state from RUNNING to STOPPED.
        if (renderThread != null)
            renderThread.initRenderer();
        if (state == STATE_RUNNING)
            state = STATE_STOPPED;
    }

    /**
     * Forward to the activity
     */
    @Override
    public void update() {
        // activity is null until setActivity has run, so this needs setActivity first.
        activity.openPreferences();
    }

    /**
     * Store activity reference
     */
    public void setActivity(DashMeterActivity activity, com.mirizo.dashmetercore.DialogMessageHandler dHandler) {
        this.activity = activity;
        meterCore = dHandler;
    }

    /**
     * Close connections
     */
    public void closeSockets() { // Close connection
        // Each socket is closed only if its ready flag is set.
        if (sendReady) {
            sendSocket.close();
        }
        if (listenReady) {
            listenSocket.close();
        }
    }

    /**
     * Open connection
     */
    public void openSendSocket() {
        try {
            // The port is taken from DashPreferences.portNumber once, when the socket is created.
            sendSocket = new DatagramSocket(DashPreferences.portNumber);
            // The 1 ms timeout keeps any receive on this socket from blocking.
            sendSocket.setSoTimeout(1);
            sendSocket.setReceiveBufferSize(bufferSize);
            sendReady = true;
        } catch (SocketException toe) {
            Toast.makeText(getContext(), "NETWORK ERROR: " + toe.getMessage(), Toast.LENGTH_LONG).show();
            closeSockets();
            sendReady = false;
        }
    }

    /**
     * Open listener socket
     */
    public void openListenSocket() {
        try {
            // Created unbound so that SO_REUSEADDR is set before bind, where Java defines its
            // effect.
            listenSocket = new DatagramSocket(null);
            listenSocket.setSoTimeout(1);
            listenSocket.setReuseAddress(true);
            // Wildcard address on port 5606.
            InetSocketAddress addr = new InetSocketAddress(5606);
            listenSocket.bind(addr);
            listenSocket.setReceiveBufferSize(packetLength);
            listenReady = true;
        } catch (SocketException toe) {
            Toast.makeText(getContext(), "NETWORK ERROR: " + toe.getMessage(), Toast.LENGTH_LONG).show();
            // On failure the toast is shown and listenReady stays false, so updateGauges never
            // polls.
            listenSocket.close();
            listenReady = false;
        }
    }

    /**
     * Process packet
     */
    public void receivePacket() {
        // Only a successful receive sets this; a 1 ms SocketTimeoutException is an IOException and
        // leaves it false.
        boolean flag = false;
        ByteBuffer wrapped;
        try {
            listenSocket.receive(sendPacket);
            flag = true;
        } catch (IOException ioe) {
        }
        if (flag) {
            idleCount = 0;
            noData = false;

            // Wrap byte array into buffer, then set byte order
            wrapped = ByteBuffer.wrap(sendPacket.getData(), 0, packetLength);
            // Multi-byte values use the device's native byte order.
            wrapped.order(ByteOrder.nativeOrder());

            // Set mode two
            controller.setMode(2);

            // Header fields
            stateA.indexB = (short) wrapped.getShort(0);
            // Low two bits of byte 2; fields are decoded only when this is 0 and indexB is above
            // 1000.
            stateA.indexC = wrapped.get(2) & 3;

            // Only parsed for mode 0 and an id above 1000
            if (stateA.indexC == 0 && stateA.indexB > 1000) {
                stateA.valueG = wrapped.getFloat(36);
                // Entry index into the table at offset 464, 16 bytes per entry
                int tempInt = (int) wrapped.get(4) & 0x007f;
                // The index is masked to 0..127 and must be below 56, so the largest read, a short
                // at 55*16+464+11 = 1355, ends before the 1367-byte limit. For example, index 10
                // gives base 624, the lap at 634 and the sector short at 635.
                if (tempInt >= 0 && tempInt < 56) {
                    stateA.currentLap = wrapped.get(tempInt * 16 + 464 + 10) & 0x007f;
                    stateA.indexK = wrapped.get(tempInt * 16 + 464 + 8) & 0x007f;
                    stateA.sector = wrapped.getShort(tempInt * 16 + 464 + 11) & 3;
                    // tempInt now holds an unsigned 16-bit value, 0..65535, for the division
                    // below.
                    tempInt = wrapped.getShort(tempInt * 16 + 464 + 6) & 65535;
                    stateA.trackLength = wrapped.getFloat(1360);
                    // Float division. A trackLength of 0 gives Infinity, or NaN when tempInt is
                    // also 0.
                    stateA.lapFraction = tempInt / stateA.trackLength;
                }
                stateA.totalLaps = (int) wrapped.get(11);
                // Raw value into stateB, smoothed later by updateGauges. The speed is multiplied
                // by 3.6, so 25.0 becomes 90.0.
                stateB.lapTime = wrapped.getFloat(20);
                stateB.speedKmh = wrapped.getFloat(120) * 3.6f;
                // Signed byte reads, so values above 127 come out negative.
                stateA.indexQ = wrapped.get(110);
                stateA.indexR = wrapped.get(131);
                stateA.valueS = wrapped.get(456);
                stateA.valueT = wrapped.get(457);
                stateA.valueV = wrapped.get(458);
                stateA.valueW = wrapped.get(459);
                stateA.valueX = wrapped.get(460);
                stateA.valueY = wrapped.get(461);
                stateA.valueZ = wrapped.get(462);
                stateA.speedMin = wrapped.get(463);
                // 0..10 is kept, 15 maps to -1, anything else to 0
                tempInt = wrapped.get(128) & 15;
                if (tempInt >= 0 && tempInt <= 10) {
                    stateA.gear = tempInt;
                } else if (tempInt == 15) {
                    stateA.gear = -1;
                } else {
                    stateA.gear = 0;
                }
                // These raw values go to stateB and are blended into stateA in updateGauges; each
                // is a signed 16-bit read.
                stateB.rpm = wrapped.getShort(124);
                stateB.maxRpm = wrapped.getShort(126);
                stateA.waterTemp = wrapped.getShort(104);
                stateA.rpmSteps = wrapped.getShort(106);
                stateA.oilTemp = wrapped.getShort(100);
                stateA.boostMax = wrapped.getShort(102);
                // Masking with 255 first makes the byte unsigned, so 255 maps to exactly 1.0 and
                // 0x80 to about 0.502.
                stateA.throttle = (wrapped.get(6) & 255) / 255.0f; // float between 0.0f and 1.0f
                stateA.brake = (wrapped.get(7) & 255) / 255.0f; // float between 0.0f and 1.0f
                stateA.steering = (wrapped.get(8) & 255) / 255.0f; // float between 0.0f and 1.0f
                // Low seven bits of byte 5.
                stateA.carCount = wrapped.get(5) & 0x007f;
                // Low and high nibble of byte 3
                stateA.status = wrapped.get(3) & 0x000f;
                // The byte is masked before shifting, so a negative byte still gives 0..15. For
                // example, 0x4A gives status 10 and gaugeCount 4.
                stateA.gaugeCount = (wrapped.get(3) & 0x00f0) >> 4;
                for (int i = 0; i < 4; i++) {
                    // Shorts at 328, 330, 332 and 334.
                    stateA.brakeTemps[i] = wrapped.getShort((i * 2) + 328);
                }
                float fuelLevel = wrapped.getFloat(116);
                stateA.fuelCapacity = wrapped.get(111) & 0x00ff;
                // fuelCapacity is the unsigned byte 0..255, e.g. fuelLevel 0.5 with capacity 200 gives a
                // fuel of 100.
                stateA.fuel = fuelLevel * stateA.fuelCapacity;
                stateA.dialCenterX = wrapped.getFloat(108);
                for (int i = 0; i < 4; i++) {
                    // Both are seven-bit values; wear is divided by 100, so 80 gives 0.8.
                    stateA.tireTemps[i] = (wrapped.get(i + 276) & 127);
                    stateA.tireWear[i] = (wrapped.get(i + 316) & 127) / 100.0f;
                }
                // Three current sector times at 48..56, followed by three best times at 60..68.
                stateA.sectorTimes[0] = wrapped.getFloat(48);
                stateA.sectorTimes[1] = wrapped.getFloat(52);
                stateA.sectorTimes[2] = wrapped.getFloat(56);
                stateA.bestSectorTimes[0] = wrapped.getFloat(60);
                stateA.bestSectorTimes[1] = wrapped.getFloat(64);
                stateA.bestSectorTimes[2] = wrapped.getFloat(68);
                // Various telemetry values
                stateA.bestLapTime = wrapped.getFloat(12);
                stateA.lastLapTime = wrapped.getFloat(16);
                stateA.timeAhead = wrapped.getFloat(24);
                stateA.timeBehind = wrapped.getFloat(28);
                stateA.valueAn = wrapped.getFloat(32);
                // Three consecutive floats starting at offset 184.
                stateA.acceleration[0] = wrapped.getFloat(184);
                stateA.acceleration[1] = wrapped.getFloat(188);
                stateA.acceleration[2] = wrapped.getFloat(192);
                // Low and high nibbles of bytes 98 and 99
                stateA.flag = wrapped.get(98) & 0x000f;
                stateA.indexAv = (wrapped.get(98) & 0x00f0) >> 4;
                stateA.indexAw = wrapped.get(99) & 0x000f;
                stateA.indexAx = (wrapped.get(99) & 0x00f0) >> 4;
                // Always 1 for a packet that passes the header check.
                stateA.indexAy = 1;
                // Unsigned byte over 100; 250 gives 2.5.
                stateA.valueAr = (wrapped.get(129) & 255) / 100.0f;
                // Reset
                stateA.valueAB = 0;
                stateA.indexAC = 0;
                stateA.indexAD = 0;
                stateA.indexAE = 0;
                stateA.indexAF = 0;
                stateA.valueAG = 0;
                stateA.indexAH = 0;
                stateA.indexAI = 0;
                stateA.indexAJ = 0;
                stateA.valueAK = 0;
                stateA.indexAL = 0;
            }
            // receive lowers the packet length to the datagram's size, so restoring it lets the
            // next receive take up to 1367 bytes again.
            sendPacket.setLength(packetLength);
        } else {
            idleCount++;
            // noData is set after 201 consecutive misses, and the counter restarts from 0.
            if (idleCount > 200) {
                idleCount = 0;
                noData = true;
            }
            // enabled starts true in this class, so once noData is set, stateA's rpm is forced to
            // 0 and maxRpm to 4000 until a datagram arrives.
            if (enabled && noData) {
                // Dummy values while no data arrives
                stateB.maxRpm = 4000.0f;
                stateB.rpm = 0;
                stateA.maxRpm = 4000.0f;
                stateA.rpm = 0;
            }
        }
    }

    /**
     * Update interpolated values
     */
    public void updateGauges() {
        // Process data
        if (listenReady && enabled) {
            // Polled only if the listen socket opened and enabled is true.
            receivePacket();
        }
        // Don't process if there is nothing new to update
        if (noData) {
            // No blending while noData is true, so placeholder values are not overwritten.
            return;
        }
        // coeff weights the new raw value against the previous smoothed one.
        float coeff = driveSource.getDataFilterCoeff();
        if (coeff < 0 && coeff > 1) {
            coeff = 0.6f;
        }
        // For example, coeff 0.5 with raw speed 100 and previous speed 60 gives 50 + 30 = 80.
        stateA.rpm = (stateB.rpm * coeff) + (stateA.rpm * (1 - coeff));
        stateA.maxRpm = (stateB.maxRpm * coeff) + (stateA.maxRpm * (1 - coeff));
        stateA.lapTime = (stateB.lapTime * coeff) + (stateA.lapTime * (1 - coeff));
        stateA.speedKmh = (stateB.speedKmh * coeff) + (stateA.speedKmh * (1 - coeff));
    }

    /**
     * Final cleanup
     */
    @Override
    protected void finalize() throws Throwable {
        // One try block covers all three calls, so a throw skips the remaining ones;
        // super.finalize still runs afterwards.
        try {
            timingState.finalize();
            controller.finalize();
            dashboard.finalize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.finalize();
    }

    /**
     * Stop updater threads
     */
    public void stopThreads() {
        // Stop parameter loop timer
        if (repaintTimer != null) {
            // The parameter timer is cancelled before the thread is stopped; the draw timer is
            // cancelled only after the join.
            repaintTimer.cancel();
        }
        boolean retry = true;
        // The run flag is cleared first, then onStart is called on the thread before joining it.
        renderThread.setRunning(false);
        renderThread.onStart();
        // Loop until thread join is confirmed
        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // Retry thread join
            }
        }
        // Stop render timer
        if (drawTimer != null) {
            drawTimer.cancel();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// UPDATE THREAD CONTROL //////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public Handler getHandler() {
        // Hands out this view's GpuMessageHandler in place of View's own handler.
        return handler;
    }

    /**
     * Return render thread
     */
    public ReceiverThread getThread() {
        // Static field, so this returns the thread started by the most recently constructed
        // instance.
        return renderThread;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// DRAW THREAD CONTROL ////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Draw parameters (and messages)
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The receiver thread reads this view's size; until then widget sizes of 0 give NaN
        // positions, which the shaders reject.
        if (com.mirizo.dashmetercore.TouchState.getScreenWidth() == 0 || com.mirizo.dashmetercore.TouchState.getScreenHeight() == 0) {
            return;
        }
        // Canvas and paint are handed to both drawers, and the values updated, before anything is
        // painted.
        dashboard.attachCanvas(canvas, paint);

        timingState.attachCanvas(canvas, paint);

        dashboard.updateValues(controller, driveSource, hardwareState);

        // drawRGB fills the whole canvas, so it has to come before every widget call below or it
        // would paint over them.
        canvas.drawRGB(DashPreferences.ambiBackgroundColor[0], DashPreferences.ambiBackgroundColor[1],
                DashPreferences.ambiBackgroundColor[2]);

        paint.setStyle(Paint.Style.FILL);

        // Offset used when the rpm LED position is 1
        float gPadding = 0.0f;
        // Any other LED position keeps the offset at 0.
        if (DashPreferences.rpmLedPosition == 1) {
            gPadding = -0.15f;
        }

        // Draw main widgets
        if (com.mirizo.dashmetercore.TouchState.mode != 1) {
            dashboard.drawWidgets(canvas, paint, gPadding, hardwareState, controller);
        } else {
            // The x offset is the screen height times gPadding, e.g. 2 * -0.15 = -0.3, and it is 0 whenever
            // gPadding is 0.
            timingState.drawPanel(com.mirizo.dashmetercore.TouchState.getScreenHeight() * gPadding);
        }

        // Full-screen mode hides the overlay and the shift lights.
        if (!DashPreferences.fullScreen) {
            dashboard.drawOverlay(canvas, paint);
        }
        // Shift lights need both a non-full-screen layout and a mode other than 2. In mode 1 with
        // full screen off, the panel, overlay, shift lights and rpm LEDs are all drawn.
        if (!DashPreferences.fullScreen && com.mirizo.dashmetercore.TouchState.mode != 2) {
            dashboard.drawShiftLights(canvas, paint, controller);
        }

        if (com.mirizo.dashmetercore.TouchState.mode != 2) {
            dashboard.drawRpmLeds(canvas, paint, controller);
        }

        // Mode 2 replaces the shift lights and rpm LEDs with menu buttons and turns GaugeDrawer
        // animation on; every other mode turns it off.
        if (com.mirizo.dashmetercore.TouchState.mode == 2) {
            com.mirizo.dashmetercore.GaugeDrawer.setAnimate(true);
            dashboard.drawMenuButtons(canvas, paint, hardwareState);
        } else {
            com.mirizo.dashmetercore.GaugeDrawer.setAnimate(false);
        }
    }
}
