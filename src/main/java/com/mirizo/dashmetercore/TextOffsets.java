package com.mirizo.dashmetercore;

/**
 * Holds one set of text offsets for a readout: a base position plus steps scaled by scale or
 * index.
 */
class TextOffsets{
	
	final GaugeReadout owner;
	
	TextOffsets(GaugeReadout owner){
		this.owner = owner;
	}
	
	public float baseX;
	public float stepX;
	public float baseY;
	public float stepY;	

}
