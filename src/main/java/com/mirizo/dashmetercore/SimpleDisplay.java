/*
 * Draws a stored float through the plain number format of type 0, as a whole number below 20000.
 */
package com.mirizo.dashmetercore;

/**
 * 
 * Displays 'xxx' format
 * 
 *
 */
public class SimpleDisplay extends GaugeReadout{
	
	private float value;

	public SimpleDisplay(){			
		super(0);	
		setStyle(0);
		setShowSign(false);
		setUnit("");
	}

	@Override
	public void moveTo(float x, float y, int index) {		
		if(!getReady()){
			// Until ready, x moves left by 0.018 plus 0.002 per index.
			x += (-0.018f - 0.002f*index);
		}	
		super.moveTo(x, y, index);
		
		if(paint != null && canvas != null){
			super.drawValue(x, y, index, value);
		}		
	}
	
	public void setValue(float valueIn){		
		value = valueIn;
	}
	

}
