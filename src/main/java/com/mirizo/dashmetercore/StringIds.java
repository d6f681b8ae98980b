/*
 * Static int constants that name text strings by fixed identifier, with no state or methods.
 */
package com.mirizo.dashmetercore;

/**
 * Each field is a compile-time constant, so Java copies its value into the code that reads it;
 * after changing a value, recompile that code.
 */
public final class StringIds {
    public static final int app_name = 0x7f050000;
    public static final int license_message = 0x7f050001;
    public static final int license_title_error = 0x7f050002;
    public static final int plugin_update_message = 0x7f050003;
    public static final int dialog_warning_orientation = 0x7f050004;
    public static final int dialog_editor_exit_title = 0x7f050005;
    public static final int dialog_editor_exit_text = 0x7f050006;
    public static final int dialog_editor_save_title = 0x7f050007;
    public static final int dialog_editor_save_text = 0x7f050008;
    public static final int torque_service_not_started = 0x7f050009;
    public static final int dialog_gps_enabled = 0x7f05000a;
    public static final int dialog_gps_not_supported = 0x7f05000b;
    public static final int analog_layout = 0x7f05000c;
    public static final int title_position_title = 0x7f05000d;
}
