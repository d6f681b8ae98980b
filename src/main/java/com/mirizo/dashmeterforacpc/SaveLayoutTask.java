package com.mirizo.dashmeterforacpc;

import android.app.ProgressDialog;

/**
 * Runs on its own thread; the dialog closes only after saveWidgetLayout returns.
 */
class SaveLayoutTask implements Runnable {

  private final ProgressDialog dialog;

  final GpuMessageHandler handler;

  SaveLayoutTask(GpuMessageHandler handler2,
      ProgressDialog progressDialog) {
    handler = handler2;
    dialog = progressDialog;
  }

  public void run() {
    this.handler.renderer.hardwareState.saveWidgetLayout();
    this.dialog.dismiss();
  }
}
