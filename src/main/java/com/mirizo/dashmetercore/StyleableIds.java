/*
 * IconPreferenceScreen_icon, 0, indexes the single entry of the IconPreferenceScreen array.
 */
package com.mirizo.dashmetercore;

public final class StyleableIds {
    public static final int[] IconPreferenceScreen = { 0x7f010000 };
    public static final int IconPreferenceScreen_icon = 0;
}
