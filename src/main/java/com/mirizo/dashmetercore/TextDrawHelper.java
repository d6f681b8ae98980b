package com.mirizo.dashmetercore;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 *
 * @brief draws text with a size and horizontal scale that depend on the current font mode
 *
 */
public class TextDrawHelper {

    /**
     * The size and scale are saved before drawing and restored after it, so callers get their
     * paint back unchanged.
     */
    private static float savedTextSize;         ///< the text size of the paint before drawing
    private static float savedTextScaleX;       ///< the horizontal scale of the paint before drawing

    /**
     * @brief draw a string in a canvas using a font scale that depends on the font mode
     *
     * The text size and horizontal scale of the paint are adjusted for the draw call and
     * restored afterwards.
     * @param text string that we want to display on the screen
     * @param posX horizontal text position
     * @param posY vertical text position
     * @param mPaint reference to the paint object used to draw the text
     * @param mCanvas reference to the canvas on which we want to draw the text
     */
    public static void drawScaledText(String text, float posX, float posY, Paint mPaint, Canvas mCanvas) {
        //save the paint scale properties
        savedTextSize = mPaint.getTextSize();
        savedTextScaleX = mPaint.getTextScaleX();

        //set the new font scale and size
        switch (FontStyle.getMode()) {
            // Mode 0 and any unknown mode draw at the original size and width.
            case 0:
                mPaint.setTextSize(savedTextSize * 1.0f);
                mPaint.setTextScaleX(savedTextScaleX * 1.0f);
                break;

            case 1:
            case 2:
                // Modes 1 and 2 shrink the text. A paint of size 20 draws at size 18, and glyphs
                // are narrowed to 87% of their width.
                mPaint.setTextSize(savedTextSize * 0.9f);
                mPaint.setTextScaleX(savedTextScaleX * 0.87f);
                break;

            default:
                mPaint.setTextSize(savedTextSize * 1.0f);
                mPaint.setTextScaleX(savedTextScaleX * 1.0f);
                break;
        }

        //draw the text at the specified position
        mCanvas.drawText(text, posX, posY, mPaint);

        //restore the original paint font scale
        mPaint.setTextSize(savedTextSize);
        mPaint.setTextScaleX(savedTextScaleX);
    }
}
