/*
 * Draws an int millisecond value as a type 3 lap time; for example, 83456 shows as "1:23.45".
 */
package com.mirizo.dashmetercore;

/**
 * 
 * Displays an integer millisecond value as a lap time (m:ss.xx). 
 * 
 *
 */
public class IntegerDisplay extends GaugeReadout{

	int value;

	public IntegerDisplay(){			
		super(3);	
		setStyle(0);
		setShowSign(false);
		setUnit("");
	}

	@Override
	public void moveTo(float x, float y, int index) {		
		if(!getReady()){
			// Until ready, the text moves right by 0.07 plus 0.008 per index.
			x += 0.07f + 0.008f*index;
		}	
		super.moveTo(x, y, index);
		
		if(paint != null && canvas != null){
			super.drawValue(x, y, index, value);
		}		
	}
	
	public void setValue(int valueIn){		
		value = valueIn;
	}
	

}
