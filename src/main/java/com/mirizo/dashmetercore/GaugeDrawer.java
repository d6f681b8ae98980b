package com.mirizo.dashmetercore;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Base for gauges drawn as text. setCanvas must run before any draw call, since paint and canvas
 * start null. Positions and sizes are fractions of width and height.
 */
public abstract class GaugeDrawer {
	
	/**
	 * animate and enabled are static, so setting them through one drawer changes every gauge.
	 */
	protected static boolean animate;
	
	protected int[] baseColor = new int[3];
	protected int[] valueColor = new int[3];
	protected int[] dimColor = new int[3];
	protected int[] accentColor = new int[3];
	protected int[] shadowColor = new int[3];
	protected int[] highlightColor = new int[3];
	protected final int maxTextLength = 11;
	
	protected String text = "";
	protected int width;
	protected int height;

	protected int index;
	protected int spacing;
	protected boolean ready = false;
	protected int alpha = 255;
	
	protected RectF bounds = new RectF();
	protected PointF position = new PointF();
	protected float scale = 2;
	protected boolean hidden = false;
	
	Paint paint;
	Canvas canvas;
	
	protected boolean showSign = true;
	protected boolean highlight = false;
	
	protected float baseWidth = 0;
	protected float baseHeight = 0;
	protected float offsetX = 0;
	protected float offsetY = 0;
	protected float scaledOffsetX = 0;
	protected float scaledOffsetY = 0;
	protected float scaledWidth = 0;
	protected float scaledHeight = 0;

	private static boolean enabled = false;
	
	public static void setAnimate(boolean animate) {
		GaugeDrawer.animate = animate;
	}

	public static void setEnabled(boolean enabled) {
		GaugeDrawer.enabled = enabled;
	}

	/**
	 * Scales the stored alpha by a 0..255 factor: stored 200 with factor 128 gives 100.
	 */
	public void applyAlpha(float alpha)
	{
		paint.setAlpha((int) (this.alpha * alpha / 255f));
	}
	
	/* Change the position and scale of the gauge */
	public void moveTo(float offsetX, float offsetY, int scale) {
		// bounds follows the new position only while animate is set; otherwise containsPoint keeps
		// testing the previous bounds.
		this.scale = scale;
		position.set(offsetX, offsetY);
		if (animate)
			updateBounds();
	}
	
