/*
 * Closes the dialog it was built with when the Cancel button is clicked.
 */
package com.mirizo.dashmetercore;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
final DialSettingsDialog dialog;

CancelClickListener(DialSettingsDialog dialog) {
    this.dialog = dialog;
}

public void onClick(View v) { 
        dialog.dismiss();
}
}//CancelClickListener
