/*
 * Draws up to two horizontal bars of 20 LED bitmaps, using the canvas and paint inherited from
 * GaugeDrawer. The caller stores each channel's value, colour and style with setChannelValues and
 * the alphas and blink state with setAlphas. It then calls drawRows, which picks one rectangle per
 * visible channel and passes it to drawLedBar. Both channels share one minimum and maximum, so the
 * channel set last decides the scale. Touch is ignored.
 */
package com.mirizo.dashmetercore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

// draws one or two horizontal LED bars
public class LedBarView extends GaugeDrawer {

	public final int styleNone = 0;
	public final int styleOne = 1;
	public final int styleTwo = 2;
	public final int styleThree = 3;
	
	public final int ledOff = 0;
	public final int ledRed = 1;
	public final int ledGreen = 2;
	public final int ledBlue = 3;
	public final int ledYellow = 4;
	public final int ledWhite = 5;	
	public final int ledOrange = 6;	
	
	public final int rowTop = 0;
	public final int rowBottom = 1;
	
	/**
	 * Indexed by the led colour constants: slot 0 is the unlit bitmap, and slots 1 to 6 are lit
	 * colours, so a colour outside 0 to 6 fails when drawn.
	 */
	public Bitmap ledBitmaps[] = new Bitmap[7];
	
	private float minimum;
	private float maximum;
	private float value1;
	private int color1;
	private int style1;
	private float value2;
	private int color2;
	private int style2;
	private int alphaLit;
	private int alphaAlt;
	private boolean blink;
	
	public LedBarView(Context context1) {
		super();
		
		// extract a reference to a standard set of resources
		Resources res = context1.getResources();
		
		// decoding options (not passed to the decoder)
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inSampleSize = 2;
		
		// load all the images
		ledBitmaps[0] = BitmapFactory.decodeResource(res, DrawableResources.led_white_off_rect);
		ledBitmaps[1] = BitmapFactory.decodeResource(res, DrawableResources.led_red_on_rect);
		ledBitmaps[2] = BitmapFactory.decodeResource(res, DrawableResources.led_green_on_rect);
		ledBitmaps[3] = BitmapFactory.decodeResource(res, DrawableResources.led_blue_on_rect);
		ledBitmaps[4] = BitmapFactory.decodeResource(res, DrawableResources.led_yellow_on_rect);
		ledBitmaps[5] = BitmapFactory.decodeResource(res, DrawableResources.led_white_on_rect);
		ledBitmaps[6] = BitmapFactory.decodeResource(res, DrawableResources.led_orange_on_rect);
		
	}

	
	// draw the LED bar to fill the specified rectangle
	private void drawLedBar(int channel, RectF rectBar) {

		// A channel other than 0 or 1 keeps these zeros, so it is drawn as style 0 with colour
		// slot 0.
		float value = 0.0F;
		int color = 0;
		int style = 0;
		
		// assign values
		if (channel == 0) {
			value = value1;
			color = color1;
			style = style1;
		}
		else if (channel == 1) {
			value = value2;
			color = color2;
			style = style2;
		}
		
		// sanity check scale
		if (minimum > maximum) {
			// The clamps write back to the fields, so a corrected scale stays in place for the
			// other channel and later frames.
			minimum = maximum;
		}
		
		// sanity check scale
		if (minimum < 0 || maximum < 0) {
			// An empty range makes the division below yield infinity or NaN; the int cast turns
			// these into a very large, a very negative or a zero index, which the clamp maps to 20
			// or 0 lit LEDs.
			minimum = 0.0F;
			maximum = 0.0F;
		}

		// calculation
		int index = (int) ((value - minimum) * 20 / (maximum - minimum));
		
		// sanity check index
		if (index <= 0) {
			// With minimum 0, maximum 100 and value 37, the index is 37 * 20 / 100 = 7.4,
			// truncated to 7 lit LEDs.
			index = 0;
		}
		else if (index > 20) {
			index = 20;
		}
		
		if (index <= 20) {
			
			// iterate over number of leds
			for (int i=0; i<20; i++) {
				 
				// calculate the width of each icon
				float iconWidth = rectBar.width() / 20;
				
				// compute the left,top,right,bottom of icon
				float left = rectBar.left + (iconWidth / 2 - 0.59F * iconWidth) + (i * iconWidth);
				// Each LED is 1.18 slot widths wide and centred in its slot, so neighbouring LEDs
				// overlap slightly; the height always equals the bar height.
				float right = rectBar.left + (iconWidth / 2 + 0.59F * iconWidth) + (i * iconWidth);
				float top = rectBar.top + (rectBar.height() / 2 - 0.50F * rectBar.height());
				float bottom = rectBar.top + (rectBar.height() / 2 + 0.50F * rectBar.height());
				
				// assign the rectangle
				RectF ledRect = new RectF(left, top, right, bottom);
				
				// style 0 = lit up to the index
				if (style == 0) {
					// lit up
					if (i < index) {
						// The lit bitmap replaces the unlit one and uses the paint's current
						// alpha, which drawRows has set to 255.
						canvas.drawBitmap(ledBitmaps[color], null, ledRect, paint);
					}
					// not lit
					else {
						canvas.drawBitmap(ledBitmaps[0], null, ledRect, paint);
					}
				}
				
				// style 1 = alternating LEDs
				else if (style == 1) {
					// even LEDs lit
					if (blink) {	
						// Style 1 ignores the value and colour: every other LED gets the white
						// bitmap at alphaLit over the unlit one, and the blink flag picks even or
						// odd LEDs, so toggling it between frames alternates the pattern.
						if (i % 2 == 0) {
							paint.setAlpha(255);
							canvas.drawBitmap(ledBitmaps[0], null, ledRect, paint);
							paint.setAlpha(alphaLit);
							canvas.drawBitmap(ledBitmaps[5], null, ledRect, paint);
						}
						else {
							paint.setAlpha(255);
							canvas.drawBitmap(ledBitmaps[0], null, ledRect, paint);
						}			
					}			
					// odd LEDs lit
					else { 
						if (i % 2 != 0) {
							paint.setAlpha(255);
							canvas.drawBitmap(ledBitmaps[0], null, ledRect, paint);
							paint.setAlpha(alphaLit);
							canvas.drawBitmap(ledBitmaps[5], null, ledRect, paint);
						}
						else {
							paint.setAlpha(255);
							canvas.drawBitmap(ledBitmaps[0], null, ledRect, paint);
						}					
					} 
					// reset the paint
					paint.setAlpha(255);	
				}
				
				// style 2 = lit color drawn over the off LED
				else if (style == 2) {
					// paint off bitmap
					paint.setAlpha(255);
					// The unlit bitmap is drawn opaque under every LED, so a lit colour with
					// partial alpha blends over it instead of over the background.
					canvas.drawBitmap(ledBitmaps[0], null, ledRect, paint);
					// lit up
					if (i < index) {
						// paint the lit color
						paint.setAlpha(alphaLit);
						canvas.drawBitmap(ledBitmaps[color], null, ledRect, paint);	
					}				
				}
				
				// style 3 = as style 2 with the alternate alpha
				if (style == 3) {
					// paint off bitmap
					paint.setAlpha(255);
					// Uses alphaAlt, the blinkAlpha from setAlphas, instead of alphaLit; otherwise
					// it draws the same way as style 2.
					canvas.drawBitmap(ledBitmaps[0], null, ledRect, paint);
					// lit up
					if (i < index) {
						// paint the lit color
						paint.setAlpha(alphaAlt);
						canvas.drawBitmap(ledBitmaps[color], null, ledRect, paint);						
					}			
					
				}
			}
		}	
	}
	
