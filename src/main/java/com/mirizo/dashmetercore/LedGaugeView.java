/*
 * Draws a segmented LED bar gauge along the top or bottom edge, using GaugeDrawer's canvas, paint,
 * width and height. Callers load a bitmap set with loadBitmaps, supply the layout, scale and
 * colour map with setState, the current value with setConfig and the level fractions with
 * setLevels or setLevelsWithDecay, then call drawGauge. drawGauge picks bounds from the flags and
 * position and derives a lower and upper bound, from the level fractions times levelScale or from
 * minLevel and maxLevel. It turns the value into a lit-segment count and hands that to
 * drawSegments, which draws either 12 segments in a row or 5 mirrored pairs. Touch is ignored.
 */
package com.mirizo.dashmetercore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

public class LedGaugeView extends GaugeDrawer {

	// identifier for the LED array
	private final int indexZero = 0;
	private final int indexOne = 1;
	private final int indexTwo = 2;
	private final int indexThree = 3;
	
	private final int styleZero = 0;
	private final int styleOne = 1;
	private final int styleTwo = 2;
	private final int styleThree = 3;
	
	private final int segmentsFour = 4;
	private final int segmentsFive = 5;
	private final int segmentsSix = 6;
	
	// mode of bar
	private final int modeZero = 0;
	private final int modeOne = 1;
	private final int modeTwo = 2;
	
	// number of segments
	private final int segmentCount = 13;
	// maximum index value
	private final int maxIndex = 6;
	
	// default bar mode
	private int defaultMode = 0;
	
	private final int alphaFour = 4;
	private final int alphaTwo = 2;
	
	private final int alphaTwoAlt = 2;
	
	private final int alphaSeven = 7;
	
	private final int typeZero = 0;
	private final int typeOne = 1;
	
	// used to load segment resources
	private Context context;
	/**
	 * Seven slots filled by loadBitmaps: slot 0 is the unlit segment and slots 1 to 6 are lit
	 * colours. drawSegments reads them, so loadBitmaps must run before the first drawGauge.
	 */
	private Bitmap[] ledBitmaps;
	
	// on state of the bar and the position of the bar
	private boolean secondaryFlag;
	/**
	 * Together with secondaryFlag, decides the bar's vertical extent and the segment width in
	 * drawGauge.
	 */
	private boolean primaryFlag;
	/**
	 * Compared with typeZero: zero puts the bar at the top, any other value at the bottom.
	 */
	private int barPosition;
	/**
	 * When false and wrapEnabled is set, a value at or past the top of the scale draws every
	 * segment unlit instead of full.
	 */
	private boolean lastFlag;
	
	// the start and end levels
	private float levelEnd;;
	/**
	 * In analog mode levelStart times levelScale becomes the upper bound and levelEnd times
	 * levelScale the lower bound.
	 */
	private float levelStart;
	// current level
	private int value;
	// scale factor
	private int levelScale;

	// the maximum and minimum values
	private int minLevel;
	private int maxLevel;

	// state of the bar
	private boolean analogScale;
	private boolean reverseFlag;
	// wrapping 
	private boolean wrapEnabled;
	private boolean fullScale;
	
	private int fullAlpha;
	
	private float decayFactor;
	private int decayCount;
	
	// LED bitmap index of each segment, per layout
	int indexMap[][] = new int[2][15];
	
