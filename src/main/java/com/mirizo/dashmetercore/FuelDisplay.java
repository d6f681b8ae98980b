package com.mirizo.dashmetercore;

/**
 * 
 * Shows fuel volume or estimated weight of fuel.
 * 
 *
 */
public class FuelDisplay extends GaugeReadout{
	
	private int unitMode; // 0 L, 1 gal, 2 Kg, 3 Lb, 4 imperial gal
	private float converted;

	public FuelDisplay(){			
		super(2);
		setStyle(0);
		setShowSign(false);
		setUnit("");		
	}	

	@Override
	public void moveTo(float x, float y, int index) {		
		super.moveTo(x, y, index);
		
		if(paint != null && canvas != null){
			super.drawValue(x, y, index, converted);
		}		
	}
	
	/**
	 * leftAt is compared with the converted value, so it is in display units. A maximum of 0 means
	 * no upper limit. Kg assumes 0.75 kg per litre and Lb 2.2 lb per kg, so 10 L gives 7.5 Kg or
	 * 16.5 Lb.
	 */
	public void setVolume(float liters, boolean ranged, float leftAt, boolean digital){		
		
		if(unitMode == 0){//Liters
			converted = liters;
		}else if(unitMode == 1){//US gallons
			converted = liters/(3.7854118f);			
		}else if(unitMode == 2){//Kilos
			converted = liters*0.75f;
		}else if(unitMode == 3){//Pounds
			converted = liters*0.75f*2.2f;
		}else if(unitMode == 4){//Imperial gallons
			converted = liters/(4.5460744f);	
		}		
		
		setRange(ranged, 0, leftAt, digital);
		
	}
	
	@Override
	public void setIndex(int index){
		super.setIndex(index);
	}
	
	/**
	 * Mode 4, imperial gallons, shows "gal" as mode 1 does. Until this is called, litres are shown
	 * with an empty unit.
	 */
	public void setUnitMode(int unitSelectionMode){
		
		unitMode = unitSelectionMode;
		
		if(unitMode == 0){//Liters
			setUnit("L");
		}else if(unitMode == 1){//Gallons
			setUnit("gal");
		}else if(unitMode == 2){//Kilos
			setUnit("Kg");
		}else if(unitMode == 3){//Pounds
			setUnit("Lb");
		}else if(unitMode == 4){//Imperial gallons
			setUnit("gal");
		}			
	}
	


}
