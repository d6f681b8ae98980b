package com.mirizo.dashmetercore;

/**
 * class for displaying temperature. It handles Fahrenheit and Celsius units
 * 
 *
 */
public class TemperatureGauge extends GaugeReadout{

	/**temperature to be displayed*/
	private float temperature;
	
	/**true if use Celsius unit*/
	private boolean useCelsius=false;
	
	/**
	 * Constructor for the temperature gauge
	 */
	public TemperatureGauge() {
		super(0);
		setStyle(0);
		setShowSign(false);
		setUnit("\u00b0C");
	}

	/**
	 * Draw the temperature gauge
	 * 
	 * @param dx	x position of gauge
	 * @param dy	y position of gauge
	 * @param size	size of gauge
	 */
	@Override
	public void moveTo(float dx, float dy, int size) {
		// Shifts the gauge 0.02 right when ready and 0.02 left otherwise, so the two states sit
		// 0.04 apart.
		if(getReady())
		{
			dx+=0.02f;
		}
		else
		{
			dx+=-0.02f;
		}
		
		super.moveTo(dx, dy, size);	
		if(paint != null)
		{
			if(canvas != null)
			{
				drawValue(dx,dy,size,temperature);
			}
		}
		
	}
	
	/**
	 * Set the temperature to be displayed
	 * 
	 * @param newTemperature	new temperature value in Celsius
	 * @param useOverrideApi	passed on to setRange
	 * @param apiTemperature	passed on to setRange
	 * @param atCapture			passed on to setRange
	 */
	public void setTemperature(float newTemperature, boolean useOverrideApi, float apiTemperature, boolean atCapture)
	{
		// The unit is applied when the value is stored, so draw shows it as is; 25 °C is stored as
		// 77 °F.
		if(useCelsius)
			this.temperature = newTemperature;//Celsius temperature
		else
		{
			this.temperature = (9*newTemperature/5)+32;//Fahrenheit temperature
		}
		super.setRange(useOverrideApi,apiTemperature,-100,atCapture);
	}
	
	/**
	 * Set the gauge to display in Celsius or Fahrenheit
	 * 
	 * @param useCelsius	true if display in Celsius
	 */
	public void setUseCelsius(boolean useCelsius)
	{
		// Only the label changes; the stored temperature is not converted again.
		this.useCelsius = useCelsius;
		if(useCelsius)
			setUnit("\u00b0C");
		else
			setUnit("\u00b0F");
	}
}
