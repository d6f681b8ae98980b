/*
 * Keeps the chosen color as hue, saturation and value floats and keeps the two HsvPickerView
 * surfaces, the preview swatch and the five recent-color buttons in step with them. The
 * constructor links both surfaces back to this dialog, so a touch on either calls the setters and
 * then refresh, which repaints everything from the three floats. setColor converts an ARGB int
 * into those floats and paints the original swatch once; getColor converts back. presetColors and
 * presetIndex are static, so every picker in the process shares one ring of recent colors.
 */
package com.mirizo.colordmp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import com.mirizo.dashmetercore.LayoutIds;
import com.mirizo.dashmetercore.ViewIds;

/**
 * Picks a color from a saturation/value square and a hue strip. Save hands the color to the
 * callback and keeps it among the five recent colors; Cancel hands nothing back.
 */
public class ColorPickerDialog extends Dialog {

    /** The five recent colors, shared by every picker. presetIndex is the next slot to overwrite. */
    static int[] presetColors = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};
    /**
     * Static like presetColors, so a new picker continues from wherever the last one left the
     * ring.
     */
    static int presetIndex = 0;

    /**
     * Set by the owner-dialog constructor or assigned by the caller after construction; the
     * Context constructor alone leaves it null.
     */
    ColorPickerCallback callback;
    /**
     * The saturation/value square; hueSurface below becomes the hue strip once its hueStrip flag
     * is set.
     */
    HsvPickerView hsvPicker;
    HsvPickerView hueSurface;
    View previewView;
    /**
     * Painted only in setColor, so touches change the preview but never this swatch.
     */
    View originalView;
    View[] recentButtons = new View[5];
    /** Hue in degrees 0..360, saturation and value 0..1. */
    float hue, saturation, brightness;

    /**
     * The owner dialog receives the chosen color through ColorPickerCallback.
     */
    public ColorPickerDialog(Dialog owner, int color) {
        // this(...) must come first, so callback is assigned after the layout and setColor have
        // run; the cast throws ClassCastException if owner does not implement ColorPickerCallback.
        this(owner.getContext(), color);
        callback = (ColorPickerCallback) owner;
    }

    ColorPickerDialog(Context context, int color) {
        super(context);
        // A window feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.colordmp_dialog);
        hsvPicker = (HsvPickerView) findViewById(ViewIds.colorselectorsurface);
        hueSurface = (HsvPickerView) findViewById(ViewIds.colorselectorhuesurface);
        // HsvPickerView.onTouchEvent dereferences dialog, so both links must exist before the
        // dialog is shown.
        hsvPicker.dialog = this;
        hueSurface.dialog = this;
        // Only the strip gets the flag; the square keeps the default false and draws the
        // saturation/value gradient.
        hueSurface.hueStrip = true;
        previewView = findViewById(ViewIds.colorselectorcolordst);
        originalView = findViewById(ViewIds.colorselectorcolorsrc);
        for (int a = 0; a < 5; a++) {
            // ButtonColorRecent1..5 have consecutive ids.
            recentButtons[a] = findViewById(ViewIds.ButtonColorRecent1 + a);
            // Each button gets its own listener instance over this dialog.
            recentButtons[a].setOnClickListener(new ColorPresetApplyListener(this));
        }
        findViewById(ViewIds.buttonSelectorOk).setOnClickListener(new ColorSaveClickListener(this));
        findViewById(ViewIds.buttonSelectorCancel).setOnClickListener(new ColorCancelClickListener(this));
        // Runs last because setColor paints originalView, previewView and recentButtons, which
        // must already be found.
        setColor(color);
    }

    /**
     * Loads a color into the picker and shows it as the original color.
     */
    public void setColor(int color) {
        float[] hsv = new float[3];
        // The alpha channel is dropped here; for example 0xFF00FF00 gives {120, 1, 1}.
        Color.colorToHSV(color, hsv);
        setHue(hsv[0]);
        setSaturation(hsv[1]);
        setBrightness(hsv[2]);
        // The swatch shows the round trip through getColor, so a translucent input is shown
        // opaque.
        originalView.setBackgroundColor(getColor());
        refresh();
    }

    public int getColor() {
        // HSVToColor with no alpha argument always yields alpha 0xFF.
        return Color.HSVToColor(new float[] {hue, saturation, brightness});
    }

    /**
     * The three setters store without clamping or repainting; HsvPickerView clamps its touch
     * values to 0..1 and calls refresh afterwards.
     */
    void setHue(float hue) {
        this.hue = hue;
    }

    void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    /**
     * Repaints the surfaces, the preview and the recent colors from the current values.
     */
    void refresh() {
        // The surfaces take whole degrees and whole percents, truncated: saturation 0.5 becomes 50
        // and value 0.754 becomes 75.
        hsvPicker.setHsv((int) hue, (int) (saturation * 100), (int) (brightness * 100));
        // setHsv stored the truncated hue, so the square gets the fractional hue back; the strip
        // keeps the whole degree.
        hsvPicker.setHue(hue);
        hueSurface.setHsv((int) hue, (int) (saturation * 100), (int) (brightness * 100));
        previewView.setBackgroundColor(getColor());
        for (int a = 0; a < 5; a++) {
            // Repainted on every refresh, so a change to the shared presetColors shows up at the
            // next touch.
            recentButtons[a].setBackgroundColor(presetColors[a]);
        }
    }
}
