/*
 * Click handler for the GPS dialog's OK button: it cancels the dialog, then starts the system
 * location source settings screen through the handler's context.
 */
package com.mirizo.dashmetercore;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsSettingsListener implements DialogInterface.OnClickListener{
	final DialogMessageHandler handler;
	
	GpsSettingsListener(DialogMessageHandler aHandler) {
		handler = aHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Intent gpsSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		handler.context.startActivity(gpsSettings);									
	}
}
