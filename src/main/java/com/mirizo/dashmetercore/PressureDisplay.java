/*
 * Converts a kPa reading to bar, kPa or psi when setPressure is called, and draws it with the
 * matching unit and number format.
 */
package com.mirizo.dashmetercore;

public class PressureDisplay extends GaugeReadout{

	private int unitIndex; // 0=bar, 1=kpa, 2=psi
	private float scaledValue;

	public PressureDisplay(){			
		super(2);
		setStyle(0);
		setShowSign(false);
		setUnit("bar");
		unitIndex = 0;
	}	

	@Override
	public void moveTo(float x, float y, int index) {		
		super.moveTo(x, y, index);

		if(paint != null && canvas != null){
			super.drawValue(x, y, index, scaledValue);
		}		
	}

	public void setPressure(float pressureKpa){		

		if(pressureKpa < 0){
			pressureKpa = 0;
		}

		if(pressureKpa > 999999){
			pressureKpa = 999999;
		}
		
		// 250 kPa gives 2.5 bar, or about 36.26 psi (250 × 100 / 689.47).
		if(unitIndex == 1){
			scaledValue = pressureKpa;
		}else if(unitIndex == 0){
			scaledValue = pressureKpa/100f;
		}else if(unitIndex == 2){
			scaledValue = pressureKpa*100f/689.47f;
		}
		
	}

	/**
	 * Each recognized name also sets type so the format fits the unit: bar gets two decimals below
	 * 100, psi one decimal below 1000, and kpa whole numbers. Other names change nothing, and the
	 * stored value is rescaled only by the next setPressure.
	 */
	public void setPressureUnit(String name){
		
		if(name.contentEquals("bar")){
			unitIndex = 0;
			setUnit("bar");
			setType(2);
		}else if(name.contentEquals("kpa")){
			unitIndex = 1;
			setUnit("kpa");
			setType(0);
		}else if(name.contentEquals("psi")){
			unitIndex = 2;
			setUnit("psi");
			setType(1);	
		}		
	}	

}
