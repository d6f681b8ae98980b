package com.mirizo.dashmeterforacpc;

import android.app.ProgressDialog;

class SaveTask implements Runnable {
    final SaveClickListener parent;
    private final ProgressDialog progressDialog;

    SaveTask(SaveClickListener listener, ProgressDialog dialog) {
        parent = listener;
        progressDialog = dialog;
    }

    /**
     * Saves under the name captured in saveFileName, then closes the spinner from this worker
     * thread.
     */
    public void run() {

            parent.telemetryView.saveLapFile(parent.telemetryView.saveFileName);

        progressDialog.dismiss();
    }
}