	/**
	 * Draws a value with its unit.
	 * @param textSize		The text size.
	 * @param value			The value.
	 * @param unit			The unit text.
	 * @param decimals		The amount of decimals.
	 * @param textScaleX		The horizontal text scale ratio.
	 * @param x 			The x position.
	 * @param y 			The y position.
	 */
	public void drawNumber(float textSize, float value, String unit, int decimals, float textScaleX, float x, float y) {
		// Values above 9999999 are shown as 0.
		if (value > 9999999) {
			value = 0;
		}
		String str = "";
		
		// Format the value by range; large values are shortened with a K suffix
		if(value > -1000 && value <= -10){
			// decimals must be 0, 1 or 2 here and in the next branch: tmp holds two digits, so 3
			// makes substring throw.
			if (decimals > 0) { // We have decimals
				// Example: -12.5 with decimals 1 gives 50, then "-12.5".
				int temp = (int)(Math.abs(value) * 100 % 100);
				String tmp = String.valueOf(temp);
				if(String.valueOf(temp).length() < 2) tmp = "0"+tmp;
				String tmpdec = ".";
				tmpdec = tmpdec + tmp.substring(0, decimals);
				str = ((int)value)+tmpdec;				
			} else { // No decimals in the display
				str = String.valueOf((int)value);
			}
		}
		else if (value > -10 && value < 10) {
			if (decimals > 0) { // We have decimals
				// Example: 3.25 with decimals 2 gives 25, then "3.25". Between -1 and 0 the whole
				// part is 0, so the sign is added here: -0.5 gives "-0.50".
				int temp = (int)(Math.abs(value) * 100 % 100);
				String tmp = String.valueOf(temp);
				if(String.valueOf(temp).length() < 2) tmp = "0"+tmp;
				String tmpdec = ".";
				tmpdec = tmpdec + tmp.substring(0, decimals);
				str = (value < 0 && value > -1 ? "-" : "")+((int)value)+tmpdec;				
			} else { // No decimals in the display
				str = String.valueOf((int)value);
				// The number is drawn padded to four characters here; the final call then draws
				// only the unit at the same x and y.
				drawPadded(str, 4, textSize, textScaleX, x, y);
				str = "";
			}
		} else if (value >= 10 && value < 1000) {
			if (decimals > 0) { // We have decimals
				String tmpdec = ".";
				// Always one decimal digit, whatever decimals is: 123.5 gives "123.5".
				int tmp3 = (int)(value * 10 % 10);
				tmpdec = tmpdec + String.valueOf(tmp3);
				str = ((int)value)+tmpdec;				
			} else { // No decimals in the display
				str = String.valueOf((int)value);
			}
			
		} else if (value >= 1000 && value < 10000) { // IF THE NUMBER FITS ON THE FRONT PANEL WITHOUT PADDING								
			str = String.valueOf((int)value);
		} else if (value >= 10000 && value < 100000) { // IF THE NUMBER HAS TO BE TRIMMED TO FIT IN FRONT PANEL			
			// The hundreds digit becomes the single decimal: 12345 gives "12.3K". decimals only
			// trims a one-character string, so there is always one decimal.
			String	temp =  String.valueOf((int)(value / 100 % 10));
			if(decimals == 0) decimals = 1;
			if(temp.length() > decimals) temp = temp.substring(0, decimals);
			str = ((int)(value / 1000)+".") + temp + "K";
		} else if (value >= 100000) { // IF THE NUMBER HAS TO BE TRIMMED TO FIT IN FRONT PANEL
			// 250000 gives "250K"; the largest value reaching here, 9999999, gives "9999K".
			str = ((int)(value / 1000))+"K";
		}else { // JUST IN CASE			
			// Reached for values at or below -1000: -1500 gives "-1500.".
			str = ((int)(value))+"."+"";
		}
		if (unit.length() > 0) {
			str += unit;
		}
		// The length passed equals the text length, so this text is never padded.
		drawPadded(str, str.length(), textSize, textScaleX, x, y);
	}

