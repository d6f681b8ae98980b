/*
 * Draws the current system time as a type 6 readout in 12-hour form, read again on every moveTo.
 */
package com.mirizo.dashmetercore;

/**
 * 
 * Shows the current time as HH:MM. 
 * 
 *
 */
public class ClockDisplay extends GaugeReadout{
	
	public ClockDisplay(){			
		super(6);	
		setStyle(0);
		setShowSign(false);
		setUnit("");
		setClock24Hour(false);
	}

	@Override
	public void moveTo(float x, float y, int index) {		
		
		if(!getReady()){
			x += (-0.03f) + 0.005f*index;
		}
		
		super.moveTo(x, y, index);
		
		if(paint != null && canvas != null){
			// Ignored: type 6 formatting reads the clock instead of this value.
			float value = 0;	
			super.drawValue(x, y, index, value);
		}		
	}	


}
