/*
 * Stores an int color as the preference's persisted value and shows it in the row's widget swatch.
 * onClick builds a ColorPickerDialog on the current color and registers this preference as its
 * callback; onPickerValueChanged persists the new color, rebinds the row through notifyChanged so
 * the swatch repaints, then notifies the change listener. A cancelled picker leaves the color and
 * the stored value as they were.
 */
package com.mirizo.colordmp;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import com.mirizo.dashmetercore.LayoutIds;
import com.mirizo.dashmetercore.ViewIds;

/**
 * A preference row that shows its int color. A click opens the color picker; Save stores the
 * color under the key and then calls the change listener.
 */
public class ColorPickerPreference extends Preference implements ColorPickerCallback {

    /**
     * Fallback for a missing XML default and for a key with nothing stored yet; as an ARGB int, -1
     * is 0xFFFFFFFF, opaque white.
     */
    private int color = -1;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(LayoutIds.colorselectorpref_icon);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, color);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        color = restorePersistedValue ? getPersistedInt(color) : (Integer) defaultValue;
        // Writing the value at once means the key holds a color from the first bind, even when it
        // came from the default.
        persistInt(color);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.findViewById(ViewIds.iconcolorpref).setBackgroundColor(color);
    }

    @Override
    protected void onClick() {
        ColorPickerDialog picker = new ColorPickerDialog(getContext(), color);
        // Assigned after construction because the Context constructor leaves callback null.
        picker.callback = this;
        picker.show();
    }

    @Override
    public void onPickerValueChanged(ColorPickerDialog colorPickerDialog, int color) {
        this.color = color;
        // The color is persisted before the listener runs, so the listener's boolean result does
        // not undo the change.
        persistInt(color);
        notifyChanged();
        callChangeListener(color);
    }

    @Override
    public void onPickerCancelled(ColorPickerDialog colorPickerDialog) {
    }
}
