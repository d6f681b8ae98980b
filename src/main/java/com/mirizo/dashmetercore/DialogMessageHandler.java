/*
 * Turns numbered messages into Android alert dialogs or toasts. handleMessage maps each message
 * code to one of the show methods, using a fixed string or a resource string. Each show method
 * builds a dialog whose buttons get small listener classes that hold this handler. Those listeners
 * cancel the dialog, then either report exit, save or error choices through the handler's listener
 * field or open the location settings through its context.
 */
package com.mirizo.dashmetercore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Alert dialog manager. Handles displaying different types of dialog.
 */

public class DialogMessageHandler extends Handler {

	/**
	 * Used to build dialogs and load strings, and read by GpsSettingsListener to start the
	 * settings activity.
	 */
	Context context;
	private final int errorKind = 2;

	/**
	 * Receives the answers; the button listeners call it directly, so it has to be non-null before
	 * any exit, save or error dialog is answered.
	 */
	DialogActionCallbacks listener;
	
	public DialogMessageHandler(Context _context, DialogActionCallbacks _listener){
		 this.context = _context;
		 this.listener = _listener;
	 }
	
	 public void showErrorDialog(String _text){
		    AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		    Resources res = context.getResources();
		    dlg.setTitle(res.getString(StringIds.license_title_error));
		    dlg.setMessage(_text);
		    // Not cancelable, so the OK button, which reports onErrorAcknowledged, is the only way
		    // to close it.
		    dlg.setCancelable(false);
		    DialogInterface.OnClickListener dListener = new ErrorDialogListener(this);
		    dlg.setPositiveButton("OK",dListener);		    
		    AlertDialog dialog = dlg.create();
			dialog.show();
	 }
	 
	 public void showConfirmDialog(String _title,String _message){
		    AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		    dlg.setTitle(_title);
		    dlg.setMessage(_message);
		    // Cancelable: closing it with the back key calls neither exit callback, since only the
		    // buttons have listeners.
		    dlg.setCancelable(true);
		    DialogInterface.OnClickListener dlisten = new ExitDialogPositiveListener(this);
		    dlg.setPositiveButton("OK", dlisten);
		    DialogInterface.OnClickListener dlisten2 = new ExitDialogNegativeListener(this);
		    dlg.setNegativeButton("Cancel", dlisten2);		    
		    AlertDialog dialog = dlg.create();
			dialog.show();
	 }
	 

	 public void showWarningDialog(String _message){
		    AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		    dlg.setTitle("Warning");
		    dlg.setMessage(_message);
		    dlg.setCancelable(false);		    
		    DialogInterface.OnClickListener dlisten = new WarningDialogListener(this);
		    dlg.setPositiveButton("OK",dlisten);		    
		    AlertDialog dialog = dlg.create();
			dialog.show();
	 }	
	 
	 public void showOptionDialog(String _title,String _message){
		    AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		    dlg.setTitle(_title);
		    dlg.setMessage(_message);
		    dlg.setCancelable(true);

		    DialogInterface.OnClickListener dlisten = new SaveDialogPositiveListener(this);
		    dlg.setPositiveButton("OK", dlisten);

		    DialogInterface.OnClickListener dlisten2 = new SaveDialogNegativeListener(this);
		    dlg.setNegativeButton("Cancel", dlisten2);	   		    
		    AlertDialog dialog = dlg.create();
			dialog.show();
	 }		 
	 
	 /**
	  * Has no title; OK opens the system location settings through GpsSettingsListener, and Cancel
	  * only closes the dialog.
	  */
	 public void showGpsDialog(String _message){
		    AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		    dlg.setMessage(_message);
		    dlg.setCancelable(true);		    
		    DialogInterface.OnClickListener dlisten = new GpsSettingsListener(this);
		    dlg.setPositiveButton("OK", dlisten);
		    
		    DialogInterface.OnClickListener dlisten2 = new GpsDismissListener(this);
		    dlg.setNegativeButton("Cancel", dlisten2);
		    
		    AlertDialog dialog = dlg.create();
			dialog.show();
	 }					 
	 
	  @Override
	  public void handleMessage(Message _msg){
		  Resources res = context.getResources();
		  
		  switch (_msg.what){
		  case 1:
			  showWarningDialog("Error 1");
			  break;
		  case 2:
			  showWarningDialog("Error 2");
			  break;
		  case 3:
			  showWarningDialog(res.getString(StringIds.dialog_warning_orientation));
			  break;
		  case 4:
			  showErrorDialog(res.getString(StringIds.license_message));
			  break;
		  case 5:
			  showErrorDialog(""+_msg.obj);
			  break;
		  case 6:
			  showConfirmDialog(res.getString(StringIds.dialog_editor_exit_title),res.getString(StringIds.dialog_editor_exit_text));
			  break;
		  case 7:
			  showOptionDialog(res.getString(StringIds.dialog_editor_save_title),res.getString(StringIds.dialog_editor_save_text));
			  break;			  
		  case 8:
			  showWarningDialog("Communication with Torque failed\n\nPlease update Torque and RacingMeter to the latest version.\n\nIf the problem persists, please contact the support at info@company.example");
			  break;
		  case 9:
			  showWarningDialog(context.getResources().getString(StringIds.torque_service_not_started));
			  break;		  
		  case 10:
			  Toast.makeText(context, "Torque service not found", Toast.LENGTH_LONG).show();
			  break;	
		  case 11:
			  showGpsDialog(res.getString(StringIds.dialog_gps_enabled));
			  break;
		  case 12:
			  showWarningDialog(res.getString(StringIds.dialog_gps_not_supported));
			  break;
		  }
	  }
}
