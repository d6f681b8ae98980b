/*
 * Decides whether engine speed has reached a shift limit and returns the colour to show: dimColor
 * once the limit is reached, accentColor below it. getEnabled reports the outcome of the last
 * updateColors call.
 */
package com.mirizo.dashmetercore;

public class RpmThresholds extends GaugeDrawer {
		
	private boolean active;
	private int rpm;
	private int gear;
	private boolean useMaxRpm;
	private boolean useGearLevels;
	private int defaultLevel;
	private int maxRpm;
	private int[] colors;
	private int[] levels;
	
	public RpmThresholds(){
		colors=new int[3];								
		levels=new int[8];
		active=false;
	}

	@Override
	public void moveTo(float pointX, float pointY, int zIndex) { }
	
	public void setLimits(int rpm, int maxRpm, int gear){
		this.rpm=rpm;
		this.maxRpm=maxRpm;
		this.gear=gear;
	}
	
	public void setThresholds(boolean useMax, int defLevel, boolean gearLevel, int[] gearLevels){
		useMaxRpm=useMax;
		defaultLevel=defLevel;
		useGearLevels=gearLevel;
		levels=gearLevels;
		active=false;
	}
	
	@Override
	public boolean getEnabled(){
		return active;
	}

	@Override
	public synchronized boolean containsPoint(int x, int y) {
		return false;
	}
	
	/**
	 * The limit is 99% of maxRpm, else the current gear's level (gears 1..8; other gears use the
	 * first level), else defaultLevel; a maxRpm of 8000 gives 7920. A maxRpm of 0 never triggers.
	 * The same colors array is returned each time.
	 */
	public int[] updateColors(){
		double limit;
		if (useMaxRpm) limit=maxRpm*0.99;
		else if (useGearLevels){
			if (gear>0 && gear<=8){
				limit=levels[gear-1];
			} else {
				limit=levels[0];
			}
		} else {
			limit=defaultLevel;
		}
		if (rpm>=limit && maxRpm!=0){
			for (int i=0; i<3; i++){
				colors[i]=dimColor[i];
				active=true;
			}
		} else {
			for (int i=0; i<3; i++){
				colors[i]=accentColor[i];
				active=false;
			}
		}
		return colors;
	}
	
}
