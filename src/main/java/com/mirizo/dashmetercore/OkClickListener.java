/*
 * Handles the OK button of a DevCodeDialog by calling onConfirm on the dialog's listener before
 * dismissing it, so the entered code can still be read inside onConfirm.
 */
package com.mirizo.dashmetercore;

import android.view.View;

// internal button listener for ok button
class OkClickListener implements View.OnClickListener {
	
	// link to the device code dialog
    final DevCodeDialog dialog;
    
    OkClickListener(DevCodeDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // a defined interface for when we are pushed
		dialog.listener.onConfirm();
		// dismiss our dialog
		dialog.dismiss();
    }
}
