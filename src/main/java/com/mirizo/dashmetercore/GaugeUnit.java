/*
 * Units in which a gauge can express its values.
 */
package com.mirizo.dashmetercore;

public enum GaugeUnit {
	NO_UNIT, TEMP_C, TEMP_F, PERCENT, SPEED_KMH, SPEED_MPH, RPM, PRESSURE_PSI, PRESSURE_KPA, PRESSURE_BAR		
}
