package com.mirizo.dashmetercore;

public class UnitConverter {


	/**
	 * Converts kPa (Kilo Pascal) to PSI (Pound-force per Square Inch) unit
	 * @param _value value in kPa
	 * @return value in PSI
	 */
	public static float kpaToPsi(float _value){
		// 1 psi is 6.8947 kPa, so 100 kPa gives about 14.50 psi.
		return _value/6.8947f;
	}
	
	public static float percentToRatio(float _value){
		return _value/100f;
	}
}
