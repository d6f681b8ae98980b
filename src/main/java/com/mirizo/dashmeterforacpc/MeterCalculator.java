/*
 * Turns the raw telemetry held in a shared DashGaugeState into the values a dashboard displays.
 * After attach supplies the preferences, state, view and key helper, each call to update detects
 * readiness and session edges, smooths RPM and tracks its peak, feeds the power estimator and
 * braking timer, averages fuel use per lap, computes the per-sector time difference, advances two
 * fade cycles and a blink controller, and pushes samples and scroll positions to the
 * TelemetryView. The getters either read DashGaugeState directly, replacing out-of-range values
 * with a default, or return fields that update maintains, so those only change after the next
 * update. Much of the behaviour branches on the mode set through setMode.
 */
package com.mirizo.dashmeterforacpc;

import android.content.Context;

import com.mirizo.dashmetercore.AccelerationTimer;
import com.mirizo.dashmetercore.BlinkController;
import com.mirizo.dashmetercore.PowerEstimator;

// Helper functions to organize data
public class MeterCalculator {

    /**
     * Advanced only inside update, and only while key 38 is enabled; its threshold comes from
     * updateFilters.
     */
    public AccelerationTimer brakingTimer = new AccelerationTimer(1);

    /**
     * Mode 0 and mode 2 have their own branches in isActive, isReady, getMappedState, getTireWear
     * and getAdjustedAd; every other value takes the default branch.
     */
    private int mode=0;
    /**
     * The first update call only seeds the timers; telemetry processing starts on the second call.
     */
    private boolean firstRun=true;

    private DashGaugeState sourceData;
    private DashPreferences sensorSource;
    private TelemetryView displayControl;
    private DataHelper keyInput;
    /**
     * Stepped once per processed update through lookupTable.update and queried through
     * lookupValue.
     */
    private BlinkController lookupTable = new BlinkController();

    /**
     * When true, the next update moves all timers to the current time before processing.
     */
    private boolean paused = false;
    /**
     * Fed speed, RPM and longitudinal acceleration in update; read back through getFilteredRateA
     * to D.
     */
    private PowerEstimator powerEstimator=new PowerEstimator(1);

    // Variables for fuel consumption
    private float lastLapFuel;
    /**
     * Last computed fuel divided by average use per lap; kept at 0 until a full set of samples
     * exists.
     */
    private float fuelLapsLeft;
    /**
     * Fuel reading at the most recent lap change; each lap's consumption is measured from it.
     */
    private float lapStartFuel;
    private int sampleIndex;
    /**
     * Ring of per-lap fuel drops, indexed by sampleIndex; -1 marks an empty slot.
     */
    private float sampleHistory[] = new float[5];
    /**
     * Average fuel used per lap, returned by getFuelPerLap; 0 while any slot in use is still
     * empty.
     */
    private float averageDelta;
    /**
     * Fuel value exposed by getFuelQuantity; it is the live reading or the lap-start reading,
     * depending on fuelStyleAlternate.
     */
    private float displayValue;
    /**
     * Fuel needed to finish, computed as laps remaining times the average plus one; 0 when no
     * average exists.
     */
    private float targetValue;
    /**
     * Fuel to add, the amount by which targetValue exceeds the current fuel, floored at 0.
     */
    private float diffValue;
    /**
     * Average fuel per minute, from the average lap drop divided by the milliseconds since
     * lastRateTime, times 60000.
     */
    private float rateValue;
    /**
     * Time of the last fuel sample or session start; rateValue divides by the time elapsed since
     * it.
     */
    private long lastRateTime;

    public MeterCalculator() {
        resetState();
    }

    /**
     * Refreshed on every processed update; it stays -1 until the first one, then feeds scrolling
     * and onTelemetry.
     */
    private float lapFraction = -1.0f;



    // Brightness of the change of laps
    private int fadeLevel;
    /**
     * With fadeDuration 160 the computed period is 960 ms, which is longer than this limit, so
     * updateLevel restarts its cycle only once more than 960 ms have passed.
     */
    private int fadeLimit = 600; // Total time (ms)
    private int fadeDuration = 160; // Percentage of the period used for the transition
    private long fadeStart2 = 0; // Start of the transition (ms)
    private boolean fadeUp = false;


    // Compute lap time difference
    private int lastLevel=-1; // level of the last update
    /**
     * Static, so every instance reads and writes the same value.
     */
    private static int cachedValue = 0;
    /**
     * Start of the current one-second pulse cycle used for pulseActive.
     */
    private long lastRecordTime;
    private long sessionStart;

    private boolean toggleState=false;
    private boolean lastActive = false; // Session état d'activation
    private boolean lastActiveState = false; // Session état d'activation
    private boolean sampleFlag;

    private long lastUpdateTime;
    private long lastSendTime;

