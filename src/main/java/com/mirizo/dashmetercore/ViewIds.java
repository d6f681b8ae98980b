/*
 * Static int constants that name views by fixed identifier; the class is final and has no state or
 * methods. Declaration order does not follow value order, so find an entry by its name, not by its
 * position.
 */
package com.mirizo.dashmetercore;

public final class ViewIds {
    public static final int colorselectorcolordst = 0x7f09000a;
    public static final int colorselectorcolorsrc = 0x7f090009;
    public static final int colorselectorhuesurface = 0x7f09000c;
    public static final int colorselectorsurface = 0x7f09000b;
    public static final int colorselectorlayout = 0x7f090007;
    public static final int colorselectorlayoutleft = 0x7f090008;
    public static final int mainSelectorLayout = 0x7f090000;
    public static final int textViewRecentColor = 0x7f090001;
    /**
     * The five recent-color button constants take consecutive values in number order, 1 through 5.
     */
    public static final int ButtonColorRecent1 = 0x7f090002;
    public static final int ButtonColorRecent2 = 0x7f090003;
    public static final int ButtonColorRecent3 = 0x7f090004;
    public static final int ButtonColorRecent4 = 0x7f090005;
    public static final int ButtonColorRecent5 = 0x7f090006;
    /**
     * RelativeLayout01 and RelativeLayout1 are separate constants with different values; their
     * names differ only in the zero.
     */
    public static final int RelativeLayout01 = 0x7f09001c;
    public static final int RelativeLayout1 = 0x7f09001e;
    public static final int ImageViewDial = 0x7f090017;
    public static final int textView2 = 0x7f09001a;
    public static final int seekBarStartAngle = 0x7f090019;
    public static final int txtDialStartAngle = 0x7f090018;
    public static final int seekBarEndAngle = 0x7f09001b;
    /**
     * ButtonDialCancel and ButtonDialOK start with a capital, unlike buttonSelectorOk and
     * buttonDevCodeOK below; names are case-sensitive, so match the spelling shown.
     */
    public static final int ButtonDialCancel = 0x7f090026;
    public static final int ButtonDialOK = 0x7f090025;
    public static final int ButtonPickNeedleColor = 0x7f090024;
    public static final int CheckBoxForceNeedleColor = 0x7f090023;
    public static final int CheckBoxForceNumberColor = 0x7f090021;
    public static final int buttonPickColorNumber = 0x7f090022;
    public static final int CheckBoxForceTextColor = 0x7f09001f;
    public static final int buttonPickColorText = 0x7f090020;
    /**
     * CheckBoxShowTitle and checkBoxShowTitle, near the end, differ only in case; Java treats them
     * as two constants with different values, so pick one by its exact spelling.
     */
    public static final int CheckBoxShowTitle = 0x7f09001d;
    public static final int LinearLayoutWidgetText = 0x7f090035;
    public static final int CheckBoxHalfSizeTitle = 0x7f09002d;
    public static final int CheckBoxShowUnit = 0x7f090030;
    public static final int buttonWidgetSettingsOk = 0x7f090031;
    public static final int buttonWidgetSettingsCancel = 0x7f090032;
    /**
     * icon, iconcolorpref and iconpref are three distinct identifiers.
     */
    public static final int icon = 0x7f090010;
    public static final int iconcolorpref = 0x7f09000f;
    public static final int iconpref = 0x7f09003a;
    public static final int listViewEditorList = 0x7f090028;
    public static final int LinearLayoutWidgetMenu = 0x7f090027;
    public static final int listViewPreferencesMenuList = 0x7f09002a;
    public static final int LinearLayoutPreferencesMenu = 0x7f090029;
    public static final int LinearLayoutWidgetSettings = 0x7f09002b;
    public static final int txtTitle = 0x7f090036;
    public static final int spinnerAnalogLayout = 0x7f090016;
    public static final int textViewTitleAnalogLayout = 0x7f090015;
    public static final int spinnerWidgetLayout = 0x7f09002f;
    public static final int textViewTitlePosition = 0x7f09002e;
    public static final int imgIcon = 0x7f090034;
    /**
     * editTextDevCode, buttonDevCodeOK and textViewDevCode are spread apart in this list; search
     * by name to find all three.
     */
    public static final int editTextDevCode = 0x7f090012;
    public static final int linearLayoutDialSettings = 0x7f090014;
    public static final int buttonSelectorOk = 0x7f09000d;
    public static final int buttonSelectorCancel = 0x7f09000e;
    public static final int buttonDevCodeOK = 0x7f090013;
    public static final int checkBoxShowTitle = 0x7f09002c;
    public static final int layoutDmpWidget = 0x7f090033;
    public static final int textViewDevCode = 0x7f090011;
}
