/*
 * One view class serves both surfaces of the picker: the dialog sets hueStrip on the strip
 * instance and leaves it false on the square. setHsv and setHue store the values the dialog pushes
 * from refresh and invalidate the view; onDraw paints a gradient and a gray cursor at the stored
 * position. onTouchEvent works the other way, turning the touch into 0..1 fractions, writing them
 * into the dialog and calling its refresh, which pushes the values back into both views. dialog
 * must be set before the first touch.
 */
package com.mirizo.colordmp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the saturation/value square for the hue (saturation left to right, value top to bottom)
 * or, with hueStrip set, the hue strip (0 to 360 degrees top to bottom). A touch sets those values
 * in the dialog.
 */
public class HsvPickerView extends View {

    ColorPickerDialog dialog;
    boolean hueStrip;
    /** Hue in degrees, saturation and value 0..100. */
    float hue;
    /**
     * Whole percents as the dialog passes them, so the cursor moves in steps of 1/100 of the size.
     */
    int saturation, value;
    private final Paint paint = new Paint();

    public HsvPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHue(float hue) {
        this.hue = hue;
        invalidate();
    }

    public void setHsv(int hue, int saturation, int value) {
        this.hue = hue;
        this.saturation = saturation;
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float x, y;
        if (hueStrip) {
            // Seven stops at 0, 60, ..., 360 degrees; the first and last are the same color
            // because hue 360 wraps to 0.
            int[] hues = new int[7];
            for (int a = 0; a < 7; a++) {
                hues[a] = Color.HSVToColor(new float[] {a * 60, 1, 1});
            }
            paint.setShader(new LinearGradient(0, 0, 0, h, hues, null, Shader.TileMode.CLAMP));
            x = w / 2f;
            // For example, hue 240 on a strip 300 pixels high puts the bar at y 200.
            y = hue / 360f * h;
        } else {
            // Multiplying white-to-black by white-to-pure-hue gives a white top-left, the pure hue
            // top-right and a black bottom row.
            Shader values = new LinearGradient(0, 0, 0, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            Shader saturations = new LinearGradient(0, 0, w, 0, Color.WHITE,
                    Color.HSVToColor(new float[] {hue, 1, 1}), Shader.TileMode.CLAMP);
            paint.setShader(new ComposeShader(values, saturations, PorterDuff.Mode.MULTIPLY));
            x = saturation / 100f * w;
            // Value grows upward, so value 75 on a square 400 pixels high puts the ring at y 100.
            y = (100 - value) / 100f * h;
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, w, h, paint);
        // The cursor: a ring on the square, a bar across the strip.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.GRAY);
        if (hueStrip) {
            canvas.drawLine(0, y, w, y, paint);
        } else {
            canvas.drawCircle(x, y, 8, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping to 0..1 makes a drag past an edge set the limit value instead of running out of
        // range.
        float x = Math.max(0, Math.min(1, event.getX() / getWidth()));
        float y = Math.max(0, Math.min(1, event.getY() / getHeight()));
        if (hueStrip) {
            // A touch at two thirds of the height gives hue 240.
            dialog.setHue(y * 360);
        } else {
            dialog.setSaturation(x);
            // Inverted to match onDraw: a touch at a quarter of the height gives value 0.75.
            dialog.setBrightness(1 - y);
        }
        dialog.refresh();
        // Every action, down, move or up, updates the dialog, and returning true keeps the rest of
        // the gesture coming here.
        return true;
    }
}
