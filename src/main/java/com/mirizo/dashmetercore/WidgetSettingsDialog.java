package com.mirizo.dashmetercore;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import com.mirizo.colordmp.ColorPickerCallback;
import com.mirizo.colordmp.ColorPickerDialog;

/**
 *
 * @brief the widget settings dialog display controls that can be modifies by the user
 *
 * The widget store object shows this window and receives the configuration when the OK
 * button is pressed.
 *
 */
public class WidgetSettingsDialog extends Dialog implements ColorPickerCallback {

    //notified when the OK button is pressed
    OnLayoutSelectedListener listener;

    /** @brief all the controls that are displayed inside the dialog box
    *  @{*/
    private LinearLayout settingsLayout;        ///< convenient if our dialog has to change size
    private CheckBox showTitleBox;              ///< display widget title when checked
    private CheckBox halfSizeTitleBox;          ///< Use smaller font for the widget title when checked
    private CheckBox showUnitBox;               ///< Display the unit when checked
    private CheckBox forceTextColorBox;         ///< Apply the text color defined when checked
    private CheckBox forceNumberColorBox;       ///< Apply the number color defined when checked
    private Spinner layoutSpinner;              ///< Select the layout
    private Button pickTextColorButton;         ///< Color picker used to select the text color
    private Button pickNumberColorButton;       ///< Color picker used to select the number color
    private Button okButton;                    ///< Close the setting window and apply the changes
    private Button cancelButton;                ///< Closes the window without doing any change
    /**@}*/

    /** @brief color pickers used to select text and number colors
     *  @{
     */
    ColorPickerDialog textColorPicker;
    ColorPickerDialog numberColorPicker;
    /**@}*/

    /**
    * @var textColor
    * the color which will be used for all the text on the widget
     *
    * @var numberColor
    * color used by all the numeric data text fields on the widget
     */
    int textColor,numberColor;

     /**
     * @brief constructor for the settings dialog
     * @param context is the current context
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public WidgetSettingsDialog(Context context) {

        super(context);
        // This must come before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);       //Getting rid of the title
        setContentView(LayoutIds.dialog_widget_settings);
        // Both pickers report to this dialog through ColorPickerCallback. onPickerValueChanged
        // tells them apart by identity.
        textColorPicker = new ColorPickerDialog(this,0);
        numberColorPicker = new ColorPickerDialog(this,0);
        // Back closes the dialog as Cancel does, without calling the listener.
        setCancelable(true);

        //get handlers for all controls on the dialog window
        settingsLayout = (LinearLayout) findViewById(ViewIds.LinearLayoutWidgetSettings);
        // These ids must exist in dialog_widget_settings. A missing id leaves the field null, and
        // it fails at its first use.
        showTitleBox = (CheckBox) findViewById(ViewIds.checkBoxShowTitle);
        halfSizeTitleBox = (CheckBox) findViewById(ViewIds.CheckBoxHalfSizeTitle);
        showUnitBox = (CheckBox) findViewById(ViewIds.CheckBoxShowUnit);
        forceTextColorBox = (CheckBox) findViewById(ViewIds.CheckBoxForceTextColor);
        forceNumberColorBox = (CheckBox) findViewById(ViewIds.CheckBoxForceNumberColor);
        layoutSpinner = (Spinner) findViewById(ViewIds.spinnerWidgetLayout);
        pickTextColorButton = (Button) findViewById(ViewIds.buttonPickColorText);
        pickNumberColorButton = (Button) findViewById(ViewIds.buttonPickColorNumber);

        //get handlers for the OK and CANCEL buttons
        okButton = (Button) findViewById(ViewIds.buttonWidgetSettingsOk);
        cancelButton = (Button) findViewById(ViewIds.buttonWidgetSettingsCancel);
        // The listeners read this dialog's package fields listener, textColor, numberColor and
        // both pickers.
        okButton.setOnClickListener(new WidgetSettingsOkListener(this));
        cancelButton.setOnClickListener(new WidgetSettingsCancelListener(this));
        pickTextColorButton.setOnClickListener(new ColorTextPickListener(this));
        pickNumberColorButton.setOnClickListener(new ColorNumberPickListener(this));

        //limit the availability of the color picker buttons
        forceTextColorBox.setOnCheckedChangeListener(new ForceTextColorCheckListener(this));
        forceNumberColorBox.setOnCheckedChangeListener(new ForceNumberColorCheckListener(this));
    }

    /**
     * @brief enable the color picker buttons according to the force color check boxes
     */
    final void updateColorButtons(){
        //check if we allow picking a color for the text
        if( forceTextColorBox.isChecked() ){
            // Each picker button follows its force check box: enabled when the box is checked,
            // disabled otherwise.
            pickTextColorButton.setEnabled(true);
        }else{
            pickTextColorButton.setEnabled(false);
        }
        //check if we allow picking a color for the numbers
        if( forceNumberColorBox.isChecked() ){
            pickNumberColorButton.setEnabled(true);
        }else{
            pickNumberColorButton.setEnabled(false);
        }
    }

    /**
     * @brief set the layout selection from the spinner box control
     * @param pos new layout position
     */
    public void setLayoutSelection(int pos) {
        // pos is a spinner position. WidgetSettingsStore keeps it in displayModes.
        layoutSpinner.setSelection(pos);
    }

    /**
     * @brief set the minimum width of the dialog layout
     * @param height is not used
     * @param width the dialog layout gets 80% of this value as its minimum width
     */
    public void setWidth(int height, int width){
        // Example: a width of 1000 gives a minimum layout width of 800.
        settingsLayout.setMinimumWidth((int)(0.8f*width));
    }

