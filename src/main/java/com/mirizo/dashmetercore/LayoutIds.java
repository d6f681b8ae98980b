/*
 * Static int constants that name layouts by fixed identifier. The class is final and holds no
 * state or methods, so callers read the constants without an instance.
 */
package com.mirizo.dashmetercore;

public final class LayoutIds {
    public static final int colordmp_dialog = 0x7f030000;
    public static final int colorselectorpref_icon = 0x7f030001;
    public static final int dialog_devcode = 0x7f030002;
    public static final int dialog_dial_settings = 0x7f030003;
    public static final int dialog_editor_list = 0x7f030004;
    public static final int dialog_preferencesmenu_list = 0x7f030005;
    public static final int dialog_widget_settings = 0x7f030006;
    public static final int listview_item_row = 0x7f030007;
    public static final int preference_icon = 0x7f03000b;
}
