/*
 * Draws milliseconds as seconds with two fixed decimals (type 4, untrimmed) and boxes negative
 * values.
 */
package com.mirizo.dashmetercore;

/**
 * 
 * Displays a timer value in sec.ms format (eg 10.06).
 * 
 *
 */
public class TimerDisplay extends GaugeReadout{
	
	private int value;

	public TimerDisplay(){			
		super(4);	
		setStyle(0);
		setShowSign(false);
		setUnit("");
		disableTrim();
		value = 0;
	}

	@Override
	public void moveTo(float x, float y, int index) {		
		
		// Once ready, x shifts right by 0.02; before that, by 0.07 plus 0.008 per index.
		if(getReady()){
			x += 0.02f;
		}else{
			x += (0.07f + 0.008f*index);
		}
		
		super.moveTo(x, y, index);
		
		if(paint != null && canvas != null){		
			super.drawValue(x, y, index, value);
		}		
	}
	
	//value in milliseconds
	public void setValue(int valueMilli, boolean ranged){		
		value = valueMilli;		
		// A maximum of 0 becomes no limit and the minimum sits just below zero, so only negative
		// times raise the alarm box: -500 is boxed, 0 is not.
		setRange(ranged, 0f, -0.0001f, true);		
	}
	
	public void disableTrim(){
		setTrimmed(false);
	}


}
