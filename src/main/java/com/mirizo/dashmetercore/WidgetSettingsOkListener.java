package com.mirizo.dashmetercore;

import android.view.View;

/**
 *
 * @brief notifies the listener of the dialog and closes the dialog box
 *
 */
class WidgetSettingsOkListener implements View.OnClickListener {
    final WidgetSettingsDialog dialog;

    WidgetSettingsOkListener(WidgetSettingsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Always reports 0, the code for this dialog, and then closes. The listener must already be
     * set.
     */
    @Override
    /**
     * @brief the click on the OK button will apply the changes to the widget configuration
     * @param v not used as an intput
     */
    public void onClick(View v) {

        //Here we save the layout selection
        dialog.listener.onLayoutSelected(0);
        //Closing the window
        dialog.dismiss();
    }
}
