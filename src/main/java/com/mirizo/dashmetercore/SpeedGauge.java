package com.mirizo.dashmetercore;

/**
 * Class for displaying a speed gauge. It handles metric and imperial units.
 * 
 *
 */
public class SpeedGauge extends GaugeReadout {
	
	/**current speed*/
	private float speed;
	
	/**true if use metric unit*/
	private boolean useKmh;
	
	/**
	 * Constructor for the speed gauge
	 */
	public SpeedGauge()
	{
		super(0);
		setStyle(0);
		setShowSign(false);
		setUnit("kmh");
	}
	
	/**
	 * Draw the speed gauge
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
				drawValue(dx,dy,size,speed);
			}
		}
	}
	
	/**
	 * Set speed to be display
	 * 
	 * @param speed	value of speed
	 */
	public void setSpeed(float speed)
	{
		this.speed = speed;
		//special marker values are passed through unconverted
		if(speed != 1.000001E06f && speed != 1E06f)
		{
			// Input is multiplied by 3600/1000 and truncated to int: 10 gives 36 in kmh, or 36 ×
			// 0.6214 = 22.37, shown as 22 in mph.
			if(useKmh)
				this.speed = (int)(speed*3600.0f / 1000.0f);
			else
				this.speed = (int)((speed*3600.0f / 1000.0f) * 0.6214);
		}
	}
	
	/**
	 * Set the gauge to display metric or imperial unit
	 * 
	 * @param useKmh	true if display metric
	 */
	public void setUseKmh(boolean useKmh)
	{
		this.useKmh = useKmh;
		// Only the unit label changes here; a speed already stored keeps the unit it was converted
		// to.
		if(useKmh)
			setUnit("kmh");
		else
			setUnit("mph");
	}
}
