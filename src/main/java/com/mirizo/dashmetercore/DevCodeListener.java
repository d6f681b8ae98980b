package com.mirizo.dashmetercore;

// callback interface for the entered code
public interface DevCodeListener {

	// callback for the ok button
	void onConfirm();
	
}
