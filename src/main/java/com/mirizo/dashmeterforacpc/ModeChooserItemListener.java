/*
 * Handles a click in the telemetry mode menu. Row 0 opens the saved file list; any other row opens
 * the save dialog, and the menu dialog is dismissed either way.
 */
package com.mirizo.dashmeterforacpc;

import android.view.View;
import android.widget.AdapterView;

class ModeChooserItemListener implements AdapterView.OnItemClickListener {
    final TelemetryView telemetryView;

    ModeChooserItemListener(TelemetryView telemetryView) {
        this.telemetryView = telemetryView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            telemetryView.showFileList();
        } else {
            telemetryView.showSaveDialog();
        }

        telemetryView.menuDialog.dismiss();
    }
}
