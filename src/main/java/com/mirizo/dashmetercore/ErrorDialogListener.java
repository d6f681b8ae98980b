/*
 * Click handler for the error dialog's OK button: it cancels the dialog, then reports
 * onErrorAcknowledged to the handler's listener.
 */
package com.mirizo.dashmetercore;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener{
	final DialogMessageHandler handler;
	ErrorDialogListener(DialogMessageHandler aHandler){
		handler = aHandler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		handler.listener.onErrorAcknowledged();
	}
}
