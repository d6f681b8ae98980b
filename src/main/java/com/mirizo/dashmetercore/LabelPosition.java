/*
 * Layouts for a bar gauge's name and optional value text.
 */
package com.mirizo.dashmetercore;

public enum LabelPosition {
	NO_TEXT, INSIDE_NO_VAL, INSIDE_WITH_VAL, ABOVE_WITH_VAL, BELOW_WITH_VAL, LEFT_NO_VAL, RIGHT_NO_VAL
}
