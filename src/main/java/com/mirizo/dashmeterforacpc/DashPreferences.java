/*
 * Loads the dashboard's user settings from the app's default SharedPreferences into fields the
 * rest of the app reads. Most fields are static, so a loadPreferences call on any instance
 * replaces the values every reader sees. The filter coefficient, braking threshold, eco flag,
 * delta colour flag and analogSettings belong to the instance instead. Settings stored as text are
 * parsed with Integer.valueOf or Float.valueOf, and unparsable text falls back to a default. A few
 * values are clamped while loading; others are checked only inside their getters. Until
 * loadPreferences runs, every field holds its initializer value.
 */
package com.mirizo.dashmeterforacpc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.mirizo.dashmetercore.FontStyle;

public class DashPreferences {

	/**
	 * Passes this object as owner; loadAnalogSettings fills its fields on every load.
	 */
	public AnalogGaugeSettings analogSettings = new AnalogGaugeSettings(this);

	/**
	 * Raw stored values with no range check; read them through the getters, which substitute
	 * defaults for values out of range.
	 */
	private static int layoutProfile;
	private static int maxScreenNumber;
	private static int carWeightKg;
	private static int personWeightKg;
	private static int wheelRadiusMm;
	private static float dragCoefficient;

	/**
	 * These initial values apply only until loadPreferences overwrites them, and some load
	 * defaults differ: rpmLedShape, for example, loads as 1.
	 */
	static int rpmLedShape = 3;
	static int rpmAnimation = 1;
	static int rpmLedPosition = 0;
	public static boolean fullScreen = false;
	static boolean rpmLedsAuto;
	static int minRpmLedsThreshold;
	static int maxRpmLedsThreshold;
	static boolean rpmFlashAuto;
	static int rpmFlashThreshold;
	public static boolean rpmFlashMultipleThresholds;
	static int oilTemperatureThreshold;
	static boolean oilWarningEnabled;
	static int waterTemperatureThreshold;
	static boolean waterWarningEnabled;
	static float fuelLevelThreshold;
	static boolean lowFuelLevelWarningEnabled;

	/**
	 * Two rows of LED colour codes. loadPreferences writes at most indexes 0 to 11 of each row and
	 * gives both rows identical values.
	 */
	public static int[][] ledAnimationColors = new int[2][15];

	public static int frameStyle = 0;
    public static int analogStyle = 0;

	private boolean deltaColorEffectEnabled;


	private float brakingThreshold;
	private boolean ecoEnergy;
	/**
	 * The initial 0.12 lasts only until loadPreferences replaces it with the value mapped from the
	 * stored setting.
	 */
	private float dataFilterCoeff = 0.12f;



	/**
	 * One flash threshold per gear, read from keys rpmflashthresholdgear1 to
	 * rpmflashthresholdgear8 with a default of 8000 each.
	 */
	public static int rpmFlashThresholdsByGear[] = new int[8];

	public int reservedCounter = 0;

	/**
	 * Colour triples of red, green and blue components in 0..255, split out of the packed ARGB
	 * ints stored for the current colour profile.
	 */
	static int ambiTextColor[] = new int[3];
	static int ambiNumberColor[] = new int[3];
	static int ambiGearColor[] = new int[3];
	static int ambiBackgroundColor[] = new int[3];
	static int ambiGraphColors[][] = new int[4][3];
	/**
	 * After each load the active arrays start equal to the profile colours. They are separate
	 * arrays, so changing one leaves its ambi counterpart untouched.
	 */
	static int activeFlashScreenColor[] = new int[3];
	static int activeBackgroundColor[] = new int[3];
	public static int ambiFlashScreenColor[] = new int[3];
	static int currentColorProfile = 0;
	static boolean speedInKmh = true;
	static boolean temperatureInCelsius = true;
	static String pressureUnit = "psi";
	static int rpmLedsAutoRpmRange = 0;
	static boolean rpmLedsAutoDegressive = false;
	static int fuelUnit = 0;
	static boolean fuelStyleAlternate = true;
	static String gForceScale = "3";
	static int placeholderValue = 0;
	static boolean rpmScreenFlash = true;
	static boolean antiAliasing;
	static int portNumber = 2302;
	static int averageFuelConsumption;
	public static boolean ledsBar1Enabled;
	public static boolean ledsBar2Enabled;
	public static int ledBar1Color;
	public static int ledBar2Color;
	public static int ledBar1Param;
	public static int ledBar2Param;
	public static boolean rpmBlinkEnable = true;
	public static boolean enableTimeFormat24 = false;

