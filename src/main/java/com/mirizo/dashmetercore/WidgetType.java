package com.mirizo.dashmetercore;

/**
 * @brief widget type: digital, dial and other displays
 *
 * The menu types are used for the configuration menus.
 */
public enum WidgetType {
	/**
	 * WIDGET_DIGITAL is the default set by WidgetConfig's no-argument constructor.
	 */
	WIDGET_DIGITAL,
    WIDGET_DIAL,
    WIDGET_TIRES,
    WIDGET_GFORCE,
    WIDGET_DUALGAUGE,
    WIDGET_GEAR,
    WIDGET_MENU_TELEMETRY,
    WIDGET_MENU_GUIEDITOR,
    WIDGET_MENU_PREFERENCES };