    /**
     * Cancel in a picker leaves both stored colors as they were.
     */
    @Override // ColorPickerCallback
    public void onPickerCancelled(ColorPickerDialog colorPickerDialog) {
    }

    @Override // ColorPickerCallback
    public void onPickerValueChanged(ColorPickerDialog colorPickerDialog,int color) {
        // Any picker other than textColorPicker is treated as the number picker.
        if(colorPickerDialog==this.textColorPicker){
            this.textColor = color;
        }else{
            this.numberColor = color;
        }
    }

    /**
     * @brief set the listener that is notified when the OK button is pressed
     * @param listener the object that receives the settings
     */
    public void setListener(OnLayoutSelectedListener listener){
        // This must be set before OK is pressed, because the OK listener calls it directly.
        this.listener = listener;
    }

    /**
     * @brief set the show title check box
     * @param check
     *      + true, show title
     *      + false, do not show the title
     */
    public void setShowTitle(boolean check) {
        showTitleBox.setChecked(check);
    }

    /**
     * @brief check is the dialog checkbox on the title display is currently checked
     * @return true if the show title check box is checked
     */
    public boolean isShowTitle() {
        return showTitleBox.isChecked();
    }

    /**
     * @brief set the color passed to the text color picker
     * @param color text color
     */
    public void setTextColor(int color) {
        // Only stores the color. The text picker receives it each time its button is clicked.
        this.textColor = color;
    }


    /**
     * @brief set the half size title check box
     * @param check state of the check box
     */
    public void setHalfSizeTitle(boolean check) {
        halfSizeTitleBox.setChecked(check);
    }

    /**
     * @brief get the state of the half size title check box
     * @return true if the check box is checked
     */

    public boolean isHalfSizeTitle() {
        return halfSizeTitleBox.isChecked();
    }

    /**
     * @brief set the color passed to the number color picker
     * @param color number color
     */
    public void setNumberColor(int color) {
        // Only stores the color. The number picker receives it each time its button is clicked.
        this.numberColor = color;
    }

    /**
     * @brief set whether we want to see the value together with the unit or not
     * @param check state of the show unit check box
     */
    public void setShowUnit(boolean check) {
        showUnitBox.setChecked(check);
    }

    /**
     * @brief is the widget currently set in unit mode
     * @return true if the show unit check box is checked
     */
    public boolean isShowUnit() {
        return showUnitBox.isChecked();
    }

    /**
     * @brief disable a control until the dialog is shown again
     * @param id is the number of the control to be disabled
     */
    public void disableControl(int id) {
        // Ids 0 to 5 map to the six controls below, and any other id does nothing. The color
        // buttons are not covered here; they follow updateColorButtons.
        switch (id) {
            case 0:
                showTitleBox.setEnabled(false);
                break;
            case 1:
                halfSizeTitleBox.setEnabled(false);
                break;
            case 2:
                layoutSpinner.setEnabled(false);
                break;
            case 3:
                showUnitBox.setEnabled(false);
                break;
            case 4:
                forceTextColorBox.setEnabled(false);
                break;
            case 5:
                forceNumberColorBox.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * @brief set the force text color check box and update the color picker buttons
     * @param check state of the check box
     */
    public void setForceTextColor(boolean check) {
        // setChecked fires ForceTextColorCheckListener only when the state changes. Calling
        // updateColorButtons here also syncs the buttons when the state was already equal.
        forceTextColorBox.setChecked(check);
        updateColorButtons();
    }

    /**
     * @brief get the state of the force text color check box
     * @return return true if we must use the text color specified from the color picker for text
     */
    public boolean isForceTextColor() {
        return forceTextColorBox.isChecked();
    }

    /**
     * @brief set the force number color check box and update the color picker buttons
     * @param check state of the check box
     */
    public void setForceNumberColor(boolean check) {
        // setChecked fires ForceNumberColorCheckListener only when the state changes. Calling
        // updateColorButtons here also syncs the buttons when the state was already equal.
        forceNumberColorBox.setChecked(check);
        updateColorButtons();
    }

    /**
     * @brief get the state of the force number color check box
     * @return true if we must use the number color specified from the color picker for numbers
     */
    public boolean isForceNumberColor() {
        return forceNumberColorBox.isChecked();
    }


    /**
     * @brief get the color picked by the user for text in this widget
     * @return
     */
    public int getTextColor() {
        // Returns the last stored or picked color, even while force text color is unchecked.
        return textColor;
    }

    /**
     * @brief get the color picked by the user for numbers on this widget
     * @return
     */
    public int getNumberColor() {
        return numberColor;
    }

    /**
     * @brief get the position selected in the layout spinner
     * @return get the layout selection stored inside this object
     */
    public int getLayoutSelection() {
        // A position in the spinner list, not an item id.
        return layoutSpinner.getSelectedItemPosition();
    }

    @Override
    /**
     * @brief display the dialog box on the screen
     * Controls disabled by disableControl are enabled again.
     */
    public void show() {
        // Controls are re-enabled after super.show(), so disableControl takes effect only when
        // called after show, and only until the next show.
        super.show();
        showTitleBox.setEnabled(true);
        halfSizeTitleBox.setEnabled(true);
        showUnitBox.setEnabled(true);
        forceTextColorBox.setEnabled(true);
        forceNumberColorBox.setEnabled(true);
        layoutSpinner.setEnabled(true);
    }
}
