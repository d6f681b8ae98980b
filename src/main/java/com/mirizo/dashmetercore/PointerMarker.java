/*
 * Only records scale and position on moveTo; it draws nothing there.
 */
package com.mirizo.dashmetercore;

public class PointerMarker extends GaugeDrawer{
	
	@Override
	public void moveTo(float centerX, float centerY, int zIndex) {
		
		scale=zIndex;
		position.set(centerX, centerY);
		
	}
	
}
