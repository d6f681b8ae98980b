/*
 * Lets the user edit one analog dial's settings, with a drawn preview: title visibility, forced
 * text, number and needle colours, the layout spinner, and the arc's start and end angles. Callers
 * load values through the setters, show the dialog, and read results back through the getters. The
 * colours live in plain fields, while the flags live in the check boxes themselves. Small listener
 * classes keep a reference to this dialog and call back into setSectionEnabled, updateColorButtons
 * and redrawDial, or write startAngle and endAngle directly. Colours chosen in the three pickers
 * arrive through onPickerValueChanged.
 */
package com.mirizo.dashmetercore;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import com.mirizo.colordmp.ColorPickerCallback;
import com.mirizo.colordmp.ColorPickerDialog;

public class DialSettingsDialog extends Dialog implements ColorPickerCallback {
	
    private LinearLayout settingsLayout;
    private ImageView dialPreview;
    private Spinner analogLayoutSpinner;	
    private Button pickTextColorButton;
    private Button pickNumberColorButton;
    private Button pickNeedleColorButton;
    private CheckBox showTitleCheckBox;
    private CheckBox forceTextColorCheckBox;
    private CheckBox forceNumberColorCheckBox;
    private CheckBox forceNeedleColorCheckBox;
    private Button okButton;
    private Button cancelButton;
    private Paint arcPaint;
    /**
     * It is created on the thread that builds the dialog, so the refresh task posted by show runs
     * on that thread's looper.
     */
    private Handler handler=new Handler();
    OnLayoutSelectedListener callback;
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Seek bar positions that match the angles. setTotalAngle derives them, and DialRefreshTask
     * applies them to the bars for layouts outside 0, 1 and 3.
     */
    public int startPercent=0, endPercent=90;
    SeekBar startAngleSeekBar, endAngleSeekBar;
    /**
     * The seek bar listeners write these in steps of ten. redrawDial passes endAngle as the arc's
     * sweep, not as an end point.
     */
    public int startAngle=0;
    public int endAngle=360;
    
    public int pointerStyle=0;
    public int labelStyle=0;
    public int tickStyle=0;
    
    
    /**
     * Hold the colours between picker sessions. The check boxes, not these fields, record whether
     * each colour is forced.
     */
    int textColor, numberColor, needleColor;

    private Runnable refreshTask = new DialRefreshTask(this);
 
    /**
     * Read only by redrawDial to choose white or grey. show resets it to true, and section 5
     * toggles it.
     */
    private boolean arcActive=true;
    
    /**
     * Each picker reports back to this dialog, and onPickerValueChanged tells them apart by
     * reference.
     */
    ColorPickerDialog textColorPicker = new ColorPickerDialog(this, 0);
    ColorPickerDialog numberColorPicker = new ColorPickerDialog(this, 0);
    ColorPickerDialog needleColorPicker = new ColorPickerDialog(this, 0);


