/*
 * Draws the dashboard on a surface in a loop and decodes telemetry datagrams into the renderer's
 * stateA. run calls initialize once, which loads preferences, connects controller, timingState,
 * hardwareState and dashboard, and starts two timers. Each loop pass then locks the canvas, and
 * while initialState is STATE_RUNNING it updates values, draws a frame and, when sendReady and
 * noData are set, reads one packet. initialize, applyDimensions and the per-frame work all
 * synchronize on the surface holder. pauseRendering and resumeRendering only flip the static
 * initialState, so the loop keeps turning while stopped.
 */
package com.mirizo.dashmeterforacpc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.mirizo.dashmetercore.FontStyle;
import com.mirizo.dashmetercore.GaugeDrawer;
import com.mirizo.dashmetercore.TouchState;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;

/**
 * Surface render loop.
 */
class RenderThread extends Thread {

    /**
     * Every component this thread drives is reached through renderer, and receiveTelemetry writes
     * its decoded fields and counters there.
     */
    final renderUI renderer;
    /**
     * running starts false, so setRunning(true) must come before start; otherwise run returns
     * right after initialize.
     */
    private boolean running = false;
    private SurfaceHolder holder;

    public RenderThread(renderUI owner, SurfaceHolder holder, Context context) {
        this.renderer = owner;
        this.holder = holder;
        // The context is stored on the renderer here because initialize passes it on to
        // DashPreferences and controller.attach.
        owner.context = context;
        this.setPriority(Thread.MAX_PRIORITY);
    }

    /**
     * Draws in layers, each over the last: the background fill, then either the widgets or the
     * timing panel, then the overlay and shift lights unless fullScreen is set, the RPM LEDs
     * outside mode 2, and the menu buttons only in mode 2.
     */
    private void drawFrame(Canvas canvas, Paint paint) {
        canvas.drawRGB(DashPreferences.ambiBackgroundColor[0], DashPreferences.ambiBackgroundColor[1], DashPreferences.ambiBackgroundColor[2]);
        paint.setStyle(Paint.Style.FILL);
        float offset = 0.0F;
        if (DashPreferences.rpmLedPosition == 1) {
            // rpmLedPosition 1 shifts content up by 15%. The timing panel gets this offset scaled
            // by the screen height.
            offset = -0.15F;
        }

        // For a screen 720 high, drawPanel receives -108 pixels, while drawWidgets receives the
        // raw fraction -0.15.
        if (TouchState.mode != 1) {
            this.renderer.dashboard.drawWidgets(canvas, paint, offset, this.renderer.hardwareState, this.renderer.controller);
        } else {
            this.renderer.timingState.drawPanel(offset * TouchState.getScreenHeight());
        }

        if (!DashPreferences.fullScreen) {
            this.renderer.dashboard.drawOverlay(canvas, paint);
        }

        if (!DashPreferences.fullScreen && TouchState.mode != 2) {
            this.renderer.dashboard.drawShiftLights(canvas, paint, this.renderer.controller);
        }

        if (TouchState.mode != 2) {
            this.renderer.dashboard.drawRpmLeds(canvas, paint, this.renderer.controller);
        }

        // The animate flag is static on GaugeDrawer and is set on every frame: on in mode 2, off
        // otherwise.
        if (TouchState.mode == 2) {
            GaugeDrawer.setAnimate(true);
            this.renderer.dashboard.drawMenuButtons(canvas, paint, this.renderer.hardwareState);
        } else {
            GaugeDrawer.setAnimate(false);
        }

    }

