/*
 * Feeds six trip figures into the inherited six-row parameter list, with speeds scaled by 3.6 and
 * optionally converted to miles.
 */
package com.mirizo.dashmetercore;

public class TripDisplay extends ParameterListDisplay {

	private float[] values2;
	private int[] kinds;
	private boolean metric;
	
	public TripDisplay() {
		super(6);

		//Set labels here
		String[] labels = {"DIST", "TIME", "SP.IN", "SP.OUT", "G AVG", "G MAX"};
		setLabels(labels);

		//Set value formats
		values2 = new float[6];
		kinds = new int[6];
		// Format kind 1 goes to DIST and TIME and kind 2 to the G rows; the speed rows keep 0.
		kinds[0] = 1;
		kinds[1] = 1;
		kinds[4] = 2;
		kinds[5] = 2;
		setFormats(kinds);
		metric = true;
	}

	public void updateValues(float distance, float time, float spIn,
			float spOut, float gAvg, float gMax) {
		// Speeds are multiplied by 3.6 (10 gives 36); otherwise speeds and distance are also
		// multiplied by 0.6214, so speed 10 gives about 22.4.
		if (metric) {
			spOut = spOut * 36f / 10;
			spIn = 36f * spIn / 10;
		} else {
			spOut = spOut * 36f / 10 * 0.6214f;
			spIn = 36f * spIn / 10 * 0.6214f;
			distance = distance * 0.6214f;
		}
		// The distance kind is chosen on each call: 999 keeps kind 1, while 1500 gets 0.
		if(distance < 1000)	kinds[0] = 1;
		else kinds[0] = 0;
		setFormats(kinds);
		values2[0] = distance;
		values2[1] = time;
		values2[2] = spIn;
		values2[3] = spOut;
		values2[4] = gAvg;
		values2[5] = gMax;
		setValues(values2);
	}
	
	public void setMetric(boolean metric) {
		this.metric = metric;
	}
}