    public DialSettingsDialog (Context context) {
            super (context);
            // Must come before setContentView, since Android rejects window feature requests once
            // content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);            
            this.setContentView(LayoutIds.dialog_dial_settings); 

            this.setCancelable(true);
            
            settingsLayout = (LinearLayout)findViewById(ViewIds.linearLayoutDialSettings);
            dialPreview = (ImageView)findViewById(ViewIds.ImageViewDial);
            startAngleSeekBar=(SeekBar)findViewById(ViewIds.seekBarStartAngle);
            endAngleSeekBar=(SeekBar)findViewById(ViewIds.seekBarEndAngle);

            
            analogLayoutSpinner=(Spinner)findViewById(ViewIds.spinnerAnalogLayout);		
            
            pickTextColorButton = (Button)findViewById(ViewIds.buttonPickColorText);
            pickNumberColorButton = (Button)findViewById(ViewIds.buttonPickColorNumber);
            pickNeedleColorButton=(Button)findViewById(ViewIds.ButtonPickNeedleColor);
            

            showTitleCheckBox = (CheckBox)findViewById(ViewIds.CheckBoxShowTitle);
            forceTextColorCheckBox=(CheckBox)findViewById(ViewIds.CheckBoxForceTextColor);
            forceNumberColorCheckBox=(CheckBox)findViewById(ViewIds.CheckBoxForceNumberColor);
            forceNeedleColorCheckBox=(CheckBox)findViewById(ViewIds.CheckBoxForceNeedleColor);
            
            okButton = (Button)findViewById(ViewIds.ButtonDialOK);
            cancelButton = (Button)findViewById(ViewIds.ButtonDialCancel);
            
            arcPaint=new Paint();
            

        // Each listener keeps this dialog and calls back into it. The spinner listener also fires
        // when the selection is changed from code.
        okButton.setOnClickListener(new DialSettingsOkListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        pickTextColorButton.setOnClickListener(new PickTextColorClickListener(this));
        pickNumberColorButton.setOnClickListener(new PickNumberColorClickListener(this));
        pickNeedleColorButton.setOnClickListener(new 
PickNeedleColorClickListener(this));

        forceTextColorCheckBox.setOnCheckedChangeListener(new
DialForceTextColorCheckListener(this));
                forceNumberColorCheckBox.setOnCheckedChangeListener(new 
DialForceNumberColorCheckListener(this));
                forceNeedleColorCheckBox.setOnCheckedChangeListener(new 
ForceNeedleColorCheckListener(this));

        startAngleSeekBar.setOnSeekBarChangeListener(new 
StartAngleListener(this));
                endAngleSeekBar.setOnSeekBarChangeListener(new 
EndAngleListener(this));

        analogLayoutSpinner.setOnItemSelectedListener(new 
AnalogLayoutSelectionListener(this));

    }
    
    
    /**
     * Syncs each colour picker button with its check box: a checked box enables the button and an
     * unchecked one disables it. A disabled check box leaves its button untouched, so the choice
     * setSectionEnabled made for a disabled section stands.
     */
    final void updateColorButtons() {
                if(forceTextColorCheckBox.isEnabled()==true) {
                    if(forceTextColorCheckBox.isChecked()==true) {
                        pickTextColorButton.setEnabled(true);
                    } else {
                        pickTextColorButton.setEnabled(false);
                    }
                }
                if(forceNumberColorCheckBox.isEnabled()==true) {
                    if(forceNumberColorCheckBox.isChecked()==true) {
                        pickNumberColorButton.setEnabled(true);
                    } else {
                        pickNumberColorButton.setEnabled(false);
                    }
                }
                if(forceNeedleColorCheckBox.isEnabled()==true) {
                    if(forceNeedleColorCheckBox.isChecked()==true) {
                        pickNeedleColorButton.setEnabled(true);
                    } else {
                        pickNeedleColorButton.setEnabled(false);
                    }
                }


    }
    
    
    /**
     * Rebuilds the preview bitmap from scratch at the preview's current size. Bitmap.createBitmap
     * rejects a zero width or height, so the ImageView must already have been laid out.
     */
    public void redrawDial() {
 
        int width=dialPreview.getWidth();
        int height=dialPreview.getHeight();
        
        bitmap=Bitmap.createBitmap(dialPreview.getWidth(), dialPreview.getHeight(), Bitmap.Config.ARGB_8888);
        canvas=new Canvas(bitmap);
        
        RectF arcRectF=new RectF();
        
        // The oval is inset 10% on each side. For a 200 by 200 preview it runs from 20 to 180, and
        // the stroke is 6 pixels wide.
        arcRectF.set(width*0.1f, height*0.1f, width*0.9f, height*0.9f);
        
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(width*0.03f);
        if(arcActive==true) {
            arcPaint.setColor(Color.WHITE);
            
        }else{
            arcPaint.setColor(Color.GRAY);
            
        }

        // With useCenter true, the arc is closed to the centre as a wedge. A startAngle of 70 and
        // an endAngle of 180 draw a 180 degree sweep that begins at 70.
        canvas.drawArc(arcRectF, startAngle, endAngle, true, arcPaint);
        
        dialPreview.setImageBitmap(bitmap);
 
    }

    /**
     * Unpacks one stored int into both angles: the quotient by 360, plus one, becomes endAngle,
     * and the remainder becomes startAngle. For 64870, endAngle is 181 and startAngle is 70, which
     * gives startPercent 19 and endPercent 33 by integer division.
     */
    public void setTotalAngle(int nAngle) {
        
        // Zero falls back to a start of 0 and an end of 90, which leaves both percents at 0.
        if(nAngle==0) {
            endAngle=90; startAngle=0;
        } else {
            endAngle=(nAngle/360)+1;
            startAngle=nAngle-((endAngle-1)*360);
        }
        startPercent=startAngle*100/360;
        endPercent=(endAngle-90)*100/270;
        
    }//setTotalAngle(int)
    

    
    public void setCallback(OnLayoutSelectedListener listener) {
            callback = listener;
    }
    
    

    /**
     * Only the width is applied; the height argument is not read.
     */
    public void setMinimumLayoutWidth(int height , int width) {
            settingsLayout.setMinimumWidth(width);
    }	

    /**
     * Sections are 0 title, 1 text colour, 2 number colour, 3 needle colour, 4 layout spinner, and
     * 5 the arc and angle bars. Any other number only re-runs updateColorButtons.
     */
    public void setSectionEnabled(int section, boolean enabled) {


            switch (section) {
            case 0: // Title
                    showTitleCheckBox.setEnabled(enabled);
                    break;
            
            case 1:
                forceTextColorCheckBox.setEnabled(enabled);
                pickTextColorButton.setEnabled(enabled);
                break;
                    
            case 2:
                forceNumberColorCheckBox.setEnabled(enabled);
                pickNumberColorButton.setEnabled(enabled);
                break;
                
            case 3:
                forceNeedleColorCheckBox.setEnabled(enabled);
                pickNeedleColorButton.setEnabled(enabled);
                break;
                
            case 4:
                //Analog Layout
                analogLayoutSpinner.setEnabled(enabled);
                // Also moves the spinner to position 2, which the layout listener treats as
                // enabling every section.
                analogLayoutSpinner.setSelection(2);
                break;
                
            case 5:
                // Takes effect on the next redrawDial; this case does not redraw.
                arcActive=enabled;                    
                dialPreview.setEnabled(enabled);
                endAngleSeekBar.setEnabled(enabled);
                startAngleSeekBar.setEnabled(enabled);
                break;
            default:
                    break;
            }
            // Runs after every case, so a colour section that is enabled again still keeps its
            // picker button off while the box is unchecked.
            updateColorButtons();

    }
    
    
    
    public void setShowTitle(boolean showTitle) {
            showTitleCheckBox.setChecked(showTitle);	
    }
    
    
    /**
     * The inverse of setTotalAngle: an endAngle of 181 and a startAngle of 70 give 180*360+70 =
     * 64870.
     */
    public int getTotalAngle() {
        return ((endAngle-1)*360)+startAngle;
    }
    

    public void setAnalogLayout(int layoutId) {
            analogLayoutSpinner.setSelection(layoutId);
    }
    
    
    public void setForceTextColor(boolean forceTextColor) {
        forceTextColorCheckBox.setChecked(forceTextColor);
        // Keeps the text picker button in step with the new check state.
        updateColorButtons();

    }
    public void setTextColor(int color) {
        textColor=color;
    }

    public void setForceNumberColor(boolean forceNumberColor) {
        
        forceNumberColorCheckBox.setChecked(forceNumberColor);
        updateColorButtons();

    
    }
    public boolean isShowTitle() {
        return showTitleCheckBox.isChecked();
    }
    public void setNumberColor(int color) {
        numberColor=color;
    }
    public void setForceNeedleColor(boolean forceNeedleColor) {
        forceNeedleColorCheckBox.setChecked(forceNeedleColor);
        updateColorButtons();

    }
    
    public boolean isForceTextColor() {
        
        return forceTextColorCheckBox.isChecked();
    }
    
    public void setNeedleColor(int color) {
        
        needleColor=color;
    }
    
    public boolean isForceNumberColor() {
        return forceNumberColorCheckBox.isChecked();
    }
    
    public boolean isForceNeedleColor() {
        return forceNeedleColorCheckBox.isChecked();    
    }
    
    public int getTextColor() {
        return textColor;
    }
    public int getNumberColor() {
        return numberColor;
    }
    public int getNeedleColor() {
        return needleColor;
    }
    
    /**
     * Returns the spinner position, which is AdapterView.INVALID_POSITION (-1) when nothing is
     * selected. DialRefreshTask branches on this value.
     */
    public int getAnalogLayout() {
            return analogLayoutSpinner.getSelectedItemPosition();
    }

    
    @Override
    public void show() {
        super.show();
        
        // After super.show, re-enables the check boxes, angle bars and spinner, undoing any
        // disabling left from an earlier showing. The preview itself is left disabled.
        arcActive=true;
        
        showTitleCheckBox.setEnabled(true);
        forceTextColorCheckBox.setEnabled(true);
        forceNumberColorCheckBox.setEnabled(true);
        forceNeedleColorCheckBox.setEnabled(true);
        endAngleSeekBar.setEnabled(true);
        startAngleSeekBar.setEnabled(true);
        analogLayoutSpinner.setEnabled(true);
        dialPreview.setEnabled(false);
        

         // The layout-specific enabling, the bar positions and the first preview all come from
         // DialRefreshTask, 500 ms later on the handler.
         handler.postDelayed(refreshTask, 500);

     }

    
    @Override
    public void onPickerCancelled(ColorPickerDialog dialog) {
    
    }
    /**
     * Any picker other than the text and number ones is taken to be the needle picker.
     */
    @Override
    public void onPickerValueChanged(ColorPickerDialog dialog, int color) {
        if(dialog==textColorPicker) {
                textColor=color;
        }else if(dialog==numberColorPicker) {
                numberColor=color;
        } else {
                needleColor=color;
        }

    }



    }
