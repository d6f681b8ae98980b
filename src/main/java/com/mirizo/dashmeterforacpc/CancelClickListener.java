/*
 * Dialog button handler that cancels the dialog it is attached to, whatever button index it
 * receives.
 */
package com.mirizo.dashmeterforacpc;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final DashMeterActivity activity;

    CancelClickListener(DashMeterActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
