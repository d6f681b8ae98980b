package com.mirizo.dashmetercore;

import android.view.View;

/**
 * @brief control the color picker that is specific to numbers
 *
 * This click listener applies to numeric elements; texts use the other color picker dialog.
 *
 */
class ColorNumberPickListener implements View.OnClickListener {
    /** @brief The dialog object that owns this click listener */
    final WidgetSettingsDialog dialog;

    ColorNumberPickListener(WidgetSettingsDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        // As with text, the stored number color is loaded into the picker before every show.
        dialog.numberColorPicker.setColor(dialog.numberColor);
        dialog.numberColorPicker.show();
    }
}
