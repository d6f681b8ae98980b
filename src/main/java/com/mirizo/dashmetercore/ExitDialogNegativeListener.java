/*
 * Click handler for the exit dialog's Cancel button: it cancels the dialog, then reports
 * onExitCancelled to the handler's listener.
 */
package com.mirizo.dashmetercore;

import android.content.DialogInterface;

class ExitDialogNegativeListener implements DialogInterface.OnClickListener{
	final DialogMessageHandler handler;
	
	ExitDialogNegativeListener(DialogMessageHandler aHandler){
		handler = aHandler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		handler.listener.onExitCancelled();
	}
}
