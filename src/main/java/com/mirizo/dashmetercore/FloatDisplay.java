/*
 * Draws a stored float using whichever format type the constructor argument selects.
 */
package com.mirizo.dashmetercore;

/**
 * 
 * Displays a float value.
 * 
 *
 */
public class FloatDisplay extends GaugeReadout{

	private float value;

	public FloatDisplay(int style){			
		super(style);	
		setStyle(0);
		setShowSign(false);
		setUnit("");
		value = 0;
		// The same argument also becomes the inherited index, which drawLabel applies as the style
		// when it draws.
		this.index = style;
	}

	@Override
	public void moveTo(float x, float y, int index) {		
		super.moveTo(x, y, index);
		
		if(paint != null && canvas != null){
			super.drawValue(x, y, index, value);
		}		
	}
	
	public void setValue(float valueIn){		
		value = valueIn;		
	}
	

}
