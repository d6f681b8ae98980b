/*
 * Holds a mutable pair of double coordinates tied to a TelemetryView; copyTo writes both into
 * another instance.
 */
package com.mirizo.dashmeterforacpc;

class Vector2 {

    public double xCoord;
    public double yCoord;
    final TelemetryView state;

    Vector2(TelemetryView owner) {
        this.state = owner;
    }

    public void copyTo(Vector2 target) {
        target.xCoord = this.xCoord;
        target.yCoord = this.yCoord;
    }
}
