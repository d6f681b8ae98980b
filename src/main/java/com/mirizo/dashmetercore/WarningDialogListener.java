/*
 * Click handler for the warning dialog's OK button; it only cancels the dialog and reports
 * nothing.
 */
package com.mirizo.dashmetercore;

import android.content.DialogInterface;

class WarningDialogListener implements DialogInterface.OnClickListener{
	final DialogMessageHandler handler;
	WarningDialogListener(DialogMessageHandler aHandler){
		handler = aHandler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
