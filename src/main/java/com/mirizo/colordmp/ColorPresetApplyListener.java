package com.mirizo.colordmp;

import android.graphics.Color;
import android.view.View;
import com.mirizo.dashmetercore.ViewIds;

class ColorPresetApplyListener implements View.OnClickListener {
    final ColorPickerDialog dialog;

    ColorPresetApplyListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Takes the preset slot of the pressed button (ButtonColorRecent1..5 have consecutive ids)
        // and applies it to every part of the picker.
        float[] hsv = new float[3];
        Color.colorToHSV(ColorPickerDialog.presetColors[view.getId() - ViewIds.ButtonColorRecent1], hsv);
        dialog.setHue(hsv[0]);
        dialog.setSaturation(hsv[1]);
        dialog.setBrightness(hsv[2]);
        dialog.hsvPicker.setHue(hsv[0]);
        // The picker takes whole numbers: hue in degrees, and saturation and value scaled from
        // 0..1 to 0..100, so 0.5 becomes 50.
        dialog.hsvPicker.setHsv((int) hsv[0], (int) (hsv[1] * 100), (int) (hsv[2] * 100));
        dialog.previewView.setBackgroundColor(dialog.getColor());
        dialog.refresh();
    }
}