	@Override
	public void moveTo(float x, float y, int pointerId) {
	}
	
	@Override
	public synchronized boolean containsPoint(int x, int y) {
		return false;
	}
	

	// assigns the values needed for each half of the bar
	public void setChannelValues(int channel, float minX, float maxX, float value, int color, int style) {
		
		// A channel other than 0 or 1 stores nothing for either channel but still replaces the
		// shared scale.
		if (channel == 0) {
			this.value1 = value;
			this.color1 = color;
			this.style1 = style;;
		}
		else if (channel == 1) {
			this.value2 = value;
			this.color2 = color;
			this.style2 = style;;
		}
		
		// set max/min
		this.minimum = minX;
		this.maximum = maxX;	
	}
	
	// assigns the alpha values used
	public void setAlphas(int segmentAlpha, int blinkAlpha, boolean blinkState) {
		
		// These values are only read during the next drawRows call.
		this.alphaLit = segmentAlpha;
		this.alphaAlt = blinkAlpha;
		this.blink = blinkState;
	}
	
	// draw rows
	public void drawRows(boolean ch1, boolean ch2, int barType) {
		
		// Drawing is skipped until GaugeDrawer has a paint and a canvas.
		if (paint == null) {
			return;
		}
		
		if (canvas == null) {
			return;
		}
		
		// the dimensions of the bar
		RectF recBar = new RectF();
	
		// clear the paint
		paint.setAlpha(255);
		
		// work out which channels are drawn
		if (ch1 == true && ch2 == false) {
			// Bar type 0 places the bar near the top of the view (13.5 to 15.5 percent of the
			// height). Any other value places it near the bottom (84.5 to 86.5 percent), and the
			// same rectangle is used whichever single channel is shown.
			if (barType == 0) {
				recBar.set(0.040F * width, 0.135F * height, 0.960F * width, 0.155F * height);
			}
			else {
				recBar.set(0.040F * width, 0.845F * height, 0.960F * width, 0.865F * height);
			}
			drawLedBar(0, recBar);
		}
		else if (ch1 == false && ch2 == true) {
			if (barType == 0) {
				recBar.set(0.040F * width, 0.135F * height, 0.960F * width, 0.155F * height);
			}
			else {
				recBar.set(0.040F * width, 0.845F * height, 0.960F * width, 0.865F * height);
			}
			drawLedBar(1, recBar);
		}
		else if (ch1 == true && ch2 == true) {
			
			// With two channels, each bar is 2 percent of the height; the second is offset by 1.7
			// percent, so the two bars overlap by 0.3 percent. At the bottom, channel 1 is drawn
			// above channel 0. When neither channel is shown, nothing is drawn.
			if (barType == 0) {
				recBar.set(0.040F * width, 0.120F * height, 0.960F * width, 0.140F * height);
			}
			else {
				recBar.set(0.040F * width, 0.860F * height, 0.960F * width, 0.880F * height);
			}
			drawLedBar(0, recBar);
			
			if (barType == 0) {
				recBar.set(0.040F * width, 0.137F * height, 0.960F * width, 0.157F * height);
			}
			else {
				recBar.set(0.040F * width, 0.843F * height, 0.960F * width, 0.863F * height);
			}
			drawLedBar(1, recBar);	
		}
		
		// Styles 2 and 3 can leave the paint at alphaLit or alphaAlt, so the alpha is restored for
		// the next user of the shared paint.
		paint.setAlpha(255);
	}
}
