/*
 * Times deceleration runs from timed speed samples. update derives acceleration from the speed
 * change since its previous call, smooths speed and acceleration with 10-sample moving averages
 * and marks a sample active while smoothed acceleration is below the threshold. The first active
 * sample starts a run and later ones add to the sums. More than 500 ms without an active sample
 * stops the run and fixes duration, averages and estimate, which the getters report as 0 when out
 * of range.
 */
package com.mirizo.dashmetercore;

public class AccelerationTimer {
	private long startTime;
	private long endTime;
	private float duration;
	private int count;
	private float sumValue;
	private float avgValue;
	private boolean active;
	private float peakValue;
	private float lastValue;
	private float sumAccel;
	private float minAccel;
	private float estimate;
	private float threshold;
	private long windowStart;
	private long lastTime,lastActiveTime;
	private float prevSpeed;
	private float accel;
	private MovingAverage accelFilter,speedFilter;
	private float avgAccel;
	private boolean started;
	
	private void setStarted(boolean v){
		started = v;
	}
	
	/**
	 * Resets every per-run total; peakValue keeps the first smoothed speed of the run, and
	 * minAccel starts at 0, so it only ever records negative values.
	 */
	private void start(long aTime,float aValue,float aAccel){
		windowStart = aTime;
		count = 0;
		peakValue = aValue;
		startTime = aTime;
		avgValue = 0;
		sumValue = 0;
		lastValue = 0;
		sumAccel = 0;
		avgAccel = 0;
		minAccel = 0;
		estimate = 0;
		duration = 0;
		setStarted(true);
	}
	
	private void stop(long aTime,float aValue,float aAccel){
		lastValue = aValue; 
		endTime = aTime;
		// Subtracting 0.5 s offsets the 500 ms inactive wait that update needs before calling
		// stop; e.g. a start at 1000 ms and a stop at 4500 ms give 3.0 s. Averages are computed
		// only for a positive duration.
		duration = (float)(endTime-startTime)/1000f-0.5f;
		if (duration > 0){
			avgValue = sumValue / count;
			estimate = (avgValue * duration);
			avgAccel = sumAccel / count;
		}
	}
	
	private void accumulate(long aTime,float aValue,float aAccel){
		if (aTime < windowStart){
			windowStart = aTime;
		}
		count++;
		if (count<1)  { count = 0; }
		else {
			sumValue += aValue;
			sumAccel += aAccel;
			if (aAccel < minAccel){
				minAccel = aAccel;
			}			
			windowStart = aTime;
		}
	}		
		
	private boolean isStarted(){
		return started;
	}
	
	public float getEstimate(){
		return ((estimate > 0 && estimate < 10000) ? estimate : 0);		
	}	
	
	public AccelerationTimer(int sensitivity){
		this.setStarted(false);
		if (sensitivity == 0){
			accelFilter = new MovingAverage(10);
			speedFilter = new MovingAverage(10);
		} else {
			accelFilter = new MovingAverage(10);
			speedFilter = new MovingAverage(10);
		}
	}
	
	public void setThreshold(float aValue){
		if (aValue >= 0 && aValue < 10){
			// Stored negated, so 0.4 makes a sample active below -0.4; values outside 0 to under
			// 10 give 0.3 instead.
			threshold = -aValue;
		} else {
			threshold = 0.3f;
		}
	}
	
	public void update(long aTime,float aValue,float aAccel){
		// Change in speed per second divided by 9.81, so speed in m/s yields g; e.g. 20 to 19 over
		// 100 ms gives about -1.02.
		accel = (aValue - prevSpeed)/((float)(aTime-lastTime)/1000f)/9.81f;
		prevSpeed = aValue;
		
		float filteredAccel = accelFilter.addSample(accel);
		float filteredSpeed = speedFilter.addSample(aValue);
		
		if (filteredAccel < threshold){
			active = true;
		} else {
			active = false;
		}
		
		if (active){			
			if (isStarted()){
				this.accumulate(aTime, filteredSpeed, filteredAccel);
			} else {
				this.start(aTime, filteredSpeed, filteredAccel);
				this.accumulate(aTime, filteredSpeed, filteredAccel);
			}
			lastActiveTime = aTime;
		} else {
			if ( aTime - lastActiveTime > 500 ){
				if (isStarted()){
					this.stop(aTime, filteredSpeed, filteredAccel);
				}
				this.setStarted(false);
			}
		}
		
		lastTime = aTime;
	}
	
	public float getDuration(){
		return ( duration > 0 && duration < 1000) ? duration : 0;
	}
	
	public float getPeakValue(){
		return ( peakValue > 0 && peakValue < 1000) ? peakValue : 0;
	}
	
	public float getLastValue(){
		return ( lastValue > 0 && lastValue < 1000) ? lastValue : 0;
	}	
	
	public float getAvgAccel(){
		return ( avgAccel > -100 && avgAccel < 100 ) ? Math.abs(avgAccel) : 0;
	}
	
	public float getMinAccel(){
		return ( minAccel > -100 && minAccel < 100 ) ? Math.abs(minAccel) : 0;
	}
}
