/*
 * Turns the end angle seek bar's progress into the dialog's endAngle and redraws the preview on
 * every change.
 */
package com.mirizo.dashmetercore;

import android.widget.SeekBar;

class EndAngleListener implements SeekBar.OnSeekBarChangeListener {
final DialSettingsDialog dialog;

EndAngleListener(DialSettingsDialog dialog) {
    this.dialog = dialog;
}

@Override
public void onProgressChanged(SeekBar seekBar, int progress,boolean fromTouch) {
        //0.0 : 90 Degrees
        //1.0 : 360 Degrees
        
        float perc=(float)progress/100.0f;
        
        // Progress is read as a percent mapped onto 90 to 360 degrees, then rounded up to a
        // multiple of ten. For example, 33 gives 179.1, which is truncated to 179 and then rounded
        // to 180.
        dialog.endAngle=(int)(90.0f+(perc*270.0f));
        
        dialog.endAngle = (int)((Math.ceil(((float)dialog.endAngle/10.0f))*10));

        dialog.redrawDial();
}//onProgressChanged
@Override
public void onStartTrackingTouch(SeekBar seekBar) {
}
@Override
public void onStopTrackingTouch(SeekBar seekBar) { 
}

}//EndAngleListener
