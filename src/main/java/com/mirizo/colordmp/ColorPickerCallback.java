package com.mirizo.colordmp;

/**
 * The save button calls onPickerValueChanged with the chosen color. The cancel button calls
 * onPickerCancelled.
 */
public interface ColorPickerCallback {
    public void onPickerValueChanged(ColorPickerDialog colorPickerDialog, int color);
    public void onPickerCancelled(ColorPickerDialog colorPickerDialog);
}
