/*
 * Timer task whose every run calls the renderer controller's update on the timer's thread.
 */
package com.mirizo.dashmeterforacpc;

import java.util.TimerTask;

class ScreenRefreshTask extends TimerTask {
  final renderUI_gpu renderer;

  ScreenRefreshTask(renderUI_gpu ui_gpu) {
    renderer = ui_gpu;
  }

  @Override
  public void run() {
    renderer.controller.update();
  }
}
