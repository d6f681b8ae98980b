/*
 * Runs on the worker thread that ProfileItemClickListener starts. It loads the file named in
 * selectedFile, then dismisses the spinner from that thread.
 */
package com.mirizo.dashmeterforacpc;

import android.app.ProgressDialog;

class ProfileLoadTask implements Runnable {
    final ProfileItemClickListener parent;
    private final ProgressDialog progressDialog;

    ProfileLoadTask(ProfileItemClickListener listener, ProgressDialog dialog) {
        parent = listener;
        progressDialog = dialog;
    }

    public void run() {
        parent.telemetryView.loadLapFile(parent.telemetryView.selectedFile);
        progressDialog.dismiss();
    }
}
