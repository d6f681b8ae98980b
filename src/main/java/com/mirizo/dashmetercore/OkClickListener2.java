package com.mirizo.dashmetercore;

import android.view.View;

class OkClickListener2 implements View.OnClickListener {
final DialSettingsDialog dialog;

OkClickListener2(DialSettingsDialog dialog) {
    this.dialog = dialog;
}
public void onClick(View v) {
        // callback must be set first. It reports 1, then the dialog closes.
        dialog.callback.onLayoutSelected(1);
        
        dialog.dismiss();
}
}//OkClickListener2
