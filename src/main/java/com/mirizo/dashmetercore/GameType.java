package com.mirizo.dashmetercore;

/**
 * @brief game type of a widget configuration
 */
public enum GameType {
	/**
	 * GAME_ALL is the default set by WidgetConfig's no-argument constructor.
	 */
	GAME_ASSETTOCORSA, GAME_PROJECTCARS, GAME_F1201x,GAME_RBR, GAME_ALL, RACINGMETER_PID_PRESENT
}
