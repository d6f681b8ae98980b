package com.mirizo.dashmetercore;

import android.graphics.Bitmap;

public class WidgetConfig {

	public WidgetType getWidgetType() {
		return widgetType;
	}

	public void setGameType(GameType gameType) {
		this.gameType = gameType;
	}

	public void setWidgetType(WidgetType widgetType) {
		this.widgetType = widgetType;
	}

	private WidgetType widgetType;

	public GameType getGameType() {
		return gameType;
	}

	private GameType gameType;
	public String label;
	public String description;
	public Bitmap icon;

	/**
	 * @brief create a configuration with a label and a description; the types stay unset
	 * @param label
	 * @param description
	 */
	public WidgetConfig(String label, String description) {
		// This constructor leaves gameType and widgetType null. Only the no-argument constructor
		// sets defaults.
		this.label = label;
		this.description = description;
	}

	/**
	 * The defaults are all games and the digital widget.
	 */
	public WidgetConfig() {
		gameType = GameType.GAME_ALL;
		widgetType = WidgetType.WIDGET_DIGITAL;
	}
}