	/** Display a bar of segments.
     * Layout 0 or 2: 12 segments from left to right across the bar.
     * Layout 1: 5 segments from each end towards the middle.
     */
	private void drawSegments(int step, int alpha, RectF rectBar, float interval, float wide, int layout) {

		// apply the alpha to the paint
		paint.setAlpha(alpha);

		// 12 evenly drawn segments across the bar
		if (layout == modeZero || layout == modeTwo) { 
			
			// iterate over number of leds
			for (int i=0; i<segmentCount-1; i++) {
						
				// calculate the width of each icon
				float ledWidth = rectBar.width() / 12;
					
				// compute the left,top,right,bottom of icon
				float left = rectBar.left + (ledWidth / 2 - interval * ledWidth) + (i * ledWidth);
				// Each segment is 2 * interval twelfths wide, centred in its twelfth; with
				// interval 0.70 that is 1.4 twelfths, so neighbours overlap. wide 0.5 makes the
				// segment as tall as the bar, and the loop draws segmentCount - 1 = 12 segments,
				// coloured from row 0 of indexMap.
				float right = rectBar.left + (ledWidth / 2 + interval * ledWidth) + (i * ledWidth);
				float top = rectBar.top + (rectBar.height() / 2 - wide * rectBar.height());
				float bottom = rectBar.top + (rectBar.height() / 2 + wide * rectBar.height());				
					
				// assign the rectangle
				RectF ledRect = new RectF(left, top, right, bottom);	
					
				// paint if on
				if (i < step) {
					// draw the bitmap for ON
					canvas.drawBitmap(ledBitmaps[indexMap[indexZero][i]], null, ledRect, paint);
				}
				else {
					// draw the bitmap for OFF
					canvas.drawBitmap(ledBitmaps[indexZero], null, ledRect, paint);
				}				
			}
			
		}
		
		// center merging segments
		else if (layout == modeOne) { 
			
			// iterate from both ends towards the middle
			for (int i=0; i<(segmentCount-8); i++) {
				
				// calculate the width of each icon
				float ledWidth = rectBar.width() / 10;
					
				// compute the left,top,right,bottom of icon
				float left = rectBar.left + (ledWidth / 2 - interval * ledWidth) + (i * ledWidth);
				// The bar is split into tenths, and segment i is paired with slot 9 - i: i = 0
				// draws slots 0 and 9, i = 4 draws slots 4 and 5, so lit pairs grow from both ends
				// toward the middle.
				float right = rectBar.left + (ledWidth / 2 + interval * ledWidth) + (i * ledWidth);
				float top = rectBar.top + (rectBar.height() / 2 - wide * rectBar.height());
				float bottom = rectBar.top + (rectBar.height() / 2 + wide * rectBar.height());				
			
				// compute the left,top,right,bottom of icon from other side
				float left2 = rectBar.left + (ledWidth / 2 - interval * ledWidth) + (((10-i) - 1) * ledWidth);
				float right2 = rectBar.left + (ledWidth / 2 + interval * ledWidth) + (((10-i) - 1) * ledWidth);
				float top2 = rectBar.top + (rectBar.height() / 2 - wide * rectBar.height());
				float bottom2 = rectBar.top + (rectBar.height() / 2 + wide * rectBar.height());	
				
				// assign the rectangle
				RectF ledRect = new RectF(left, top, right, bottom);					
				RectF ledRect2 = new RectF(left2, top2, right2, bottom2);	
				
				// paint if on
				if (i < step) {
					// draw the bitmap for ON
					canvas.drawBitmap(ledBitmaps[indexMap[indexOne][i]], null, ledRect, paint);
					// Both halves of a pair use the same colour from row 1 of indexMap, so the bar
					// is colour-symmetric.
					canvas.drawBitmap(ledBitmaps[indexMap[indexOne][i]], null, ledRect2, paint);
				}
				else {
					// draw the bitmap for OFF
					canvas.drawBitmap(ledBitmaps[indexZero], null, ledRect, paint);
					canvas.drawBitmap(ledBitmaps[indexZero], null, ledRect2, paint);
				}						
			}
		}
		
		// clear the paint alpha
		paint.setAlpha(255);
	}
	
	
	// assigns the levels of the bar
	public void setLevels(float levelOne, float levelTwo) {
		
		// remember the levels passed
		this.levelStart = levelOne;
		this.levelEnd = levelTwo;
		
		// Plain setLevels turns decay off, so drawGauge uses the scaled levels unchanged.
		this.decayFactor = 0.0F;
	}
	
	public void setLevelsWithDecay(float levelOne, float levelTwo, float factor) {
	
		// remember the levels passed
		this.levelStart = levelOne;
		this.levelEnd = levelTwo;
		
		// With factor 0.1 and decayCount 1, drawGauge multiplies both bounds by 0.9.
		this.decayFactor = factor;
	}
	
	// constructor require a context for resources
	public LedGaugeView(Context context1) {
					
		super();
		
		// remember the context
		this.context = context1;
		
		// holder for the LED on/off bitmaps
		this.ledBitmaps = new Bitmap[7];
		
		// default levels
		this.levelStart = 0.99F;
		// Default fractions until setLevels or setLevelsWithDecay is called: the upper bound is
		// 0.99 and the lower bound 0.87 of levelScale.
		this.levelEnd = 0.87F;
		
		// This placeholder is all zeros; setState replaces it with the caller's map.
		indexMap = new int[2][15];
		
		fullScale = false;
		
		this.decayFactor = 0.0F;
		// setConfig also resets this to 1, and nothing shown changes it otherwise, so any decay
		// multiplies both bounds by 1 - decayFactor.
		this.decayCount = 1;
	}

