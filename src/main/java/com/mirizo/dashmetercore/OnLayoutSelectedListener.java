package com.mirizo.dashmetercore;

/**
 * Called with the number of the dialog whose OK button was pressed.
 */
public interface OnLayoutSelectedListener {

	/**
	 * @brief listener for the layout selection
     *
     * When the dialog box is closed, the listener is called to save the new settings.
     * @param pos
     *      + 0 from the widget settings dialog
     *      + 1 from the dial settings dialog
	 */
	void onLayoutSelected(int pos);
}
