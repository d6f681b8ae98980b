/*
 * update feeds each input through its own moving average and forms drag plus
 * mass-times-acceleration force at the wheel radius. It then divides by the engine-to-wheel speed
 * ratio and calls checkTimeout. Peaks rise only while power is at least 10 hp, and they reset to 0
 * once power stays below that for longer than timeoutMs. The setters change the wheel radius,
 * frontal area and masses used by later updates.
 */
package com.mirizo.dashmetercore;

/**
 * Estimates power from filtered speed, rpm and acceleration using fixed vehicle defaults, and tracks
 * peaks.
 */
public class PowerEstimator {
	
	private long lastUpdate;
	private float peakHp;
	MovingAverage accelFilter,rpmFilter,speedFilter;
	
	//inputs
	private float speed;
	private float acceleration;
	private long lastTime;
	private float frontalArea;
	private float airDrag, totalResistance, wheelRadius, vehicleMass, driverMass, accessoryMass, downforce, totalForce, angularRate;
	private float powerWatts, dragCoef;
	private float powerHp;
	private float offset;
	private float peakPower;
	/**
	 * 5000 ms when sensitivity is 0, otherwise 1000 ms; sensitivity 0 also uses longer filters,
	 * 50/80/50 samples instead of 15/40/15.
	 */
	private long timeoutMs;
	
	private void checkTimeout(long aTime){
		float pWatt = getPowerWatts();
		int pHp = getPowerHp();
		// lastUpdate advances on every sample of 10 hp or more, so a reset needs a continuous
		// stretch below 10 hp; e.g. with 5000 ms and the last strong sample at 10000 ms, peaks
		// reset on the first weak sample after 15000 ms.
		if (pHp < 10 && aTime - lastUpdate > timeoutMs){
			peakHp = 0;
			peakPower = 0;
			lastUpdate = aTime;
		} else if (pHp >= 10){
			lastUpdate = aTime;
			if (peakPower < pWatt){
				peakPower = pWatt;
			}
			if (peakHp < pHp) {
				peakHp = pHp;
			}
		}
	}
	
	public float getPeakPower(){
		return ((peakPower > 0) ? peakPower : 0);
	}
	
	public int getPeakHp(){
		return ((peakHp > 0) ? (int)peakHp : 0);
	}
	
	public PowerEstimator(int sensitivity) {
		frontalArea = 0.65f;		
		airDrag = 0;
		dragCoef = 1.2f;
		totalResistance = 0;
		wheelRadius = 0.2588f;
		vehicleMass = 1380;
		driverMass = 70;
		accessoryMass = 100;
		// no downforce by default
		downforce = 0;
		angularRate = 0;
		powerWatts = 0;
		offset = 0.0f;
		lastUpdate = 0;
		peakHp = 0;
		if (sensitivity == 0){
			speedFilter = new MovingAverage(50);
			accelFilter = new MovingAverage(80);
			rpmFilter = new MovingAverage(50);
			timeoutMs = 5000;
		} else {
			speedFilter = new MovingAverage(15);
			accelFilter = new MovingAverage(40);
			rpmFilter = new MovingAverage(15);
			timeoutMs = 1000;
		}
	}

	public float getPowerWatts(){
		return ((powerWatts > 0) ? powerWatts : 0);		
	}
	
	public void update(long aTime,float rawSpeed,float rpm,float accel){
		float speed = speedFilter.addSample(rawSpeed);
		float filteredAccel = accelFilter.addSample(accel);
		float filteredRpm = rpmFilter.addSample(rpm);

		if (aTime < lastTime){
			lastTime = aTime;
		}
		lastTime = aTime;
        // The filtered acceleration times total mass (1550 by default) forms the resistance term.
        acceleration = filteredAccel;
        this.speed = speed;
        // this does not take into account wind direction
        airDrag = 0.5f*frontalArea*dragCoef*speed*speed;
        totalResistance = acceleration*(vehicleMass+driverMass+accessoryMass);
        downforce = 0;
        totalForce = (totalResistance+airDrag+downforce)*wheelRadius;
        // Engine rad/s over wheel rad/s; e.g. 3000 rpm is 314.16 rad/s, and a speed of 30 with
        // radius 0.2588 is 115.9 rad/s, a ratio near 2.71.
        angularRate = filteredRpm*2.0f*3.14159f/60.0f/(speed/wheelRadius);
        powerWatts = totalForce / angularRate * 1.2f;
        powerHp = powerWatts*filteredRpm*2.0f*3.14159f/60.0f * 0.00134f;
        
        checkTimeout(aTime);
	}
	
	public int getPowerHp(){
		return ( powerHp > 0 ? (int)powerHp : 0);
	}
	
	public void setWheelRadius(float value) {
		wheelRadius = value;
	}

	public void setFrontalArea(float value) {
		frontalArea = value;
	}

	public void setDriverMass(float value) {
		driverMass = value;
	}

	public void setVehicleMass(float value) {
		vehicleMass = value;
	}
}
