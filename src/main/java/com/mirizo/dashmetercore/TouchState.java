package com.mirizo.dashmetercore;

/**
 * All state is static, so every caller shares one position and one mode. Mode 0 is idle, 1 drag, 2
 * hold.
 */
public class TouchState {
	public static int mode = 0;
	public static int posX = 0;
	public static int posY = 0;
	public static int lastX = 0;
	public static int lastY = 0;
	public static int pending = 0;
	
	/* Getters / Setters */
	public static int getPosY() {
		return posY;
	}
	public static void setPosY(int y) {
		posY = y;
	}
	
	public static int getPosX() {
		return posX;
	}
	public static void setPosX(int x) {
		posX = x;
	}
	
	public static int getMode(){
		return mode;
	}
	public static void setModeIdle(){
		mode = 0;
	}
	public static void setModeDrag(){
		mode = 1;
	}
	public static void setModeHold(){
		mode = 2;
	}
	
	public static void setPending(int signal){
		pending = signal;		
	}
	
	public static void resetLast(){
		lastX = 0;
		lastY = 0;
	}
	/*===================================*/
	/* Stores the current position as the last one when both coordinates changed */
	public static boolean commitIfChanged(){
		// After resetLast, a position with x 0 or y 0 never commits, and neither does a move along
		// only one axis.
		if(posX == lastX || posY == lastY) return false;
		lastX = posX;
		lastY = posY;
		return true;
	}
	
}
