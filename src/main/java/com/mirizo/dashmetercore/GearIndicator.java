/*
 * Draws the current gear as one large character. Once setCanvas has supplied a paint and a canvas,
 * moveTo sizes the text from the size argument. Then, depending on FontStyle.getMode(), it either
 * draws the glyph over a faint "8" backdrop or draws R, N or the gear digit as plain text.
 */
package com.mirizo.dashmetercore;

import android.graphics.Color;
import android.graphics.Paint;

public class GearIndicator extends GaugeDrawer
{
	private int gear;
	private TextDrawHelper textHelper = new TextDrawHelper();
	
	public GearIndicator()
	{
		baseWidth=0.14f;
		baseHeight=0.285f;
		offsetX=-0.01f;
		offsetY=-0.26f;
		scaledOffsetX = 0;
		scaledOffsetY = -0.032f;
		scaledWidth=0.016f;
		scaledHeight=0.034f;
	}

	/**
	 * The faint "8" at applyAlpha(25f) is drawn first, so the gear glyph drawn after it sits on
	 * top.
	 */
	private void drawGearWithBackdrop(float dx, float dy, int size)
	{
		String strGear;
		if(gear < 0)
		{
			strGear = "}";//reverse
		}
		else if(gear == 0)
		{
			strGear = String.valueOf("{");//neutral
		}
		else//normal
		{
			strGear = String.valueOf(gear);
		}

		paint.setColor(Color.argb(alpha,shadowColor[0],shadowColor[1],shadowColor[2]));
		applyAlpha(25f);
		textHelper.drawScaledText("8", dx*width, dy*height, paint, canvas);
		applyAlpha(255f);
		paint.setColor(Color.argb(alpha,shadowColor[0],shadowColor[1],shadowColor[2]));
		textHelper.drawScaledText(strGear, dx*width, dy*height, paint, canvas);
	}

	private void drawGearLabel(float dx, float dy, int size)
	{
		// Each case shifts dx and replaces the text x-scale set in moveTo; letters get a smaller
		// shift and a narrower scale than digits.
		String strGear;
		if(gear < 0)
		{
			dx+=0.008f;
			paint.setTextScaleX(0.88f);
			strGear = "R";//reverse
		}
		else if(gear == 0)
		{
			dx+=0.008f;
			paint.setTextScaleX(0.88f);
			strGear = String.valueOf("N");//neutral
		}
		else//normal
		{
			dx+=0.02f;
			paint.setTextScaleX(0.97f);
			strGear = String.valueOf(gear);
		}

		applyAlpha(255f);
		paint.setColor(Color.argb(alpha,shadowColor[0],shadowColor[1],shadowColor[2]));
		textHelper.drawScaledText(strGear, dx*width, dy*height, paint, canvas);
	}

	@Override
	public void moveTo(float dx, float dy, int size) {
		super.moveTo(dx, dy, size);
		if(paint != null)
		{
			if(canvas != null)
			{
				// For size 2 the gear height is (0.22+0.06)*height = 0.28 of the height, and the
				// text size is 1.6 times that.
				float gearH = (0.22f + size*0.03f)*height;
				
				paint.setTextSize((float)(gearH*1.6));
				// The horizontal stretch follows the width/height ratio: a 16:9 ratio gives
				// 0.7*1.78, about 1.24.
				paint.setTextScaleX(0.7f*((float)width/height));
				paint.setTextAlign(Paint.Align.LEFT);

				if(FontStyle.getMode() == 0)
				{
					drawGearWithBackdrop(dx,dy,size);
				}
				else
				{
					drawGearLabel(dx,dy,size);
				}

			}
		}
	}
	
	/**
	 * set the gear for the gear indicator
	 * 
	 * @param newGear	gear to be set
	 */
	public void setGear(int newGear)
	{
		// Negative values pass through and show as reverse, 0 shows as neutral, and anything 10 or
		// more is capped.
		if(newGear < 10)
			this.gear = newGear;
		else
			this.gear = 9;//gears above 9 are shown as 9
		
	}

}
