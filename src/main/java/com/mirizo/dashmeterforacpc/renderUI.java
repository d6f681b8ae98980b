/*
 * Shows the dashboard on a SurfaceView whose surface callbacks start, recreate and stop a static
 * RenderThread, while telemetry arrives over UDP. updateGauges polls the listen socket through
 * receivePacket, which decodes a fixed-offset packet: most fields go straight into stateA, but
 * rpm, maxRpm, lapTime and speedKmh are written to stateB and then blended into stateA by an
 * exponential filter. Each receive waits at most 1 ms, and a long run of misses sets noData, which
 * writes placeholder rpm values and stops the blending. setActivity must run before update, and
 * driveSource must be assigned before updateGauges sees data, since both are dereferenced there.
 */
package com.mirizo.dashmeterforacpc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;

/**
 * Surface view of the dashboard meter.
 *
 * <p>Receives telemetry packets over UDP into {@link DashGaugeState}, smooths the
 * received values and hosts the surface-driven render thread.</p>
 */
public class renderUI extends SurfaceView implements SurfaceHolder.Callback, ViewUpdater {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////// DECLARATION AND INITIALIZATION STUFF ///////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // Activity
    private DashMeterActivity activity;

    // Context
    Context context;
    /**
     * Static, so every constructed view overwrites it and the last one's context is what remains.
     */
    static Context appContext;

    // Custom thread
    private static RenderThread renderThread;

    // States
    public static int STATE_STOPPED = 0;
    public static int STATE_RUNNING = 1;
    static int initialState = STATE_STOPPED;

    // Custom timer
    Timer repaintTimer;

    // Frame delay, milliseconds
    public static int frameDelay = 20;

    // Data timer
    Timer dataTimer;

    // Preferences instance
    DashPreferences driveSource;

    // Message handler instance
    @SuppressLint("HandlerLeak")
    public Handler handler = new MessageHandler(this);
    /**
     * Assigned only by setActivity, together with activity.
     */
    com.mirizo.dashmetercore.DialogMessageHandler meterCore;

    // Packet buffers
    int bufferSize = 1500;
    /**
     * Only the first 1367 bytes of the 1500-byte buffer are decoded; the wrapped ByteBuffer's
     * limit is set to this length.
     */
    private int packetLength = 1367;
    private byte[] receiveBuffer;
    /**
     * receivePacket and sendPacket wrap the same receiveBuffer array, so bytes that listenSocket
     * receives into sendPacket are the bytes every decode reads.
     */
    DatagramPacket receivePacket;
    private DatagramPacket sendPacket;

    // UI flag
    boolean enabled = false;

    // Sockets
    DatagramSocket sendSocket;
    private DatagramSocket listenSocket;
    /**
     * True only once the send socket is bound and configured; closeSockets relies on it to skip a
     * socket that never opened.
     */
    boolean sendReady = false;
    private final int portSend = 712;
    private final int portReceive = 713;
    private final int portAlt = 804;
    private final int portAltTwo = 805;
    private final int portDummy = 9999;

    boolean socketReady;
    private boolean listenReady = false;
    /**
     * Starts true, so updateGauges blends nothing until a first datagram arrives.
     */
    boolean noData = true;
    /**
     * Number of consecutive polls that received nothing; cleared by any received datagram.
     */
    private int idleCount;

    int tickA;
    int tickB;

    float gaugeX = 0;
    float gaugeY = 0;
    float gaugeZ = 0;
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

    public renderUI(Context con, AttributeSet attributes) {
        super(con, attributes);
        // Static field, shared with every other instance of this view.
        appContext = con;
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
        // The array is allocated before both packets, which both point at it.
        receiveBuffer = new byte[bufferSize];
        receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        // A failure here only shows a toast and leaves sendReady false; construction carries on
        // and the listen socket is still opened.
        openSendSocket();
        sendPacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        openListenSocket();

        // Registering this view as callback is what makes surfaceCreated and surfaceDestroyed
        // drive the render thread.
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        // The thread is only created here; it is started later in surfaceCreated.
        renderThread = new RenderThread(this, holder, con);
        setFocusable(true);
    }