	static int reservedFirst = 0;
	static int reservedSecond = 0;
	static int reservedThird = 0;



	/**
	 * Set once in the constructor; every load and the unit getters read from it.
	 */
	SharedPreferences prefs = null;

	/**
	 * Only opens the store; no setting is read until loadPreferences is called.
	 */
	public DashPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean isDeltaColorEffectEnabled() {
		return deltaColorEffectEnabled;
	}

	/**
	 * Reads storage on every call rather than a cached field, so a change takes effect without
	 * reloading; the default is "hp".
	 */
	public String getPowerUnit() {
		return prefs.getString("powerUnit", "hp");
	}

	/**
	 * Also reads storage on every call; the default is "nm".
	 */
	public String getTorqueUnit() {
		return prefs.getString("torqueUnit", "nm");
	}

	/**
	 * Accepts 1 to 5, so 0 or 6 gives 3. loadPreferences already clamps to 1..5, so the fallback
	 * appears only before the first load, when the field is still 0.
	 */
	public int getMaxScreenNumber() {
		if (maxScreenNumber > 0 && maxScreenNumber < 6)
			return maxScreenNumber;
		else
			return 3;
	}

	/**
	 * Accepts 0, 1 or 2; any other value, for example 7, gives 0.
	 */
	public int getLayoutProfile() {
		if (layoutProfile >= 0 && layoutProfile < 3)
			return layoutProfile;
		else
			return 0;
	}

	/**
	 * The bounds are exclusive: 100 itself gives 1400, as does the 0 left by unparsable text.
	 */
	public int getCarWeightKg() {
		if (carWeightKg > 100 && carWeightKg < 90000)
			return carWeightKg;
		else
			return 1400;
	}

	/**
	 * Exclusive bounds of 50 and 10000 kg; anything else gives 70.
	 */
	public int getPersonWeightKg() {
		if (personWeightKg > 50 && personWeightKg < 10000)
			return personWeightKg;
		else
			return 70;
	}

	/**
	 * Exclusive bounds of 50 and 600 mm; for example, 600 gives 290.
	 */
	public int getWheelRadiusMm() {
		if (wheelRadiusMm > 50 && wheelRadiusMm < 600)
			return wheelRadiusMm;
		else
			return 290;
	}

	/**
	 * Out-of-range values give 0.0f rather than the 0.65 load default; for example, 12.0 gives
	 * 0.0.
	 */
	public float getDragCoefficient() {
		if (dragCoefficient > 0.01f && dragCoefficient < 10.0f)
			return dragCoefficient;
		else
			return 0.0f;
	}

	public boolean isRpmFlashAuto() {
		return rpmFlashAuto;
	}

	public int getRpmFlashThreshold() {
		return rpmFlashThreshold;
	}

	public boolean isRpmFlashMultipleThresholds() {
		return rpmFlashMultipleThresholds;
	}

	/**
	 * Returns the shared static array itself, so a caller's writes change what every reader sees
	 * until the next load.
	 */
	public int[] getRpmFlashThresholdsByGear() {
		return rpmFlashThresholdsByGear;
	}

	public float getBrakingThreshold() {
		return brakingThreshold;
	}

	public boolean isEcoEnergy() {
		return ecoEnergy;
	}

	/**
	 * Returns the mapped value from the last load, or 0.12 before any load.
	 */
	public float getDataFilterCoeff () {
	    return dataFilterCoeff;
    }

