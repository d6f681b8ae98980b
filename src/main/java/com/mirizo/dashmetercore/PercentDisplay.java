/*
 * Draws a whole-number percentage clamped to 0..100, followed by the "%" unit because showSign is
 * enabled.
 */
package com.mirizo.dashmetercore;

public class PercentDisplay extends GaugeReadout{

	private int percent;
	
	public PercentDisplay(){			
		super(0);	
		setStyle(0);
		setShowSign(true);
		setUnit("%");
		percent = 0;
	}

	@Override
	public void moveTo(float x, float y, int index) {		
		super.moveTo(x, y, index);
		
		if(paint != null && canvas != null){
			super.drawValue(x, y, index, percent);
		}		
	}
	
	public void setPercent(int percentIn){
		
		// Out-of-range input snaps to the nearest limit: -5 becomes 0 and 150 becomes 100.
		if(percentIn < 0){
			percent = 0;
		}else if(percentIn > 100){
			percent = 100;
		}else{
			percent = percentIn;
		}			
	}
	

}
