/*
 * Plain holder for the analog gauge options: each gauge has an auto-max flag, a fixed maximum and
 * a warning percentage. DashPreferences.loadAnalogSettings writes all of them.
 */
package com.mirizo.dashmeterforacpc;

public class AnalogGaugeSettings {
    final DashPreferences owner;

    boolean analogRpmAutoMax;
    int analogRpmMaxValue;
    int analogRpmWarningPct;
    boolean analogSpeedAutoMax;
    int analogSpeedMaxValue;
    int analogSpeedWarningPct;
    boolean analogWaterTempAutoMax;
    int analogWaterTempMaxValue;
    int analogWaterTempWarningPct;
    boolean analogOilTempAutoMax;
    int analogOilTempMaxValue;

    public AnalogGaugeSettings(DashPreferences dashPreferences) {
        owner = dashPreferences;
    }

    int analogOilTempWarningPct;
}
