/*
 * Runs on the thread started for message 8: it saves the widget layout through hardwareState
 * first, then dismisses the saving dialog.
 */
package com.mirizo.dashmeterforacpc;

import android.app.ProgressDialog;

class DismissDialogTask implements Runnable {

    private final ProgressDialog dialog;
    final MessageHandler handler;

    DismissDialogTask(MessageHandler handler, ProgressDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.handler.renderer.hardwareState.saveWidgetLayout();
        this.dialog.dismiss();
    }
}
