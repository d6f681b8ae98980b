/*
 * Draws two integers, each clamped to 0..99, as "a/b" text through drawFraction, with no unit and
 * no alarm box.
 */
package com.mirizo.dashmetercore;

/**
 * 
 * Displays fraction such as 12/40. Can be used for ratios also, since its horizontal and very large.
 * 
 *
 */
public class FractionDisplay extends GaugeReadout{
	
	private int major;
	private int minor;

	public FractionDisplay(){			
		super(7);	
		setStyle(0);
		setShowSign(false);
		setUnit("");
		major = 0;
		minor = 0;
	}

	@Override
	public void moveTo(float x, float y, int index) {		
		if(!getReady()){
			// Until ready, x shifts right by 0.007 per index step.
			x += 0.007f*index;
		}
		
		super.moveTo(x, y, index);
		
		if(paint != null && canvas != null){
			// minor goes in as the numerator and major as the denominator, so setFraction(40, 12)
			// shows "12/40".
			super.drawFraction(x, y, index, minor, major);
		}		
	}
	
	public void setFraction(int majorIn, int minorIn){
		
		if(majorIn < 0){
			majorIn = 0;
		}
		
		if(majorIn > 99){
			majorIn = 99;
		}
		
		if(minorIn < 0){
			minorIn = 0;
		}
		
		if(minorIn > 99){
			minorIn = 99;
		}
		
		major = majorIn;
		minor = minorIn;
	}
	

}
