package com.mirizo.dashmetercore;

/**
 * Class for displaying a car engine's RPM
 * 
 *
 */
public class RpmGauge extends GaugeReadout{

	/**current RPM*/
	private int rpm;
	
	/**
	 * Constructor for the RPM gauge
	 */
	public RpmGauge() {
		super(5);
		setStyle(0);
		setShowSign(false);
		setUnit("");
		rpm=0;
	}

	/**
	 * Draw the RPM gauge
	 * 
	 * @param dx	x position of gauge
	 * @param dy	y position of gauge
	 * @param size	size of gauge
	 */
	@Override
	public void moveTo(float dx, float dy, int size) {
		super.moveTo(dx, dy, size);
		if(paint != null)
		{
			if(canvas != null)
			{
				// The stored value is scaled by 1000 before drawing, so setRpm(6) shows 6000.
				drawValue(dx,dy,size,rpm*1000.0f);
			}
		}
	}
	
	/**
	 * Set the RPM value to be displayed
	 * 
	 * @param newRpm	new RPM value
	 */
	public void setRpm(int newRpm)
	{
		// Only stored here; the new value appears at the next draw.
		this.rpm = newRpm;
	}
}
