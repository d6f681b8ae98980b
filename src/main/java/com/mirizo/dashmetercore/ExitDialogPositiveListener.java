/*
 * Click handler for the exit dialog's OK button: it cancels the dialog, then reports
 * onExitConfirmed to the handler's listener.
 */
package com.mirizo.dashmetercore;

import android.content.DialogInterface;

class ExitDialogPositiveListener implements DialogInterface.OnClickListener{
	final DialogMessageHandler handler;
	
	ExitDialogPositiveListener(DialogMessageHandler aHandler){
		handler = aHandler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		handler.listener.onExitConfirmed();
	}
}
