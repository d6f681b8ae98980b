/*
 * Settings screen for the maximum values of four analog gauges: rpm, speed, water temperature and
 * oil temperature. Each gauge has an auto-max checkbox, and while it is checked the matching max
 * value field is disabled. onCreate loads options_analog_gauges, applies the stored orientation,
 * registers for preference changes and caches the eight preferences. onResume sets all four
 * enabled states, onSharedPreferenceChanged updates just the pair whose checkbox changed, and
 * onDestroy removes the listener added in onCreate.
 */
package com.mirizo.dashmeterforacpc;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.WindowManager;

public class ParametersAnalogGauges extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Set in onCreate and used in onDestroy to unregister, so it is null before onCreate.
	 */
	SharedPreferences sharedPreferences;
	
	private CheckBoxPreference analogRpmAutoMaxPreference;
	private CheckBoxPreference analogSpeedAutoMaxPreference;
	private CheckBoxPreference analogWaterTempAutoMaxPreference;
	private CheckBoxPreference analogOilTempAutoMaxPreference;
	private EditTextPreference analogRpmMaxValuePreference;
	private EditTextPreference analogSpeedMaxValuePreference;
	private EditTextPreference analogWaterTempMaxValuePreference;
	private EditTextPreference analogOilTempMaxValuePreference;

	
	/**
	 * Same mapping as in Parameters: 0 gives landscape, 1 reverse landscape, 2 sensor landscape
	 * from API 9 and landscape below it, and 3 sensor landscape. Any other value gives landscape.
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

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		
		addPreferencesFromResource(R.xml.options_analog_gauges);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//screen orientation set by preferences
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Kept as 2 when the stored string does not parse, e.g. "abc", which leads to sensor
		// landscape.
		int screenOrientation = 2;
		try
		{
			screenOrientation = Integer.valueOf(preferences.getString("screenorientation", "2"));
		}
		catch (NumberFormatException e)
		{
		}
		
		applyScreenOrientation(screenOrientation);
		
		sharedPreferences = getPreferenceManager().getSharedPreferences();
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		// Each key must exist in options_analog_gauges with the type it is cast to, because
		// onResume and onSharedPreferenceChanged use these fields directly.
		analogRpmAutoMaxPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("analog_rpm_auto_max_value");
		analogSpeedAutoMaxPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("analog_speed_auto_max_value");
		analogWaterTempAutoMaxPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("analog_watertemp_auto_max_value");
		analogOilTempAutoMaxPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("analog_oiltemp_auto_max_value");
		analogRpmMaxValuePreference = (EditTextPreference) getPreferenceScreen().findPreference("analog_rpm_max_value");
		analogSpeedMaxValuePreference = (EditTextPreference) getPreferenceScreen().findPreference("analog_speed_max_value");
		analogWaterTempMaxValuePreference = (EditTextPreference) getPreferenceScreen().findPreference("analog_watertemp_max_value");
		analogOilTempMaxValuePreference = (EditTextPreference) getPreferenceScreen().findPreference("analog_oiltemp_max_value");
	}
	
	/**
	 * Always false, so the framework's default click handling runs.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
			
		return false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
				
		// There are four independent pairs: a checked auto box disables its max value field, and
		// an unchecked one enables it.
		if (analogRpmAutoMaxPreference.isChecked())
		{
			analogRpmMaxValuePreference.setEnabled(false);
		}
		else
		{
			analogRpmMaxValuePreference.setEnabled(true);	
		}
		
		if (analogSpeedAutoMaxPreference.isChecked())
		{
			analogSpeedMaxValuePreference.setEnabled(false);
		}
		else
		{
			analogSpeedMaxValuePreference.setEnabled(true);	
		}
		
		if (analogWaterTempAutoMaxPreference.isChecked())
		{
			analogWaterTempMaxValuePreference.setEnabled(false);
		}
		else
		{
			analogWaterTempMaxValuePreference.setEnabled(true);	
		}
		
		if (analogOilTempAutoMaxPreference.isChecked())
		{
			analogOilTempMaxValuePreference.setEnabled(false);
		}
		else
		{
			analogOilTempMaxValuePreference.setEnabled(true);	
		}
	}
		
	@Override
	protected void onDestroy()
	{
		// Removed before super.onDestroy, so no later preference change reaches this activity.
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Handles only the four auto checkbox keys; changes to the max value fields need no update
	 * here.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{		
		if (key.equals("analog_rpm_auto_max_value"))
		{			
			if (analogRpmAutoMaxPreference.isChecked())
			{
				analogRpmMaxValuePreference.setEnabled(false);
			}
			else
			{
				analogRpmMaxValuePreference.setEnabled(true);	
			}
		}
		
		if (key.equals("analog_speed_auto_max_value"))
		{			
			if (analogSpeedAutoMaxPreference.isChecked())
			{
				analogSpeedMaxValuePreference.setEnabled(false);
			}
			else
			{
				analogSpeedMaxValuePreference.setEnabled(true);	
			}
		}
		
		if (key.equals("analog_watertemp_auto_max_value"))
		{			
			if (analogWaterTempAutoMaxPreference.isChecked())
			{
				analogWaterTempMaxValuePreference.setEnabled(false);
			}
			else
			{
				analogWaterTempMaxValuePreference.setEnabled(true);	
			}
		}
		
		if (key.equals("analog_oiltemp_auto_max_value"))
		{			
			if (analogOilTempAutoMaxPreference.isChecked())
			{
				analogOilTempMaxValuePreference.setEnabled(false);
			}
			else
			{
				analogOilTempMaxValuePreference.setEnabled(true);	
			}
		}
	}
}