	public void drawValueWithUnit(float textSize, float value, String unit, int decimals, float textScaleX, float x, float y) {
		String str = "";
		// Out-of-range values leave str empty.
		if(value > 9.99f){
			// Out of range: only the unit is drawn
		}
		else if(value < -9.99f){
			// Out of range: only the unit is drawn
		}
		else if (decimals > 0) { // We have decimals
			// decimals must be 0, 1 or 2, as in drawNumber.
			int temp = (int)(Math.abs(value) * 100 % 100);
			String tmp = String.valueOf(temp);
			if(String.valueOf(temp).length() < 2) tmp = "0"+tmp;
			String tmpdec = ".";
			tmpdec = tmpdec + tmp.substring(0, decimals);
			// Between -1 and 0 the whole part is 0, so the sign is added here.
			str = (value < 0 && value > -1 ? "-" : "")+((int)value)+tmpdec;								
		} 
		else { // No decimals in the display
			str = String.valueOf((int)value);
			drawPadded(str, 4, textSize, textScaleX, x, y);
			str = "";
		} 
		if (unit.length() > 0) {
			str += unit;
		}
		drawPadded(str, str.length(), textSize, textScaleX, x, y);
	}

	
	/**
	 * Draws a signed time value.
	 * @param value			The value in milliseconds.
	 * @param decimals		The amount of decimals.
	 * @param x 			The x position.
	 * @param y 			The y position.
	 * @param textSize		The text size.
	 * @param textScaleX		The horizontal text scale ratio.
	 */
	public void drawSignedTime(int value, int decimals, float x, float y, float textSize, float textScaleX) {
		String str;
		// Clamped to 0..3 because millis has three digits.
		if (decimals < 0) {
			decimals = 0;
		}
		if (decimals > 3) {
			decimals = 3;
		}
		// Show ---.-- from -99 to +99 seconds
		if (value < 99000 && value > -99000) {
			String seconds = String.valueOf(Math.abs((int)(value / 1000f)));
			if (seconds.length() == 1) {
				seconds = "0" + seconds;
			}
			// millis is zero-padded to three digits: -1234 with decimals 2 gives "-01.23".
			String millis = String.valueOf(Math.abs(value % 1000));
			if (millis.length() == 1) {
				millis = "00" + millis;
			} else if (millis.length() == 2) {
				millis = "0" + millis;
			}
			millis = millis.substring(0, decimals);
			if (value < 0) {
				str = new StringBuilder().append('-').append(seconds)
						.append('.').append(millis).toString();
			} else {
				str = new StringBuilder().append('+').append(seconds)
						.append('.').append(millis).toString();
			}
			if (str.length() < 8) {
				drawPadded(str, 6, 0.065f + 0.01f * textSize, textScaleX, x, y);
			} else {
				drawPadded("___.__", 6, 0.065f + 0.01f * textSize, textScaleX, x, y);
			}
		} else {
			drawPadded("___.__", 6, 0.065f + 0.01f * textSize, textScaleX, x, y);
		}
	}

	
	/* Draws a lap time as m:ss.ms, with placeholders when it is not shown */
	public void drawLapTime(int value, boolean padded, boolean showMillis, float x, float y, int textSize) {
		String str;
		// Example: 83456 gives minutes "1", seconds "23" and millis "456".
		String minutes = String.valueOf(Math.abs((int)(value / 1000f) / 60));
		String seconds = String.valueOf(Math.abs((int)(value / 1000f) % 60));
		if (seconds.length() == 1) {
			seconds = "0" + seconds;
		}
		String millis = String.valueOf(Math.abs(value % 1000));
		if (millis.length() == 1) {
			millis = "00" + millis;
		}
		if (millis.length() == 2) {
			millis = "0" + millis;
		}
		// Under ten minutes the text is "1:23.45" (7 characters) or, with showMillis, "1:23.456"
		// (8 characters).
		if (Integer.valueOf(minutes) < 10) {
			String partial; 
			if(!showMillis){
				partial = millis.substring(0, 2);
			} else partial = millis;
				str = new StringBuilder().append(minutes).append(':')
						.append(seconds).append('.').append(partial)
						.toString();
			if(!showMillis){
				// The real time is drawn only when padded is set and value exceeds 2000; otherwise
				// a placeholder of the same width is drawn.
				if(padded && value > 2000 && str.length() < 10) drawPadded(str, 7, 0.01f * textSize + 0.065f, 0.7f, x, y);
				else drawPadded("_:__.__", 7, 0.01f * textSize + 0.065f, 0.7f, x, y);
			} else {
				if(padded && value > 2000 && str.length() < 10) drawPadded(str, 8, 0.01f * textSize + 0.065f, 0.7f, x, y);
				else drawPadded("_:__.___", 8, 0.01f * textSize + 0.065f, 0.7f, x, y);
			}
		} else {
			// From ten minutes only one millis digit is kept: 754321 gives "12:34.3". From 100
			// minutes the text has 8 characters, and drawPadded draws nothing for it.
			millis = millis.substring(0, 1);
			str = new StringBuilder().append(minutes).append(':')
					.append(seconds).append('.').append(millis).toString();
			if(padded && value > 2000 && str.length() < 10) drawPadded(str, 7, 0.01f * textSize + 0.065f, 0.7f, x, y);
			else drawPadded("__:__._", 7, 0.01f * textSize + 0.065f, 0.7f, x, y);
		}
	}
	
