/*
 * Draws a title and four numbers in a two-by-two grid, right-aligned, and keeps the numbers it
 * shows. setCanvas must supply paint and canvas before moveTo draws anything, and setValues
 * converts and clamps readings for the next moveTo.
 */
package com.mirizo.dashmetercore;

import android.graphics.Color;
import android.graphics.Paint;

public class FourValueGauge extends GaugeDrawer {

	float[] values = new float[4];
	boolean useCelsius = false;

	public FourValueGauge() {
		// These are fractions for updateBounds: at scale 2 and position x 0.5 the touch box spans
		// 0.425 to 0.726 of width.
		baseWidth = 0.215f;
		baseHeight = 0.23f;
		offsetX = -0.055f;
		offsetY = -0.015f;
		scaledOffsetX = -0.01f;
		scaledWidth = 0.043f;
		scaledHeight = 0.036f;
	}
	
	@Override
	public void moveTo(float offsetX, float offsetY, int scale)
	{
		// From here on, offsetX and offsetY are the parameters, which give the gauge position, and
		// not the fields set in the constructor.
		super.moveTo(offsetX, offsetY, scale);
		if (paint != null && canvas != null) {
			paint.setColor(Color.argb(alpha, baseColor[0], baseColor[1], baseColor[2]));
	
			if (isVisible()) {
					if (highlight) {
						
						drawPadded(text, text.length(), 0.025f+0.01f * scale, 0.7f, width * (0.03f*(0.17f*scale+0.83f) + offsetX), (offsetY + 0.015f*(0.15f*scale+0.85f)) * height);
					} else {
						drawPadded(text, text.length(), 0.04f + 0.01f * scale, 0.7f, offsetX * width, offsetY * height);
					}
			}
			paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1], valueColor[2]));
			
			// Columns and rows grow by 0.17 and 0.15 per scale step and equal the base at scale 1;
			// at scale 2, x2 is 0.165 × 1.17, about 0.193.
			float x1 = 0.045f*(0.17f*scale+0.83f);
			float x2 = 0.165f*(0.17f*scale+0.83f);
			float x3 = 0.045f*(0.17f*scale+0.83f);
			float x4 = 0.165f*(0.17f*scale+0.83f);
			
			float y1 = 0.075f*(0.15f*scale+0.85f);
			float y2 = 0.075f*(0.15f*scale+0.85f);
			float y3 = 0.175f*(0.15f*scale+0.85f);
			float y4 = 0.175f*(0.15f*scale+0.85f);
				
			paint.setTextAlign(Paint.Align.RIGHT);
			
			// Only the first value is tested; while it is 0, the clamped floor, all four cells
			// show 0.
			if (values[0] > 0) {
				drawTextScaled(String.valueOf((int)values[0]), 0.045f + 0.01f * scale, 0.65f, width * (x1 + offsetX), (offsetY+y1) * height);
				drawTextScaled(String.valueOf((int)values[1]), 0.045f + 0.01f * scale, 0.65f, width * (offsetX + x2), (offsetY+y2) * height);
				drawTextScaled(String.valueOf((int)values[2]), 0.045f + 0.01f * scale, 0.65f, width * (offsetX + x3), (offsetY+y3) * height);
				drawTextScaled(String.valueOf((int)values[3]), 0.045f + 0.01f * scale, 0.65f, width * (offsetX + x4), (offsetY+y4) * height);
			} else {
				drawTextScaled("0", 0.045f + 0.01f * scale, 0.65f, width * (x1 + offsetX), (offsetY+y1) * height);
				drawTextScaled("0", 0.045f + 0.01f * scale, 0.65f, width * (offsetX + x2), (offsetY+y2) * height);
				drawTextScaled("0", 0.045f + 0.01f * scale, 0.65f, width * (offsetX + x3), (offsetY+y3) * height);
				drawTextScaled("0", 0.045f + 0.01f * scale, 0.65f, width * (offsetX + x4), (offsetY+y4) * height);
			}
			// Restores left alignment so later text drawn with this paint is not right-aligned.
			paint.setTextAlign(Paint.Align.LEFT);
		}
	}
	
	/**
	 * Converts to Fahrenheit unless useCelsius is set (100 gives 212), then clamps to 0..9999 (−20
	 * gives −4, then 0). Both steps change the caller's array, which is kept by reference; it
	 * needs at least four elements.
	 */
	public void setValues(float[] values) {
		if (!useCelsius) {
			for (int i = 0; i < 4; i++) {
				values[i] = values[i] * 9 / 5 + 32;
			}
		}
		for (int i = 0; i < 4; i++) {
			if (values[i] < 0) {
				values[i] = 0;
			}
			if (values[i] > 9999) {
				values[i] = 9999;
			}
		}
		this.values = values;
	}

	public void setUseCelsius(boolean useCelsius) {
		this.useCelsius = useCelsius;
	}

}
