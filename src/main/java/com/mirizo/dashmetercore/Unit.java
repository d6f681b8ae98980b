package com.mirizo.dashmetercore;

/**
 * 
 * Defines all units for gauges to use.
 *
 */
enum Unit{
	/**
	 * Plain constants with no factors or labels attached. Conversions are done in the display
	 * classes.
	 */
	TEMP_C,
	TEMP_F,
	PERCENT,
	SPEED_KMH,
	SPEED_MPH,
	RPM,
	PRESSURE_PSI,
	PRESSURE_KPA,
	PRESSURE_BAR,
	FLOWRATE_GRAMS_SEC,
	POWER_HP,
	POWER_CV,
	POWER_KW,
	ENERGY_KJ;		
}