    /**
     * -1 means no sector change is waiting. Its initial value is 0, so the first change is
     * committed at once because currentTime minus 0 exceeds 1000.
     */
    private long pendingSince; // Delay time before update fastest lap
    /**
     * Sector index last committed, or -1 before any commit.
     */
    private int previousIndex;
    /**
     * Sector whose times the getters report; it is set to previousIndex when a new sector is seen,
     * so it names the sector just left.
     */
    private int selectedIndex;
    /**
     * Per-sector bestSectorTimes captured at the last commit; 0 means nothing is stored yet.
     */
    private float[] sampleBuffer= new float[5];
    private double slope;  // Difference computed when a new lap is detected


    // Brightness
    private int brightness;
    private int fadeWindow=250; // Total time
    private int fadePercent=80; // Percentage to change
    private long fadeStart=0;
    private boolean ascending=false;

    private boolean pulseActive;

    // Smoothing of the raw reading
    private float peakValue;
    /**
     * Previous raw RPM reading, blended with the new one in update.
     */
    private float lastRawValue;
    private float smoothedValue;
    private boolean enabled = false;
    private int phaseCounter=0;
    private boolean holdActive=false;
    private long holdStart=0;
    /**
     * Milliseconds a hold stays active before update ends it.
     */
    private long holdTimeout=5000;
    /**
     * Cleared when a hold times out, and set again only through resetHoldAllowance, so a second
     * hold cannot start until then.
     */
    private boolean holdAllowed=true;

    /**
     * Runs from the constructor and each time isReady turns true. It clears the fuel averages,
     * sector buffers and RPM peak, and disables peak tracking. It leaves lastLapFuel,
     * lapStartFuel, rateValue and the fade timers untouched.
     */
    private void resetState() {
        sampleIndex = 0;
        for (int i = 0; i < 5; i++) {
            sampleHistory[i] = -1.0f;
        }
        averageDelta = 0.0f;
        fuelLapsLeft = 0.0f;
        targetValue = 0.0f;
        diffValue = 0.0f;
        for (int i = 0; i < 5; i++) {
            sampleBuffer[i] = 0.0f;
        }
        slope = 0.0;
        previousIndex = -1;
        selectedIndex = -1;
        pulseActive = false;
        peakValue = 4000.0f;
        enabled = false;
        lastRawValue = 0.0f;
        smoothedValue = 0.0f;
    }

