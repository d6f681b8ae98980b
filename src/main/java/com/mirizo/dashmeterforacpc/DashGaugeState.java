package com.mirizo.dashmeterforacpc;

/**
 * Plain data holder with no logic. Every scalar starts at zero or false, and each array starts
 * zero-filled at a fixed length.
 */
public class DashGaugeState {

    float startAngle;
    float endAngle;
    int tickCount;
    float dialRadius;
    float dialCenterX;
    float dialCenterY;
    float needleAngle;
    float needleSweep;
    float needleLength;
    float needleWidth;
    float hubRadius;
    float rimWidth;
    int layoutCount;
    int gaugeCount;
    int gaugeType;
    float tickLength;
    float tickWidth;
    float labelSize;
    float labelOffset;
    float valueTextSize;
    float scale;
    float valueOffsetX;
    float valueOffsetY;
    int labelCount;
    int decimalPlaces;
    int unitType;
    int styleIndex;
    float unitTextSize;
    int fontIndex;
    int needleStyle;
    int faceStyle;
    float smoothing;
    int rimStyle;
    int layoutIndex;
    float speedMin;
    float speedMax;
    float speedSteps;
    float rpmMin;
    float rpmMax;
    float rpmSteps;
    float boostMin;
    float boostMax;
    float boostSteps;
    int gaugeIndex;
    int positionIndex;
    int columnCount;
    int rowCount;
    int selectedIndex;
    float fuelMin;
    int screenWidth;
    int screenHeight;
    float fuelMax;
    float fuelSteps;
    float warningLevel;
    float alertLevel;
    int updateInterval;
    int frameCount;
    float currentValue;
    int shiftRpm;
    int redlineRpm;
    float targetValue;
    boolean enabledFlag;
    int orientation;
    int rotation;
    float displayedValue;
    float peakValue;
    float offsetX;
    float offsetY;
    float width;
    float height;
    float aspectRatio;

    /**
     * These lengths never change after construction: three min/max entries, five sweep and
     * position entries, and four components per color. Indexes must stay within them.
     */
    float[] minValues = new float[3];
    float[] maxValues = new float[3];
    float[] sweepValues = new float[5];
    float[] backgroundColor = new float[4];
    float[] faceColor = new float[4];
    float[] rimColor = new float[4];
    float[] tickColor = new float[4];
    float[] labelColor = new float[4];
    float[] needleColor = new float[4];
    float[] hubColor = new float[4];
    float[] valueColor = new float[4];
    float[] warningColor = new float[4];
    float[] alertColor = new float[4];
    float[] shiftLightColor = new float[4];
    float[] unitColor = new float[4];
    float[] markerColor = new float[4];
    float[] highlightColor = new float[4];
    float[] startPositions = new float[5];
    float[] endPositions = new float[5];

}
