/*
 * Reacts to the analog layout spinner by enabling or disabling sections of the shared
 * DialSettingsDialog and redrawing its preview. DialRefreshTask applies the same split when the
 * dialog opens.
 */
package com.mirizo.dashmetercore;

import android.view.View;
import android.widget.AdapterView;

class AnalogLayoutSelectionListener implements AdapterView.OnItemSelectedListener {

final DialSettingsDialog dialog;

AnalogLayoutSelectionListener(DialSettingsDialog dialog) {
    this.dialog = dialog;
}

@Override
public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
        // Positions 0, 1 and 3 keep only the number colour section (2) and grey out the arc. Any
        // other position enables sections 1, 2, 3 and 5.
        if(position==0 || position==1 || position==3) {
            dialog.setSectionEnabled(3, false);
            dialog.setSectionEnabled(1, false);
            dialog.setSectionEnabled(2, true);
            dialog.setSectionEnabled(5, false);
            dialog.redrawDial();
        } else {
                dialog.setSectionEnabled(5, true);
                dialog.setSectionEnabled(3, true );
                dialog.setSectionEnabled(1, true);
                dialog.setSectionEnabled(2, true);                
                dialog.redrawDial();
        }
}

@Override
public void onNothingSelected(AdapterView<?> parent) {

}//onNothingSelected(AdapterView<?>)
}//AnalogLayoutSelectionListener
