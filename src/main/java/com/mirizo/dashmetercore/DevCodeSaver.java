/*
 * Handles confirmation of a code entered through a CheckBoxPreferenceCode. The code read from its
 * colorHelper is checked by DeviceCodeHelper.verifyCode against the preference key. A valid code
 * is stored as "devcode" in the default shared preferences, and any other code gets a long toast.
 */
package com.mirizo.dashmetercore;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

class DevCodeSaver implements DevCodeListener {
	
	final CheckBoxPreferenceCode preference;
	
	DevCodeSaver(CheckBoxPreferenceCode aPref) {
		this.preference = aPref;
	}
	
	@Override
	public void onConfirm() {
		String code = preference.colorHelper.getCode();
		boolean isValid = DeviceCodeHelper.verifyCode(code,preference.key);

		if (isValid){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(preference.context.getApplicationContext());					
			prefs.edit().putString("devcode", code).commit();
		} else {
			Toast.makeText(preference.context, "unknow", Toast.LENGTH_LONG).show();
		}
	}
}
