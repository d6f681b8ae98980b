/*
 * Closes its dialog by cancelling it, whichever button was pressed.
 */
package com.mirizo.dashmeterforacpc;

import android.content.DialogInterface;

class SecondDialogCancelListener implements DialogInterface.OnClickListener {
    final Parameters parameters;

    SecondDialogCancelListener(Parameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Unlike dismiss(), cancel() also notifies any OnCancelListener registered on the dialog.
        dialogInterface.cancel();
    }
}
