package com.mirizo.dashmetercore;

/**
 * Each value must equal the app's generated R.drawable id named in its comment, or
 * setBackgroundResource loads another drawable or finds none.
 */
public final class DrawableResources {
	/** Resource R.drawable.overviewmask. */
	public static final int overviewmask = 2130837567;	
	
	/** Resource R.drawable.frame_style1_8bit. */
	public static final int frame_style1_8bit = 2130837504;

	/** Resource R.drawable.frame_style1_inv_8bit. */
	public static final int frame_style1_inv_8bit = 2130837505;

	/** Resource R.drawable.frame_style2_8bit. */
	public static final int frame_style2_8bit = 2130837506;

	/** Resource R.drawable.frame_style2_inv_8bit. */
	public static final int frame_style2_inv_8bit = 2130837507;

	/** Resource R.drawable.frame_style3_8bit. */
	public static final int frame_style3_8bit = 2130837508;

	/** Resource R.drawable.frame_style3_inv_8bit. */
	public static final int frame_style3_inv_8bit = 2130837509;

	/** Resource R.drawable.frame_style4_8bit. */
	public static final int frame_style4_8bit = 2130837510;

	/** Resource R.drawable.frame_style4_inv_8bit. */
	public static final int frame_style4_inv_8bit = 2130837511;

	/** Resource R.drawable.frame_style5_8bit. */
	public static final int frame_style5_8bit = 2130837512;

	/** Resource R.drawable.frame_style5_inv_8bit. */
	public static final int frame_style5_inv_8bit = 2130837513;

	/** Resource R.drawable.frame_style6_8bit. */
	public static final int frame_style6_8bit = 2130837514;

	/** Resource R.drawable.frame_style6_inv_8bit. */
	public static final int frame_style6_inv_8bit = 2130837515;

	/** Resource R.drawable.frame_style7_8bit. */
	public static final int frame_style7_8bit = 2130837516;

	/** Resource R.drawable.frame_style7_inv_8bit. */
	public static final int frame_style7_inv_8bit = 2130837517;

	/** Resource R.drawable.gforce1_background. */
	public static final int gforce1_background = 2130837518;

	/** Resource R.drawable.gforce2_background. */
	public static final int gforce2_background = 2130837519;

	/** Resource R.drawable.gforce3_background. */
	public static final int gforce3_background = 2130837520;

	/** Resource R.drawable.gforce5_background. */
	public static final int gforce5_background = 2130837521;
	
	/** Resource R.drawable.ic_guieditor. */
	public static final int ic_guieditor = 2130837522;

	/** Resource R.drawable.ic_preferences. */
	public static final int ic_preferences = 2130837524;

	/** Resource R.drawable.ic_telemetry. */
	public static final int ic_telemetry = 2130837525;	

	/** Resource R.drawable.icon_widget_dial. */
	public static final int icon_widget_dial = 2130837526;

	/** Resource R.drawable.icon_widget_digital. */
	public static final int icon_widget_digital = 2130837527;

	/** Resource R.drawable.icon_widget_dualgauge. */
	public static final int icon_widget_dualgauge = 2130837528;

	/** Resource R.drawable.icon_widget_gear. */
	public static final int icon_widget_gear = 2130837529;

	/** Resource R.drawable.icon_widget_gforce. */
	public static final int icon_widget_gforce = 2130837530;

	/** Resource R.drawable.icon_widget_tires. */
	public static final int icon_widget_tires = 2130837531;

	/** Resource R.drawable.led_blue_on_rect. */
	public static final int led_blue_on_rect = 2130837532;

	/** Resource R.drawable.led_blue_on_style1. */
	public static final int led_blue_on_style1 = 2130837533;

	/** Resource R.drawable.led_blue_on_style2. */
	public static final int led_blue_on_style2 = 2130837534;

	/** Resource R.drawable.led_blue_on_style3. */
	public static final int led_blue_on_style3 = 2130837535;

	/** Resource R.drawable.led_blue_on_style4. */
	public static final int led_blue_on_style4 = 2130837536;
	
	/** Resource R.drawable.led_green_on_rect. */
	public static final int led_green_on_rect = 2130837537;