	/**
	 * Draws a text padded on the left with spaces; longer texts are not drawn.
	 * @param str			The text.
	 * @param length		The total length.
	 * @param textSize		The text size.
	 * @param textScaleX		The horizontal text scale ratio.
	 * @param x 			The x position.
	 * @param y 			The y position.
	 */
	public void drawPadded(String str, int length, float textSize, float textScaleX, float x, float y) {
		if (str.length() <= length) {
			while (str.length() < length) 
				str = " " + str;
			// Example: textSize 0.05 at height 400 gives 32 px text with its baseline 20 px below
			// y.
			paint.setTextSize(1.6f * textSize*height);
			// Example: width 800, height 400 and textScaleX 0.7 give a horizontal scale of 1.4.
			paint.setTextScaleX(width*textScaleX/height);
			TextDrawHelper.drawScaledText(str, x, textSize*height+y, paint, canvas);
		}
	}

	/* Draws a text with the given size and horizontal scale */
	public void drawTextScaled(String str, float textSize, float textScaleX, float x, float y) {
		paint.setTextSize(1.6f * textSize*height);
		paint.setTextScaleX(width*textScaleX/height);
		TextDrawHelper.drawScaledText(str, x, textSize*height+y, paint, canvas);
	}
	
	public GaugeDrawer() {
	}
	
	/* Getters / Setters */
	public void setValueColor(int r, int g, int b) {
		valueColor[0] = r;
		valueColor[1] = g;
		valueColor[2] = b;
	}
	
	public void setDimColor(int r, int g, int b) {
		dimColor[0] = r;
		dimColor[1] = g;
		dimColor[2] = b;
	}
	
	public void setAccentColor(int r, int g, int b) {
		accentColor[0] = r;
		accentColor[1] = g;
		accentColor[2] = b;
	}
	
	public void setHighlightColor(int r, int g, int b) {
		highlightColor[0] = r;
		highlightColor[1] = g;
		highlightColor[2] = b;
	}
	
	public void setBaseColor(int r, int g, int b) {
		baseColor[0] = r;
		baseColor[1] = g;
		baseColor[2] = b;
	}
	
	public void setShadowColor(int r, int g, int b) {
		shadowColor[0] = r;
		shadowColor[1] = g;
		shadowColor[2] = b;
	}
	
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
	
	public void updateBounds() {
		// Converts the fractional box to pixels; the scaled parts grow with scale.
		bounds.set((position.x+offsetX + scaledOffsetX*scale) * width, (position.y+offsetY + scaledOffsetY*scale) * height, (position.x+baseWidth+scaledWidth*scale+offsetX + scaledOffsetX*scale) * width, (position.y+baseHeight+scaledHeight*scale+offsetY + scaledOffsetY*scale) * height);
	}
	
	/**
	 * Returns the static flag shared by all drawers.
	 */
	public boolean getEnabled() {
		return enabled;
	}
	
	public boolean getReady() {
		return ready;
	}
	
	public synchronized boolean containsPoint(int x, int y) {
		if (bounds != null) {
			return bounds.contains(x, y);
		} else {
			return false;
		}
	}

	public void setShowSign(boolean s){
		this.showSign = s;
	}
	public boolean getShowSign(){
		return this.showSign;
	}
	public void setHighlight(boolean showHighlight) {
		this.highlight = showHighlight;
	}
	public void setCanvas(Paint paint, Canvas canvas, int width, int height){
		this.paint = paint;
		this.canvas = canvas;
		this.width = width;
		this.height = height;
	}
	public void setText(String text) {
		// Keeps at most 11 characters; a null text throws.
		if (text.length()<maxTextLength)
			this.text = text;
		else
			this.text = text.substring(0, maxTextLength);
	}
	public void setVisible(boolean visibility){
		hidden = !visibility;
	}
    public boolean isVisible(){
        return !hidden;
    }
    public void setIndex(int index){
        this.index = index;
    }
	public void drawLabel(String label, float size, float x, float y) {
		// x is a fraction of width. The drawn size is 0.04 + 0.006 * size, and size also shifts y
		// by 0.002 * size of height.
		drawPadded(label, label.length(), 0.04f + 0.006f * size, 0.7f, x * width, (0.002f * size + y) *height);
	}
	public void drawCaption(String label, float size, float x, float y) {
		drawPadded(label, label.length(), 0.04f + 0.006f * size, 0.7f, x * width, (0.002f * size + y) *height);
	}
}
