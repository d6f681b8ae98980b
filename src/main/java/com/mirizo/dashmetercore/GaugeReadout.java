/*
 * Turns a numeric reading into text for a gauge readout and draws it with a label, an optional
 * unit and an optional alarm box. Subclasses store their value and, in moveTo, call drawValue or
 * drawFraction. drawValue checks the range set by setRange, formatValue picks a text form from
 * type, and drawLabel places the text using the geometry from applyStyleLayout and the offsets
 * from initOffsets. Style and type together choose the geometry, so setStyle and setType both run
 * applyStyleLayout again. The inherited spacing field is reused to remember which index was last
 * applied as a style.
 */
package com.mirizo.dashmetercore;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.DecimalFormat;
import java.util.Calendar;

public class GaugeReadout extends GaugeDrawer{		
	
	/**
	 * Stands for "no upper limit": setRange substitutes it for a non-positive maximum, and
	 * formatValue caps values at it.
	 */
	private final float noLimit = 99999999.f;
	
	public int style; //0: top classic, 1: bottom classic, 2: top xxl, 3: bottom xxl
	public boolean trimmed;
	public int type; //0: kpa, 1: psi, 2: bar, 3: lap time (min:sec.ms), 4: timer (sec.ms), 5: lap time (min:sec), 6: clock display, 8: duration (h:mm:ss)
	public boolean clock24Hour; // 24 hour clock format
	
	private TextOffsets valueOffsets;
	private TextOffsets labelOffsets;
	private boolean rangeActive;
	private float rangeMax;
	private float rangeMin;
	private boolean rangeEnabled;
	private float unitSpacing;
	
	String unit;
	
	/**
	 * applyStyleLayout runs here before any setStyle call, so it uses the default style 0. spacing
	 * starts at -1, so the first drawLabel always applies the style taken from index.
	 */
	public GaugeReadout(int typeIn){
		type = typeIn;
		applyStyleLayout();
		initOffsets();
		rangeActive = false;
		rangeMax = noLimit;
		rangeMin = 0;
		trimmed = true;
		spacing = -1;
	}
	
	private String formatValue(float value, int type){
		
		// The SYNC and OFF markers are recognized only once getReady() is true; before that, these
		// values are formatted as ordinary numbers.
		if(getReady()){
			if(value == 1000000){
				return("SYNC");
			}else if(value == 1000001){
				return("OFF");
			}	
		}
		
		if(value > noLimit){
			value = (int)noLimit;
		}
		
		// Time types take the value as milliseconds truncated to int; type 8 converts it to
		// seconds first.
		if(type == 3){
			return(formatLapTime((int)value, true, false, false));
		}else if(type == 4){
			
			// 1000002 is a marker that prints a zeroed timer instead of the number.
			if(value == 1000002){
				return("00.00");
			}else{
				return(formatFixed((int)value, 2, trimmed));
			}	
		}else if(type == 5){
			return(formatLapTime((int)value, true, false, true));
		}else if(type == 6){
			return(formatClock(clock24Hour));
		}else if(type == 8){
			return(formatDuration(value/1000f, true));
		}else if(value < 20000){			
			if(type == 1){
				if(value < 1000){
					return(new DecimalFormat("#0.0").format(value).replace(",", "."));
				}else{
					return(new DecimalFormat("#").format(value));					
				}				
			}else if(type == 2){
				if(value < 100){
					return(new DecimalFormat("#0.00").format(value).replace(",", "."));
				}else if(value < 1000){
					return(new DecimalFormat("#0.0").format(value).replace(",", "."));					
				}else{
					return(new DecimalFormat("#").format(value));					
				}
			}else{				
				return(new DecimalFormat("#").format(value));
			}
		}else if(value < 100000){
			return(new DecimalFormat("#0.0K").format(value/1000f).replace(",", "."));
		}else{
			return(new DecimalFormat("#K").format(value/1000f).replace(",", "."));
		}		
	}
	
