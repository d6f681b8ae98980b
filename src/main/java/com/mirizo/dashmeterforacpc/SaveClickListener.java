package com.mirizo.dashmeterforacpc;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class SaveClickListener implements DialogInterface.OnClickListener {
    final TelemetryView telemetryView;

    SaveClickListener(TelemetryView telemetryView) {
        this.telemetryView = telemetryView;
    }

    /**
     * saveFileName carries the typed name to SaveTask on its worker thread. Saving runs behind a
     * spinner that cannot be cancelled.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        telemetryView.saveFileName = telemetryView.fileNameInput.getText().toString();

        ProgressDialog progressDialog = ProgressDialog.show(TelemetryView.context, "Saving data", "", true, false);
        (new Thread(new SaveTask(this, progressDialog))).start();
    }
}
