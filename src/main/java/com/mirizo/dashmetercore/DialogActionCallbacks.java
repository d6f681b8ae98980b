/*
 * Callbacks that the dialog button listeners invoke when the user answers the exit, save or error
 * dialogs.
 */
package com.mirizo.dashmetercore;

public interface DialogActionCallbacks {

	public void onExitConfirmed();
	
	public void onExitCancelled();

	public void onSaveConfirmed();
	
	public void onSaveCancelled();
	
	public void onErrorAcknowledged();
	
}
