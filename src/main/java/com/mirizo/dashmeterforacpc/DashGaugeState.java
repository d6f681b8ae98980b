/*
 * Holds one snapshot of dashboard readings and colour settings as plain package-private fields
 * with no methods, so other classes in this package read and write it directly. Nothing here
 * checks ranges or synchronises access, so any ordering between the code that writes and the code
 * that reads is left to the callers.
 */
package com.mirizo.dashmeterforacpc;

public class DashGaugeState {

    /**
     * Scalar fields have no initializer, so a new instance reads 0, 0f or false until something
     * assigns them.
     */
    float header;
    float lapFraction;
    int status;
    float fuelCapacity;
    float dialCenterX;
    float maxRpm;
    float trackLength;
    float fuel;
    float valueE;
    float valueF;
    float valueG;
    float lapTime;
    int carCount;
    int gaugeCount;
    int indexB;
    float speedKmh;
    float valueS;
    float valueT;
    float valueV;
    float valueW;
    float valueX;
    float valueY;
    float valueZ;
    int indexC;
    int currentLap;
    int totalLaps;
    int indexK;
    float bestLapTime;
    int sector;
    int indexQ;
    int indexR;
    float lastLapTime;
    int indexAi;
    int flag;
    float speedMin;
    float windSpeed;
    int gear;
    float rpm;
    float waterTemp;
    float rpmSteps;
    float oilTemp;
    float boostMax;
    float boostSteps;
    int indexAv;
    int indexAw;
    int indexAx;
    int indexAy;
    int indexAC;
    float throttle;
    int indexAD;
    int indexAE;
    float brake;
    float steering;
    float valueAn;
    float valueAo;
    int indexAF;
    int indexAH;
    float valueAp;
    int indexAI;
    int indexAJ;
    float valueAq;
    boolean enabledFlag;
    int indexAL;
    float valueAK;
    float valueAr;
    float valueAs;
    float valueAt;
    float timeAhead;
    float timeBehind;
    float valueAB;
    float valueAG;

    /**
     * Each array is allocated per instance with a fixed length of three, four or five elements; an
     * index at or beyond that length, such as 4 on a four-element array, throws
     * ArrayIndexOutOfBoundsException.
     */
    float[] minValues = new float[3];
    float[] acceleration = new float[3];
    float[] sweepValues = new float[5];
    float[] colorQ = new float[4];
    float[] colorR = new float[4];
    float[] brakeTemps = new float[4];
    float[] colorT = new float[4];
    float[] colorY = new float[4];
    float[] colorZ = new float[4];
    float[] colorAa = new float[4];
    float[] colorAb = new float[4];
    float[] colorAc = new float[4];
    float[] colorAd = new float[4];
    float[] tirePressures = new float[4];
    float[] tireTemps = new float[4];
    float[] tireWear = new float[4];
    float[] highlightColor = new float[4];
    float[] sectorTimes = new float[5];
    float[] bestSectorTimes = new float[5];

}
