/*
 * The dial settings dialog's OK button: it reports layout 1 through the dialog's callback, then
 * closes the dialog.
 */
package com.mirizo.dashmetercore;

import android.view.View;

class DialSettingsOkListener implements View.OnClickListener {
final DialSettingsDialog dialog;

DialSettingsOkListener(DialSettingsDialog dialog) {
    this.dialog = dialog;
}
public void onClick(View v) {
        // callback must be set first. It reports 1, then the dialog closes.
        dialog.callback.onLayoutSelected(1);
        
        dialog.dismiss();
}
}//DialSettingsOkListener
