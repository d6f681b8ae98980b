/*
 * Handles a click on a saved profile row. It closes the list, stores the row's text as the file
 * name, then loads that file on a new thread behind a spinner that cannot be cancelled.
 */
package com.mirizo.dashmeterforacpc;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ProfileItemClickListener implements AdapterView.OnItemClickListener {
    final TelemetryView telemetryView;

    ProfileItemClickListener(TelemetryView telemetryView) {
        this.telemetryView = telemetryView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        telemetryView.listDialog.dismiss();
        // The cast expects each row view to be a TextView; ProfileLoadTask reads this field on its
        // worker thread.
        telemetryView.selectedFile = ((TextView) view).getText().toString();

        final ProgressDialog progressDialog = ProgressDialog.show(TelemetryView.context, "Loading data", "", true, false);
        (new Thread(new ProfileLoadTask(this, progressDialog))).start();
    }
}
