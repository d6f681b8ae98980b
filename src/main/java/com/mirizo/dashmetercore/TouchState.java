package com.mirizo.dashmetercore;

/**
 * All state is static, so every caller shares one screen size, one screen index and one mode. Mode
 * 0 is the dashboard, 1 the telemetry page, 2 the GUI editor.
 */
public class TouchState {
	public static int mode = 0;
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static int lastHeight = 0;
	public static int lastWidth = 0;
	public static int screenIndex = 0;
	
	/* Getters / Setters */
	public static int getScreenWidth() {
		return screenWidth;
	}
	public static void setScreenWidth(int width) {
		screenWidth = width;
	}
	
	public static int getScreenHeight() {
		return screenHeight;
	}
	public static void setScreenHeight(int height) {
		screenHeight = height;
	}
	
	public static int getMode(){
		return mode;
	}
	public static void setModeIdle(){
		mode = 0;
	}
	public static void setModeTelemetry(){
		mode = 1;
	}
	public static void setModeEditor(){
		mode = 2;
	}
	
	public static void setScreenIndex(int index){
		screenIndex = index;		
	}
	
	public static void resetLast(){
		lastHeight = 0;
		lastWidth = 0;
	}
	/*===================================*/
	/* Stores the current size as the last one when both dimensions changed */
	public static boolean commitIfChanged(){
		// After resetLast, a size with height 0 or width 0 never commits, and neither does a change
		// of only one dimension.
		if(screenHeight == lastHeight || screenWidth == lastWidth) return false;
		lastHeight = screenHeight;
		lastWidth = screenWidth;
		return true;
	}
	
}
