/*
 * Shows a plain whole-number reading (type 0) limited to 0..999, drawn again on every moveTo call.
 */
package com.mirizo.dashmetercore;

public class ClampedDisplay extends GaugeReadout{

	private float value;
	
	public ClampedDisplay(){			
		super(0);
		setStyle(0);
		setShowSign(false);
		setUnit("");
		value = 0;
	}
	
	@Override
	public void moveTo(float x, float y, int index) {		
	
		if(!getReady()){
			// Until getReady() is true, x is nudged left, further for a larger index: index 2
			// gives -0.06.
			x += (-0.05f) - 0.005f*index;
		}
		
		super.moveTo(x, y, index);
		
		if(paint != null && canvas != null){
			super.drawValue(x, y, index, value);
		}		
	}
	
	public void setClampedValue(float valueIn){
		
		// Clamped on write, so drawing never sees values outside 0..999.
		if(valueIn < 0){			
			valueIn = 0;			
		}
		
		if(valueIn > 999){
			valueIn = 999;			
		}
		
		value = valueIn;
		
	}
	
}
