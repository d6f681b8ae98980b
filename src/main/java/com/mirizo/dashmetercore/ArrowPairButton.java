/*
 * Draws a horizontal selector: two filled triangles pointing outward at the ends of the bounds,
 * with a text label between them, and reports taps on the left or right half. Position comes only
 * from setBounds, because moveTo and updateBounds do nothing, and drawArrows draws nothing until
 * paint and canvas exist.
 */
package com.mirizo.dashmetercore;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

public class ArrowPairButton extends GaugeDrawer{
	
	/**
	 * Triangle with its point at the middle of the left edge and its base along the right edge of
	 * the given box.
	 */
	private void drawLeftArrow(RectF bounds){
		Path arrow = new Path();
	
		arrow.moveTo(bounds.left, bounds.centerY());
		arrow.lineTo(bounds.right, bounds.top);
		arrow.lineTo(bounds.right, bounds.bottom);
		arrow.close();
		canvas.drawPath(arrow, paint);
	}
	
	/**
	 * Mirror of drawLeftArrow: the base lies along the left edge and the point sits at the middle
	 * of the right edge.
	 */
	private void drawRightArrow(RectF bounds){
		Path arrow = new Path();
	
		arrow.moveTo(bounds.left, bounds.top);
		arrow.lineTo(bounds.right, bounds.centerY());
		arrow.lineTo(bounds.left, bounds.bottom);
		arrow.close();
		canvas.drawPath(arrow, paint);
	}
	
	public void setBounds(float left, float top, float right, float bottom){
		bounds.set(left,  top, right, bottom);
	}
	
	@Override
	public void moveTo(float x, float y, int index) {
	}

	@Override
	synchronized public boolean containsPoint(int x, int y) {
		return false;
	}

	@Override
	public void updateBounds() {
	}
	
	public void drawArrows(String text){
		int padding = 11;
		float spacing = 0.05f;
		if(paint != null && canvas != null){
			paint.setColor(Color.rgb(baseColor[0], baseColor[1], baseColor[2]));

			// Each arrow takes the outer tenth of the width, so for bounds 0..200 the left box
			// spans 0..20 and the right one 180..200.
			RectF arrowBox = new RectF(bounds.left, bounds.top, bounds.left + bounds.width()*0.1f, bounds.bottom);
			drawLeftArrow(arrowBox);
			arrowBox.set(bounds.right - bounds.width()*0.1f, bounds.top, bounds.right, bounds.bottom);
			drawRightArrow(arrowBox);

			// text is cut to at most 11 characters
			int len = text.length();
			if(len > padding){
				len = padding;
			}
			
			// The label starts at 15% of the width, just past the left arrow, and 12% down from
			// the top.
			drawPadded(text, len, spacing, 0.7f, bounds.left+bounds.width()*0.15f, bounds.top+bounds.height()*0.12f);
		}
	}

	// true if the point lies in the left half of the button
	public synchronized boolean hitLeft(int x, int y) {
		boolean result = false;
		if(bounds != null){
			RectF box = new RectF();
			// Split at the horizontal midpoint; a point exactly on the midline counts only for the
			// right half, since RectF.contains excludes the right edge.
			box.set(bounds.left, bounds.top, bounds.left + bounds.width()/2f, bounds.bottom);
			result = box.contains(x,y);
		}
		return result;
	}

	// true if the point lies in the right half of the button
	public synchronized boolean hitRight(int x, int y) {
		boolean result = false;
		if(bounds != null){
			RectF box = new RectF();
			box.set(bounds.left + bounds.width()/2f, bounds.top, bounds.right, bounds.bottom);
			result = box.contains(x,y);
		}
		return result;
	}
	
	
}
