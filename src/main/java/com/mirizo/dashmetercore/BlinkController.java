/*
 * Produces a blinking brightness of 255 or 0 from successive timestamps, with the period and duty
 * cycle set by configure.
 */
package com.mirizo.dashmetercore;

public class BlinkController {
	
	private boolean enabled;
	private int brightness;
	private int periodMs;
	private float duty;
	private long lastToggle;
	
	public BlinkController(){
		enabled = false;
		brightness = 0;
		periodMs = 500;
		duty = 0.5f;
		lastToggle = 0;
	}
	
	public int configure(int _periodMs, float _duty){
		if (_duty >= 0 && _duty <= 1.0){
			duty = _duty;
		} else {
			duty = 0.5f;
		}
		periodMs = _periodMs;
		return brightness;
	}
	
	public void update(long _timeMs){
		// Lit for duty times period ms after the last toggle, then dark until the period ends;
		// e.g. 500 ms at 0.5 gives 250 ms each, and at 500 ms the cycle restarts.
		int brightDuration = (int)(duty*(float)periodMs);
		if (_timeMs - lastToggle < brightDuration){
			// lit
			brightness = 255;
		} else {
			// not lit
			if (_timeMs - lastToggle < periodMs){
				brightness = 0;
			} else {
				// done
				lastToggle = _timeMs;
			}
		}
		if (brightness > 255){
			brightness = 255;
		}
		if (brightness < 0){
			brightness = 0;
		}
	}

}