    /**
     * Forward to the activity
     */
    @Override
    public void update() {
        // activity is null until setActivity has been called, so this must not run before it.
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
        // Each socket is closed only if its ready flag says it was opened successfully.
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
            // The port is read once here; changing DashPreferences.portNumber later does not
            // affect an already-open socket.
            sendSocket = new DatagramSocket(DashPreferences.portNumber);
            // With a 1 ms timeout, a receive on this socket throws instead of blocking the caller.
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
            // Created unbound so the reuse option can be set first; Java leaves the effect of
            // changing SO_REUSEADDR after binding undefined.
            listenSocket = new DatagramSocket(null);
            listenSocket.setSoTimeout(1);
            listenSocket.setReuseAddress(true);
            // Wildcard address on port 5606, so datagrams arriving on any local interface are
            // accepted.
            InetSocketAddress addr = new InetSocketAddress(5606);
            listenSocket.bind(addr);
            listenSocket.setReceiveBufferSize(packetLength);
            listenReady = true;
        } catch (SocketException toe) {
            Toast.makeText(getContext(), "NETWORK ERROR: " + toe.getMessage(), Toast.LENGTH_LONG).show();
            listenSocket.close();
            listenReady = false;
        }
    }

    /**
     * Process packet
     */
    public void receivePacket() {
        // Stays false when receive throws, including the SocketTimeoutException raised after 1 ms
        // with nothing to read.
        boolean flag = false;
        ByteBuffer wrapped;
        try {
            // Receives into sendPacket; its data array is receiveBuffer.
            listenSocket.receive(sendPacket);
            flag = true;
        } catch (IOException ioe) {
        }
        if (flag) {
            idleCount = 0;
            noData = false;

            // Wrap byte array into buffer, then set byte order
            wrapped = ByteBuffer.wrap(sendPacket.getData(), 0, packetLength);
            // Multi-byte fields are read in the device's native byte order.
            wrapped.order(ByteOrder.nativeOrder());

            // Set mode two
            controller.setMode(2);

            // Header fields
            stateA.indexB = (short) wrapped.getShort(0);
            // Only the low two bits of byte 2 are kept, giving 0..3.
            stateA.indexC = wrapped.get(2) & 3;

            // Only parsed for mode 0 and an id above 1000
            if (stateA.indexC == 0 && stateA.indexB > 1000) {
                stateA.valueG = wrapped.getFloat(36);
                // Entry index into the table at offset 464, 16 bytes per entry
                int tempInt = (int) wrapped.get(4) & 127;
                // The mask keeps the index within 0..127 and only values below 56 are used, so the
                // furthest read, a short at 55*16+464+11 = 1355, stays inside the 1367-byte limit.
                // For example, index 3 gives an entry base of 512 and reads the lap byte at 522.
                if (tempInt >= 0 && tempInt < 56) {
                    stateA.currentLap = wrapped.get(tempInt * 16 + 464 + 10) & 127;
                    stateA.indexK = wrapped.get(tempInt * 16 + 464 + 8) & 127;
                    stateA.sector = wrapped.getShort(tempInt * 16 + 464 + 11) & 3;
                    // tempInt is reused here and holds the unsigned 16-bit value, 0..65535.
                    tempInt = wrapped.getShort(tempInt * 16 + 464 + 6) & 65535;
                    stateA.trackLength = wrapped.getFloat(1360);
                    // Float division. A trackLength of 0 gives Infinity, or NaN when tempInt is
                    // also 0.
                    stateA.lapFraction = tempInt / stateA.trackLength;
                }
                // A plain signed byte, so stored values above 127 come out negative.
                stateA.totalLaps = (int) wrapped.get(11);
                // Raw value into stateB; updateGauges blends it into stateA. The speed is scaled
                // by 3.6, so 10.0 becomes 36.0.
                stateB.lapTime = wrapped.getFloat(20);
                stateB.speedKmh = wrapped.getFloat(120) * 3.6f;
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
                // Signed 16-bit reads, so stored values from 32768 to 65535 come out negative.
                stateB.rpm = wrapped.getShort(124);
                stateB.maxRpm = wrapped.getShort(126);
                stateA.waterTemp = wrapped.getShort(104);
                stateA.rpmSteps = wrapped.getShort(106);
                stateA.oilTemp = wrapped.getShort(100);
                stateA.boostMax = wrapped.getShort(102);
                // The byte is read unsigned before dividing, so 0x80 gives 128/255, about 0.502,
                // rather than a negative value.
                stateA.throttle = (wrapped.get(6) & 255) / 255.0f; // 0.0f to 1.0f
                stateA.brake = (wrapped.get(7) & 255) / 255.0f; // 0.0f to 1.0f
                stateA.steering = (wrapped.get(8) & 255) / 255.0f; // 0.0f to 1.0f
                // Low seven bits of byte 5, 0..127.
                stateA.carCount = wrapped.get(5) & 127;
                // Low and high nibble of byte 3
                stateA.status = wrapped.get(3) & 15;
                // The byte is masked before shifting, so a negative byte still gives 0..15. For
                // example, 0x4A gives status 10 and gaugeCount 4.
                stateA.gaugeCount = (wrapped.get(3) & 240) >> 4;
                for (int i = 0; i < 4; i++) {
                    // Four consecutive shorts at offsets 328, 330, 332 and 334.
                    stateA.brakeTemps[i] = wrapped.getShort((i * 2) + 328);
                }
                float fuelLevel = wrapped.getFloat(116);
                stateA.fuelCapacity = wrapped.get(111) & 255;
                // fuelCapacity is the unsigned byte 0..255, e.g. fuelLevel 0.5 with capacity 200 gives a
                // fuel of 100.
                stateA.fuel = fuelLevel * stateA.fuelCapacity;
                stateA.dialCenterX = wrapped.getFloat(108);
                for (int i = 0; i < 4; i++) {
                    stateA.tireTemps[i] = wrapped.get(i + 276) & 127;
                    // Seven-bit value divided by 100, so a stored 50 gives 0.5 and the maximum of
                    // 127 gives 1.27.
                    stateA.tireWear[i] = (wrapped.get(i + 316) & 127) / 100.0f;
                }
                // Current sector times are floats at 48, 52 and 56; the best sector times follow
                // at 60, 64 and 68.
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
                // Three consecutive floats at offsets 184, 188 and 192.
                stateA.acceleration[0] = wrapped.getFloat(184);
                stateA.acceleration[1] = wrapped.getFloat(188);
                stateA.acceleration[2] = wrapped.getFloat(192);
                // Low and high nibbles of bytes 98 and 99
                stateA.flag = wrapped.get(98) & 15;
                stateA.indexAv = (wrapped.get(98) & 240) >> 4;
                stateA.indexAw = wrapped.get(99) & 15;
                stateA.indexAx = (wrapped.get(99) & 240) >> 4;
                // Set to 1 for every packet that passes the header check.
                stateA.indexAy = 1;
                // Unsigned byte divided by 100, so a stored 150 gives 1.5.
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
            // A receive shrinks the packet's length to the size of the datagram, so it is restored
            // here to let the next receive take up to 1367 bytes. This also runs for packets that
            // fail the header check.
            sendPacket.setLength(packetLength);
        } else {
            idleCount++;
            // After 51 consecutive empty polls, noData is set and the count starts over.
            if (idleCount > 50) {
                idleCount = 0;
                noData = true;
            }
            // While disabled, stateA keeps its last values. Otherwise, because updateGauges
            // returns before blending when noData is true, these placeholders stay in stateA until
            // data resumes.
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
            // Polling only happens when the listen socket opened and enabled is true; enabled
            // starts false in this class.
            receivePacket();
        }
        // Don't process if there is nothing new to update
        if (noData) {
            // With noData true, stateA keeps either its last blended values or the placeholders
            // from receivePacket.
            return;
        }
        // coeff is the weight given to the new raw value and 1 - coeff the weight of the previous
        // smoothed value.
        float coeff = driveSource.getDataFilterCoeff();
        if (coeff < 0 && coeff > 1) {
            coeff = 0.6f;
        }
        // For example, with coeff 0.6, raw rpm 5000 and previous smoothed rpm 3000, the result is
        // 3000 + 1200 = 4200.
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
        // All three calls share one try block, so if one throws, the later ones are skipped, but
        // super.finalize still runs.
        try {
            timingState.finalize();
            controller.finalize();
            dashboard.finalize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.finalize();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////// THREAD CONTROL STUFF ///////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public Handler getHandler() {
        // Returns this view's own MessageHandler in place of the one View would supply.
        return handler;
    }

    /**
     * Return render thread
     */
    public RenderThread getThread() {
        // The field is static, so this is the thread last created by any instance.
        return renderThread;
    }

    /**
     * Pass surface changes to render thread
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Size changes are only forwarded here; the thread applies them.
        renderThread.applyDimensions(width, height);
    }

    /**
     * Recreate the render thread if it has terminated, then start it
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Java Thread can be started only once, so a thread that has already terminated is
        // replaced with a new one before it is started.
        if (renderThread.getState() == Thread.State.TERMINATED) {
            renderThread = new RenderThread(this, getHolder(), getContext());
            renderThread.setRunning(true);
            renderThread.start();
            renderThread.resumeRendering();
        } else {
            renderThread.setRunning(true);
            renderThread.start();
            renderThread.resumeRendering();
        }
    }

    /**
     * Stop the render thread and the timers
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (repaintTimer != null) {
            repaintTimer.cancel();
        }
        boolean retry = true;
        // The run flag is cleared and rendering paused before joining, so the thread can leave its
        // loop and join can return.
        renderThread.setRunning(false);
        renderThread.pauseRendering();
        // Loop until thread join is confirmed
        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // Try again
            }
        }
        // Cancelled only after the thread has been joined.
        if (dataTimer != null) {
            dataTimer.cancel();
        }
    }
}
