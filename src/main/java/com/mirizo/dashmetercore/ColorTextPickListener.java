package com.mirizo.dashmetercore;

import android.view.View;

/**
 *
 * @brief control the color picker that is specific to texts
 *
 * This click listener applies to text elements; numbers use the other color picker dialog.
 */
class ColorTextPickListener implements View.OnClickListener {
    /** @brief The dialog object that owns this click listener */
    final WidgetSettingsDialog dialog;

    /**
     * @brief constructor for this text color picker object
     * @param dialog contains the color picker object
     */
    ColorTextPickListener(WidgetSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    /**
     * @brief show the color picker object when the button is clicked
     * @param v button object
     */
    public void onClick(View v) {
        // The stored text color is loaded on every click, so the picker opens on the current value
        // rather than on the color it last showed.
        dialog.textColorPicker.setColor(dialog.textColor);
        dialog.textColorPicker.show();
    }
}
