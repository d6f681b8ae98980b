/*
 * Converts a power or torque figure to the selected unit when setPower is called, and draws it as
 * a whole-number readout.
 */
package com.mirizo.dashmetercore;

public class PowerDisplay extends GaugeReadout{
	
	private float scaledValue;
	private String unitName; // hp, cv, kw, nm, mkg, lbft
	
	public PowerDisplay(){			
		super(0);
		setStyle(0);
		setShowSign(false);
		setUnit("hp");
		unitName = "hp";
		scaledValue = 0;
	}	

	@Override
	public void moveTo(float x, float y, int index) {		
		super.moveTo(x, y, index);
		
		if(paint != null && canvas != null){
			super.drawValue(x, y, index, scaledValue);
		}		
	}
	
	public void setPower(float hpCv){	
		
		if(hpCv < 0){
			hpCv = 0;
		}

		// values above 5000 are treated as invalid
		if(hpCv > 5000){
			hpCv = 0;
		}
		
		// Units are matched by substring in this order, so a name containing "hp" always takes the
		// first branch; a name matching none leaves scaledValue unchanged. With "kw", 200 becomes
		// 149.14.
		if(unitName.contains("hp")){
			scaledValue = hpCv;
		}else if(unitName.contains("cv")){
			scaledValue = hpCv*1.0139f;
		}else if(unitName.contains("kw")){
			scaledValue = hpCv*0.7457f;
		}else if(unitName.contains("nm")){
			scaledValue = hpCv*1;
		}else if(unitName.contains("mkg")){
			scaledValue = hpCv*0.102f;
		}else if(unitName.contains("lbft")){
			scaledValue = hpCv*0.737562f;
		}
				
	}
	
	/**
	 * Changing the unit does not rescale the stored value; the next setPower call does.
	 */
	public void setUnitName(String unitIn){		
		unitName = unitIn;		
		setUnit(unitName);
	}	

}
