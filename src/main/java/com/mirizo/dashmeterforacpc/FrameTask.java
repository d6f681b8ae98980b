/*
 * Timer task whose every run calls the renderer's updateGauges on the timer's own thread.
 */
package com.mirizo.dashmeterforacpc;

import java.util.TimerTask;

class FrameTask extends TimerTask {

  final renderUI_gpu renderer;

  FrameTask(renderUI_gpu ui_gpu) {
    renderer = ui_gpu;
  }

  @Override
  public void run() {
    this.renderer.updateGauges();
  }
}
