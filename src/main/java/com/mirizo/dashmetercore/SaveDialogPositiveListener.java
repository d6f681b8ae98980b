/*
 * Click handler for the save dialog's OK button: it cancels the dialog, then reports
 * onSaveConfirmed to the handler's listener.
 */
package com.mirizo.dashmetercore;

import android.content.DialogInterface;

class SaveDialogPositiveListener implements DialogInterface.OnClickListener{
	final DialogMessageHandler handler;
	
	SaveDialogPositiveListener(DialogMessageHandler aHandler){
		handler = aHandler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		handler.listener.onSaveConfirmed();
	}
}