	/**
	 * textLabel is the formatted reading. Positions are fractions of the canvas, multiplied by the
	 * inherited width and height only when drawn. When boxed is set, the reading is drawn over a
	 * filled rounded tile.
	 */
	private void drawLabel(float x, float y, int index, String textLabel, boolean boxed){		
		
		if(paint != null && canvas != null){			
			// Applies the style from index again only when index has changed since the last draw,
			// using spacing to hold the previous value.
			if(this.index != spacing){
				setStyle(this.index);
				spacing = this.index;
			}
			
			float labelShiftX = 0;
			float labelShiftY = 0;
			
			// Offsets are rebuilt on every draw, so a change to highlight or style takes effect on
			// the next frame.
			initOffsets();
			
			// Bottom classic lifts the label by 0.07 and shifts it right by the label step times
			// scale, plus 0.13.
			if(style == 1){
				labelShiftY = -0.07f;
				labelShiftX = labelOffsets.stepX*scale + 0.13f;
			}				
			
			// The inherited text string is drawn only while the readout is visible, and smaller
			// when highlight is set; the reading itself is drawn either way.
			if(isVisible()){
				
				if(style == 3){
					paint.setTextAlign(Paint.Align.LEFT);
				}else{
					paint.setTextAlign(Paint.Align.RIGHT);
				}
						
				float drawX = x + valueOffsets.baseX + valueOffsets.stepX*scale + labelShiftX;
				float drawY = y + valueOffsets.baseY + valueOffsets.stepY*index + labelShiftY;							
				
				paint.setColor(Color.argb(alpha, baseColor[0], baseColor[1], baseColor[2]));
				
				if(highlight){				
					drawTextScaled(text, 0.025f + 0.003f*index, 0.7f, width*drawX, drawY*height);
				}else{
					drawTextScaled(text, 0.04f + 0.006f*index, 0.7f, width*drawX, drawY*height);
				}
			}
			paint.setTextAlign(Paint.Align.RIGHT);
			
			float drawX = labelShiftX + (x + labelOffsets.baseX + labelOffsets.stepX*scale);
			float drawY = labelShiftY + (y + labelOffsets.baseY + labelOffsets.stepY*index);
				
			// The tile grows with label length and index. For a 4-character label at index 0, the
			// tile starts 0.124 left of the label anchor and is 0.13 wide and 0.09 tall, all in
			// canvas fractions. The label is then drawn in the accent color over the value-colored
			// tile.
			if(boxed){				
				int len = textLabel.length();				
				float tileX = drawX - (0.015f*len + (0.016f*len + 0.02f*index));
				float tileY = drawY - 0.01f;
				float tileLeft = tileX*width;
				float tileTop = tileY*height;
				float tileRight = (tileX + (-0.01f + 0.02f*index + 0.035f*len))*width;
				float tileBottom = (tileY + (0.09f + 0.011f*index))*height;
				RectF tile = new RectF(tileLeft, tileTop, tileRight, tileBottom);
				paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1], valueColor[2]));
				canvas.drawRoundRect(tile, 0.005f*width, 0.005f*width, paint);
				paint.setColor(Color.argb(alpha, accentColor[0], accentColor[1], accentColor[2]));
			}else{
				paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1], valueColor[2]));
			}
			
			TextDrawHelper.drawScaledText(text, x, y+index*height, paint, canvas);
			drawTextScaled(textLabel, 0.075f + 0.01f*index, 0.6f, drawX*width, drawY*height);
			
			// The unit is drawn left-aligned from the same anchor, and only when getShowSign() is
			// true.
			if(getShowSign()){
				paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1], valueColor[2]));
				paint.setTextAlign(Paint.Align.LEFT);
				drawTextScaled(unit, 0.02f + 0.004f*index, 0.6f, drawX*width, drawY*height);
			}
			
			paint.setTextAlign(Paint.Align.LEFT);
		}		
	}
	
	/**
	 * Sets the inherited base geometry for the current style. Bottom classic (style 1) has two
	 * layouts: a narrower one for types 0, 1, 2, 5, 6 and 7, and a wider one shifted left for
	 * every other type, such as 3, 4 and 8. An unknown style leaves the fields as they were.
	 */
	private void applyStyleLayout(){
		switch(style){
		case 0://top classic
			baseWidth = 0.165f;
			baseHeight = 0.17f;
			offsetX = -0.035f;
			offsetY = -0.015f;
			scaledHeight = 0.02f;
			scaledOffsetX = -0.002f;
			scaledOffsetY = 0.000f;
			unitSpacing = 0.02f;
			break;
		case 1://bottom classic
			if(type == 0 || type == 1 || type == 2 || type == 6 || type == 5 || type == 7){
				baseWidth = 0.245f;
				baseHeight = 0.1f;
				offsetX = 0.02f;
				offsetY = -0.02f;
				scaledHeight = 0.012f;
				scaledOffsetY = 0.008f;
				scaledOffsetX = 0.005f;
				unitSpacing = 0.032f;
			}else{
				baseWidth = 0.285f;
				baseHeight = 0.1f;
				offsetX = -0.02f;
				offsetY = -0.02f;
				scaledHeight = 0.012f;
				scaledOffsetY = 0.008f;
				scaledOffsetX = 0.005f;
				unitSpacing = 0.032f;
			}
			break;
		case 2://Top xxl
			baseWidth = 0.165f;
			baseHeight = 0.17f;
			offsetX = -0.035f;
			offsetY = 0.032f;
			scaledHeight = 0.02f;
			scaledOffsetX = -0.002f;
			scaledOffsetY = 0.007f;
			unitSpacing = 0.02f;
			break;
		case 3://bottom xxl
			baseWidth = 0.235f;
			baseHeight = 0.1f;
			offsetX = -0.035f;
			offsetY = 0.045f;
			scaledHeight = 0.012f;
			scaledOffsetY = 0.008f;
			scaledOffsetX = -0.002f;
			unitSpacing = 0.032f;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Creates both offset sets anew. Label offsets are the same for every style. Value offsets
	 * depend on style, on highlight for style 0, and on type for style 1, where types 0, 1, 2, 5
	 * and 6 use the narrower set.
	 */
	private void initOffsets(){
		valueOffsets = new TextOffsets(this);
		labelOffsets = new TextOffsets(this);
		labelOffsets.baseX = 0.12f;
		labelOffsets.stepX = 0.017f;
		labelOffsets.baseY = 0.06f;
		labelOffsets.stepY = 0.009f;
		
		switch(style){
		case 0://top classic
			if(highlight){
				valueOffsets.baseX = 0.120f;
				valueOffsets.stepX = 0.016f;
				valueOffsets.baseY = 0.018f;
				valueOffsets.stepY = 0.004f;
			}else{
				valueOffsets.baseX = 0.120f;
				valueOffsets.stepX = 0.016f;
				valueOffsets.baseY = 0;
				valueOffsets.stepY = 0.002f;
			}
			
			break;
			
		case 1://bottom classic
			
			if(type == 0 || type == 1 || type == 2 || type == 6 || type == 5){
				valueOffsets.baseX = -0.035f;
				valueOffsets.stepX = -0.004f;
				valueOffsets.baseY = 0.060f;
				valueOffsets.stepY = 0.009f;
			}else{
				valueOffsets.baseX = -0.080f;
				valueOffsets.stepX = -0.010f;
				valueOffsets.baseY = 0.060f;
				valueOffsets.stepY = 0.009f;
			}

			break;
		case 2://Top XXL
			valueOffsets.baseX = 0.120f;
			valueOffsets.stepX = 0.016f;
			valueOffsets.baseY = 0.158f;
			valueOffsets.stepY = 0.020f;
			break;
		case 3://bottom xxl
			valueOffsets.baseX = 0.155f;
			valueOffsets.stepX = 0.022f;
			valueOffsets.baseY = 0.060f;
			valueOffsets.stepY = 0.009f;
			break;
		default:
			break;
		}			
	}
	
	/**
	 * Example: 3725 seconds gives hours 1, minutes 62 % 60 = 2 and seconds 5, so "1:02:05". Ten
	 * hours or more makes the text 8 characters long and it falls back to "0:00:00"; absolute set
	 * to false does the same.
	 */
	public String formatDuration(float durationSeconds, boolean absolute){
		int seconds = 0;
		int minutes = 0;
		int hours = 0;
		
		hours = (int)(durationSeconds/(3600f));
		minutes = (int)((durationSeconds/60f))%60;
		seconds = (int)(durationSeconds)%60;
		
		String hourString = String.valueOf(Math.abs(hours));
		String minuteString = String.valueOf(Math.abs(minutes));
		if(minuteString.length() == 1){
			minuteString = "0" + minuteString;
		}
		String secondString = String.valueOf(Math.abs(seconds));
		if(secondString.length() == 1){
			secondString = "0" + secondString;
		}
		
		String minutesText = hourString + ':' + minuteString + ':' + secondString;
		
		if(!absolute || minutesText.length() >= 8){
			minutesText = "0:00:00";
		}
		
		return(minutesText);
		
	}
	
	// digits = number of decimal places shown (0 - 3)
	public String formatFixed(int milliseconds, int digits, boolean relative){
		int seconds = 0;
		int ms = 0;
		String secondString = ""; 
		String msString = "";

		if(digits < 0){
			digits = 0;
		}
		
		if(digits > 3){
			digits = 3;
		}
		
		// Only values within plus or minus 99 seconds are formatted; anything else gives a zero
		// placeholder, with a plus sign unless relative is set.
		if(milliseconds < 99000 && milliseconds > -99000){ //within +/-99 seconds
			
			// Parts are printed from absolute values, so the sign survives only in the
			// non-relative branch. For -5432, ms is 432 and seconds is -5, printed as "05".
			ms = Math.abs(milliseconds)%1000;
			
			seconds = (int)((milliseconds/1000f));
			
			secondString = String.valueOf(Math.abs(seconds));

			if(secondString.length() == 1){				
				secondString = "0" + secondString;
			}
			
			// Padded to three digits, then cut to the requested count: 432 with digits 2 becomes
			// "43", and 7 becomes "007" and then "00".
			msString = String.valueOf(Math.abs(ms));
			if(msString.length() == 1){
				msString = "00" + msString;
			}else if(msString.length() == 2){
				msString = "0" + msString;
			}
			
			msString = msString.substring(0, digits);
			
			if(!relative){

				if(milliseconds < 0){
					// msString is appended twice and the result cut to sign, two seconds digits,
					// dot and the requested decimals: 5432 with digits 2 gives "+05.4343", cut to
					// "+05.43".
					secondString = '-' + secondString+ "." + msString + msString;					
				}else{
					secondString = '+' + secondString+ "." + msString + msString;										
				}	
				
				secondString = secondString.substring(0, digits+4);
				
				if(secondString.length() >= 8){
					secondString = "+00.00";				
				}					
				
			}else{
				
				if(milliseconds < 0){
					secondString = secondString+ "." + msString + msString;					
				}else{
					secondString = secondString+ "." + msString + msString;										
				}	
				
				// Without a sign the cut is one character shorter: 5432 with digits 2 gives
				// "05.43".
				secondString = secondString.substring(0, digits+3);
				
				if(secondString.length() >= 8){
					secondString = "00.00";				
				}	
				
			}
		
		}else{
			
			if(!relative){
				secondString = "+00.00";		
			}else{				
				secondString = "00.00";	
			}
		}

		return(secondString);
	}
	
	public String formatLapTime(int milliseconds, boolean absolute, boolean deciSeconds, boolean noMilli){
		
		int seconds = 0;
		int minutes = 0;
		
		// Example: 83456 ms gives minutes 1, seconds 23 and ms 456. Negative input gives negative
		// parts, whose absolute values are printed.
		minutes = (int)((milliseconds/1000f))/60;
		
		seconds = (int)((milliseconds/1000f))%60;
		
		int ms = milliseconds%1000;
		
		String minuteString = String.valueOf(Math.abs(minutes));
		
		String secondString = String.valueOf(Math.abs(seconds));
		if(secondString.length() == 1){
			secondString = "0" + secondString;
		}
		
		String msString = String.valueOf(Math.abs(ms));
		if(msString.length() == 1){
			msString = "00" + msString;
		}
		
		if(msString.length() == 2){
			msString = "0" + msString;
		}
			
		// Under ten minutes the fraction has two digits, or three with deciSeconds, so 83456 gives
		// "1:23.45", or "1:23" with noMilli.
		if(Integer.valueOf(minuteString) < 10){
			
			if(!deciSeconds){
				msString = msString.substring(0, 2);
			}			
			
			if(noMilli){
				secondString = minuteString + ':' + secondString;
			}else{
				secondString = minuteString + ':' + secondString + '.' + msString;
			}				
			
			// A time of 2000 ms or less, absolute set to false, or text that is too long shows a
			// zero placeholder in the chosen format.
			if(!absolute || milliseconds <= 2000 || secondString.length() >= 10){
				if(noMilli){
					secondString = "0:00";
				}else{
					if(!deciSeconds){
						secondString = "0:00.00";
					}else{
						secondString = "0:00.000";
					}
				}
			}		
		
		}else{
			
			// From ten minutes on, only tenths are shown: 723400 ms gives "12:03.4".
			msString = msString.substring(0, 1);
			
			if(noMilli){
				secondString = minuteString + ':' + secondString;			
			}else{
				secondString = minuteString + ':' + secondString + '.' + msString;
			}
			
			if(!absolute || milliseconds <= 2000 || secondString.length() >= 10){
				if(noMilli){
					secondString = "0:00";
				}else{
					secondString = "00:00.0";
				}
			}	
		}

		return(secondString);
	}

	public void drawValue(float x, float y, int index, float value){				
				
		// The alarm needs rangeActive, rangeEnabled and a value at or beyond either limit, with
		// both limits inclusive.
		boolean alarm = (rangeActive && (value >= rangeMax || value <= rangeMin)) && rangeEnabled;
		
		// A zero reading at or below the minimum never raises the alarm, so a reading of 0 against
		// a minimum of 0 stays unboxed.
		if(value <= rangeMin && value == 0){
			alarm = false;
		}
		
		drawLabel(x, y, index, formatValue(value, type), alarm);
	}

	public void drawFraction(float x, float y, int index, float numerator, float denominator){
		// Both parts are truncated to int before joining, so 3.9 over 10 reads "3/10".
		String textLabel = ((int)numerator + "/" + (int)denominator);
		
		drawLabel(x, y, index, textLabel, false);
	}

	public void setType(int typeType){		
		type = typeType;		
		// Runs again because the bottom classic layout depends on type.
		applyStyleLayout();
	}
	
	public void setRange(boolean active, float maxt, float mint, boolean enabled){
		rangeActive = active;
		rangeMax = maxt;
		
		// A maximum of zero or below means no upper limit.
		if(rangeMax <= 0){
			rangeMax = noLimit;
		}
		
		rangeMin = mint;
		rangeEnabled = enabled;
	}
	
	public void setUnit(String unitIn){
		unit = unitIn;
	}
	
	public void setStyle(int styleType){
		style = styleType;
		
		applyStyleLayout();
	}
	
	public void setTrimmed(boolean trim){
		trimmed = trim;
	}
	
	public void setClock24Hour(boolean flag){
		clock24Hour = flag;
	}
	
	/**
	 * Reads the system time on each call. In 12-hour mode Calendar.HOUR returns 0 at twelve
	 * o'clock, which is shown as 12, and 13:05 shows "01:05". Hours are padded to two digits.
	 */
	public String formatClock(boolean is24Hour){
		Calendar calendar = Calendar.getInstance();
		int minutes = calendar.get(Calendar.MINUTE);
		int hours = 12;
		
		if(is24Hour){
			hours = calendar.get(Calendar.HOUR_OF_DAY);
		}else{
			hours = calendar.get(Calendar.HOUR);
			if(hours == 0){
				hours = 12;
			}
		}
		
		String minutesText = "";
		
		if(hours < 10){
			minutesText += ("0" + hours);
		}else{
			minutesText += String.valueOf(hours);
		}	
		
		minutesText += ":";
		
		if(minutes < 10){
			minutesText += ("0" + minutes);
		}else{			
			minutesText += String.valueOf(minutes);
		}
		
		if(minutesText.length() >= 7){
			minutesText = "00:00";
		}
		
		return(minutesText);
	}
	
	
}
