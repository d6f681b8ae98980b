/*
 * Posted by DialSettingsDialog.show with a 500 ms delay, it redraws the preview and enables the
 * dialog sections that suit the selected analog layout.
 */
package com.mirizo.dashmetercore;

class DialRefreshTask implements Runnable {
    final DialSettingsDialog dialog;

    DialRefreshTask(DialSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
    //Redraw dial
    dialog.redrawDial();
    
    if(dialog.getAnalogLayout()==0 || dialog.getAnalogLayout()==1 || dialog.getAnalogLayout()==3) {
        dialog.setSectionEnabled(3, false);
        dialog.setSectionEnabled(1, false);
        dialog.setSectionEnabled(2, true);
        dialog.setSectionEnabled(5, false);

    } else {
            dialog.setSectionEnabled(3, true);
            dialog.setSectionEnabled(1, true);
            dialog.setSectionEnabled(2, true);
            dialog.setSectionEnabled(5, true);
            // Moves both angle bars to the percents that setTotalAngle derived.
            dialog.startAngleSeekBar.setProgress(dialog.startPercent);
            dialog.endAngleSeekBar.setProgress(dialog.endPercent);
                			
    }

    }
    }