    /**
     * Every getter that reads sourceData needs attach to have run first; otherwise the field is
     * null and the access throws NullPointerException.
     */
    public float getOilTemp() { return sourceData.oilTemp; }
    public float getTrackTemp() { return sourceData.valueV; }
    public float getAirTemp() { return sourceData.valueW; }
    /**
     * A raw value of 0.35 gives 35; the int cast truncates, so 0.359 also gives 35.
     */
    public int getRainPercent() { return (int) (sourceData.valueX * 100.0f); }
    public int getCurrentLap() { return (sourceData.currentLap >= 0 && sourceData.currentLap < 10000) ? sourceData.currentLap : 0; }
    public int getPosition() { return sourceData.indexK >= 0 ? sourceData.indexK : 0; }
    public int getCarCount() { return (sourceData.carCount > 0 && sourceData.carCount < 1000) ? sourceData.carCount : 0; }
    public float getFuelQuantity() { return (displayValue >= 0.0f && displayValue < 1000.0f) ? displayValue : 0.0f; }
    public float getFuelLapsLeft() { return (fuelLapsLeft >= 0.0f && fuelLapsLeft < 100.0f) ? fuelLapsLeft : 0.0f; }
    /**
     * slope is in seconds. A slope of -0.4 gives -400, while the sentinel 999999 falls outside ±60
     * and gives 0.
     */
    public int getDeltaMillis() { return (isActive() && getLastSectorMillis() > 0 && slope < 60.0 && slope > -60.0) ? (int) (slope * 1000.0) : 0; }
    /**
     * Reads the sector recorded in the selectedIndex field, not the one currently being driven.
     */
    public int getLastSectorMillis() { return selectedIndex >= 0 && selectedIndex < 5 ? (int) (sourceData.sectorTimes[selectedIndex] * 1000.0f) : 0; }
    public int getBestSectorMillis() { return selectedIndex >= 0 && selectedIndex < 5 ? (int) (sourceData.bestSectorTimes[selectedIndex] * 1000.0f) : 0; }
    /**
     * No range check is applied. Each value is converted to milliseconds by multiplying by 1000
     * and truncating.
     */
    public int getTimeAheadMillis() { return (int) (sourceData.timeAhead * 1000.0f); }
    public int getTimeBehindMillis() { return (int) (sourceData.timeBehind * 1000.0f); }
    /**
     * Values from 0 up to, but excluding, 1500 pass; anything else reads as 0.
     */
    public float getSessionTimeLeft() { return (sourceData.valueG >= 0.0f && sourceData.valueG < 1500.0f) ? sourceData.valueG : 0.0f; }
    public int getLapsRemaining() {
        // Example: totalLaps 20 and currentLap 5 give 20 - 4 = 16. Results outside 0..99 give 0.
        int i = sourceData.totalLaps - (sourceData.currentLap - 1);
        return (i < 0 || i >= 100) ? 0 : i;
    }
    public float getWindSpeed() { return (sourceData.windSpeed >= 0.0f && sourceData.windSpeed < 100.0f) ? sourceData.windSpeed : 0.0f; }
    public float getClouds() { return (sourceData.valueY >= 0.0f && sourceData.valueY < 300.0f) ? sourceData.valueY : 0.0f; }
    /**
     * Returns a new array, so callers can change it without touching sourceData.
     */
    public float[] getBrakeTemps() { return new float[]{sourceData.brakeTemps[0], sourceData.brakeTemps[1], sourceData.brakeTemps[2], sourceData.brakeTemps[3]}; }
    /**
     * cachedValue is Integer.MAX_VALUE when no reference sample exists; that fails the ±60000
     * check, so this returns 0.
     */
    public int getCachedTime() { return (isActive() && getBestLapMillis() > 0 && cachedValue < 60000 && cachedValue > -60000) ? cachedValue : 0; }
    /**
     * In any mode other than 0, all four entries are 0. In mode 0, values outside 0 to 10 become
     * 0.
     */
    public float[] getAdjustedAd() {
        float[] result = new float[4];
        for (int i = 0; i < 4; i++) {
            if (getMode() == 0) {
                result[i] = (sourceData.colorAd[i] >= 0.0f && sourceData.colorAd[i] < 10.0f) ? sourceData.colorAd[i] : 0.0f;
            } else { result[i] = 0.0f; }
        }
        return result;
    }
    public float[] getTireTemps() { float[] r = new float[4]; for (int i=0;i<4;i++) r[i]=sourceData.tireTemps[i]; return r; }
    /**
     * Multiplies by 6.895, the kPa-per-psi factor. For example, 30 gives about 206.9.
     */
    public float[] getTirePressuresKpa() { float[] r = new float[4]; for (int i=0;i<4;i++) r[i]=sourceData.tirePressures[i] * 6.895f; return r; }
    /**
     * Mode 0 treats wear as a percentage left, so 97 gives 0.97. Other modes treat it as a
     * fraction worn, so 0.03 also gives 0.97. Results are clamped to 0..1.
     */
    public float[] getTireWear() {
        float[] result = new float[4];
        if (getMode() == 0) {
            for (int i = 0; i < 4; i++) result[i] = sourceData.tireWear[i] / 100.0f;
        } else {
            for (int i = 0; i < 4; i++) result[i] = 1.0f - sourceData.tireWear[i];
        }
        for (int i = 0; i < 4; i++) {
            if (result[i] < 0.0f) result[i] = 0.0f;
            else if (result[i] > 1.0f) result[i] = 1.0f;
        }
        return result;
    }
    public float getSteering() { return sourceData.steering; }
    /**
     * Unlike most range checks here, both bounds are inclusive, so exactly 1.0 passes.
     */
    public float getLapFraction() { return (sourceData.lapFraction >= 0.0f && sourceData.lapFraction <= 1.0f) ? sourceData.lapFraction : 0.0f; }

    // Query the lookup table
    public int lookupValue(int x, float value) {
        // Delegates to the BlinkController, which update advances with the current time on every
        // processed update.
        return lookupTable.configure(x, value);
    }

    // Update parameters
    public void updateFilters() {
        // Copies the current preferences into the estimator and the braking timer. Call it again
        // after preferences change, because update does not re-read them.
        powerEstimator.setVehicleMass(sensorSource.getCarWeightKg());
        powerEstimator.setDriverMass(sensorSource.getPersonWeightKg());
        powerEstimator.setWheelRadius(sensorSource.getWheelRadiusMm());
        powerEstimator.setFrontalArea(sensorSource.getDragCoefficient());
        // brakingTimer uses its own threshold, separate from the estimator above.
        brakingTimer.setThreshold(sensorSource.getBrakingThreshold());
    }

    // Update mode
    public void setMode(int mod) { mode=mod; }

    // Update brightness
    public void updateBrightness(long currentTime)
    {
        // Show swaying effect
        int fadePeriod = (int)((float)fadePercent/100.0f*fadeWindow);
        // ascending still holds the previous call's value. With a 200 ms period (80% of 250), a
        // rising phase gives 255 minus the elapsed ms, so 100 ms gives 155. Otherwise it gives
        // elapsed/5, so 220 ms gives 44.
        if (ascending) brightness = (int)(255 - (currentTime-fadeStart)*200/fadePeriod);
        else brightness = (int)((currentTime-fadeStart)*40/fadePeriod);

        // Update fading
        if ((currentTime-fadeStart) > fadePeriod) {
            // Past 200 ms the level sits at 40 to 50 until 250 ms, when fadeStart moves to now and
            // the bright phase starts again.
            ascending= false;
            if ((currentTime-fadeStart) > fadeWindow) {
                // Re-init for the next period
                fadeStart = currentTime;
            }
        } else {
            ascending = true;
        }
        if (brightness >255) brightness=255;
        if (brightness <0) brightness=0;

    }

