package com.mirizo.colordmp;

import android.view.View;

class ColorCancelClickListener implements View.OnClickListener {
    final ColorPickerDialog dialog;

    ColorCancelClickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Cancel reports through onPickerCancelled and passes no color, then closes the picker.
        if (dialog.callback != null) {
            dialog.callback.onPickerCancelled(dialog);
        }
        dialog.dismiss();
    }
}
