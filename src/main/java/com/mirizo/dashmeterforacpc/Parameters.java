/*
 * Builds the main settings screen, keeps it in a landscape orientation read from the stored
 * setting, and turns dependent settings on or off to match the checkboxes they depend on. onCreate
 * must run first. It loads the preference tree, registers this activity as listener on the
 * preference file, and caches the preference objects that onResume and onSharedPreferenceChanged
 * then use without null checks. onResume sets every enabled state and threshold summary from the
 * stored values, and onSharedPreferenceChanged applies the same rules to just the key that
 * changed. Clicks on the help, reset, preset and gauge entries reach onPreferenceClick, which
 * shows a dialog, redraws a preset preview icon from its stored colors, or opens
 * ParametersAnalogGauges.
 */
package com.mirizo.dashmeterforacpc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.WindowManager;

import com.mirizo.dashmetercore.CheckBoxPreferenceCode;
import com.mirizo.dashmetercore.IconPreferenceScreen;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class Parameters extends PreferenceActivity  implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Taken from the preference manager in onCreate and read by onResume for the threshold
	 * summaries, so it is null until onCreate has run.
	 */
	SharedPreferences sharedPreferences;
	/**
	 * Static, so one count is shared by every instance of this activity. onResume sets it back to
	 * 0 and onSharedPreferenceChanged raises it once for each antialiasing change.
	 */
	private static int antialiasingChangeCount = 0;
	
	private CheckBoxPreference rpmLedsAutoPreference;
	private CheckBoxPreference rpmFlashAutoPreference;
	private EditTextPreference minRpmLedsThresholdPreference;
	private EditTextPreference maxRpmLedsThresholdPreference;
	private EditTextPreference rpmFlashThresholdPreference;
	private CheckBoxPreference rpmFlashMultipleThresholdsPreference;
	/**
	 * One entry per gear, so index i holds the key rpmflashthresholdgear(i+1). All eight are
	 * always enabled or disabled together.
	 */
	private EditTextPreference [] rpmFlashThresholdGearPreferences = new EditTextPreference[8];
	private CheckBoxPreference oilWarningEnabledPreference;
	private CheckBoxPreference waterWarningEnabledPreference;
	private CheckBoxPreference lowFuelLevelWarningEnabledPreference;
	private EditTextPreference oilTemperatureThresholdPreference;
	private EditTextPreference waterTemperatureThresholdPreference;
	private EditTextPreference fuelLevelThresholdPreference;
	private CheckBoxPreference forceGpuRenderingPreference;
	private CheckBoxPreference ecoEnergyPreference;
	private CheckBoxPreferenceCode antiAliasingPreference;
	
	/**
	 * Maps the stored setting to a requested orientation: 0 gives landscape, 1 reverse landscape,
	 * 2 sensor landscape from API 9 and plain landscape below it, and 3 sensor landscape. Any
	 * other value, such as -1 or 7, falls to the last branch and gives landscape.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void applyScreenOrientation(int screenOrientation)
	{
		if (screenOrientation == 0)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if (screenOrientation == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
		//SENSOR (auto landscape normal inverse landscape)
		else if (screenOrientation == 2)
		{
			//OS 2.3.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}					
		//LANDSCAPE
		else if (screenOrientation == 3)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}				
		//DEFAULT
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	/**
	 * Draws a preview for preset 1, 2 or 3 and sets it as the icon of the title_preset entry with
	 * that number, so that key must exist in the loaded tree. The method reads four stored colors
	 * of the preset: text, number, gear and background. It then copies the overviewmask drawable
	 * pixel by pixel, swapping each of four exact mask colors for one stored color. Because
	 * Color.rgb sets alpha to 255, the result is fully opaque.
	 */
	@SuppressLint("NewApi")
	public void updatePresetIcon(int preset)
	{
		IconPreferenceScreen myPref = (IconPreferenceScreen) findPreference("title_preset"+preset);

		Resources res = getResources();		
		
		Bitmap mask;
		
		Bitmap myBitmap;
		
		// Each array holds red, green and blue at index 0, 1 and 2, each in the range 0 to 255.
		int RGBtext[] = new int[3];
		int RGBnumber[] = new int[3];
		int RGBgear[] = new int[3];
		int RGBbackground[] = new int[3];
		
		// Each default is an opaque ARGB int, and each catch value repeats one channel of that
		// default. Changing a default means changing its three fallbacks as well.
		try
		{
			// Color.red takes bits 16 to 23 of the ARGB int, so the default Color.WHITE gives 255,
			// the same as the fallback.
			RGBtext[0] = Color.red(sharedPreferences.getInt("ambitextcolor"+preset, Color.WHITE));
		}
		catch (NumberFormatException e)
		{
			RGBtext[0] = 255;
		}			
		try
		{
			RGBtext[1] = Color.green(sharedPreferences.getInt("ambitextcolor"+preset, Color.WHITE));
		}
		catch (NumberFormatException e)
		{
			RGBtext[1] = 255;
		}			
		try
		{
			RGBtext[2] = Color.blue(sharedPreferences.getInt("ambitextcolor"+preset, Color.WHITE));
		}
		catch (NumberFormatException e)
		{
			RGBtext[2] = 255;
		}			
		
		
		try
		{
			// Color.RED is opaque pure red, so its channels 255, 0, 0 match the three fallbacks
			// here.
			RGBnumber[0] = Color.red(sharedPreferences.getInt("ambinumbercolor"+preset, Color.RED));
		}
		catch (NumberFormatException e)
		{
			RGBnumber[0] = 255;
		}		
		try
		{
			RGBnumber[1] = Color.green(sharedPreferences.getInt("ambinumbercolor"+preset, Color.RED));
		}
		catch (NumberFormatException e)
		{
			RGBnumber[1] = 0;
		}			
		try
		{
			RGBnumber[2] = Color.blue(sharedPreferences.getInt("ambinumbercolor"+preset, Color.RED));
		}
		catch (NumberFormatException e)
		{
			RGBnumber[2] = 0;
		}
		
		
		try
		{
			// Splitting 0xFFFF6400 gives red 0xFF = 255, green 0x64 = 100 and blue 0x00 = 0, which
			// are the three fallbacks below.
			RGBgear[0] = Color.red(sharedPreferences.getInt("ambigearcolor"+preset, 0xFFFF6400));
		}
		catch (NumberFormatException e)
		{
			RGBgear[0] = 255;
		}		
		try
		{
			RGBgear[1] = Color.green(sharedPreferences.getInt("ambigearcolor"+preset, 0xFFFF6400));
		}
		catch (NumberFormatException e)
		{
			RGBgear[1] = 100;
		}			
		try
		{
			RGBgear[2] = Color.blue(sharedPreferences.getInt("ambigearcolor"+preset, 0xFFFF6400));
		}
		catch (NumberFormatException e)
		{
			RGBgear[2] = 0;
		}
		
		
		try
		{
			// Splitting 0xFF140000 gives red 0x14 = 20, green 0 and blue 0, matching the
			// fallbacks.
			RGBbackground[0] = Color.red(sharedPreferences.getInt("ambibackgroundcolor"+preset, 0xFF140000));
		}
		catch (NumberFormatException e)
		{
			RGBbackground[0] = 20;
		}	
		try
		{
			RGBbackground[1] = Color.green(sharedPreferences.getInt("ambibackgroundcolor"+preset, 0xFF140000));
		}
		catch (NumberFormatException e)
		{
			RGBbackground[1] = 0;
		}			
		try
		{
			RGBbackground[2] = Color.blue(sharedPreferences.getInt("ambibackgroundcolor"+preset, 0xFF140000));
		}
		catch (NumberFormatException e)
		{
			RGBbackground[2] = 0;
		}	

		
		mask = BitmapFactory.decodeResource(res, R.drawable.overviewmask);

		// The mask sets the icon size: the output bitmap has the mask's width and height, in
		// ARGB_8888 so each pixel keeps full color.
		myBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		
		// Every pixel is visited once and compared with the four mask colors in turn. The work
		// grows with width times height: a 100 by 50 mask means 5000 setPixel calls.
		for (int x=0; x < mask.getWidth(); x++)
		{
			for (int y=0; y < mask.getHeight(); y++)
			{
				//gear
				if (mask.getPixel(x, y) == 0xFFFFFF00)
				{
					myBitmap.setPixel(x, y, Color.rgb( RGBgear[0], RGBgear[1], RGBgear[2] ) );
				}
				//text
				else if (mask.getPixel(x, y) == 0xFFFFFFFF)
				{
					myBitmap.setPixel(x, y, Color.rgb( RGBtext[0], RGBtext[1], RGBtext[2] ) );
				}
				//number
				else if (mask.getPixel(x, y) == 0xFFFF0000)
				{
					myBitmap.setPixel(x, y, Color.rgb( RGBnumber[0], RGBnumber[1], RGBnumber[2] ) );
				}
				//background
				else if (mask.getPixel(x, y) == 0xFF000000)
				{
					myBitmap.setPixel(x, y, Color.rgb( RGBbackground[0], RGBbackground[1], RGBbackground[2] ) );
				}
				//other
				else
				{
					// A pixel that matches none of the four colors exactly, such as a blended
					// edge, is painted with the background color.
					myBitmap.setPixel(x, y, Color.rgb( RGBbackground[0], RGBbackground[1], RGBbackground[2] ) );
				}
			}
		}				

		// applies our new preview image
		myPref.setIcon( new BitmapDrawable( myBitmap ) );		
	}

	/**
	 * Order matters here. The preference tree must be added before any findPreference call, and
	 * every field that onResume reads is filled here, because onResume runs after onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.layout.options);		
		// Hides the status bar for this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		
		//screen orientation set by preferences
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Kept as 2 when the stored string is not a number, so a value such as "abc" still leads
		// to sensor landscape.
		int screenOrientation = 2;
		try
		{
			// The setting is stored as a string, so it is parsed here. A missing key yields "2".
			screenOrientation = Integer.valueOf(preferences.getString("screenorientation", "2"));
		}
		catch (NumberFormatException e)
		{
		}
		
		applyScreenOrientation(screenOrientation);
		
		// This listener receives every change to this preference file.
		sharedPreferences = getPreferenceManager().getSharedPreferences();
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);					

		// Each of these keys sends its clicks to onPreferenceClick, which picks a branch by a
		// substring match on the key.
		Preference myPref = findPreference("termsofuse");
		myPref.setOnPreferenceClickListener(this);
		myPref = findPreference("resetlayout");
		myPref.setOnPreferenceClickListener(this);
		myPref = findPreference("helpguieditor");
		myPref.setOnPreferenceClickListener(this);
		myPref = findPreference("helpinstall");
		myPref.setOnPreferenceClickListener(this);
		myPref = findPreference("colors_preset1");
		myPref.setOnPreferenceClickListener(this);
		myPref = findPreference("colors_preset2");
		myPref.setOnPreferenceClickListener(this);
		myPref = findPreference("colors_preset3");
		myPref.setOnPreferenceClickListener(this);
		
		myPref = findPreference("analog_gauges_settings");
		myPref.setOnPreferenceClickListener(this);
		
		// A change to any of the eight color keys of preset 1 redraws the icon of preset 1.
		// Returning true accepts the new value, so the framework stores it.
		myPref = findPreference("ambitextcolor1");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(1);
				return true;
			}
		});
		myPref = findPreference("ambinumbercolor1");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(1);
				return true;
			}
		});
		myPref = findPreference("ambigearcolor1");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(1);
				return true;
			}
		});
		myPref = findPreference("ambibackgroundcolor1");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(1);
				return true;
			}
		});
		
		myPref = findPreference("ambigraph1color1");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(1);
				return true;
			}
		});
		
		myPref = findPreference("ambigraph2color1");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(1);
				return true;
			}
		});
		
		myPref = findPreference("ambigraph3color1");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(1);
				return true;
			}
		});
		
		myPref = findPreference("ambigraph4color1");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(1);
				return true;
			}
		});
		
		
		
		
		// The same wiring for the eight color keys of preset 2, each listener passing 2.
		myPref = findPreference("ambitextcolor2");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(2);
				return true;
			}
		});
		myPref = findPreference("ambinumbercolor2");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(2);
				return true;
			}
		});
		myPref = findPreference("ambigearcolor2");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(2);
				return true;
			}
		});
		myPref = findPreference("ambibackgroundcolor2");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(2);
				return true;
			}
		});
		
		myPref = findPreference("ambigraph1color2");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(2);
				return true;
			}
		});
		
		myPref = findPreference("ambigraph2color2");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(2);
				return true;
			}
		});
		
		myPref = findPreference("ambigraph3color2");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(2);
				return true;
			}
		});
		
		myPref = findPreference("ambigraph4color2");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(2);
				return true;
			}
		});
		
		
		
		
		// The same wiring for the eight color keys of preset 3, each listener passing 3.
		myPref = findPreference("ambitextcolor3");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(3);
				return true;
			}
		});
		myPref = findPreference("ambinumbercolor3");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(3);
				return true;
			}
		});
		myPref = findPreference("ambigearcolor3");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(3);
				return true;
			}
		});
		myPref = findPreference("ambibackgroundcolor3");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(3);
				return true;
			}
		});
		
		myPref = findPreference("ambigraph1color3");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(3);
				return true;
			}
		});
		
		myPref = findPreference("ambigraph2color3");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(3);
				return true;
			}
		});
		
		myPref = findPreference("ambigraph3color3");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(3);
				return true;
			}
		});
		
		myPref = findPreference("ambigraph4color3");
		myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				updatePresetIcon(3);
				return true;
			}
		});
		
		// Cached once here for onResume and onSharedPreferenceChanged. Each cast requires the key
		// to have that preference type in the options resource, or a ClassCastException ends
		// onCreate.
		rpmLedsAutoPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("rpmledsauto");
		rpmFlashAutoPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("rpmflashauto");
		minRpmLedsThresholdPreference = (EditTextPreference) getPreferenceScreen().findPreference("minrpmledsthreshold");
		maxRpmLedsThresholdPreference = (EditTextPreference) getPreferenceScreen().findPreference("maxrpmledsthreshold");
		rpmFlashThresholdPreference = (EditTextPreference) getPreferenceScreen().findPreference("rpmflashthreshold");
		rpmFlashMultipleThresholdsPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("rpmflashmultiplethresholds");
		// The gear keys are numbered from 1, so i = 0 looks up rpmflashthresholdgear1 and i = 7
		// looks up rpmflashthresholdgear8.
		for (int i = 0; i<8; i++)
		{
			rpmFlashThresholdGearPreferences[i] = (EditTextPreference) getPreferenceScreen().findPreference("rpmflashthresholdgear"+(i+1));
		}
		oilWarningEnabledPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("oilwarningenabled");
		waterWarningEnabledPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("waterwarningenabled");
		lowFuelLevelWarningEnabledPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("lowfuellevelwarningenabled");
		oilTemperatureThresholdPreference = (EditTextPreference) getPreferenceScreen().findPreference("oiltemperaturethreshold");
		waterTemperatureThresholdPreference = (EditTextPreference) getPreferenceScreen().findPreference("watertemperaturethreshold");
		fuelLevelThresholdPreference = (EditTextPreference) getPreferenceScreen().findPreference("fuellevelthreshold");
		forceGpuRenderingPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("forcegpurendering");
		ecoEnergyPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("ecoenergy");
		// Only setCodeKey is called on this preference, from onSharedPreferenceChanged.
		antiAliasingPreference = (CheckBoxPreferenceCode) getPreferenceScreen().findPreference("antialiasing");
	}
	
	/**
	 * Tests the key with contains, in order, so a key holding two of the tested words takes the
	 * first branch. A builder is made on every click, even when no dialog is shown. Always returns
	 * false, so the framework still runs its default click handling.
	 */
	public boolean onPreferenceClick(Preference preference) {	
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		if(preference.getKey().contains("helpinstall"))
		{							
			// When WiFi is on, the help text starts with the device's WiFi IP address; otherwise
			// it starts with a warning. The rest of the text is the same in both branches.
			WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

			if (wifiManager.isWifiEnabled())
			{
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// getIpAddress puts the first octet in the lowest byte, so the four bytes are
				// printed from low to high. Bytes a, b, c, d from low to high print as a.b.c.d,
				// and no connection gives 0.0.0.0.
				int ip = wifiInfo.getIpAddress();

				String ipString = String.format(
						Locale.getDefault(),
						"%d.%d.%d.%d",
						(ip & 0xff),
						(ip >> 8 & 0xff),
						(ip >> 16 & 0xff),
						(ip >> 24 & 0xff));							    

				alert.setMessage("IP Address of your Android device: "+ipString+"\n\n"
						+"* INSTALLATION *\n"
						+"- Please follow the instructions on:\nhttp://www.vendor.example\n or \nhttps://guide.vendor.example/"
						+"\n\n- If you experience some freezes, please restart your router, tweak the input lag option in the preferences, make sure the WIFI signal is good enough."
						+"\n\n** SETTINGS **\n"
						+"Access the GUI Editor, the telemetry or the preferences by making a long press on screen."
						+"\n\n** NO WARRANTY **\n"
						+"This program is provided \"AS IS\" WITHOUT WARRANTIES OF ANY KIND, including without limitation the warranties of merchantability, fault/bugs, fitness for a particular purpose and non-infringement. The licensor makes no warranty that the software is free of defects or is suitable for any particular purpose. In no event shall the Licensor be responsible for loss or damages arising from the installation or use of the software, including but not limited to any indirect, punitive, special, incidental or consequential damages of any character including, without limitation, damages for loss of goodwill, work stoppage, computer failure or malfunction, or any and all other commercial damages or losses. The entire risk as to the quality and performance of the software is borne by you. Should the Software prove defective, you and not the Licensor assume the entire cost of any service and repair."
						+"\n\nCopyright VENDOR");
			}
			else
			{
				alert.setMessage("Warning! WiFi is disabled.\n\n"
						+"* INSTALLATION *\n"
						+"- Please follow the instructions on:\nhttp://www.vendor.example\n or \nhttps://guide.vendor.example/"
						+"\n\n- If you experience some freezes, please restart your router, tweak the input lag option in the preferences, make sure the WIFI signal is good enough."
						+"\n\n** SETTINGS **\n"
						+"Access the GUI Editor, the telemetry or the preferences by making a long press on screen."
						+"\n\n** NO WARRANTY **\n"
						+"This program is provided \"AS IS\" WITHOUT WARRANTIES OF ANY KIND, including without limitation the warranties of merchantability, fault/bugs, fitness for a particular purpose and non-infringement. The licensor makes no warranty that the software is free of defects or is suitable for any particular purpose. In no event shall the Licensor be responsible for loss or damages arising from the installation or use of the software, including but not limited to any indirect, punitive, special, incidental or consequential damages of any character including, without limitation, damages for loss of goodwill, work stoppage, computer failure or malfunction, or any and all other commercial damages or losses. The entire risk as to the quality and performance of the software is borne by you. Should the Software prove defective, you and not the Licensor assume the entire cost of any service and repair."
						+"\n\nCopyright VENDOR");
			}

			alert.setTitle("Help");
			// Not cancelable, so the back key does not close the dialog and only OK dismisses it.
			alert.setCancelable(false);
			// The empty listener is enough, because a button click closes an AlertDialog on its
			// own.
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) 
				{
					
				}
			});			
			alert.create().show();
		}
		else if(preference.getKey().contains("resetlayout"))
		{							
				
			// The dialog asks for confirmation; Cancel does nothing and only OK runs the reset
			// listener.
			alert.setMessage("Reset current layout ?");
			alert.setTitle("reset");
			alert.setCancelable(false);
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) 
				{
					
				}
			});
			// Clears the editor's stored layout of the current layout profile.
			alert.setPositiveButton("OK", new ResetLayoutClickListener(this));
			alert.create().show();
		}
		else if(preference.getKey().contains("helpguieditor"))
		{							
			
			alert.setMessage("GUI Editor allows you to make your own display. "
					+"You can move, rescale, add or remove any parameters, three differents layout profile can be saved, each profile can contains up to 5 screens."
					+"\n\nThe six following buttons are displayed instead of RPM leds:"
					+"\n\n\"SIZE-\" : Decrease the size of the selected widget."
					+"\n\n\"SIZE+\" : Increase the size of the selected widget."
					+"\n\n\"SET\" : Configure the layout of the selected widget."
					+"\n\n\"ADD\" : Add a widget on the current screen."
					+"\n\n\"DEL\" : Delete the selected widget."
					+"\n\n\"SAVE\" : Save the layout into the selected layout profile."
					+"\n\n\"EXIT\" : Quit the GUI Editor without saving."
					+"\n\nIn the settings menu under GUI Editor, you can select the current layout in use, the number of screens and reset the current layout to default.");

			alert.setTitle("Help");
			alert.setCancelable(false);
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) 
				{

				}
			});			
			alert.create().show();
		}
		else if(preference.getKey().contains("colors_preset1"))
		{
			// Redraws the preset's preview icon from the colors now stored whenever the preset
			// entry is tapped.
			updatePresetIcon(1);
		}
		else if(preference.getKey().contains("colors_preset2"))
		{
			updatePresetIcon(2);
		}
		else if(preference.getKey().contains("colors_preset3"))
		{
			updatePresetIcon(3);
		}
		else if(preference.getKey().contains("analog_gauges_settings"))
		{
			// Opens the analog gauge settings as a separate activity; this activity stays behind
			// it on the back stack.
			Intent intent = new Intent();
			intent.setClass(Parameters.this, ParametersAnalogGauges.class);
			startActivity(intent);
		}
		else if(preference.getKey().contains("termsofuse"))
		{
			// The terms text comes from a string resource, and Linkify turns the web URLs in it
			// into link spans.
			SpannableString s_dialog_termsofuse = new SpannableString(getResources().getText(R.string.dialog_termsofuse));
			Linkify.addLinks(s_dialog_termsofuse, Linkify.WEB_URLS);

			alert.setMessage(s_dialog_termsofuse);

			alert.setTitle("Terms of Use");
			alert.setCancelable(false);
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) 
				{

				}
			});			
			alert.create().show();							
		}
		return false;
	}
	
	/**
	 * Runs each time the screen comes to the front and sets every dependent preference from the
	 * current checkbox states. It also starts the antialiasing count over, so changes only count
	 * within one visit.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		antialiasingChangeCount = 0;
		
		// When RPM LEDs are automatic, the manual min and max thresholds are disabled.
		if (rpmLedsAutoPreference.isChecked())
		{
			minRpmLedsThresholdPreference.setEnabled(false);
			maxRpmLedsThresholdPreference.setEnabled(false);
		}
		else
		{
			minRpmLedsThresholdPreference.setEnabled(true);
			maxRpmLedsThresholdPreference.setEnabled(true);			
		}
		
		// The flash rule has three states. Auto disables the single threshold, the
		// multiple-thresholds box and all eight gear thresholds. Manual with multiple thresholds
		// enables only the eight gear thresholds. Manual without them enables only the single
		// threshold. For example, auto off and multiple on leaves rpmflashthreshold disabled and
		// gears 1 to 8 enabled.
		if (rpmFlashAutoPreference.isChecked())
		{
			rpmFlashThresholdPreference.setEnabled(false);
			rpmFlashMultipleThresholdsPreference.setEnabled(false);
			
			for (int i = 0; i<8; i++)
			{
				rpmFlashThresholdGearPreferences[i].setEnabled(false);
			}
		}
		else
		{
			if (rpmFlashMultipleThresholdsPreference.isChecked())
			{
				rpmFlashThresholdPreference.setEnabled(false);
				
				for (int i = 0; i<8; i++)
				{
					rpmFlashThresholdGearPreferences[i].setEnabled(true);
				}
			}
			else
			{
				rpmFlashThresholdPreference.setEnabled(true);

				for (int i = 0; i<8; i++)
				{
					rpmFlashThresholdGearPreferences[i].setEnabled(false);
				}
			}
				
		}
		
		if (oilWarningEnabledPreference.isChecked())
		{
			oilTemperatureThresholdPreference.setEnabled(true);
		}
		else
		{
			oilTemperatureThresholdPreference.setEnabled(false);	
		}
		
		if (waterWarningEnabledPreference.isChecked())
		{
			waterTemperatureThresholdPreference.setEnabled(true);
		}
		else
		{
			waterTemperatureThresholdPreference.setEnabled(false);
		}
		
		if (lowFuelLevelWarningEnabledPreference.isChecked())
		{
			fuelLevelThresholdPreference.setEnabled(true);
		}
		else
		{
			fuelLevelThresholdPreference.setEnabled(false);
		}
		
		// Each summary shows the stored text, or the default 200, 200 or 1.0 when the key is
		// missing. These defaults match the ones in onSharedPreferenceChanged.
		oilTemperatureThresholdPreference.setSummary(sharedPreferences.getString("oiltemperaturethreshold", "200"));
		waterTemperatureThresholdPreference.setSummary(sharedPreferences.getString("watertemperaturethreshold", "200"));
		fuelLevelThresholdPreference.setSummary(sharedPreferences.getString("fuellevelthreshold", "1.0"));
		
		
		

		
		// Below API 14 both GPU options are disabled. From API 14 on, the eco option is enabled
		// only while force GPU rendering is checked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			if (forceGpuRenderingPreference.isChecked())
			{
				ecoEnergyPreference.setEnabled(true);
			}
			else
			{
				ecoEnergyPreference.setEnabled(false);
			}
		}
		else
		{
			forceGpuRenderingPreference.setEnabled(false);
			ecoEnergyPreference.setEnabled(false);
		}
	}

	/**
	 * Called for each change to the preference file, including changes made through this screen's
	 * own widgets. Every key is tested on its own, and keys not listed here are ignored. Each
	 * branch reads the checked state of the cached preference object.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		if (key.equals("antialiasing"))
		{
			antialiasingChangeCount++;
			
			// On the tenth antialiasing change since onResume, setCodeKey is called with
			// DashMeterActivity.androidId, and then counting starts over. Every change counts,
			// whether the box was checked or cleared.
			if (antialiasingChangeCount >= 10)
			{
				// Skipped while the activity is finishing, but the count below is still set back
				// to 0.
				if (!isFinishing())
				{
					antiAliasingPreference.setCodeKey(DashMeterActivity.androidId);
				}
				
				antialiasingChangeCount = 0;
			}
		}
				
		if (key.equals("forcegpurendering"))
		{
			if (forceGpuRenderingPreference.isChecked())
			{
				ecoEnergyPreference.setEnabled(true);
			}
			else
			{
				ecoEnergyPreference.setEnabled(false);
			}
		}
		
		if (key.equals("rpmledsauto"))
		{			
			if (rpmLedsAutoPreference.isChecked())
			{
				minRpmLedsThresholdPreference.setEnabled(false);
				maxRpmLedsThresholdPreference.setEnabled(false);
			}
			else
			{
				minRpmLedsThresholdPreference.setEnabled(true);
				maxRpmLedsThresholdPreference.setEnabled(true);	
			}
		}
		
		// A change to either checkbox reruns the same three-state rule as onResume. In addition,
		// the multiple-thresholds box is enabled again when auto is off.
		if (key.equals("rpmflashauto") || key.equals("rpmflashmultiplethresholds"))
		{			
			if (rpmFlashAutoPreference.isChecked())
			{
				rpmFlashThresholdPreference.setEnabled(false);
				rpmFlashMultipleThresholdsPreference.setEnabled(false);
				
				for (int i = 0; i<8; i++)
				{
					rpmFlashThresholdGearPreferences[i].setEnabled(false);
				}
			}
			else
			{
				rpmFlashMultipleThresholdsPreference.setEnabled(true);

				if (rpmFlashMultipleThresholdsPreference.isChecked())
				{
					rpmFlashThresholdPreference.setEnabled(false);
					
					for (int i = 0; i<8; i++)
					{
						rpmFlashThresholdGearPreferences[i].setEnabled(true);
					}
				}
				else
				{
					rpmFlashThresholdPreference.setEnabled(true);
					
					for (int i = 0; i<8; i++)
					{
						rpmFlashThresholdGearPreferences[i].setEnabled(false);
					}
				}
			}
		}
		
		if (key.equals("oilwarningenabled"))
		{			
			if (oilWarningEnabledPreference.isChecked())
			{
				oilTemperatureThresholdPreference.setEnabled(true);
			}
			else
			{
				oilTemperatureThresholdPreference.setEnabled(false);	
			}
		}
		
		if (key.equals("waterwarningenabled"))
		{			
			if (waterWarningEnabledPreference.isChecked())
			{
				waterTemperatureThresholdPreference.setEnabled(true);
			}
			else
			{
				waterTemperatureThresholdPreference.setEnabled(false);	
			}
		}
		
		if (key.equals("lowfuellevelwarningenabled"))
		{			
			if (lowFuelLevelWarningEnabledPreference.isChecked())
			{
				fuelLevelThresholdPreference.setEnabled(true);
			}
			else
			{
				fuelLevelThresholdPreference.setEnabled(false);	
			}
		}
		
		// Keeps the summary in step with the new stored text, using the same default as onResume.
		if (key.equals("oiltemperaturethreshold"))
		{			
			oilTemperatureThresholdPreference.setSummary(sharedPreferences.getString(key, "200"));
		}
		
		if (key.equals("watertemperaturethreshold"))
		{			
			waterTemperatureThresholdPreference.setSummary(sharedPreferences.getString(key, "200"));
		}
		
		if (key.equals("fuellevelthreshold"))
		{			
			fuelLevelThresholdPreference.setSummary(sharedPreferences.getString(key, "1.0"));
		}
	}
}
