/*
 * Shows two labelled values as a pair of BarGauge readouts stacked one under the other. Almost
 * every setter fans out to both readouts, calling the superclass first so this drawer's own state
 * matches theirs, and setCanvas hands the same paint and canvas to all three. moveTo draws only
 * after setCanvas has supplied a paint and a canvas, and it places the second readout relative to
 * where the first one ended up.
 */
package com.mirizo.dashmetercore;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DualValueDisplay extends GaugeDrawer{
	
	private BarGauge firstReadout = new BarGauge();
	private BarGauge secondReadout = new BarGauge();
	
	public DualValueDisplay()
	{
		// Placeholder text shown until setReadoutLabels replaces it.
		firstReadout.setText("NA");
		secondReadout.setText("NA");
		
		baseWidth=0.185f;
		baseHeight=0.135f;
		offsetX=0.02f;
		offsetY=0;
		scaledOffsetX = 0.002f;
		scaledOffsetY = 0;
		scaledWidth=0.03f;
		scaledHeight=0.025f;
	}

	public void setReadoutValues(float value1, float min1, float max1, 
			float value2, float min2, float max2)
	{
		firstReadout.setRange(value1, min1, max1);
		secondReadout.setRange(value2, min2, max2);
	}
	
	@Override
	public void moveTo(float dx, float dy, int size) {
		super.moveTo(dx, dy, size);
		if(paint != null)
		{
			if(canvas != null)
			{
				// The pair is nudged 0.026 to the right of the requested position. The second
				// readout's x is this value minus the first readout's getHighlightWidth, and its y
				// is the first's getBottom. Both are read after the first readout has been moved,
				// so the order of these two calls matters.
				float sdx=dx+0.026f;
				float sdy=dy;
				firstReadout.moveTo(sdx, sdy, size);
				secondReadout.moveTo(sdx-firstReadout.getHighlightWidth(), firstReadout.getBottom(), size);
			}
		}
		

	}

	
	/**
	 * set the percent unit on one of the readouts
	 * 
	 * @param readout	0 for the first readout, otherwise the second one
	 */
	public void setPercentUnit(int readout)
	{
		// Zero selects the first readout; every other value, including negatives, selects the
		// second.
		if(readout==0)
			firstReadout.setPercentUnit();
		else
			secondReadout.setPercentUnit();

	}


	@Override
	public void setCanvas(Paint newPaint, Canvas newCanvas, int screenWidth,
			int screenHeight) {
		super.setCanvas(newPaint, newCanvas, screenWidth, screenHeight);
		firstReadout.setCanvas(newPaint, newCanvas, screenWidth, screenHeight);
		secondReadout.setCanvas(newPaint, newCanvas, screenWidth, screenHeight);
	}

	public void setLabelPositions(LabelPosition position1, LabelPosition position2)
	{
		firstReadout.setLabelPosition(position1);
		secondReadout.setLabelPosition(position2);
	}

	
	/**
	 * set the labels for the dual value readout
	 * 
	 * @param label1	label 1
	 * @param label2	label 2
	 */
	public void setReadoutLabels(String label1, String label2)
	{
		// A null label throws NullPointerException here. Labels of 11 characters or more are cut
		// to their first 11, so "Temperature1" (12 characters) becomes "Temperature".
		if(label1.length() < 11)//at most 11 characters
			firstReadout.setText(label1);
		else
			firstReadout.setText(label1.substring(0, 11));
		
		if(label2.length() < 11)
			secondReadout.setText(label2);
		else
			secondReadout.setText(label2.substring(0, 11));
	}
	
	/**
	 * set the precisions for the dual value readout
	 * 
	 * @param precision1	precision 1
	 * @param precision2	precision 2
	 */
	public void setDecimals(int precision1, int precision2)
	{
		firstReadout.setDecimals(precision1);
		secondReadout.setDecimals(precision2);			
	}
	
	@Override
	public void setBaseColor(int red, int green, int blue) {
		super.setBaseColor(red, green, blue);
		firstReadout.setBaseColor(red, green, blue);
		secondReadout.setBaseColor(red, green, blue);
	}
	
	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		firstReadout.setAlpha(alpha);
		secondReadout.setAlpha(alpha);
	}

	@Override
	public void setValueColor(int red, int green, int blue) {
		super.setValueColor(red, green, blue);
		firstReadout.setValueColor(red, green, blue);
		secondReadout.setValueColor(red, green, blue);
	}

	@Override
	public void setDimColor(int red, int green, int blue) {
		super.setDimColor(red, green, blue);
		firstReadout.setDimColor(red, green, blue);
		secondReadout.setDimColor(red, green, blue);
	}

	@Override
	public void setAccentColor(int red, int green, int blue) {
		super.setAccentColor(red, green, blue);
		firstReadout.setAccentColor(red, green, blue);
		secondReadout.setAccentColor(red, green, blue);
	}

}