	// update set of LED bitmaps
	public void loadBitmaps(int style) {
		
		// extract a reference to a standard set of resources
		Resources resources = context.getResources();
		
		// option to speed loading and displaying
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Unlike in LedBarView, these options are passed to the decoder, so each bitmap is decoded
		// at half its width and height.
		options.inSampleSize = 2;
		options.inPurgeable = true;
		
		// load all the images
		if (style == 1) {
			// Style n loads the resource set numbered n + 1, and any style outside 0 to 3 falls
			// back to the same set as style 1.
			ledBitmaps[0] = BitmapFactory.decodeResource(resources, DrawableResources.led_white_off_style2, options);
			ledBitmaps[1] = BitmapFactory.decodeResource(resources, DrawableResources.led_red_on_style2, options);
			ledBitmaps[2] = BitmapFactory.decodeResource(resources, DrawableResources.led_green_on_style2, options);
			ledBitmaps[3] = BitmapFactory.decodeResource(resources, DrawableResources.led_blue_on_style2, options);
			ledBitmaps[4] = BitmapFactory.decodeResource(resources, DrawableResources.led_yellow_on_style2, options);
			ledBitmaps[5] = BitmapFactory.decodeResource(resources, DrawableResources.led_white_on_style2, options);
			ledBitmaps[6] = BitmapFactory.decodeResource(resources, DrawableResources.led_orange_on_style2, options);
		}
		else if (style == 0) {
			ledBitmaps[0] = BitmapFactory.decodeResource(resources, DrawableResources.led_white_off_style1, options);
			ledBitmaps[1] = BitmapFactory.decodeResource(resources, DrawableResources.led_red_on_style1, options);
			ledBitmaps[2] = BitmapFactory.decodeResource(resources, DrawableResources.led_green_on_style1, options);
			ledBitmaps[3] = BitmapFactory.decodeResource(resources, DrawableResources.led_blue_on_style1, options);
			ledBitmaps[4] = BitmapFactory.decodeResource(resources, DrawableResources.led_yellow_on_style1, options);
			ledBitmaps[5] = BitmapFactory.decodeResource(resources, DrawableResources.led_white_on_style1, options);
			ledBitmaps[6] = BitmapFactory.decodeResource(resources, DrawableResources.led_orange_on_style1, options);
		}
		else if (style == 2) {
			ledBitmaps[0] = BitmapFactory.decodeResource(resources, DrawableResources.led_white_off_style3, options);
			ledBitmaps[1] = BitmapFactory.decodeResource(resources, DrawableResources.led_red_on_style3, options);
			ledBitmaps[2] = BitmapFactory.decodeResource(resources, DrawableResources.led_green_on_style3, options);
			ledBitmaps[3] = BitmapFactory.decodeResource(resources, DrawableResources.led_blue_on_style3, options);
			ledBitmaps[4] = BitmapFactory.decodeResource(resources, DrawableResources.led_yellow_on_style3, options);
			ledBitmaps[5] = BitmapFactory.decodeResource(resources, DrawableResources.led_white_on_style3, options);
			ledBitmaps[6] = BitmapFactory.decodeResource(resources, DrawableResources.led_orange_on_style3, options);
		}
		else if (style == 3) {
			ledBitmaps[0] = BitmapFactory.decodeResource(resources, DrawableResources.led_white_off_style4, options);
			ledBitmaps[1] = BitmapFactory.decodeResource(resources, DrawableResources.led_red_on_style4, options);
			ledBitmaps[2] = BitmapFactory.decodeResource(resources, DrawableResources.led_green_on_style4, options);
			ledBitmaps[3] = BitmapFactory.decodeResource(resources, DrawableResources.led_blue_on_style4, options);
			ledBitmaps[4] = BitmapFactory.decodeResource(resources, DrawableResources.led_yellow_on_style4, options);
			ledBitmaps[5] = BitmapFactory.decodeResource(resources, DrawableResources.led_white_on_style4, options);
			ledBitmaps[6] = BitmapFactory.decodeResource(resources, DrawableResources.led_orange_on_style4, options);
		}
		
		// fall back
		else {
			ledBitmaps[0] = BitmapFactory.decodeResource(resources, DrawableResources.led_white_off_style2, options);
			ledBitmaps[1] = BitmapFactory.decodeResource(resources, DrawableResources.led_red_on_style2, options);
			ledBitmaps[2] = BitmapFactory.decodeResource(resources, DrawableResources.led_green_on_style2, options);
			ledBitmaps[3] = BitmapFactory.decodeResource(resources, DrawableResources.led_blue_on_style2, options);
			ledBitmaps[4] = BitmapFactory.decodeResource(resources, DrawableResources.led_yellow_on_style2, options);
			ledBitmaps[5] = BitmapFactory.decodeResource(resources, DrawableResources.led_white_on_style2, options);
			ledBitmaps[6] = BitmapFactory.decodeResource(resources, DrawableResources.led_orange_on_style2, options);
		}
	}
	