    public void initialize() {
        // Holding the holder lock keeps applyDimensions from running while the components are
        // being connected.
        synchronized(this.holder) {
            this.renderer.driveSource = new DashPreferences(this.renderer.context);
            // Preferences must be loaded before controller.attach and the setters that receive
            // driveSource read them.
            this.renderer.driveSource.loadPreferences();
            // Resetting socketReady and tickA restarts the outdated-packet counting in
            // receiveTelemetry, so message 4 can be sent again.
            this.renderer.socketReady = false;
            this.renderer.tickA = 0;
            this.renderer.controller.attach(this.renderer.driveSource, this.renderer.stateA, this.renderer.timingState, this.renderer.context, this.renderer.hardwareState);
            this.renderer.timingState.setDataSource(this.renderer.controller);
            this.renderer.hardwareState.setSettingsSource(this.renderer.driveSource);
            this.renderer.timingState.applyGraphSettings();
            // The layout and filters are set up before the timers start, because the timer tasks
            // call controller.update and updateGauges.
            this.renderer.hardwareState.loadWidgetLayout();
            this.renderer.controller.updateFilters();
            this.renderer.dashboard.setParams(this.renderer.driveSource);
            this.renderer.repaintTimer = new Timer();
            // Status polling starts after 2 s and repeats every 40 ms, about 25 times a second.
            // Gauge refresh starts after 1 s and repeats every frameDelay ms.
            this.renderer.repaintTimer.schedule(new StatusPollTask(this), 2000L, 40L);
            this.renderer.dataTimer = new Timer();
            this.renderer.dataTimer.schedule(new RefreshTask(this), 1000L, renderUI.frameDelay);
        }
    }

