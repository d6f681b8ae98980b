/*
 * Allocates storage tied to a TelemetryView: seventeen short arrays and two int arrays, each 2000
 * entries long, all created together in the constructor. The class never writes to them after
 * allocation, and sampleCount starts at its default of 0.
 */
package com.mirizo.dashmeterforacpc;

class ChannelBuffers {

    final TelemetryView state;
    /**
     * A short counter can reach 32767, well above the 2000-slot capacity, so its type alone does
     * not keep indexes in range.
     */
    short sampleCount;
    short[] bufferOne;
    short[] bufferTwo;
    short[] bufferThree;
    short[] bufferFour;
    short[] bufferFive;
    short[] bufferSix;
    short[] bufferSeven;
    short[] bufferEight;
    short[] bufferNine;
    short[] bufferTen;
    short[] bufferEleven;
    short[] bufferTwelve;
    short[] bufferThirteen;
    short[] bufferFourteen;
    short[] bufferFifteen;
    short[] bufferSixteen;
    short[] bufferSeventeen;
    int[] intBufferOne;
    int[] intBufferTwo;

    ChannelBuffers(TelemetryView owner) {
        this.state = owner;
        // Every buffer gets the same 2000-slot length, so valid indexes run from 0 to 1999; an
        // index of 2000 or more throws ArrayIndexOutOfBoundsException.
        this.bufferOne = new short[2000];
        this.bufferTwo = new short[2000];
        this.bufferThree = new short[2000];
        this.bufferFour = new short[2000];
        this.bufferFive = new short[2000];
        this.bufferSix = new short[2000];
        this.bufferSeven = new short[2000];
        this.bufferEight = new short[2000];
        this.bufferNine = new short[2000];
        this.bufferTen = new short[2000];
        this.bufferEleven = new short[2000];
        this.bufferTwelve = new short[2000];
        this.bufferThirteen = new short[2000];
        this.bufferFourteen = new short[2000];
        this.bufferFifteen = new short[2000];
        this.bufferSixteen = new short[2000];
        this.bufferSeventeen = new short[2000];
        this.intBufferOne = new int[2000];
        this.intBufferTwo = new int[2000];
    }
}