	/**
	 * Reads the settings in a fixed order and ends with loadAnalogSettings. The colour profile
	 * must be read first because every colour key is built from it. maxScreenNumber is the only
	 * setting this method writes back to storage.
	 */
	public void loadPreferences() {

		try {
			// Stored as text. For example, "1" gives profile 1, whose colour keys use suffix 2,
			// such as ambitextcolor2.
			currentColorProfile = Integer.valueOf(prefs.getString(
					"currentcolorprofile", "0"));
		} catch (NumberFormatException e) {
			currentColorProfile = 0;
		}

		try {
			// Color.red, green and blue each pull one 0..255 component out of the packed ARGB int.
			// The default 0xFFFFFFFF gives 255 for all three, and each catch value repeats the
			// matching component of the default.
			ambiTextColor[0] = Color.red(prefs.getInt("ambitextcolor"
					+ (currentColorProfile + 1), 0xFFFFFFFF));
		} catch (NumberFormatException e) {
			ambiTextColor[0] = 255;
		}
		try {
			ambiTextColor[1] = Color.green(prefs.getInt("ambitextcolor"
					+ (currentColorProfile + 1), 0xFFFFFFFF));
		} catch (NumberFormatException e) {
			ambiTextColor[1] = 255;
		}
		try {
			ambiTextColor[2] = Color.blue(prefs.getInt("ambitextcolor"
					+ (currentColorProfile + 1), 0xFFFFFFFF));
		} catch (NumberFormatException e) {
			ambiTextColor[2] = 255;
		}

		try {
			// The default 0xFFFF0000 splits into 255, 0, 0.
			ambiNumberColor[0] = Color.red(prefs.getInt("ambinumbercolor"
					+ (currentColorProfile + 1), 0xFFFF0000));
		} catch (NumberFormatException e) {
			ambiNumberColor[0] = 255;
		}
		try {
			ambiNumberColor[1] = Color.green(prefs.getInt("ambinumbercolor"
					+ (currentColorProfile + 1), 0xFFFF0000));
		} catch (NumberFormatException e) {
			ambiNumberColor[1] = 0;
		}
		try {
			ambiNumberColor[2] = Color.blue(prefs.getInt("ambinumbercolor"
					+ (currentColorProfile + 1), 0xFFFF0000));
		} catch (NumberFormatException e) {
			ambiNumberColor[2] = 0;
		}

		try {
			// The default 0xFFFF6400 splits into 255, 100, 0, matching the catch values below.
			ambiGearColor[0] = Color.red(prefs.getInt("ambigearcolor"
					+ (currentColorProfile + 1), 0xFFFF6400));
		} catch (NumberFormatException e) {
			ambiGearColor[0] = 255;
		}
		try {
			ambiGearColor[1] = Color.green(prefs.getInt("ambigearcolor"
					+ (currentColorProfile + 1), 0xFFFF6400));
		} catch (NumberFormatException e) {
			ambiGearColor[1] = 100;
		}
		try {
			ambiGearColor[2] = Color.blue(prefs.getInt("ambigearcolor"
					+ (currentColorProfile + 1), 0xFFFF6400));
		} catch (NumberFormatException e) {
			ambiGearColor[2] = 0;
		}

		try {
			// The default 0xFF140000 splits into 20, 0, 0.
			ambiBackgroundColor[0] = Color.red(prefs.getInt(
					"ambibackgroundcolor" + (currentColorProfile + 1),
					0xFF140000));
		} catch (NumberFormatException e) {
			ambiBackgroundColor[0] = 20;
		}
		try {
			ambiBackgroundColor[1] = Color.green(prefs.getInt(
					"ambibackgroundcolor" + (currentColorProfile + 1),
					0xFF140000));
		} catch (NumberFormatException e) {
			ambiBackgroundColor[1] = 0;
		}
		try {
			ambiBackgroundColor[2] = Color.blue(prefs.getInt(
					"ambibackgroundcolor" + (currentColorProfile + 1),
					0xFF140000));
		} catch (NumberFormatException e) {
			ambiBackgroundColor[2] = 0;
		}

		try {
			// Graph colour n fills ambiGraphColors[n - 1] from key ambigraph(n)color plus the
			// profile suffix; graph 1 defaults to 255, 0, 0.
			ambiGraphColors[0][0] = Color.red(prefs.getInt("ambigraph1color"
					+ (currentColorProfile + 1), 0xFFFF0000));
		} catch (NumberFormatException e) {
			ambiGraphColors[0][0] = 255;
		}
		try {
			ambiGraphColors[0][1] = Color.green(prefs.getInt("ambigraph1color"
					+ (currentColorProfile + 1), 0xFFFF0000));
		} catch (NumberFormatException e) {
			ambiGraphColors[0][1] = 0;
		}
		try {
			ambiGraphColors[0][2] = Color.blue(prefs.getInt("ambigraph1color"
					+ (currentColorProfile + 1), 0xFFFF0000));
		} catch (NumberFormatException e) {
			ambiGraphColors[0][2] = 0;
		}

		try {
			// The default 0xFFFFFF00 splits into 255, 255, 0.
			ambiGraphColors[1][0] = Color.red(prefs.getInt("ambigraph2color"
					+ (currentColorProfile + 1), 0xFFFFFF00));
		} catch (NumberFormatException e) {
			ambiGraphColors[1][0] = 255;
		}
		try {
			ambiGraphColors[1][1] = Color.green(prefs.getInt("ambigraph2color"
					+ (currentColorProfile + 1), 0xFFFFFF00));
		} catch (NumberFormatException e) {
			ambiGraphColors[1][1] = 255;
		}
		try {
			ambiGraphColors[1][2] = Color.blue(prefs.getInt("ambigraph2color"
					+ (currentColorProfile + 1), 0xFFFFFF00));
		} catch (NumberFormatException e) {
			ambiGraphColors[1][2] = 0;
		}

		try {
			// The default 0xFF00FF00 splits into 0, 255, 0.
			ambiGraphColors[2][0] = Color.red(prefs.getInt("ambigraph3color"
					+ (currentColorProfile + 1), 0xFF00FF00));
		} catch (NumberFormatException e) {
			ambiGraphColors[2][0] = 0;
		}
		try {
			ambiGraphColors[2][1] = Color.green(prefs.getInt("ambigraph3color"
					+ (currentColorProfile + 1), 0xFF00FF00));
		} catch (NumberFormatException e) {
			ambiGraphColors[2][1] = 255;
		}
		try {
			ambiGraphColors[2][2] = Color.blue(prefs.getInt("ambigraph3color"
					+ (currentColorProfile + 1), 0xFF00FF00));
		} catch (NumberFormatException e) {
			ambiGraphColors[2][2] = 0;
		}

		try {
			// The default 0xFF00C8FF splits into 0, 200, 255.
			ambiGraphColors[3][0] = Color.red(prefs.getInt("ambigraph4color"
					+ (currentColorProfile + 1), 0xFF00C8FF));
		} catch (NumberFormatException e) {
			ambiGraphColors[3][0] = 0;
		}
		try {
			ambiGraphColors[3][1] = Color.green(prefs.getInt("ambigraph4color"
					+ (currentColorProfile + 1), 0xFF00C8FF));
		} catch (NumberFormatException e) {
			ambiGraphColors[3][1] = 200;
		}
		try {
			ambiGraphColors[3][2] = Color.blue(prefs.getInt("ambigraph4color"
					+ (currentColorProfile + 1), 0xFF00C8FF));
		} catch (NumberFormatException e) {
			ambiGraphColors[3][2] = 255;
		}

		try {
			// The default 0xFFAA0000 splits into 170, 0, 0.
			ambiFlashScreenColor[0] = Color
					.red(prefs.getInt("ambiflashscreencolor"
							+ (currentColorProfile + 1), 0xFFAA0000));
		} catch (NumberFormatException e) {
			ambiFlashScreenColor[0] = 170;
		}
		try {
			ambiFlashScreenColor[1] = Color.green(prefs
					.getInt("ambiflashscreencolor"
							+ (currentColorProfile + 1), 0xFFAA0000));
		} catch (NumberFormatException e) {
			ambiFlashScreenColor[1] = 0;
		}
		try {
			ambiFlashScreenColor[2] = Color
					.blue(prefs.getInt("ambiflashscreencolor"
							+ (currentColorProfile + 1), 0xFFAA0000));
		} catch (NumberFormatException e) {
			ambiFlashScreenColor[2] = 0;
		}

		// Copies element by element so the active arrays keep their own storage. This must follow
		// the reads above, or it would copy the previous load's colours.
		for (int i = 0; i < 3; i++) {
			activeBackgroundColor[i] = ambiBackgroundColor[i];
			activeFlashScreenColor[i] = ambiFlashScreenColor[i];
		}

		rpmScreenFlash = prefs.getBoolean("rpmscreenflash", true);
		// Kept as text; the default is "3".
		gForceScale = prefs.getString("gforcescale", "3");
		try {
			// The key carries the suffix _bis1. Its default of 3 replaces the field's initial 0.
			frameStyle = Integer.valueOf(prefs.getString("framestyle_bis1", "3"));
		} catch (NumberFormatException e) {
			frameStyle = 3;
		}

		// Only the exact text "0" selects the normal style; any other stored text, such as "1" or
		// "abc", selects the alternate style.
		String fuelString = prefs.getString("fuelstyle", "0");
		if (fuelString.compareTo("0") == 0) {
			fuelStyleAlternate = false;
		} else {
			fuelStyleAlternate = true;
		}

		try {
			maxScreenNumber = Integer
					.valueOf(prefs.getString("maxscreennumber", "3"));
		} catch (NumberFormatException e) {
			maxScreenNumber = 3;
		}

		// Clamps to 1..5 and commits the corrected text back, so the stored setting matches the
		// value in use. For example, "9" becomes 5 and "5" is saved. commit writes synchronously
		// on the calling thread.
		if (maxScreenNumber < 1) {
			maxScreenNumber = 1;
			prefs.edit().putString("maxscreennumber", "1").commit();
		}
		if (maxScreenNumber > 5) {
			maxScreenNumber = 5;
			prefs.edit().putString("maxscreennumber", "5").commit();
		}

		try {
			rpmLedPosition = Integer.valueOf(prefs.getString("rpmledposition",
					"0"));
		} catch (NumberFormatException e) {
			rpmLedPosition = 0;
		}

		try {
			rpmAnimation = Integer.valueOf(prefs.getString("rpmanimation", "1"));
		} catch (NumberFormatException e) {
			rpmAnimation = 1;
		}

		try {
			// The load default is 1, not the field initializer 3, which applies only before the
			// first load.
			rpmLedShape = Integer.valueOf(prefs.getString("rpmledshape", "1"));
		} catch (NumberFormatException e) {
			rpmLedShape = 1;
		}
		fullScreen = prefs.getBoolean("fullscreen", false);

		// Both auto flags default to on.
		rpmLedsAuto = prefs.getBoolean("rpmledsauto", true);
		rpmFlashAuto = prefs.getBoolean("rpmflashauto", true);
		try {
			rpmLedsAutoRpmRange = Integer.valueOf(prefs.getString(
					"rpmledsautorpmrange", "0"));
		} catch (NumberFormatException e) {
			rpmLedsAutoRpmRange = 0;
		}

		rpmLedsAutoDegressive = prefs.getBoolean("rpmledsautodegressive", false);

		try {
			// Stored as text; the defaults are 5000 and 8000 rpm.
			minRpmLedsThreshold = Integer.valueOf(prefs.getString(
					"minrpmledsthreshold", "5000"));
		} catch (NumberFormatException e) {
			minRpmLedsThreshold = 5000;
		}

		try {
			maxRpmLedsThreshold = Integer.valueOf(prefs.getString(
					"maxrpmledsthreshold", "8000"));
		} catch (NumberFormatException e) {
			maxRpmLedsThreshold = 8000;
		}

		try {
			rpmFlashThreshold = Integer.valueOf(prefs.getString(
					"rpmflashthreshold", "8000"));
		} catch (NumberFormatException e) {
			rpmFlashThreshold = 8000;
		}

		// Animation modes 0 and 2 read the twelve animation1 keys. Any other mode reads the five
		// animation2 keys and leaves indexes 5 onward as they were. The body does not depend on i,
		// so both rows end up with the same values.
		for (int i = 0; i < 2; i++) {
			if (rpmAnimation != 0 && rpmAnimation != 2) {
				try {
					ledAnimationColors[i][0] = Integer.valueOf(prefs.getString(
							"led1animation2color", String.valueOf(2)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][0] = 2;
				}
				try {
					ledAnimationColors[i][1] = Integer.valueOf(prefs.getString(
							"led2animation2color", String.valueOf(2)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][1] = 2;
				}
				try {
					ledAnimationColors[i][2] = Integer.valueOf(prefs.getString(
							"led3animation2color", String.valueOf(4)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][2] = 4;
				}
				try {
					ledAnimationColors[i][3] = Integer.valueOf(prefs.getString(
							"led4animation2color", String.valueOf(4)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][3] = 4;
				}
				try {
					ledAnimationColors[i][4] = Integer.valueOf(prefs.getString(
							"led5animation2color", String.valueOf(1)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][4] = 1;
				}
			} else {
				try {
					ledAnimationColors[i][0] = Integer.valueOf(prefs.getString(
							"led1animation1color", String.valueOf(2)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][0] = 2;
				}
				try {
					ledAnimationColors[i][1] = Integer.valueOf(prefs.getString(
							"led2animation1color", String.valueOf(2)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][1] = 2;
				}
				try {
					ledAnimationColors[i][2] = Integer.valueOf(prefs.getString(
							"led3animation1color", String.valueOf(2)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][2] = 2;
				}
				try {
					ledAnimationColors[i][3] = Integer.valueOf(prefs.getString(
							"led4animation1color", String.valueOf(2)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][3] = 2;
				}
				try {
					ledAnimationColors[i][4] = Integer.valueOf(prefs.getString(
							"led5animation1color", String.valueOf(1)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][4] = 1;
				}
				try {
					ledAnimationColors[i][5] = Integer.valueOf(prefs.getString(
							"led6animation1color", String.valueOf(1)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][5] = 1;
				}
				try {
					ledAnimationColors[i][6] = Integer.valueOf(prefs.getString(
							"led7animation1color", String.valueOf(1)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][6] = 1;
				}
				try {
					ledAnimationColors[i][7] = Integer.valueOf(prefs.getString(
							"led8animation1color", String.valueOf(1)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][7] = 1;
				}
				try {
					ledAnimationColors[i][8] = Integer.valueOf(prefs.getString(
							"led9animation1color", String.valueOf(3)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][8] = 3;
				}
				try {
					ledAnimationColors[i][9] = Integer.valueOf(prefs.getString(
							"led10animation1color", String.valueOf(3)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][9] = 3;
				}
				try {
					ledAnimationColors[i][10] = Integer.valueOf(prefs.getString(
							"led11animation1color", String.valueOf(3)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][10] = 3;
				}
				try {
					ledAnimationColors[i][11] = Integer.valueOf(prefs.getString(
							"led12animation1color", String.valueOf(3)));
				} catch (NumberFormatException e) {
					ledAnimationColors[i][11] = 3;
				}
			}
		}

		// Both LED bars default to off. Bar 1 defaults to colour 1 and parameter 1; bar 2 defaults
		// to colour 3 and parameter 2.
		ledsBar1Enabled = prefs.getBoolean("ledsbar1", false);
		ledsBar2Enabled = prefs.getBoolean("ledsbar2", false);
		try {
			ledBar1Color = Integer.valueOf(prefs
					.getString("ledbar1color", String.valueOf(1)));
		} catch (NumberFormatException e) {
			ledBar1Color = 1;
		}
		try {
			ledBar2Color = Integer.valueOf(prefs
					.getString("ledbar2color", String.valueOf(3)));
		} catch (NumberFormatException e) {
			ledBar2Color = 3;
		}
		try {
			ledBar1Param = Integer.valueOf(prefs.getString("ledbar1param", "1"));
		} catch (NumberFormatException e) {
			ledBar1Param = 1;
		}
		try {
			ledBar2Param = Integer.valueOf(prefs.getString("ledbar2param", "2"));
		} catch (NumberFormatException e) {
			ledBar2Param = 2;
		}

		// Defaults to on; each gear threshold is still read whatever this flag holds.
		rpmFlashMultipleThresholds = prefs.getBoolean(
				"rpmflashmultiplethresholds", true);
		// The keys are 1-based: i = 0 reads rpmflashthresholdgear1.
		for (int i = 0; i < 8; i++) {
			try {
				rpmFlashThresholdsByGear[i] = Integer.valueOf(prefs.getString(
						"rpmflashthresholdgear" + (i + 1), "8000"));
			} catch (NumberFormatException e) {
				rpmFlashThresholdsByGear[i] = 8000;
			}
		}

		rpmBlinkEnable = prefs.getBoolean("rpmblinkenable", true);
		enableTimeFormat24 = prefs.getBoolean("enabletimeformat24", false);


		// These values are not range-checked here; the getters above apply the limits. Text that
		// is not a number reads as 0, which the getters replace.
		try {
			carWeightKg = Integer.valueOf(prefs.getString("carweightkg", "1400"));
		} catch (NumberFormatException e) {
			carWeightKg = 0;
		}
		try {
			personWeightKg = Integer.valueOf(prefs
					.getString("personweightkg", "70"));
		} catch (NumberFormatException e) {
			personWeightKg = 0;
		}
		try {
			wheelRadiusMm = Integer.valueOf(prefs.getString("wheelradiusmm", "290"));
		} catch (NumberFormatException e) {
			wheelRadiusMm = 0;
		}
		try {
			// Read from key scx. The default 0.65 lies inside the getter's accepted range.
			dragCoefficient = Float.valueOf(prefs.getString("scx", "0.65"));
		} catch (NumberFormatException e) {
			dragCoefficient = 0;
		}

		// All three warnings default to off.
		oilWarningEnabled = prefs.getBoolean("oilwarningenabled", false);
		waterWarningEnabled = prefs.getBoolean("waterwarningenabled", false);
		lowFuelLevelWarningEnabled = prefs.getBoolean(
				"lowfuellevelwarningenabled", false);

		try {
			// Both temperature thresholds default to 200 and the fuel threshold to 1.0; none is
			// range-checked.
			oilTemperatureThreshold = Integer.valueOf(prefs.getString(
					"oiltemperaturethreshold", "200"));
		} catch (NumberFormatException e) {
			oilTemperatureThreshold = 200;
		}
		try {
			waterTemperatureThreshold = Integer.valueOf(prefs.getString(
					"watertemperaturethreshold", "200"));
		} catch (NumberFormatException e) {
			waterTemperatureThreshold = 200;
		}
		try {
			fuelLevelThreshold = Float.valueOf(prefs.getString(
					"fuellevelthreshold", "1.0"));
		} catch (NumberFormatException e) {
			fuelLevelThreshold = 1.0f;
		}

		deltaColorEffectEnabled = prefs.getBoolean(
				"deltacoloreffectenabled", false);
		try {
			averageFuelConsumption = Integer.valueOf(prefs.getString(
					"averagefuelconsumption", "1"));
		} catch (NumberFormatException e) {
			averageFuelConsumption = 1;
		}

		// Clamped here without writing back: stored "0" gives 1, and "9" gives 5.
		if (averageFuelConsumption < 1) {
			averageFuelConsumption = 1;
		} else if (averageFuelConsumption > 5) {
			averageFuelConsumption = 5;
		}

		try {
			// Not clamped here; getLayoutProfile maps anything outside 0..2 to 0.
			layoutProfile = Integer.valueOf(prefs.getString("layoutprofile", "0"));
		} catch (NumberFormatException e) {
			layoutProfile = 0;
		}

		// Units are compared as exact text. Only "kmh" and "celsius" select metric; any other text
		// selects the alternative.
		String speedString = prefs.getString("speedUnit", "kmh");
		String temperatureString = prefs.getString("temperatureUnit",
				"celsius");

		try {
			fuelUnit = Integer.valueOf(prefs.getString("fuelUnit", "0"));
		} catch (NumberFormatException e) {
			fuelUnit = 0;
		}

		if (speedString.compareTo("kmh") == 0) {
			speedInKmh = true;
		} else {
			speedInKmh = false;
		}
		if (temperatureString.compareTo("celsius") == 0) {
			temperatureInCelsius = true;
		} else {
			temperatureInCelsius = false;
		}
		// Kept as text; the default is "psi".
		pressureUnit = prefs.getString("pressureUnit", "psi");

		int number;
		// Values from 0 to 50000 are kept; for example, "60000" or "-1" falls back to 2302.
		String portNumberText = prefs.getString("portnumber", "2302");
		try {
			number = Integer.valueOf(portNumberText);
		} catch (NumberFormatException e) {
			number = 0;
		}
		if (number < 0 || number > 50000) {
			number = 2302;
		}

		portNumber = number;

		// Anti-aliasing and eco mode both default to off.
		antiAliasing = prefs.getBoolean("antialiasing", false);

		ecoEnergy = prefs.getBoolean("ecoenergy", false);

		// Stored as an int, not text. For example, setting 50 gives 1.0 - 0.009 × 50 = 0.55,
		// setting 0 gives 1.0 and setting 100 gives 0.1.
		int dataFilterSetting;
		try {
			dataFilterSetting = prefs.getInt("datafiltercoeff_bis1", 50);
		} catch (NumberFormatException e) {
			dataFilterSetting = 50;
		}
		// maps the 0..100 setting linearly onto a coefficient from 1.0 down to 0.1
		dataFilterCoeff = 1.0f + ((0.1f-1.0f)/100.0f)*dataFilterSetting;

		try {
			// Stored as text; the default is 0.3.
			brakingThreshold = Float.valueOf(prefs.getString("brakingthreshold", "0.3"));
		} catch (NumberFormatException e) {
			brakingThreshold = 0.3f;
		}

		try {
			// Passes the font mode straight to FontStyle; unparsable text selects mode 0.
			FontStyle.setMode(Integer.valueOf(prefs.getString("textfonts", "0")));
		} catch (NumberFormatException e) {
			FontStyle.setMode(0);
		}



		// Runs last, so the analog fields are refreshed on every full load.
		loadAnalogSettings();
	}

	/**
	 * Can also be called alone to refresh only the analog style and the gauges. Maximum values are
	 * stored as text and parsed with a fallback; warning percentages are stored as ints and read
	 * with getInt.
	 */
	public void loadAnalogSettings() {
        try {
            // The load default is 1, while the field starts at 0 before any load.
            analogStyle = Integer.valueOf(prefs.getString("analogstyle", "1"));
        } catch (NumberFormatException e) {
            analogStyle = 1;
        }

		analogSettings.analogRpmAutoMax = prefs.getBoolean(
				"analog_rpm_auto_max_value", true);
		// The fixed maximum defaults to 6000 for rpm, 160 for speed, 180 for water temperature and
		// 120 for oil temperature.
		try {
			analogSettings.analogRpmMaxValue = Integer.valueOf(prefs.getString(
					"analog_rpm_max_value", "6000"));
		} catch (NumberFormatException e) {
			analogSettings.analogRpmMaxValue = 6000;
		}
		// The rpm warning defaults to 97 percent; the other gauges default to 100.
		analogSettings.analogRpmWarningPct = prefs.getInt("analog_rpm_warning_pct", 97);

		analogSettings.analogSpeedAutoMax = prefs.getBoolean(
				"analog_speed_auto_max_value", true);
		try {
			analogSettings.analogSpeedMaxValue = Integer.valueOf(prefs.getString(
					"analog_speed_max_value", "160"));
		} catch (NumberFormatException e) {
			analogSettings.analogSpeedMaxValue = 160;
		}
		analogSettings.analogSpeedWarningPct = prefs.getInt("analog_speed_warning_pct", 100);

		analogSettings.analogWaterTempAutoMax = prefs.getBoolean(
				"analog_watertemp_auto_max_value", true);
		try {
			analogSettings.analogWaterTempMaxValue = Integer.valueOf(prefs.getString(
					"analog_watertemp_max_value", "180"));
		} catch (NumberFormatException e) {
			analogSettings.analogWaterTempMaxValue = 180;
		}
		analogSettings.analogWaterTempWarningPct = prefs.getInt("analog_watertemp_warning_pct", 100);

		analogSettings.analogOilTempAutoMax = prefs.getBoolean(
				"analog_oiltemp_auto_max_value", true);
		try {
			analogSettings.analogOilTempMaxValue = Integer.valueOf(prefs.getString(
					"analog_oiltemp_max_value", "120"));
		} catch (NumberFormatException e) {
			analogSettings.analogOilTempMaxValue = 120;
		}
		analogSettings.analogOilTempWarningPct = prefs.getInt("analog_oiltemp_warning_pct", 100);
	}


}
