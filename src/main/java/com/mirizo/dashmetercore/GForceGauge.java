/*
 * Plots x/y acceleration samples as dots over a tinted background bitmap. addSample stores each
 * reading in a 70-slot ring and also remembers the latest one. setGaugeType picks the background
 * and the scale. Once setCanvas has provided a paint and a canvas, moveTo draws the background,
 * then the whole ring as faint small dots, then the latest sample as a larger dot.
 */
package com.mirizo.dashmetercore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.RectF;

public class GForceGauge extends GaugeDrawer {

	/**
	 * One background per supported g range, decoded in the constructor; moveTo draws the one
	 * matching gaugeType.
	 */
	private Bitmap gforce5Bitmap,gforce3Bitmap,gforce2Bitmap,gforce1Bitmap;
	private float lastX,lastY;


	/**the history x values saved for painting current G-force*/
	private float[] xHistory = new float[70];
	
	/**the history y values saved for painting current G-force*/
	private float[] yHistory = new float[70];
	
	/**the current history index*/
	private int historyIndex=0;
	
	/**
	 * Starts at 0, which matches no case in moveTo, so gScale stays 1 and no background is drawn
	 * until setGaugeType is called.
	 */
	private int gaugeType;
	
	public GForceGauge(Context context)
	{
		Resources resources = context.getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		options.inSampleSize = 1;
		options.inPurgeable = true;
		gforce5Bitmap = BitmapFactory.decodeResource(resources,  DrawableResources.gforce5_background,
				options);
		gforce3Bitmap = BitmapFactory.decodeResource(resources,  DrawableResources.gforce3_background,
				options);
		gforce2Bitmap = BitmapFactory.decodeResource(resources,  DrawableResources.gforce2_background,
				options);
		gforce1Bitmap = BitmapFactory.decodeResource(resources,  DrawableResources.gforce1_background,
				options);

		for(int i=0;i<70;i++)
		{
			xHistory[i]=0;
			yHistory[i]=0;
		}
		baseWidth=0.205f;
		baseHeight=0.305f;
		offsetX=-0.013f;
		offsetY=-0.015f;
		scaledOffsetX = 0;
		scaledWidth=0.017f;
		scaledHeight=0.028f;
	}
	
	/**
	 * Add current G-force sample to the xy lists.
	 * 
	 * @param x		x value
	 * @param y		y value
	 */
	public void addSample(float x, float y)
	{
		lastX=x;
		lastY=y;
		if(historyIndex < 70 && historyIndex >= 0)
		{
			xHistory[historyIndex]=x;
			yHistory[historyIndex]=y;
		}
		else
			historyIndex=0;
		// historyIndex is the next slot to write; the modulo wraps 70 back to 0, so the oldest
		// sample is overwritten.
		historyIndex++;
		historyIndex=historyIndex%70;
	}

	@Override
	public void moveTo(float dx, float dy, int size) {
		super.moveTo(dx, dy, size);
		if(paint != null)
		{
			if(canvas != null)
			{
				// Gauge width as a fraction of the screen grows with size, and the height keeps a
				// fixed aspect ratio: for size 0, wd = 0.26*0.7 = 0.182 and ht is about 0.288.
				float wd=(0.26f)*(0.7f+(float)size/15);
				float ht=wd*1.58462f;
				//scale factor mapping the gauge's g range onto -5..5
				float gScale =1;
				// gScale stretches the selected range to ±5 so that one mapping serves every type:
				// with type 2, a reading of 2 becomes 5 and lands on the edge.
				switch(gaugeType)
				{
				case 1:
					gScale = 5;
					break;
				case 2:
					gScale = 2.5f;
					break;
				case 3:
					gScale = 5f/3;
					break;
				case 5:
					gScale = 1;
					break;
				}
				

				// Multiplies the bitmap's colours by valueColor to tint it. The filter is removed
				// after drawing so the dots drawn with the same paint are not tinted.
				LightingColorFilter lcf = new LightingColorFilter(
						Color.rgb(valueColor[0], valueColor[1], valueColor[2]), 1);
				paint.setColorFilter(lcf);
				applyAlpha(255f);
				RectF dst = new RectF(dx*width,  dy*height,
						(dx + wd)*width, (dy + ht)*height);
				
				if(gaugeType == 5)
					canvas.drawBitmap(gforce5Bitmap, null, dst, paint);
				else if(gaugeType == 3)
					canvas.drawBitmap(gforce3Bitmap, null, dst, paint);
				else if(gaugeType == 2)
					canvas.drawBitmap(gforce2Bitmap, null, dst, paint);
				else if(gaugeType == 1)
					canvas.drawBitmap(gforce1Bitmap, null, dst, paint);
					
				paint.setColorFilter(null);
				
				paint.setColor(Color.rgb(baseColor[0], baseColor[1], baseColor[2]));
				applyAlpha(65f);

				//draw the history
				for(int i=0; i<70; i++)
				{
					// Unfilled slots hold 0 and so draw at the centre. Each value is clamped to ±5
					// and then mapped to 0..wd and 0..ht: with gaugeType 2 and x = 1.2, the scaled
					// 3.0 becomes (3+5)*wd/10 = 0.8*wd.
					float x = xHistory[i] *gScale;
					float y = yHistory[i] *gScale;
					
					if(x >= 5) x=5;
					if(x <= -5) x=-5;
					if(y >= 5) y=5;
					if(y <= -5) y=-5;
					
					x = (x + 5)*wd/10;
					y = (y + 5)*ht/10;
					
					// The radius follows the canvas height, so dots keep their size whatever the
					// gauge size.
					canvas.drawCircle((x+dx)*width , (y+dy)*height,
							0.007f*canvas.getHeight(),paint);
				}
				applyAlpha(255f);
				// The latest sample goes through the same scale, clamp and mapping. It is drawn
				// after applyAlpha(255f), with a radius about three times that of the history
				// dots.
				float x = lastX * gScale;
				float y = lastY * gScale ;
				if(x >= 5) x=5;
				if(x <= -5) x=-5;
				if(y >= 5) y=5;
				if(y <= -5) y=-5;
					
				x = (x + 5)*wd/10;
				y = (y + 5)*ht/10;
				
				canvas.drawCircle((x+dx)*width , (y+dy)*height,
						0.022f*canvas.getHeight(),paint);
								
				

			}
		}

	}
	
	/**
	 * set the gauge with the corresponding g-max type
	 * 
	 * @param gTypeString		g max value in String
	 */
	public void setGaugeType(String gTypeString)
	{
		// Only "1", "2", "3" and "5" are recognised; anything else falls back to type 1, and a
		// null string throws NullPointerException.
		if(gTypeString.contentEquals("1"))
		{
			gaugeType=1;
		}
		else if(gTypeString.contentEquals("2"))
		{
			gaugeType=2;
		}
		else if(gTypeString.contentEquals("3"))
		{
			gaugeType=3;
		}
		else if(gTypeString.contentEquals("5"))
		{
			gaugeType=5;
		}
		else
		{
			gaugeType=1;
		}
	}
}
