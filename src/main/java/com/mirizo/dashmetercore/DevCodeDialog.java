/*
 * Shows a cancellable dialog with a status message, a code entry field and an OK button. A click
 * on OK goes to an OkClickListener, which calls onConfirm on this dialog's listener field and then
 * dismisses the dialog. Callers set the listener with setListener, open the dialog through
 * showMessage, and read the typed text with getCode.
 */
package com.mirizo.dashmetercore;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

// dialog for a user to enter the device activation code
public class DevCodeDialog extends Dialog {

	// the OK button on the dialog
	private Button okButton;
	// used to display the dialog status message
	private TextView messageView;
	// the code text that is entered
	private EditText codeInput;
	// callback to handle device code activation
	DevCodeListener listener;
	
	public DevCodeDialog(Context context) {
		
		// setContentView has to run before the findViewById lookups below, because until the
		// layout is inflated those lookups return null and the fields would stay null.
		super(context);
		
		// assign the xml layout for the dialog
		this.setContentView(com.mirizo.dashmetercore.LayoutIds.dialog_devcode);
		// title of the dialog
		this.setTitle("id");
		// the dialog can be cancelled by the user
		this.setCancelable(true);
		
		// grab a reference to the UI controls
		messageView = (TextView) this.findViewById(com.mirizo.dashmetercore.ViewIds.textViewDevCode);
		codeInput = (EditText) this.findViewById(com.mirizo.dashmetercore.ViewIds.editTextDevCode);
		okButton = (Button) this.findViewById(com.mirizo.dashmetercore.ViewIds.buttonDevCodeOK);
	    // attach the callback listener
		okButton.setOnClickListener(new OkClickListener(this));
	}
	
	public String getCode() {
		return codeInput.getText().toString();
	}
	
	/**
	 * Must be called before the user can press OK, because OkClickListener calls onConfirm on this
	 * field without a null check.
	 */
	public void setListener(DevCodeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The message is set before showing, so the same dialog instance can be reopened with a
	 * different status text.
	 */
	public void showMessage(String message) {
		
		// display the message
		messageView.setText(message);
		
		// display the base dialog
		super.show();
	}	
}
