/*
 * Shows four angle readings in a two-by-two grid under an optional caption. setAngles converts and
 * clamps the values and keeps the array it is given. Once setCanvas has supplied a paint and a
 * canvas, moveTo draws the caption and the four values.
 */
package com.mirizo.dashmetercore;

import android.graphics.Color;
import android.graphics.Paint;

public class WheelAngleDisplay extends GaugeDrawer
{
	float[] angles = new float[4];
	boolean useDegrees =true;
	
	public WheelAngleDisplay()
	{
		baseWidth=0.215f;
		baseHeight=0.23f;
		offsetX=-0.055f;
		offsetY=-0.015f;
		scaledOffsetX = -0.01f;
		scaledWidth=0.043f;
		scaledHeight=0.036f;
	}
	
	@Override
	public void moveTo(float dx, float dy, int size) {
		super.moveTo(dx, dy, size);
		if(paint != null)
		{
			if(canvas != null)
			{
				paint.setColor(Color.argb(alpha, baseColor[0], baseColor[1], baseColor[2]));
								
				// In highlight mode the caption is drawn smaller and shifted right and down;
				// otherwise it starts at the gauge origin.
				if(this.isVisible())
				{
					if(highlight)
					{
						drawPadded(text, text.length(), 0.025f+0.01f*size,
								0.7f, width * (dx + 0.03f * (0.83f + 0.17f * size)),
							height * (dy + 0.015f * (0.85f + 0.15f * size)));
					}
					else
					{
						drawPadded(text, text.length(), 0.04f+0.01f*size,
								0.7f, dx * width,
							 dy * height);
					}
					
				}


				paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1], valueColor[2]));
				paint.setTextAlign(Paint.Align.RIGHT);
				
				// The order is top-left, top-right, bottom-left, bottom-right, each right-aligned
				// at the given x. At size 1 both scale factors are 1.0, so angles[0] ends at
				// (dx+0.075, dy+0.075).
				drawValueWithUnit(0.045f+0.01f*size,angles[0],"\u00b0",1,0.65f,
						width * (dx + 0.075f * (0.83f + 0.17f * size)),
					height * (dy + 0.075f * (0.85f + 0.15f * size)));
				drawValueWithUnit(0.045f+0.01f*size,angles[1],"\u00b0",1,0.65f,
						width * (dx + 0.215f * (0.83f + 0.17f * size)),
					height * (dy + 0.075f * (0.85f + 0.15f * size)));
				drawValueWithUnit(0.045f+0.01f*size,angles[2],"\u00b0",1,0.65f,
						width * (dx + 0.075f * (0.83f + 0.17f * size)),
					height * (dy + 0.175f * (0.85f + 0.15f * size)));
				drawValueWithUnit(0.045f+0.01f*size,angles[3],"\u00b0",1,0.65f,
						width * (dx + 0.215f * (0.83f + 0.17f * size)),
					height * (dy + 0.175f * (0.85f + 0.15f * size)));

				paint.setTextAlign(Paint.Align.LEFT);
			}
		}
	}

	/**
	 * Edits the caller's array in place and keeps a reference to it; the array needs at least four
	 * entries.
	 */
	public void setAngles(float[] newAngles)
	{
		int i;
		if(useDegrees)
		{
			for(i=0;i<4;i++)
			{
				// Converts radians to degrees and clamps to ±9.99: 0.1 becomes about 5.73, and 0.2
				// (about 11.46) becomes 9.99.
				newAngles[i]= newAngles[i] *180/3.1415927f;

				if(newAngles[i] > 9.99f)
				{
					newAngles[i] = 9.99f;
				}
				else if(newAngles[i] < -9.99f)
				{
					newAngles[i] = -9.99f;
				}
				//don't add symbol here
			}
		}
		else
		{
			for(i=0;i<4;i++)
			{
				// Without conversion the raw value is only clamped to ±1.8.
				if(newAngles[i] > 1.8f)
				{
					newAngles[i] = 1.8f;
				}
				else if(newAngles[i] < -1.8f)
				{
					newAngles[i] = -1.8f;
				}
			}
		}
		this.angles =newAngles;
	}
}
