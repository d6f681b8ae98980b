/*
 * Draws a translucent rounded outline around its bounds with a label inside, and treats the whole
 * rectangle as the tap target. Position comes only from setBounds; moveTo and updateBounds do
 * nothing.
 */
package com.mirizo.dashmetercore;

import android.graphics.Color;
import android.graphics.Paint;

public class RoundedBox extends GaugeDrawer{

	public void setBounds(float left, float top, float right, float bottom){
		bounds.set(left,  top, right, bottom);
	}
	
	@Override
	public void moveTo(float x, float y, int index) {
	}

	@Override
	synchronized public boolean containsPoint(int x, int y) {
		boolean result = false;
		if(bounds != null){
			result = bounds.contains(x,y);		
		}		
		return result;
	}

	@Override
	public void updateBounds() {
	}
	
	public void drawBoxed(String label){
		if(paint != null && canvas != null){
			paint.setColor(Color.rgb(baseColor[0], baseColor[1], baseColor[2]));
			// Stroke width and corner radius scale with the canvas and box widths. The paint is
			// switched back to FILL before the label, so the text is not drawn as an outline.
			paint.setStyle(Paint.Style.STROKE);
			paint.setAlpha(150);
			paint.setStrokeWidth(0.003f*width);
			canvas.drawRoundRect(bounds, bounds.width()*0.02f, bounds.width()*0.02f, paint);
			paint.setStyle(Paint.Style.FILL);
			float padX = 0.05f;
			float padY = 0.25f;
			
			// The label starts 5% in from the left and a quarter of the way down.
			drawPadded(label, label.length(), 0.04f, 0.7f, bounds.left+bounds.width()*padX, bounds.top+bounds.height()*padY);
		}
	}
}
