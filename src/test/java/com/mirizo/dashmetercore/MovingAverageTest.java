/*
 * Checks MovingAverage with four slots: empty slots count as zero, so a first 8 averages to 8/4 =
 * 2 and four 8s average to 8, and a fifth sample 0 gives (8 + 8 + 8 + 0) / 4 = 6.
 */
package com.mirizo.dashmetercore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MovingAverageTest {

	@Test
	public void averagesOverAllSlotsAndWrapsAround() {
		MovingAverage average = new MovingAverage(4);
		assertEquals(2f, average.addSample(8f), 1e-6f);
		average.addSample(8f);
		average.addSample(8f);
		assertEquals(8f, average.addSample(8f), 1e-6f);
		// the fifth sample replaces the first
		assertEquals(6f, average.addSample(0f), 1e-6f);
	}
}
