/*
 * Click handler for the GPS dialog's Cancel button; it only cancels the dialog and reports
 * nothing.
 */
package com.mirizo.dashmetercore;

import android.content.DialogInterface;

class GpsDismissListener implements DialogInterface.OnClickListener {
	final DialogMessageHandler handler;
	
	GpsDismissListener(DialogMessageHandler aHandler) {
		handler = aHandler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