	// set the other configuration settings
	public void setConfig(int value, int scale, boolean lastFlag, int fullAlpha, boolean fullScale) {
		
			// value is the raw reading that drawGauge places between the lower and upper bounds;
			// scale is the levelScale multiplier used in analog mode.
			this.value = value;
			this.levelScale = scale;
			this.lastFlag = lastFlag;
			this.fullAlpha = fullAlpha;		
			this.fullScale = fullScale;
			
			// Each new configuration restarts the decay at one step.
			this.decayCount = 1;
	}
	
	// updates the already device configured settings
	public void setState(boolean primaryFlag, boolean secondaryFlag, int barPosition, boolean reverseFlag, 
			boolean analogScale, int minLevel, int maxLevel, boolean wrapEnabled, int[][] map, int defaultMode) {
		
		this.primaryFlag = primaryFlag;
		this.secondaryFlag = secondaryFlag;
		this.barPosition = barPosition;
		this.reverseFlag = reverseFlag;
		this.analogScale = analogScale;
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		this.wrapEnabled = wrapEnabled;
		// The caller's array is stored, not copied, so later changes to it show in the next draw.
		// Row 0 needs at least 12 entries and row 1 at least 5, each from 0 to 6.
		this.indexMap = map;
		
		// 0 or 2 select the 12-segment layout (2 also rounds up to groups of four); any other
		// value selects the paired layout.
		this.defaultMode = defaultMode;
	}

		
	@Override
	public synchronized boolean containsPoint(int x, int y) {
		return false;
	}
	
	@Override
	public void moveTo(float x, float y, int pointerId) {
	}
	
