/*
 * A dialog preference that stores an integer from 0 to a maximum picked with a seek bar. The
 * constructor reads the message, unit suffix, default and maximum from android-namespace XML
 * attributes. onCreateDialogView builds the views and loads the persisted value, and
 * onProgressChanged keeps the touched value in progress. onClick persists progress and notifies
 * the change listener only for the positive button, so cancelling leaves the stored value as it
 * was.
 */
package com.mirizo.dashmetercore;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Dialog preference that stores an integer picked with a seek bar
 */
public class CursorPreferenceScreen extends DialogPreference implements SeekBar.OnSeekBarChangeListener{

    private int progress = 0; 	// current value
    private int defaultValue,maxValue; 	//value from XML file
    private String dialogMessage, unitText; //message above the seek bar and text appended to the value
    private TextView messageView, valueView; //dialog box and value views
    private SeekBar seekBar; //slider
    private Context context;	 //app context



    public CursorPreferenceScreen(Context context, AttributeSet attribs) {
        super(context, attribs);
        this.context = context;
        dialogMessage = attribs.getAttributeValue(
                "http://schemas.android.com/apk/res/android","dialogMessage");
        // The unit comes from android:text and is appended directly after the number. When it is
        // null, only the number is shown.
        unitText = attribs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        defaultValue = attribs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android",
                "defaultValue", 0);
        // The maximum falls back to 100 when the XML omits android:max.
        maxValue = attribs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android",
                "max", 100);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // The framework calls this after onCreateDialogView, so seekBar already exists here.
        // Applying max and progress again keeps the bar in step with the latest progress.
        seekBar.setMax(maxValue);
        seekBar.setProgress(progress);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        super.onClick(dialogInterface, which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (shouldPersist()) persistInt(progress);
            callChangeListener(new Integer(progress));
        }
    }

    protected View onCreateDialogView() {

        LinearLayout.LayoutParams params;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6,6,6,6);

        messageView = new TextView(context);
        if (dialogMessage != null) messageView.setText(dialogMessage);
        layout.addView(messageView);

        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        valueView.setTextSize(32);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(valueView, params);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The persisted value is read again each time the dialog is built, with defaultValue used
        // when nothing has been stored yet.
        if (shouldPersist())
            progress = getPersistedInt(defaultValue);

        seekBar.setMax(maxValue);
        // setProgress also fires onProgressChanged, with fromTouch false, so the value text is
        // filled in on open.
        seekBar.setProgress(progress);
        return layout;
    }

    public void onProgressChanged(SeekBar seek, int newProgress, boolean fromTouch) {
        String t = String.valueOf(newProgress);
        valueView.setText(unitText != null ? t + unitText : t);
        // Only user drags change progress. Programmatic updates just refresh the displayed text.
        if (fromTouch) {
            progress = newProgress;
        }
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultObject) {
        super.onSetInitialValue(restore, defaultObject);
        // On restore without persistence, progress starts at 0 rather than defaultValue. Otherwise
        // the framework-supplied default object is used.
        if (restore)
            progress = shouldPersist() ? getPersistedInt(defaultValue) : 0;
        else
            progress = (Integer)defaultObject;
    }

    public void onStartTrackingTouch(SeekBar seek) {}
    public void onStopTrackingTouch(SeekBar seek) {}


}