	/** Resource R.drawable.led_green_on_style1. */
	public static final int led_green_on_style1 = 2130837538;

	/** Resource R.drawable.led_green_on_style2. */
	public static final int led_green_on_style2 = 2130837539;

	/** Resource R.drawable.led_green_on_style3. */
	public static final int led_green_on_style3 = 2130837540;

	/** Resource R.drawable.led_green_on_style4. */
	public static final int led_green_on_style4 = 2130837541;	
	
	/** Resource R.drawable.led_orange_on_rect. */
	public static final int led_orange_on_rect = 2130837542;

	/** Resource R.drawable.led_orange_on_style1. */
	public static final int led_orange_on_style1 = 2130837543;

	/** Resource R.drawable.led_orange_on_style2. */
	public static final int led_orange_on_style2 = 2130837544;

	/** Resource R.drawable.led_orange_on_style3. */
	public static final int led_orange_on_style3 = 2130837545;

	/** Resource R.drawable.led_orange_on_style4. */
	public static final int led_orange_on_style4 = 2130837546;

	/** Resource R.drawable.led_red_on_rect. */
	public static final int led_red_on_rect = 2130837547;

	/** Resource R.drawable.led_red_on_style1. */
	public static final int led_red_on_style1 = 2130837548;

	/** Resource R.drawable.led_red_on_style2. */
	public static final int led_red_on_style2 = 2130837549;

	/** Resource R.drawable.led_red_on_style3. */
	public static final int led_red_on_style3 = 2130837550;

	/** Resource R.drawable.led_red_on_style4. */
	public static final int led_red_on_style4 = 2130837551;
	
	/** Resource R.drawable.led_white_off_rect. */
	public static final int led_white_off_rect = 2130837552;

	/** Resource R.drawable.led_white_off_style1. */
	public static final int led_white_off_style1 = 2130837553;

	/** Resource R.drawable.led_white_off_style2. */
	public static final int led_white_off_style2 = 2130837554;

	/** Resource R.drawable.led_white_off_style3. */
	public static final int led_white_off_style3 = 2130837555;
	
	/** Resource R.drawable.led_white_off_style4. */
	public static final int led_white_off_style4 = 2130837556;
	
	/** Resource R.drawable.led_white_on_rect. */
	public static final int led_white_on_rect = 2130837557;

	/** Resource R.drawable.led_white_on_style1. */
	public static final int led_white_on_style1 = 2130837558;

	/** Resource R.drawable.led_white_on_style2. */
	public static final int led_white_on_style2 = 2130837559;

	/** Resource R.drawable.led_white_on_style3. */
	public static final int led_white_on_style3 = 2130837560;
	
	/** Resource R.drawable.led_white_on_style4. */
	public static final int led_white_on_style4 = 2130837561;

	/** Resource R.drawable.led_yellow_on_rect. */
	public static final int led_yellow_on_rect = 2130837562;

	/** Resource R.drawable.led_yellow_on_style1. */
	public static final int led_yellow_on_style1 = 2130837563;

	/** Resource R.drawable.led_yellow_on_style2. */
	public static final int led_yellow_on_style2 = 2130837564;

	/** Resource R.drawable.led_yellow_on_style3. */
	public static final int led_yellow_on_style3 = 2130837565;

	/** Resource R.drawable.led_yellow_on_style4. */
	public static final int led_yellow_on_style4 = 2130837566;
	
	/** Resource R.drawable.tire_brake. */
	public static final int tire_brake = 2130837568;

	/** Resource R.drawable.tire_ext_shape. */
	public static final int tire_ext_shape = 2130837569;

	/** Resource R.drawable.tire_int_shape. */
	public static final int tire_int_shape = 2130837570;

	/** Resource R.drawable.tire_mid_shape. */
	public static final int tire_mid_shape = 2130837571;

	/** Resource R.drawable.tirebackground. */
	public static final int tirebackground = 2130837572;
	
	/**
	 * Resource R.drawable.tirebackgroundnotrait.
	 */
	public static final int tirebackgroundnotrait = 2130837573;
	
}
