/*
 * Checks two conversions: 100 kPa is 14.50 psi within 0.01, and 25 percent is the ratio 0.25.
 */
package com.mirizo.dashmetercore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitConverterTest {

	@Test
	public void kpaToPsiAndPercentToRatio() {
		assertEquals(14.50f, UnitConverter.kpaToPsi(100f), 0.01f);
		assertEquals(0.25f, UnitConverter.percentToRatio(25f), 1e-6f);
	}
}
