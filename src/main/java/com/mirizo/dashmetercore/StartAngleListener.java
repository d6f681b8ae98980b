/*
 * Turns the start angle seek bar's progress into the dialog's startAngle and redraws the preview
 * on every change.
 */
package com.mirizo.dashmetercore;

import android.widget.SeekBar;

class StartAngleListener implements SeekBar.OnSeekBarChangeListener {
final DialSettingsDialog dialog;

StartAngleListener(DialSettingsDialog dialog) {
    this.dialog = dialog;
}

@Override
public void onProgressChanged(SeekBar seekBar, int progress,boolean fromTouch) {
        // Progress is read as a percent of 360 degrees, then rounded up to a multiple of ten. For
        // example, 19 gives 68.4, which is truncated to 68 and then rounded to 70.
        dialog.startAngle=(int)(((float)progress/100.0f)*360.0f);
        
        dialog.startAngle = (int)((Math.ceil(((float)dialog.startAngle/10.0f))*10));
        
        dialog.redrawDial();
}//onProgressChanged
@Override
public void onStartTrackingTouch(SeekBar seekBar) {
}
@Override
public void onStopTrackingTouch(SeekBar seekBar) { 
}

}//StartAngleListener
