/*
 * An immutable pair of screen coordinates that DashMeterActivity sends as the obj of each touch
 * Message.
 */
package com.mirizo.dashmetercore;

/**
 * A touch position handed from the activity to the renderer's handler.
 */
public class TouchPoint {
	private final float x;
	private final float y;

	public TouchPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