	// bounding rectangle
	RectF bounds3 = new RectF();
	
	
	// draws the segment bar
	public void drawGauge() {
		
		// Nothing is drawn until GaugeDrawer has a paint and a canvas.
		if (paint == null) {
			return;
		}
		
		if (canvas == null) {
			return;
		}
		
		// work out what kind of segment bar
		if (primaryFlag && secondaryFlag) {
			// With both flags set, the top bar runs from 2 percent above the view to 15 percent of
			// its height. With one flag it runs from -1 to 16 percent, and with none from 0 to 18
			// percent. The bottom variants span 85 to 101 percent, or 82 to 100 percent when
			// neither flag is set.
			if (barPosition == typeZero) {
				bounds3.set(0.01F * width, -0.020F * height, 0.99F * width, 0.15F * height);
			}
			else {
				bounds3.set(0.010F * width, 0.850F * height, 0.990F * width, 1.010F * height);
			}
		}
		else if (primaryFlag || secondaryFlag) {
			if (barPosition == typeZero) {
				bounds3.set(0.01F * width, -0.010F * height, 0.990F * width, 0.160F * height);
			}
			else {
				bounds3.set(0.010F * width, 0.850F * height, 0.990F * width, 1.010F * height);
			}
		}
		else {
			if (barPosition == typeZero) {
				bounds3.set(0.010F * width, height * 0.00F, 0.990F * width, 0.180F * height);
			}
			else {
				bounds3.set(0.01F * width, 0.82F * height, 0.99F * width, 1.0F * height);
			}
		}
		
		// the calculated lower and upper bounds of the scale
		float lowerBound = 0.0F;
		float upperBound = 0.0F;
		
		// Analog mode derives the bounds from the level fractions; otherwise minLevel and maxLevel
		// are used directly.
		if (analogScale) {
			
			if (decayFactor != 0) {
				
				float decayValue = 1.0F;
				
				if (decayCount > 0) {
					// With decayFactor 0.25, decayCount 1, levelScale 100 and the default levels,
					// decayValue is 0.75, so the bounds become 65.25 and 74.25 instead of 87 and
					// 99.
					decayValue = 1.0F - (decayCount * decayFactor);
				}
				
				// scale the levels with the decay
				lowerBound = (levelEnd * levelScale) * (decayValue);
				upperBound = (levelStart * levelScale) * (decayValue);
			}
			else {
				// scale the levels
				lowerBound = levelEnd * levelScale;
				upperBound = levelStart * levelScale;				
			}
			
		}	
		else {
			
			// the maximum and minimum values
			float minimum = minLevel;
			float maximum = maxLevel;
			
			// sanity check scale
			if (minimum > maximum) {
				// Only the local copies are clamped; minLevel and maxLevel themselves stay as set.
				minimum = maximum;
			}
			
			// sanity check scale
			if (minimum < 0 || maximum < 0) {
				// A negative bound gives an empty range; the division below then yields infinity
				// or NaN, and the clamp turns the result into 0 or the full count.
				minimum = 0.0F;
				maximum = 0.0F;
			}
			
			lowerBound = minimum;
			upperBound = maximum;
		}

		
		// reverse scale draws nothing
		if (reverseFlag == false) {
			
			// draw a normal segment bar (0-12)
			if (defaultMode == indexZero || defaultMode == indexTwo) {
			
				// temp value
				float tValue = value;
				
				// sanity check scale
				int index = (int) (segmentCount * (tValue - lowerBound) / (upperBound - lowerBound));
				
				// sanity check index
				if (index <= 0) {
					// With bounds 0 and 100 and value 50, the index is 13 * 50 / 100 = 6.5,
					// truncated to 6. Only a value at or above the upper bound reaches 13, which
					// selects the end-of-scale branch, because just 12 segments are drawn.
					index = 0;
				}
				else if (index > segmentCount) {
					index = segmentCount;
				}		
				
				// the thickness of the bar (wide) and segments (interval)
				float interval;
				if (primaryFlag == false && secondaryFlag == false) {
					// Narrower segments are used when either flag is set.
					interval = 0.70F;
				}
				else {
					interval = 0.65F;
				}
				float wide = 0.5F;
				
				// light all segments
				if (fullScale) {
					// All 12 segments are first drawn unlit and opaque, then all 12 lit segments
					// are drawn over them at fullAlpha, so a partial alpha blends with the unlit
					// look.
					this.drawSegments(0, 255, bounds3, interval, wide, 0);
					this.drawSegments(12, this.fullAlpha, bounds3, interval, wide, 0);
				}
				else {
					// turn on segments up to current value
					if (index < segmentCount) {
						
						// round the step up to groups of four in mode two
						if (defaultMode == modeTwo) {
							// Mode 2 rounds a partial count up to the next group of four: 6
							// becomes 8 and 9 becomes 12, while 0 stays 0.
							if (index > 0 && index <= 4) {
								index = 4;
							}
							else if (index > 4 && index <= 8) {
								index = 8;
							}
							else if (index > 8 && index <= 12) {
								index = 12;
							}
						}
						// draw segments up to index
						this.drawSegments(index, 255, bounds3, interval, wide, 0);
					}
					// end of scale reached
					else {	
						// end of scale reached +1 so wrap is enabled
						if (lastFlag == false && this.wrapEnabled) {
							// draw the bitmaps
							this.drawSegments(0, 255, bounds3, interval, wide, 0);
						}
						// draw full segments
						else {
							// draw the bitmaps
							this.drawSegments(12, 255, bounds3, interval, wide, 0);
						}
					}
				}
			}
			
			// draw segment paired (0-5) from left + right
			else {

				// temp value
				float tValue = value;
				
				// sanity check scale
				int index = (int) (6 * (tValue - lowerBound) / (upperBound - lowerBound));
				
				// sanity check index
				if (index <= 0) {
					// With bounds 0 and 100 and value 50, the index is 6 * 50 / 100 = 3 lit pairs.
					// An index of 6 is reached only at the upper bound, and an index of 5 already
					// lights all five pairs.
					index = 0;
				}
				else if (index > 6) {
					index = 6;
				}	
				
				// the thickness of the bar (wide) and segments (interval)
				float interval;
				if (primaryFlag == false && secondaryFlag == false) {
					// Paired segments sit in tenths rather than twelfths, so these factors keep
					// them from overlapping too much.
					interval = 0.60F;
				}
				else {
					interval = 0.55F;
				}
				float wide = 0.5F;
				
				// light all segments
				if (fullScale) {
					// Draws all five pairs unlit and opaque, then lit at fullAlpha over them.
					this.drawSegments(0, 255, bounds3, interval, wide, 1);
					this.drawSegments(5, this.fullAlpha, bounds3, interval, wide, 1);
				}
				else {
						
					// turn on segments up to current value
					if (index < 6) {
							
						// draw segments up to index
						this.drawSegments(index, 255, bounds3, interval, wide, 1);
					}
					// end of scale reached
					else {
							
						// end of scale reached +1 so wrap is enabled
						if (lastFlag == false && this.wrapEnabled == true) {
							// Wrapping shows an empty bar once the value reaches the top of the
							// scale.
							this.drawSegments(0, 255, bounds3, interval, wide, 1);
						}
						// draw full segments
						else {
							// Without wrapping, the bar stays fully lit at or past the top of the
							// scale.
							this.drawSegments(5, 255, bounds3, interval, wide, 1);
						}
					}
				}	
			}
		}
	}
}