    // Attach the data sources
    void attach(DashPreferences sensorSource, DashGaugeState sourceData, TelemetryView displayControl, Context context, DataHelper r) {
        // Only stores references; nothing is read until update or a getter runs. The Context
        // argument is not kept.
        this.sourceData = sourceData;
        this.sensorSource=sensorSource;
        this.displayControl=displayControl;
        this.keyInput=r;
    }

    /**
     * resetState sets this back to false whenever isReady turns true.
     */
    public void setEnabled(boolean t) {
        this.enabled=t;
    }

    /**
     * True from startHold until update finds it has been active for more than holdTimeout ms.
     */
    public boolean isHoldActive() {
        return holdActive;
    }

    /**
     * Reads the estimator's last result, which changes only while update feeds it (keys 36, 37, 39
     * or 40 enabled).
     */
    public float getFilteredRateA() {
        return powerEstimator.getPowerHp();
    }

    public float getFilteredRateB() {
        return powerEstimator.getPowerWatts();
    }

    public float getFilteredRateC() {
        return powerEstimator.getPeakHp();
    }

    public float getFilteredRateD() {
        return powerEstimator.getPeakPower();
    }

    /**
     * Returns sourceData.enabledFlag only in mode 0 and at 1 km/h or more; every other case gives
     * false.
     */
    public boolean isOverThreshold() {
        if ((getMode()==0)&&(sourceData.speedKmh>=1.0f)) {
            return sourceData.enabledFlag;
        }
        return false;
    }

    public int getMappedState() {

        int r = 0;

        // Flags outside 0 to 7 map to 0. In mode 0, flag 7 has no case and also maps to 0; other
        // modes pass 0 to 7 through unchanged.
        if ((sourceData.flag >= 0)&&(sourceData.flag < 8)) {
            if (getMode() == 0) {
                switch (sourceData.flag) {
                    case 0:
                        r = 0;
                        break;
                    case 1:
                        r = 2;
                        break;
                    case 2:
                        r = 4;
                        break;
                    case 3:
                        r = 6;
                        break;
                    case 4:
                        r = 3;
                        break;
                    case 5:
                        r = 7;
                        break;
                    case 6:
                        r = 5;
                        break;
                }
            } else {
                r = sourceData.flag;
            }
        }

        return r;
    }