    /**
     * Stores the surface size, sending message 3 when it is taller than wide. hardwareState gets
     * 75% of the width, so 1280 becomes 960.
     */
    public void applyDimensions(int width, int height) {
        synchronized(this.holder) {
            TouchState.setScreenWidth(width);
            TouchState.setScreenHeight(height);
            // Only a strictly taller surface sends message 3; a square surface does not.
            if (TouchState.getScreenHeight() > TouchState.getScreenWidth()) {
                this.renderer.meterCore.sendEmptyMessage(3);
            }

            // Height is passed first, then 75% of the width, which the int cast truncates: a width
            // of 1001 gives 750.75, stored as 750.
            this.renderer.hardwareState.setWidgetSize(TouchState.getScreenHeight(), (int) ((float) TouchState.getScreenWidth() * 0.75F));
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Only STATE_RUNNING and STATE_STOPPED are swapped; any other value of initialState is left as
     * it is by both methods.
     */
    public void pauseRendering() {
        if (renderUI.initialState == renderUI.STATE_RUNNING) {
            renderUI.initialState = renderUI.STATE_STOPPED;
        }

    }

    public void resumeRendering() {
        if (renderUI.initialState == renderUI.STATE_STOPPED) {
            renderUI.initialState = renderUI.STATE_RUNNING;
        }

    }

    /**
     * Handles at most one packet per call. A receive that throws IOException counts as no packet.
     * Only the four known headers reset tickB, so after 51 misses in a row it wraps to 0 and
     * enabled turns on, which makes the noData fallback below take effect.
     */
    public void receiveTelemetry() {
        boolean received = false;

        ByteBuffer buffer;
        try {
            this.renderer.sendSocket.receive(this.renderer.receivePacket);
            received = true;
        } catch (IOException ignored) {
        }

        if (received) {
            // Fields are decoded in this device's byte order, at absolute offsets that leave the
            // buffer position unchanged.
            buffer = ByteBuffer.wrap(this.renderer.receivePacket.getData(), 0, this.renderer.bufferSize);
            buffer.order(ByteOrder.nativeOrder());
            this.renderer.stateA.header = buffer.getFloat(0);
            // 9999 triggers message 5, the "communication OK" toast. Any value other than 9999,
            // 712, 713, 804 or 805 updates only header.
            if (this.renderer.stateA.header == 9999.0F) {
                this.renderer.handler.sendEmptyMessage(5);
            } else if (this.renderer.stateA.header == 713.0F || this.renderer.stateA.header == 712.0F || this.renderer.stateA.header == 805.0F || this.renderer.stateA.header == 804.0F) {
                // Any of the four known headers resets the miss counter and clears enabled, so the
                // rpm fallback stops while these packets arrive.
                this.renderer.tickB = 0;
                this.renderer.enabled = false;
                // 712 and 804 come from an outdated DashMeterCom version
                if (this.renderer.stateA.header == 712.0F || this.renderer.stateA.header == 804.0F) {
                    // Message 4 is sent only while socketReady is false. From a fresh start, the
                    // first outdated packet sends it and sets tickA to 1. After that tickA counts
                    // up, and the packet that finds it at 10000 resets it to 0 and clears
                    // socketReady, so message 4 repeats once every 10001 such packets.
                    if (!this.renderer.socketReady) {
                        this.renderer.handler.sendEmptyMessage(4);
                    }

                    if (this.renderer.tickA < 10000) {
                        ++this.renderer.tickA;
                        this.renderer.socketReady = true;
                    } else {
                        this.renderer.tickA = 0;
                        this.renderer.socketReady = false;
                    }
                }

                // The mode set here decides two things below: whether the controller may be
                // enabled, and whether offsets 536-579 are read.
                if (this.renderer.stateA.header == 713.0F || this.renderer.stateA.header == 712.0F) {
                    this.renderer.controller.setMode(1);
                } else if (this.renderer.stateA.header == 805.0F || this.renderer.stateA.header == 804.0F) {
                    this.renderer.controller.setMode(0);
                }

                // Each int or float takes 4 bytes. Offset 72 is a single byte that counts as true
                // only when it equals 1, and bytes 73-75 are not read.
                this.renderer.stateA.indexB = buffer.getInt(4);
                this.renderer.stateA.lapFraction = buffer.getFloat(8);
                this.renderer.stateA.valueE = buffer.getFloat(12);
                this.renderer.stateA.valueF = buffer.getFloat(16);
                this.renderer.stateA.valueG = buffer.getFloat(20);
                this.renderer.stateA.currentLap = buffer.getInt(24);
                this.renderer.stateA.totalLaps = buffer.getInt(28);
                this.renderer.stateA.lapTime = buffer.getFloat(32);
                this.renderer.stateA.indexK = buffer.getInt(36);
                this.renderer.stateA.sector = buffer.getInt(40);
                this.renderer.stateA.minValues[0] = buffer.getFloat(44);
                this.renderer.stateA.minValues[1] = buffer.getFloat(48);
                this.renderer.stateA.minValues[2] = buffer.getFloat(52);
                this.renderer.stateA.speedKmh = buffer.getFloat(56);
                this.renderer.stateA.acceleration[0] = buffer.getFloat(60);
                this.renderer.stateA.acceleration[1] = buffer.getFloat(64);
                this.renderer.stateA.acceleration[2] = buffer.getFloat(68);
                this.renderer.stateA.enabledFlag = buffer.get(72) == 1;
                this.renderer.stateA.indexQ = buffer.getInt(76);
                this.renderer.stateA.indexR = buffer.getInt(80);
                this.renderer.stateA.valueS = buffer.getFloat(84);
                this.renderer.stateA.valueT = buffer.getFloat(88);
                this.renderer.stateA.sweepValues[0] = buffer.getFloat(92);
                this.renderer.stateA.sweepValues[1] = buffer.getFloat(96);
                this.renderer.stateA.sweepValues[2] = buffer.getFloat(100);
                this.renderer.stateA.sweepValues[3] = buffer.getFloat(104);
                this.renderer.stateA.sweepValues[4] = buffer.getFloat(108);
                this.renderer.stateA.valueV = buffer.getFloat(112);
                this.renderer.stateA.valueW = buffer.getFloat(116);
                this.renderer.stateA.valueX = buffer.getFloat(120);
                this.renderer.stateA.valueY = buffer.getFloat(124);
                this.renderer.stateA.valueZ = buffer.getFloat(128);
                this.renderer.stateA.speedMin = buffer.getFloat(132);
                this.renderer.stateA.windSpeed = buffer.getFloat(136);
                this.renderer.stateA.gear = buffer.getInt(140);
                this.renderer.stateA.rpm = buffer.getFloat(144);
                this.renderer.stateA.waterTemp = buffer.getFloat(148);
                this.renderer.stateA.rpmSteps = buffer.getFloat(152);
                this.renderer.stateA.oilTemp = buffer.getFloat(156);
                this.renderer.stateA.boostMax = buffer.getFloat(160);
                this.renderer.stateA.boostSteps = buffer.getFloat(164);
                this.renderer.stateA.throttle = buffer.getFloat(168);
                this.renderer.stateA.brake = buffer.getFloat(172);
                this.renderer.stateA.steering = buffer.getFloat(176);
                this.renderer.stateA.carCount = buffer.getInt(180);
                this.renderer.stateA.gaugeCount = buffer.getInt(184);
                this.renderer.stateA.status = buffer.getInt(188);
                this.renderer.stateA.trackLength = buffer.getFloat(192);

                int i;
                // Each pass reads one element of four 4-element arrays laid out 16 bytes apart.
                // Pass 2 reads colorQ at 204, colorR at 220, brakeTemps at 236 and colorT at 252.
                for(i = 0; i < 4; ++i) {
                    this.renderer.stateA.colorQ[i] = buffer.getFloat(i * 4 + 196);
                    this.renderer.stateA.colorR[i] = buffer.getFloat(i * 4 + 212);
                    this.renderer.stateA.brakeTemps[i] = buffer.getFloat(i * 4 + 228);
                    this.renderer.stateA.colorT[i] = buffer.getFloat(i * 4 + 244);
                }

                this.renderer.stateA.fuel = buffer.getFloat(260);
                this.renderer.stateA.fuelCapacity = buffer.getFloat(264);
                this.renderer.stateA.dialCenterX = buffer.getFloat(268);
                this.renderer.stateA.maxRpm = buffer.getFloat(272);
                // maxRpm must be read before this check. The controller is active only with
                // status 0, maxRpm exactly 0 and rpm above 0.
                if (this.renderer.controller.getMode() == 0) {
                    if (this.renderer.stateA.maxRpm == 0.0F && this.renderer.stateA.rpm > 0.0F) {
                        this.renderer.controller.setEnabled(true);
                    } else {
                        this.renderer.controller.setEnabled(false);
                    }
                } else {
                    this.renderer.controller.setEnabled(false);
                }

                // Nine arrays of four floats fill bytes 276 through 419. Bytes 420-435 are not
                // read before indexAi at 436.
                for(i = 0; i < 4; ++i) {
                    this.renderer.stateA.colorY[i] = buffer.getFloat(i * 4 + 276);
                    this.renderer.stateA.colorZ[i] = buffer.getFloat(i * 4 + 292);
                    this.renderer.stateA.colorAa[i] = buffer.getFloat(i * 4 + 308);
                    this.renderer.stateA.colorAb[i] = buffer.getFloat(i * 4 + 324);
                    this.renderer.stateA.colorAc[i] = buffer.getFloat(i * 4 + 340);
                    this.renderer.stateA.colorAd[i] = buffer.getFloat(i * 4 + 356);
                    this.renderer.stateA.tirePressures[i] = buffer.getFloat(i * 4 + 372);
                    this.renderer.stateA.tireTemps[i] = buffer.getFloat(i * 4 + 388);
                    this.renderer.stateA.tireWear[i] = buffer.getFloat(i * 4 + 404);
                }

                this.renderer.stateA.indexAi = buffer.getInt(436);

                for(i = 0; i < 4; ++i) {
                    // sectorTimes covers 440-455 and bestSectorTimes covers 460-475. Bytes 456-459 are
                    // not read.
                    this.renderer.stateA.sectorTimes[i] = buffer.getFloat(i * 4 + 440);
                    this.renderer.stateA.bestSectorTimes[i] = buffer.getFloat(i * 4 + 460);
                }

                this.renderer.stateA.bestLapTime = buffer.getFloat(480);
                this.renderer.stateA.lastLapTime = buffer.getFloat(484);
                this.renderer.stateA.valueAn = buffer.getFloat(488);
                this.renderer.stateA.valueAo = buffer.getFloat(492);
                this.renderer.stateA.valueAp = buffer.getFloat(496);
                this.renderer.stateA.valueAq = buffer.getFloat(500);
                this.renderer.stateA.valueAr = buffer.getFloat(504);
                this.renderer.stateA.valueAs = buffer.getFloat(508);
                this.renderer.stateA.valueAt = buffer.getFloat(512);
                this.renderer.stateA.flag = buffer.getInt(516);
                this.renderer.stateA.indexAv = buffer.getInt(520);
                this.renderer.stateA.indexAw = buffer.getInt(524);
                this.renderer.stateA.indexAx = buffer.getInt(528);
                this.renderer.stateA.indexAy = buffer.getInt(532);
                // In controller mode 1 these tail fields are zeroed instead of read, so values
                // from an earlier mode-0 packet do not remain in stateA.
                if (this.renderer.controller.getMode() == 0) {
                    this.renderer.stateA.valueAB = buffer.getFloat(536);
                    this.renderer.stateA.indexAC = buffer.getInt(540);
                    this.renderer.stateA.indexAD = buffer.getInt(544);
                    this.renderer.stateA.indexAE = buffer.getInt(548);
                    this.renderer.stateA.indexAF = buffer.getInt(552);
                    this.renderer.stateA.valueAG = buffer.getFloat(556);
                    this.renderer.stateA.indexAH = buffer.getInt(560);
                    this.renderer.stateA.indexAI = buffer.getInt(564);
                    this.renderer.stateA.indexAJ = buffer.getInt(568);
                    this.renderer.stateA.valueAK = buffer.getFloat(572);
                    this.renderer.stateA.indexAL = buffer.getInt(576);
                } else {
                    this.renderer.stateA.valueAB = 0.0F;
                    this.renderer.stateA.indexAC = 0;
                    this.renderer.stateA.indexAD = 0;
                    this.renderer.stateA.indexAE = 0;
                    this.renderer.stateA.indexAF = 0;
                    this.renderer.stateA.valueAG = 0.0F;
                    this.renderer.stateA.indexAH = 0;
                    this.renderer.stateA.indexAI = 0;
                    this.renderer.stateA.indexAJ = 0;
                    this.renderer.stateA.valueAK = 0.0F;
                    this.renderer.stateA.indexAL = 0;
                }
            }

            // A DatagramPacket's length shrinks to the size of the last datagram received.
            // Restoring it to bufferSize lets the next receive take a full-size packet, and this
            // happens for every header, including 9999.
            this.renderer.receivePacket.setLength(this.renderer.bufferSize);
        } else {
            ++this.renderer.tickB;
            if (this.renderer.tickB > 50) {
                this.renderer.tickB = 0;
                this.renderer.enabled = true;
            }

            if (this.renderer.enabled && this.renderer.noData) {
                // While no packets arrive, this forces maxRpm to 4000 and rpm to 0.
                this.renderer.stateA.maxRpm = 4000.0F;
                this.renderer.stateA.rpm = 0.0F;
            }
        }

    }

    @Override
    public void run() {
        Canvas canvas = null;
        this.initialize();
        Paint paint = new Paint();
        // The anti-aliasing preference is read once, after initialize, and is not checked again
        // while the loop runs.
        if (DashPreferences.antiAliasing) {
            paint.setAntiAlias(true);
        } else {
            paint.setAntiAlias(false);
        }

        FontStyle.applyFont(renderUI.appContext, paint);

        // While initialState is not STATE_RUNNING, each pass still locks and posts the canvas
        // without drawing on it.
        while(this.running) {
            try {
                // lockCanvas can return null when the surface is not available. In that case
                // drawFrame is skipped, but updateValues and the packet read still run, and
                // finally posts only a canvas that is not null.
                canvas = this.holder.lockCanvas(null);
                this.renderer.timingState.attachCanvas(canvas, paint);
                this.renderer.dashboard.attachCanvas(canvas, paint);
                // The holder lock covers update, draw and receive but is released before the
                // canvas is posted, so applyDimensions can change sizes only between frames.
                synchronized(this.holder) {
                    if (renderUI.initialState == renderUI.STATE_RUNNING) {
                        // The screen is set from screenIndex every frame before values are updated.
                        DataHelper.setScreen(TouchState.screenIndex);
                        this.renderer.dashboard.updateValues(this.renderer.controller, this.renderer.driveSource, this.renderer.hardwareState);
                        if (canvas != null && paint != null) {
                            this.drawFrame(canvas, paint);
                        }

                        if (this.renderer.sendReady && this.renderer.noData) {
                            // The packet read happens inside the frame, so a blocking receive
                            // delays this frame's post until a datagram arrives or the socket's
                            // timeout, if one is set, runs out.
                            this.receiveTelemetry();
                        }
                    }
                }
            } finally {
                if (canvas != null) {
                    this.holder.unlockCanvasAndPost(canvas);
                }

            }
        }

    }
}
