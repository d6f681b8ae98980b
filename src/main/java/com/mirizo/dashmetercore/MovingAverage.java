/*
 * Keeps the mean of the last size samples in a circular buffer that starts at all zeros, so early
 * averages lean toward zero. With size 4, a first sample of 8 returns 2.
 */
package com.mirizo.dashmetercore;

public class MovingAverage {
	private int size;
	private float average;
	private float[] buffer;
	private int position;

	public MovingAverage(int insize) {
		this.size = insize;
		this.buffer = new float[this.size];
		this.position = 0;
		for (int a = 0; a < this.size; a++) {
			this.buffer[a] = 0;
		}
	}

	public float addSample(float sample) {
		float result = 0;

		this.buffer[this.position] = sample;

		for (int a = 0; a < this.size; a++) {
			result += this.buffer[a];
		}

		this.position++;
		this.position %= this.size;

		this.average = result / this.size;

		return this.average;
	}

}