    /**
     * Both bounds are exclusive, so exactly ±10000 reads as 0.
     */
    public float getBoost() {
        return (sourceData.boostSteps >- 10000.0f && sourceData.boostSteps< 10000.0f) ? sourceData.boostSteps : 0.0f;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * An out-of-range reading gives 1.0, not 0.
     */
    public float getGrip() {
        return sourceData.valueAB >= 0.0f && sourceData.valueAB <= 1.0f ? sourceData.valueAB : 1.0f;
    }

    /**
     * A fraction of 0.42 gives 42.0; values outside 0..1 give 0.
     */
    public float getKersChargePercent() {
        return sourceData.valueAr >= 0.0f && sourceData.valueAr <= 1.0f ? sourceData.valueAr * 100.0f : 0.0f;
    }

    public float getKersInputPercent() {
        return sourceData.valueAs >= 0.0f && sourceData.valueAs <= 1.0f ? sourceData.valueAs * 100.0f : 0.0f;
    }

    public int getEnergyRecoveryLevel() {
        return sourceData.indexAC >= 0 && sourceData.indexAC < 1000 ? sourceData.indexAC : 0;
    }

    public int getEnergyPowerLevel() {
        return sourceData.indexAD >= 0 && sourceData.indexAD < 1000 ? sourceData.indexAD : 0;
    }

    public int getMguhMode() {
        return sourceData.indexAE >= 0 && sourceData.indexAE < 10 ? sourceData.indexAE : 0;
    }

    public float getEnergyKj() {
        return sourceData.valueAG >= 0.0f ? sourceData.valueAG : 0.0f;
    }

    /**
     * Passes indexAI through only when it is 0 or 1.
     */
    public int getDrsEnabled() {
        return sourceData.indexAI >= 0 && sourceData.indexAI <= 1 ? (int) (sourceData.indexAI) : 0;
    }

    /**
     * Only 0 and 1 pass through; every other value gives 0.
     */
    public int getDrsAvailable() {
        return (sourceData.indexAH >= 0 && sourceData.indexAH <= 1) ? (int) ((sourceData.indexAH == 0) ? 0 : ((sourceData.indexAH == 1) ? 1 : 0)) : 0;
    }

    /**
     * 1 gives 100 and 0 gives 0; other values give 0.
     */
    public int getDrsEnabledPercent() {
        return sourceData.indexAI >= 0 && sourceData.indexAI <= 1 ? sourceData.indexAI * 100 : 0;
    }

    /**
     * Only a value of exactly 1 gives 100.
     */
    public int getDrsAvailablePercent() {
        return (sourceData.indexAH != 0) ? ((sourceData.indexAH == 1) ? 100 : 0) : 0;
    }

    public int getEngineBrake() {
        return sourceData.indexAJ >= 0 && sourceData.indexAJ < 1000 ? sourceData.indexAJ : 0;
    }

    public float getBrakeBias() {
        return sourceData.valueAK >= 0.0f && sourceData.valueAK <= 1.0f ? sourceData.valueAK : 0.0f;
    }

    // Values with the sign of the second and fourth entries inverted
    public float[] getSignedAxes() {
        float[] r = new float[4];
        for (int i= 0;i<4;i++) {
            // Indices 0 and 2 are copied as they are.
            r[i] = (i==0 || i==2) ? sourceData.colorAa[i] : -sourceData.colorAa[i];
        }
        return r;
    }

    /**
     * Each call reads the clock once and uses that time for every timer. Processing happens only
     * from the second call on and only when lastUpdateTime is not in the future. The order
     * matters: readiness resets run before the fuel and sector logic that reads the reset fields.
     */
    public void update() {

        // Current time in milliseconds
        long currentTime = System.currentTimeMillis();

        // Initialize the timers on the first run
        if (firstRun) {
            // Seeding every timer to now keeps the first elapsed-time differences at zero, not at
            // the epoch time.
            lastUpdateTime = currentTime;
            lastSendTime = currentTime;
            sessionStart = currentTime;
            lastRecordTime = currentTime;
            fadeStart = currentTime;
            fadeStart2 = currentTime;
            holdStart = currentTime;
            lastRateTime = currentTime;
            firstRun=false;
        } else {

            // Resume session
            if (paused) {
                // Both increments leave the field equal to currentTime, so time spent paused
                // counts toward no interval.
                lastUpdateTime += (currentTime - lastUpdateTime);
                lastSendTime = currentTime;
                sessionStart += (currentTime - sessionStart);
                lastRecordTime = currentTime;
                fadeStart = currentTime;
                fadeStart2 = currentTime;
                holdStart = currentTime;
                lastRateTime = currentTime;
                paused = false;
            }

            // Process update
            if (lastUpdateTime <= currentTime) {

                // Acts only on the edge. Going to ready clears state and the view's lap buffers,
                // while leaving ready only records the new value.
                if (isReady() != lastActive) {
                    if (isReady()) {
                        resetState();
                        displayControl.resetLapBuffers();
                    }
                    lastActive = isReady();
                }

                // Track the highest smoothed value while enabled
                if (isEnabled()) {
                    // Weights the new reading 0.8 and the previous one 0.2. For example, 7000
                    // after 6000 gives 6800.
                    smoothedValue = 0.8f * sourceData.rpm + 0.2f * lastRawValue;
                    lastRawValue = sourceData.rpm;
                    if (smoothedValue > peakValue) {
                        // The peak only rises while getAccelZ is at or above -0.05 g.
                        if (getAccelZ() >= -0.05f) {
                            peakValue = smoothedValue;
                        }
                    }
                } else {
                    peakValue = 4000.0f;
                    lastRawValue = 0.0f;
                }

                // Copied once so every later step in this update uses the same fraction.
                lapFraction = getLapFraction();

                // Update force calculations
                if (keyInput.hasAnyEnabled(36) || keyInput.hasAnyEnabled(37)
                        || keyInput.hasAnyEnabled(39) || keyInput.hasAnyEnabled(40)) {
                    // getAccelZ is in g with the sign inverted, so multiplying by 9.81 gives the
                    // negated raw acceleration[2] in m/s².
                    powerEstimator.update(currentTime, getSpeedMps(), getRpm(), 9.81f*getAccelZ());
                }
                if (keyInput.hasAnyEnabled(38)) {
                    brakingTimer.update(currentTime, getSpeedMps(), getAccelZ());
                }

                // While no hold is active, holdStart follows the clock, so the 5000 ms timeout
                // counts from about when startHold was called.
                if (holdActive) {
                    if ((currentTime - holdStart) > holdTimeout) {
                        holdActive = false;
                        holdAllowed = false;
                        holdStart = currentTime;
                    }
                } else {
                    holdStart = currentTime;
                }

                // Update fuel consumption calculation
                if (lastLevel!=sourceData.currentLap) {
                    // This block runs once each time currentLap changes, not on every update.
                    // sampleHistory entries of -1 mean "no sample yet", so the average stays at 0
                    // until the first averageFuelConsumption slots all hold real drops.
                    lastLevel = sourceData.currentLap;

                    // lastLapFuel is 0 before the first lap change, so the first change only
                    // records the starting fuel and takes no sample.
                    if (lastLapFuel>0) {
                        // The drop is measured from lapStartFuel, the reading at the previous lap
                        // change. For example, 42.5 then 40.1 stores 2.4.
                        if (sampleIndex<5) sampleHistory[sampleIndex] = lapStartFuel - sourceData.fuel;
                        sampleIndex++;
                        // Wraps the write position at averageFuelConsumption, so only the newest
                        // that-many drops are averaged.
                        sampleIndex%=DashPreferences.averageFuelConsumption;
                        lapStartFuel = sourceData.fuel;

                        float total = 0.0f;
                        boolean enabled = true;
                        for (int i = 0; i< DashPreferences.averageFuelConsumption; i++) {
                            if (sampleHistory[i]>=0) {
                                total += sampleHistory[i];
                            } else {
                                enabled=false;
                            }
                        }
                        if (enabled) {
                            averageDelta = total/DashPreferences.averageFuelConsumption;
                            // Example: an average of 2.5 over 90000 ms since the last sample gives
                            // 2.5/90000*60000, about 1.67 per minute.
                            rateValue = (averageDelta/(currentTime-lastRateTime))*1000.0f*60.0f;  // Average per minute
                            if (averageDelta != 0) {
                                fuelLapsLeft = sourceData.fuel/averageDelta;
                            } else {
                                fuelLapsLeft = 0;
                            }
                        } else {
                            averageDelta = 0;
                            rateValue = 0.0f;
                        }

                        lastRateTime = currentTime;
                    } else {
                        averageDelta = 0.0f;
                    }
                    // Both readings are taken after the sample, so the next lap measures from
                    // here.
                    lastLapFuel = sourceData.fuel;
                    lapStartFuel = sourceData.fuel;


                    if (averageDelta != 0) {
                        // Example: 10 laps remaining and 2.5 per lap give 26. With 20 in the tank,
                        // the fuel to add is 6.
                        targetValue = getLapsRemaining()*averageDelta + 1;
                        diffValue = targetValue-sourceData.fuel;
                    } else {
                        targetValue=0;
                        diffValue = 0;
                    }
                    // Values outside 0..999 are replaced by 0, not capped.
                    if (targetValue<0) {
                        targetValue= 0.0f;
                    }
                    if (targetValue>999) {
                        targetValue = 0.0f;
                    }
                    if (diffValue<0) {
                        diffValue = 0.0f;
                    }
                    if (diffValue>999) {
                        diffValue = 0.0f;
                    }



                }

                // The alternate style shows the fuel at the last lap change, which stays fixed for
                // the whole lap.
                if (!DashPreferences.fuelStyleAlternate) {
                    displayValue = sourceData.fuel;
                } else {
                    displayValue = lapStartFuel;
                }


                // Update the lap time difference
                int selectedIndex = sourceData.sector-1;
                // sector is 1-based. For example, sector 2 gives index 1.
                if ((selectedIndex >= 0)&&(selectedIndex < 5)) {
                    if (selectedIndex != previousIndex) {

                        // Set at once on every pass that sees a new sector, even while the commit
                        // below is still waiting out its one-second delay.
                        this.selectedIndex=previousIndex;
                        if (pendingSince ==-1) pendingSince=System.currentTimeMillis();

                        // Wait one second before updating
                        if ((currentTime - pendingSince)>1000) {
                            // If there were values for this lap, compute the difference time values


                            if ((previousIndex >=0)&&(previousIndex <5)) {
                                // If a value was set previously
                                if (sampleBuffer[previousIndex]>0) {
                                    // slope is sectorTimes now minus the bestSectorTimes value stored
                                    // the last time this lap was committed. getDeltaMillis reports
                                    // it only while it is within ±60.
                                    slope = sourceData.sectorTimes[previousIndex] - sampleBuffer[previousIndex];
                                } else { // Set to empty
                                    // There is no stored time for this sector yet, so the
                                    // difference is 0 and the stored time is recorded below.
                                    slope = 0;
                                }
                                // Save the last current time for this lap
                                sampleBuffer[previousIndex] = sourceData.bestSectorTimes[previousIndex];
                            }
                            // Save new lap
                            previousIndex = selectedIndex;
                            pendingSince = -1;
                        }
                    }
                } else {
                    // Out of range on purpose: getDeltaMillis reports 0 for it until a valid
                    // sector appears.
                    slope = 999999;
                }

                // Reset slope
                boolean valid = true;
                // If no bestSectorTimes entry is positive, the stored times and slope are cleared, so
                // the next differences start from empty.
                for (int i=0;i<5;i++) {
                    if (sourceData.bestSectorTimes[i]>0) valid = false;
                }
                if (valid) {
                    for (int i=0;i<5;i++) {
                        sampleBuffer[i]=0;
                    }
                    slope = 0;
                }

                // Both fade cycles advance on every processed update, independently of the session
                // state.
                updateBrightness(currentTime);

                updateLevel(currentTime);

                lookupTable.update(currentTime);

                // Skip some values to send less information than the framerate
                phaseCounter++;
                // Counts 0, 1, 2, 3 and wraps, so sampleFlag is true on one update in four.
                phaseCounter%=4;

                if (phaseCounter<1) sampleFlag = true; else sampleFlag = false;

                // Show swaying effect
                if ((currentTime-lastRecordTime)>0)
                {
                    // Within each one-second cycle, the pulse is on for the first 500 ms and only
                    // during an active session.
                    if (((currentTime - lastRecordTime) < 500)&&(isActive())) {
                        pulseActive = true;
                    } else {
                        pulseActive = false;
                    }
                    // Session update
                    if ((currentTime-lastRecordTime)>1000) {
                        lastRecordTime = currentTime;
                    }
                }

                // Record sample
                if ((currentTime-lastSendTime)>20) {
                    // Pushes the raw state at most once per 20 ms, however often update runs.
                    displayControl.pushHistory(sourceData);
                    lastSendTime = currentTime;
                }

                if (isActive()) {
                    if (displayControl.getSampleValue(52, 100, lapFraction) != 0) {
                        // The difference is the current lap time minus the view's stored value at
                        // this lap fraction. A stored 0 counts as no reference and gives
                        // Integer.MAX_VALUE.
                        cachedValue = getLapTimeMillis() - (int)displayControl.getSampleValue(52, 100, lapFraction);
                    } else {
                        cachedValue = Integer.MAX_VALUE;
                    }
                }
                recordSample();

                // Detect the beginning of the session
                if (isActive()!=lastActiveState) {
                    if (isActive()) {
                        // Select the current lap
                        displayControl.currentLap = 50;
                        displayControl.selectedLap = 51;
                        displayControl.clearLap(getCurrentLap());
                        sampleIndex=0;
                        for (int i=0;i<5;i++) {
                            sampleHistory[i]=-1.0f;
                        }
                        averageDelta = 0.0f;
                        rateValue = 0.0f;
                        fuelLapsLeft = 0;
                        targetValue=0;
                        diffValue = 0;

                        lastRateTime = currentTime;
                    }
                    lastActiveState = isActive();
                }

                // Scroll plot
                if (isActive()) {

                    // Update zoom of the horizontal axes
                    if (displayControl.zoomLevel == 0) {
                        // For zoom level n ≥ 1, the offset is (lapFraction*100*(n+1) - 100)/n. Example:
                        // lapFraction 0.5 at level 2 gives (150 - 100)/2 = 25. Negative results are
                        // clamped to 0.
                        displayControl.scrollPosition = lapFraction * 100 - (0);
                    }

                    if (displayControl.zoomLevel == 1) {
                        // Example at level 1: a lap fraction of 0.75 gives 150 - 100 = 50, while
                        // 0.25 gives -50, which the check below turns into 0.
                        displayControl.scrollPosition = lapFraction * 200f - (100);
                    }

                    if (displayControl.zoomLevel == 2) {
                        displayControl.scrollPosition = (lapFraction * 300f - (100)) / 2f;
                    }

                    if (displayControl.zoomLevel == 3) {
                        displayControl.scrollPosition = (lapFraction * 400f - (100)) / 3f;
                    }

                    if (displayControl.zoomLevel == 4) {
                        displayControl.scrollPosition = (lapFraction * 500f - (100)) / 4f;
                    }

                    if (displayControl.zoomLevel == 5) {
                        displayControl.scrollPosition = (lapFraction * 600f - (100)) / 5f;
                    }

                    // Levels outside 0 to 5 leave scrollPosition as it was, but it is still
                    // floored at 0.
                    if (displayControl.scrollPosition < 0) {
                        displayControl.scrollPosition = 0;
                    }
                }

                // Save this update time
                lastUpdateTime = currentTime;
            }
        }
    }

    // Process the data to be sent to display
    public void recordSample() {
        // Sends a sample only during an active session and only while the view reports it is not
        // already updating, so any update arriving mid-refresh is dropped.
        if (isActive()&&(!displayControl.isUpdating())) {
            displayControl.onTelemetry(sourceData, lapFraction, sourceData.currentLap, getLapTimeMillis());
        }
    }

    // Public methods to update values
    public void startHold() {
        // Ignored once a hold has timed out, until resetHoldAllowance runs.
        if (holdAllowed) holdActive=true;
    }
    /**
     * Allows the next startHold to succeed; it does not start a hold itself.
     */
    public void resetHoldAllowance() {
        holdAllowed=true;

    }

    // Get mode
    public int getMode() { return mode; }

    // Update fading of the laps
    public void updateLevel(long currentTime)
    {
        // Show swaying effect
        int fadePeriod = (int)((float)fadeDuration/100.0f*fadeLimit);
        // The period is 160% of 600, so 960 ms. A rising phase at 480 ms gives 255 - 100 = 155.
        if (fadeUp) fadeLevel = (int)(255 - (currentTime-fadeStart2)*200/fadePeriod);
        else fadeLevel = (int)((currentTime-fadeStart2)*40/fadePeriod);

        // Update fading
        if ((currentTime-fadeStart2) > fadePeriod) {
            fadeUp = false;
            if ((currentTime-fadeStart2) > fadeLimit) {
                // Re-init for the next period
                fadeStart2 = currentTime;
                // Flips once per fade cycle, about every 960 ms, which getToggleState exposes.
                toggleState =!toggleState;
            }
        } else {
            fadeUp = true;
        }
        if (fadeLevel>255) fadeLevel = 255;
        if (fadeLevel<0) fadeLevel = 0;
    }

    // if the race has started or not
    public boolean isActive() {

        if (getMode() == 0) {
            // Mode 0 also requires indexAy to be 0. Mode 2 also requires some motion or reading
            // above 1. Other modes only check status.
            return ((sourceData.indexAy == 0) && (sourceData.status == 2));
        } else if (getMode() == 2) {
            // A reading just above 1 km/h, 1 RPM or 1 ms of sector time is enough to count as
            // motion.
            return ((sourceData.status == 2)&&((getSpeedKmh() > 1)||(getRpm() > 1)||getLastSectorMillis()>1));
        } else { // Times
            return (sourceData.status == 2);
        }

    }
    public boolean isReady() {
        if (getMode() == 0) {
            // In mode 0 only status 0 counts as ready; other modes also accept 1.
            return sourceData.status == 0;
        } else {
            return ((sourceData.status == 0)||(sourceData.status == 1));
        }
    }

    // Update sensors
    public float getRpm() { return ((sourceData.rpm >= 0.0f) && (sourceData.rpm < 25000.0f))? sourceData.rpm : 0.0f;}
    /**
     * Converts km/h to m/s. For example, 108 gives 30. Out-of-range speeds give 0.
     */
    public float getSpeedMps() { return ((sourceData.speedKmh >= 0.0f) && (sourceData.speedKmh < 800.0f))? ((sourceData.speedKmh*1000.0f)/3600f) : 0.0f;}

    /**
     * Adds no cleanup of its own; it only defers to Object.finalize.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public float getSpeedKmh() { return ((sourceData.speedKmh >= 0.0f) && (sourceData.speedKmh < 800.0f))? sourceData.speedKmh : 0.0f;}
    public float getFuelPerLap() {
        // All three fuel getters hide values outside 0 up to, but excluding, 1000 by returning 0.
        return ((averageDelta >= 0.0f) && (averageDelta < 1000.0f))?averageDelta : 0.0f;
    }

    public float getFuelNeeded() {
        return ((targetValue >= 0.0f) && (targetValue < 1000.0f))?targetValue : 0.0f;
    }
    public float getFuelToAdd() {
        return ((diffValue >= 0.0f) && (diffValue < 1000.0f))?diffValue : 0.0f;
    }
    /**
     * All three lap getters return 0 outside an active session; otherwise they convert seconds to
     * truncated milliseconds.
     */
    public int getBestLapMillis() { return isActive() ? (int)(sourceData.bestLapTime *1000.0f) : 0; }
    public int getLapTimeMillis() {return isActive() ? (int)(sourceData.lapTime *1000.0f) : 0;};
    public int getLastLapMillis() { return isActive() ? (int)(sourceData.lastLapTime *1000.0f) : 0; }
    public int getFadeLevel() { return fadeLevel;}
    public int getBrightness() { return brightness; }
    public boolean getPhaseFlag() {
        return sampleFlag;
    }
    public boolean getToggleState() {
        return toggleState;
    }
    public boolean isPulseActive() {
        return pulseActive;
    }
    public float getPeakValue() {
        // When disabled, maxRpm is returned in place of the tracked peak.
        return isEnabled() ? peakValue : sourceData.maxRpm;
    }
    public int getGear() { return sourceData.gear; }
    public float getThrottlePercent() { return  ((sourceData.throttle>= 0.0f) && (sourceData.throttle<= 1.0f)) ? (sourceData.throttle* 100.0f) : 0.0f; }
    public float getBrakePercent() { return  ((sourceData.brake>= 0.0f) && (sourceData.brake<= 1.0f)) ? (sourceData.brake* 100.0f) : 0.0f; }
    public float getAccelX() {return sourceData.acceleration[0]/9.81f;}
    /**
     * The result is in g with its sign inverted. For example, a raw value of -9.81 gives 1.0.
     */
    public float getAccelZ() {return (float)-(sourceData.acceleration[2]/9.81);}
    public float getAccelY() {return (float)(sourceData.acceleration[1]/9.81);}
    public float getWaterTemp() {return sourceData.waterTemp;}
}
