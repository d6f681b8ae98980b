/*
 * Handles the save button of the color picker. It reports the current color to the dialog's
 * callback when one is set, then adds that color to the shared static preset list unless one of
 * the five presets already matches it, and finally closes the picker.
 */
package com.mirizo.colordmp;

import android.graphics.Color;
import android.view.View;

class ColorSaveClickListener implements View.OnClickListener {
    final ColorPickerDialog dialog;

    ColorSaveClickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.callback != null) {
            dialog.callback.onPickerValueChanged(dialog, dialog.getColor());
        }
        boolean addToPresets = true;
        for (int a = 0; a < 5; a++) {
            int difR = 1,difG = 1,difB = 1;
            int r1 = Color.red(ColorPickerDialog.presetColors[a]);
            int g1 = Color.green(ColorPickerDialog.presetColors[a]);
            int b1 = Color.blue(ColorPickerDialog.presetColors[a]);

            int r2 = Color.red(dialog.getColor());
            int g2 = Color.green(dialog.getColor());
            int b2 = Color.blue(dialog.getColor());
            // A preset counts as a match when each of red, green and blue is within 1 of the
            // chosen color. For example, 0x102030 matches 0x112131, but a difference of 2 in any
            // channel does not.
            if ((r1 >= r2 - difR && r1 <= r2 + difR) &&
                    (g1 >= g2 - difG && g1 <= g2 + difG) &&
                    (b1 >= b2 - difB && b1 <= b2 + difB)) addToPresets = false; //Color already added, cancel
        }
        if (addToPresets) {
            ColorPickerDialog.presetColors[ColorPickerDialog.presetIndex] = dialog.getColor();
            // New presets overwrite the slots in round-robin order, so after slot 4 the next saved
            // color replaces slot 0.
            ColorPickerDialog.presetIndex++;          //Index for new color in memory
            ColorPickerDialog.presetIndex %= 5;
        }
        dialog.dismiss();
    }
}
