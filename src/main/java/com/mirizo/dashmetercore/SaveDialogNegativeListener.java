/*
 * Click handler for the save dialog's Cancel button: it cancels the dialog, then reports
 * onSaveCancelled to the handler's listener.
 */
package com.mirizo.dashmetercore;

import android.content.DialogInterface;

class SaveDialogNegativeListener implements DialogInterface.OnClickListener{
	final DialogMessageHandler handler;
	
	SaveDialogNegativeListener(DialogMessageHandler aHandler){
		handler = aHandler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		handler.listener.onSaveCancelled();
	}
}
