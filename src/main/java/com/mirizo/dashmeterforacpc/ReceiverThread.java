/*
 * Runs a background loop for the GPU renderer that, only while renderUI_gpu.state equals
 * STATE_STOPPED, syncs the view size into TouchState, posts a redraw to the UI handler and, when
 * sendReady and noData are set, reads one packet. Passes are spaced by a 16 ms sleep, or 37 ms in
 * eco mode. receivePacket decodes data packets in native byte order at fixed byte offsets into
 * renderer.stateA, sets protocol mode 0 or 1 on the controller from the header, and after a long
 * run of failed receives switches the renderer to placeholder values. initRenderer is a separate
 * setup step, and setRunning(false) ends run.
 */
package com.mirizo.dashmeterforacpc;

import android.content.Context;

import com.mirizo.dashmetercore.FontStyle;
import com.mirizo.dashmetercore.TouchState;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class ReceiverThread extends Thread {

  final renderUI_gpu renderer;
  /**
   * volatile lets the loop in run see a setRunning call made from another thread.
   */
  private volatile boolean running;

  public ReceiverThread(renderUI_gpu ui, Context context) {
    super();
    this.running = false;
    this.renderer = ui;
    setPriority(Thread.MAX_PRIORITY);
  }

  public void onStart() {
  }

  public void setRunning(boolean run) {
    this.running = run;
  }

  public void initRenderer() {
    TouchState.resetLast();
    if (renderer.driveSource != null) {
      renderer.driveSource.loadPreferences();
    }
    FontStyle.applyFont(renderUI_gpu.appContext, renderer.paint);
    this.renderer.hardwareState.loadWidgetLayout();
    this.renderer.controller.updateFilters();
    this.renderer.dashboard.setParams(renderer.driveSource);
    if (DashPreferences.antiAliasing) {
      renderer.paint.setAntiAlias(true);
    } else renderer.paint.setAntiAlias(false);
  }

  public void receivePacket() {
    boolean received;
    received = false;

    try {
      // Any IOException counts as no packet and takes the no-data branch below.
      this.renderer.sendSocket.receive(this.renderer.receivePacket);
      received = true;
    } catch (IOException e) {
    }

    if (received) {

      // The buffer's limit is bufferSize, so absolute reads past it throw: a mode 0 packet needs
      // bufferSize of at least 580, as its last int sits at 576, and mode 1 needs 536.
      ByteBuffer buffer = ByteBuffer.wrap(this.renderer.receivePacket.getData(), 0, renderer.bufferSize);
      // Native order means the sender must use this device's byte order for every float and int.
      buffer.order(ByteOrder.nativeOrder());

      renderer.stateA.header = buffer.getFloat(0);

      // The first float is a header: 9999 only reports a working link, and 712, 713, 804 and 805
      // mark data packets. Any other value changes only header.
      if (renderer.stateA.header == 9999.0f) {
        renderer.handler.sendEmptyMessage(5);
      } else if (renderer.stateA.header == 713.0f || renderer.stateA.header == 712.0f || renderer.stateA.header == 805.0f || renderer.stateA.header == 804.0f) {
        // 712 and 804 come from an outdated sender
        renderer.drawCount = 0;
        renderer.enabled = false;
        if (renderer.stateA.header == 712.0f || renderer.stateA.header == 804.0f) {
          // stateFlag lets message 4 go out once, then tickCount counts outdated packets: at 10000
          // both reset, so after the first packet sends 4 the next send comes 10001 outdated
          // packets later.
          if (!renderer.stateFlag) {
            renderer.handler.sendEmptyMessage(4);
          }
          if (renderer.tickCount < 10000) {
            renderer.tickCount++;
            renderer.stateFlag = true;
          } else {
            renderer.tickCount = 0;
            renderer.stateFlag = false;
          }
        }

        if (renderer.stateA.header == 713.0f || renderer.stateA.header == 712.0f) {

          // 713 and 712 select protocol mode 1, 805 and 804 mode 0; this must run before the
          // getMode checks below.
          renderer.controller.setMode(1);

        } else if (renderer.stateA.header == 805.0f || renderer.stateA.header == 804.0f) {
          renderer.controller.setMode(0);
        }

        // Fields follow at 4-byte steps from offset 4; each read is absolute, so the buffer
        // position never moves.
        renderer.stateA.indexB = buffer.getInt(4);

        renderer.stateA.lapFraction = buffer.getFloat(8);

        renderer.stateA.valueE = buffer.getFloat(12);

        renderer.stateA.valueF = buffer.getFloat(16);

        renderer.stateA.valueG = buffer.getFloat(20);

        renderer.stateA.currentLap = buffer.getInt(24);

        renderer.stateA.totalLaps = buffer.getInt(28);

        renderer.stateA.lapTime = buffer.getFloat(32);

        renderer.stateA.indexK = buffer.getInt(36);

        renderer.stateA.sector = buffer.getInt(40);

        renderer.stateA.minValues[0] = buffer.getFloat(44);

        renderer.stateA.minValues[1] = buffer.getFloat(48);

        renderer.stateA.minValues[2] = buffer.getFloat(52);

        renderer.stateA.speedKmh = buffer.getFloat(56);

        renderer.stateA.acceleration[0] = buffer.getFloat(60);

        renderer.stateA.acceleration[1] = buffer.getFloat(64);

        renderer.stateA.acceleration[2] = buffer.getFloat(68);

        // Only the single byte at 72 is read, true when it equals 1; the next field starts at 76.
        renderer.stateA.enabledFlag = buffer.get(72) == 1;

        renderer.stateA.indexQ = buffer.getInt(76);

        renderer.stateA.indexR = buffer.getInt(80);

        renderer.stateA.valueS = buffer.getFloat(84);

        renderer.stateA.valueT = buffer.getFloat(88);

        renderer.stateA.sweepValues[0] = buffer.getFloat(92);

        renderer.stateA.sweepValues[1] = buffer.getFloat(96);

        renderer.stateA.sweepValues[2] = buffer.getFloat(100);

        renderer.stateA.sweepValues[3] = buffer.getFloat(104);
        renderer.stateA.sweepValues[4] = buffer.getFloat(108);

        renderer.stateA.valueV = buffer.getFloat(112);

        renderer.stateA.valueW = buffer.getFloat(116);

        renderer.stateA.valueX = buffer.getFloat(120);

        renderer.stateA.valueY = buffer.getFloat(124);

        renderer.stateA.valueZ = buffer.getFloat(128);

        renderer.stateA.speedMin = buffer.getFloat(132);

        renderer.stateA.windSpeed = buffer.getFloat(136);

        renderer.stateA.gear = buffer.getInt(140);

        renderer.stateA.rpm = buffer.getFloat(144);

        renderer.stateA.waterTemp = buffer.getFloat(148);

        renderer.stateA.rpmSteps = buffer.getFloat(152);

        renderer.stateA.oilTemp = buffer.getFloat(156);

        renderer.stateA.boostMax = buffer.getFloat(160);

        renderer.stateA.boostSteps = buffer.getFloat(164);

        renderer.stateA.throttle = buffer.getFloat(168);

        renderer.stateA.brake = buffer.getFloat(172);

        renderer.stateA.steering = buffer.getFloat(176);

        renderer.stateA.carCount = buffer.getInt(180);

        renderer.stateA.gaugeCount = buffer.getInt(184);

        renderer.stateA.status = buffer.getInt(188);

        renderer.stateA.trackLength = buffer.getFloat(192);

        // Four arrays interleave in 16-byte blocks: for index 3, colorQ reads 208, colorR 224,
        // brakeTemps 240 and colorT 256.
        for (int index = 0; index < 4; index++) {
          renderer.stateA.colorQ[index] = buffer.getFloat((4 * index) + 196);
          renderer.stateA.colorR[index] = buffer.getFloat((4 * index) + 212);
          renderer.stateA.brakeTemps[index] = buffer.getFloat((4 * index) + 228);
          renderer.stateA.colorT[index] = buffer.getFloat((4 * index) + 244);
        }

        renderer.stateA.fuel = buffer.getFloat(260);

        renderer.stateA.fuelCapacity = buffer.getFloat(264);
        renderer.stateA.dialCenterX = buffer.getFloat(268);
        renderer.stateA.maxRpm = buffer.getFloat(272);

        // Only protocol 0 can raise the status flag: maxRpm of 0 with rpm above 0.
        if (renderer.controller.getMode() == 0) {
          if (renderer.stateA.maxRpm == 0 && renderer.stateA.rpm > 0) {
            renderer.controller.setEnabled(true);
          } else {
            renderer.controller.setEnabled(false);
          }
        } else {
          renderer.controller.setEnabled(false);
        }

        // Nine arrays of four follow from 276 in 16-byte blocks, the last, tireWear, ending at
        // byte 419.
        for (int index = 0; index < 4; index++) {
          renderer.stateA.colorY[index] = buffer.getFloat((4 * index) + 276);
          renderer.stateA.colorZ[index] = buffer.getFloat((4 * index) + 292);
          renderer.stateA.colorAa[index] = buffer.getFloat((4 * index) + 308);
          renderer.stateA.colorAb[index] = buffer.getFloat((4 * index) + 324);
          renderer.stateA.colorAc[index] = buffer.getFloat((4 * index) + 340);
          renderer.stateA.colorAd[index] = buffer.getFloat((4 * index) + 356);
          renderer.stateA.tirePressures[index] = buffer.getFloat((4 * index) + 372);
          renderer.stateA.tireTemps[index] = buffer.getFloat((4 * index) + 388);
          renderer.stateA.tireWear[index] = buffer.getFloat((4 * index) + 404);
        }

        renderer.stateA.indexAi = buffer.getInt(436);

        // sectorTimes spans bytes 440 to 455 and bestSectorTimes 460 to 475.
        for (int index = 0; index < 4; index++) {
          renderer.stateA.sectorTimes[index] = buffer.getFloat((4 * index) + 440);
          renderer.stateA.bestSectorTimes[index] = buffer.getFloat((4 * index) + 460);
        }

        renderer.stateA.bestLapTime = buffer.getFloat(480);

        renderer.stateA.lastLapTime = buffer.getFloat(484);

        renderer.stateA.valueAn = buffer.getFloat(488);

        renderer.stateA.valueAo = buffer.getFloat(492);

        renderer.stateA.valueAp = buffer.getFloat(496);

        renderer.stateA.valueAq = buffer.getFloat(500);

        renderer.stateA.valueAr = buffer.getFloat(504);

        renderer.stateA.valueAs = buffer.getFloat(508);

        renderer.stateA.valueAt = buffer.getFloat(512);

        renderer.stateA.flag = buffer.getInt(516);

        renderer.stateA.indexAv = buffer.getInt(520);

        renderer.stateA.indexAw = buffer.getInt(524);

        renderer.stateA.indexAx = buffer.getInt(528);

        renderer.stateA.indexAy = buffer.getInt(532);

        // The block from 536 is read only under protocol mode 0; mode 1 zeroes it so values from
        // an earlier mode 0 packet do not linger.
        if (renderer.controller.getMode() == 0) {

          renderer.stateA.valueAB = buffer.getFloat(536);

          renderer.stateA.indexAC = buffer.getInt(540);

          renderer.stateA.indexAD = buffer.getInt(544);

          renderer.stateA.indexAE = buffer.getInt(548);

          renderer.stateA.indexAF = buffer.getInt(552);

          renderer.stateA.valueAG = buffer.getFloat(556);
          renderer.stateA.indexAH = buffer.getInt(560);
          renderer.stateA.indexAI = buffer.getInt(564);
          renderer.stateA.indexAJ = buffer.getInt(568);
          renderer.stateA.valueAK = buffer.getFloat(572);

          renderer.stateA.indexAL = buffer.getInt(576);
        } else {
          renderer.stateA.valueAB = 0;
          renderer.stateA.indexAC = 0;
          renderer.stateA.indexAD = 0;
          renderer.stateA.indexAE = 0;
          renderer.stateA.indexAF = 0;
          renderer.stateA.valueAG = 0;
          renderer.stateA.indexAH = 0;
          renderer.stateA.indexAI = 0;
          renderer.stateA.indexAJ = 0;
          renderer.stateA.valueAK = 0;

          renderer.stateA.indexAL = 0;
        }
      }
      // Restores the full buffer length, since a receive shortens the packet's length to the
      // datagram it got.
      renderer.receivePacket.setLength(renderer.bufferSize);
    } else {
      // drawCount counts failed receives; after 201 in a row, with no data packet between, enabled
      // turns on.
      renderer.drawCount++;
      if (renderer.drawCount > 200) {
        renderer.drawCount = 0;
        renderer.enabled = true;
      }
      // With no data and enabled, maxRpm is forced to 4000 and rpm to 0.
      if (renderer.enabled && renderer.noData) {
        renderer.stateA.maxRpm = 4000.0f;
        renderer.stateA.rpm = 0;
      }
    }
  }

  public void updateLayoutSize() {

    // This sends message 3 only when the screen is taller than it is wide.
    if (TouchState.getScreenHeight() > TouchState.getScreenWidth()) {
      this.renderer.meterCore.sendEmptyMessage(3);
    }

    // setWidgetSize receives the height first, then 75% of the width: a 1920 by 1080 screen passes
    // 1080 and 1440.
    renderer.hardwareState.setWidgetSize(TouchState.getScreenHeight(), (int) (TouchState.getScreenWidth() * 0.75f));
  }

  @Override
  public void run() {
    while (running) {
      try {
        // Eco energy mode sleeps 37 ms instead of 16, roughly 27 passes a second instead of 62
        // before any work time.
        yield();
        if (renderer.driveSource.isEcoEnergy()) {
          sleep(37);
        } else sleep(16);
      } catch (InterruptedException e) {

      }

      // An interrupted sleep is ignored, so only running stops the loop; work happens only while
      // state equals STATE_STOPPED.
      if (renderUI_gpu.state == renderUI_gpu.STATE_STOPPED) {

        // Keeps DataHelper's screen in step with TouchState.screenIndex, which taps in
        // GpuMessageHandler advance.
        DataHelper.setScreen(TouchState.screenIndex);

        TouchState.setScreenWidth(renderer.self.getWidth());
        TouchState.setScreenHeight(renderer.self.getHeight());


        // Layout sizes are recomputed only when commitIfChanged returns true after the new width
        // and height are set.
        if (TouchState.commitIfChanged()) {

          updateLayoutSize();

        }
        // Front-of-queue posting puts the redraw ahead of other pending UI messages; it is posted
        // each pass even without a packet.
        renderer.uiHandler.postAtFrontOfQueue(new InvalidateRunnable(this));
        // Packets are read only when both sendReady and noData are true; otherwise stateA keeps
        // its last values.
        if (renderer.sendReady) {
          if (renderer.noData) {
            receivePacket();
          }
        }
      }
    }
  }
}
