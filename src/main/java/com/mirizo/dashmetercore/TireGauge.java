/*
 * Draws four tire readouts in a two-by-two grid under a name label. Each cell stacks outer, middle
 * and inner shape bitmaps tinted with valueColor and faded by their readings, then a brake layer
 * and an optional background. Over these it draws a temperature and, when enabled, pressure and
 * percentage text. setData, setUnit, setCelsius and setSections supply state that moveTo reads on
 * every draw; setUnit has to run before drawing with pressure shown, because the unit starts null.
 * Sizes and offsets scale with zIndex through startX+stepX*zIndex and startY+stepY*zIndex, which
 * go from 0.83 and 0.85 at zIndex 0 to 1.0 at zIndex 1.
 */
package com.mirizo.dashmetercore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

public class TireGauge extends GaugeDrawer {
	
	private float[] temperatures;
    private float[] extValues;
    private float[] midValues;
    private float[] intValues;
    private float[] pressures;
    private float[] percentages;
    private float[] brakeValues;
    private float[] activeLevels;
    private int blendAlpha;
    
    private boolean celsius;
	private boolean showBackground;
	private boolean showPressure;
	private boolean showPercent;
	
	private Bitmap backgroundBitmap;
	private Bitmap extShapeBitmap;
	private Bitmap midShapeBitmap;
	private Bitmap intShapeBitmap;
	private Bitmap brakeBitmap;
	
	private String unit;
	
	private final float baseAlpha=0.4f;
	
	private float startX=0.83f;
	private float stepX=0.17f;
	private float startY=0.85f;
	private float stepY=0.15f;
	
	public TireGauge(Context con) {
		
		Resources res = con.getResources();
		showBackground = true;
		showPressure = true;
		showPercent = true;
		
		BitmapFactory.Options opt=new BitmapFactory.Options();
		opt.inPurgeable=true;
		// The background decodes at full size on API 11 and later and at half size before that;
		// the shape and brake bitmaps always decode at half size.
		if (android.os.Build.VERSION.SDK_INT>=11){
			opt.inSampleSize=1;
		} else {
			opt.inSampleSize=2;
		}
		
		backgroundBitmap = BitmapFactory.decodeResource(res, DrawableResources.tirebackground, opt);
		
		opt.inSampleSize=2;
		extShapeBitmap = BitmapFactory.decodeResource(res, DrawableResources.tire_ext_shape, opt);
		midShapeBitmap = BitmapFactory.decodeResource(res, DrawableResources.tire_mid_shape, opt);
		intShapeBitmap = BitmapFactory.decodeResource(res, DrawableResources.tire_int_shape, opt);
		brakeBitmap= BitmapFactory.decodeResource(res, DrawableResources.tire_brake, opt);
		
		celsius = false;
		temperatures = new float[4];
	    extValues = new float[4];
	    midValues = new float[4];
	    intValues = new float[4];
	    pressures = new float[4];
	    percentages = new float[4];
	    brakeValues = new float[4];
	    activeLevels = new float[4];
	    for (int i = 0; i < 4; i++) activeLevels[i] = 0;
	    blendAlpha = 255;

		baseWidth = 0.285f;
		baseHeight = 0.65f;
		offsetX = 0.000f; 
		offsetY = -0.015f;
		scaledOffsetX = 0.000f;
		scaledOffsetY = 0.05f;
		scaledHeight = 0.1f;
	}

	/**
	 * Draws one tire cell; pwr is the zIndex, and n picks the tire's entry, 0..3, from each data
	 * array.
	 */
	private void drawSegment(float pointX, float pointY, int pwr, int n){
		drawLayers(pointX,pointY,pwr,n);
		drawTemperature(pointX,pointY,pwr,n);
		if (showPressure) drawPressure(pointX,pointY,pwr,n);
		if (showPercent) drawPercent(pointX,pointY,pwr,n);
	}
	
	private void drawTemperature(float pointX, float pointY, int pwr, int n){
		paint.setColor(Color.argb(alpha, valueColor[0],valueColor[1],valueColor[2]));
		float numX;
		float numY;
		float degSize;
		// Without pressure, the temperature sits lower and larger, at 0.055 instead of 0.045 of
		// the size.
		if (!showPressure){
			numX=pointX+(startX+stepX*pwr)*0.085f;
			numY=pointY+(startY+stepY*pwr)*0.01f;
			degSize=0.055f;
		} else {
			numX=pointX+(startX+stepX*pwr)*0.085f;
			numY=pointY-(startY+stepY*pwr)*0.01f;
			degSize=0.045f;
		}
		int t;
		// Readings are treated as Celsius and converted otherwise, so 90 becomes 90*9/5+32=194.
		// The cast truncates, and negative results show as 0°.
		if (celsius) t=(int)temperatures[n];
		else t=(int)(temperatures[n]*9.0f/5.0f+32);
		paint.setTextAlign(Paint.Align.RIGHT);
		if (t>=0){
			drawTextScaled(String.valueOf(t)+"°", degSize+0.01f*pwr,0.65f,numX*width,numY*height);
		} else {
			drawTextScaled("0°", degSize+0.01f*pwr,0.65f,numX*width,numY*height);
		}
		paint.setTextAlign(Paint.Align.LEFT);
	}
	
	private void drawPressure(float pointX, float pointY, int pwr, int n){
		paint.setColor(Color.argb(alpha, baseColor[0],baseColor[1],baseColor[2]));
		
		float numX=pointX+(startX+stepX*pwr)*0.07f;
		float numY=pointY+(startY+stepY*pwr)*0.15f;
		paint.setTextAlign(Paint.Align.RIGHT);
		// unit must be exactly psi, kpa or bar in lower case; any other string draws neither the
		// label nor the value.
		if (unit.contentEquals("psi")){
			drawTextScaled("PSI",0.03f+0.01f*pwr,0.6f,numX*width, numY*height);
		} else if (unit.contentEquals("kpa")){
			drawTextScaled("KPA",0.03f+0.01f*pwr,0.6f,numX*width, numY*height);
		} else if (unit.contentEquals("bar")){
			drawTextScaled("BAR",0.03f+0.01f*pwr,0.6f,numX*width, numY*height);
		}
		
		paint.setColor(Color.argb(alpha, valueColor[0],valueColor[1],valueColor[2]));
		numX=pointX+(startX+stepX*pwr)*0.07f;
		numY=pointY+(startY+stepY*pwr)*0.075f;
		// Pressures are read as kPa. psi keeps one truncated decimal, so 200 gives
		// (int)(2000/6.8947)=290, shown as 29.0. kpa drops the decimals. bar truncates to whole
		// kPa and then divides by 100, so 215.6 gives 2.15.
		if (unit.contentEquals("psi")){
			drawPadded(String.valueOf((int)(pressures[n]*10.0f/6.8947)/10.0f),4,0.045f+0.01f*pwr,0.65f,numX*width, numY*height);
		} else if (unit.contentEquals("kpa")){
			drawPadded(String.valueOf((int)pressures[n]),3,0.045f+0.01f*pwr,0.65f,numX*width, numY*height);
		} else if (unit.contentEquals("bar")){				
			drawPadded(String.valueOf((int)(pressures[n])/100f),4,0.045f+0.01f*pwr,0.65f,numX*width, numY*height);
		}
		paint.setTextAlign(Paint.Align.LEFT);
	}
	
	private void drawPercent(float pointX, float pointY, int pwr, int n){
		paint.setColor(Color.argb(alpha, valueColor[0],valueColor[1],valueColor[2]));
		
		float numX;
		float numY;
		float per1X;
		float per1Y;
		float per1Size;
		float per2Size;
		if (!showPressure){
			numX=pointX+(startX+stepX*pwr)*0.07f;
			numY=pointY+(0.18f)*(startY+stepY*pwr);
			per1X=pointX+(startX+stepX*pwr)*0.085f;
			per1Y=pointY+(0.215f)*(startY+stepY*pwr);
			per1Size=0.03f;
			per2Size=0.055f;
		} else {
			numX=pointX+(startX+stepX*pwr)*0.07f;
			numY=pointY+(0.22f)*(startY+stepY*pwr);
			per1X=pointX+(startX+stepX*pwr)*0.085f;
			per1Y=pointY+(0.245f)*(startY+stepY*pwr);
			per1Size=0.025f;
			per2Size=0.045f;
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		// Fractions become truncated whole percents, so 0.875 gives 87; anything outside 0..100
		// shows 0.
		int p=(int)(percentages[n]*100f);
		if (p>=0 && p<=100){
			drawTextScaled(String.valueOf(p),per2Size+0.01f*pwr, 0.65f,numX*width,numY*height);
		} else {
			drawTextScaled(String.valueOf(0),per2Size+0.01f*pwr, 0.65f,numX*width,numY*height);
		}
		drawTextScaled("%",per1Size+0.005f*pwr, 0.65f,per1X*width,per1Y*height);
		paint.setTextAlign(Paint.Align.LEFT);
	}

	private void drawLayers(float pointX, float pointY, int pwr, int n) {
		scale=pwr;
		position.set(pointX, pointY);
		int extAlpha;
		int midAlpha;
		int intAlpha;
		int brake;
		float va=extValues[n];
		float vb=midValues[n];
		float vc=intValues[n];
		float vd=brakeValues[n];
		// The cell box grows with pwr: at pwr 0 it is 0.07*0.83 of canvas width by 0.23*0.85 of
		// height, placed right of and below the segment point.
		float sizeX=0.07f*(startX+stepX*pwr);
		float sizeY=0.23f*(startY+stepY*pwr);
		float pX=pointX+0.082f*(startX+stepX*pwr);
		float pY=pointY+0.02f*(startY+stepY*pwr);
		RectF bounds=new RectF(pX*width,pY*height,(sizeX+pX)*width,(sizeY+pY)*height);
		
		// map the values linearly onto an alpha of 0..255
		extAlpha = (int) (((255 - 0) * va + (0 * 155 - 25 * 255)) / (155 - 25));
		// Layer readings map so that 25 gives alpha 0 and 155 gives 255; 90 gives 255*65/130,
		// truncated to 127. Brake readings use 425..925 instead, so 675 gives 127. Results outside
		// 0..255 are clamped below.
		midAlpha = (int) (((255 - 0) * vb + (0 * 155 - 25 * 255)) / (155 - 25));
		intAlpha = (int) (((255 - 0) * vc + (0 * 155 - 25 * 255)) / (155 - 25));
		brake = (int) (((255 - 0) * vd + (0 * 925 - 425 * 255)) / (925 - 425));

		if (extAlpha < 0) extAlpha = 0;
		if (extAlpha > 255) extAlpha = 255;
		if (midAlpha < 0) midAlpha = 0;
		if (midAlpha > 255) midAlpha = 255;
		if (intAlpha < 0) intAlpha= 0;
		if (intAlpha > 255) intAlpha = 255;
		if (brake < 0) brake = 0;
		if (brake > 255) brake = 255;
		
		// LightingColorFilter multiplies each bitmap's colour channels by valueColor, which tints
		// the shapes, and adds 1 to each channel.
		LightingColorFilter filter = new LightingColorFilter(Color.argb(alpha, valueColor[0],valueColor[1],valueColor[2]), 1);
		
		paint.setColorFilter(filter);
		
		// At an active level of 0.4 or more, blendAlpha cross-fades the outer and inner layers against
		// the middle layer (255-blendAlpha) and ignores the value alphas.
		if (activeLevels[n]<0.4f) applyAlpha(extAlpha);
		else applyAlpha(blendAlpha);
		canvas.drawBitmap(extShapeBitmap, null, bounds, paint);

		if (activeLevels[n]<0.4f) applyAlpha(midAlpha);
		else applyAlpha(255-blendAlpha);
		canvas.drawBitmap(midShapeBitmap, null, bounds, paint);
		
		if (activeLevels[n]<0.4f) applyAlpha(intAlpha);
		else applyAlpha(blendAlpha);
		canvas.drawBitmap(intShapeBitmap, null, bounds, paint);
		
		// The brake layer always uses its reading's alpha, whatever the active level.
		applyAlpha(brake);
		canvas.drawBitmap(brakeBitmap, null, bounds, paint);

		applyAlpha(255);
		// When shown, the background is drawn last, at full alpha, over the layers.
		if (showBackground) canvas.drawBitmap(backgroundBitmap, null, bounds, paint);
		
		// The filter is cleared so later text drawn with the same paint isn't tinted.
		paint.setColorFilter(null);
	}
	
	@Override
	public void moveTo(float pointX, float pointY, int zIndex){
		super.moveTo(pointX, pointY, zIndex);
		
		if (paint==null || canvas==null) return;
		
		paint.setColor(Color.argb(alpha, baseColor[0],baseColor[1],baseColor[2]));
		// A highlighted gauge draws its name smaller, at 0.025 instead of 0.04 base size.
		if (this.isVisible()){
			if (highlight){
				drawPadded(text,text.length(),0.025f+0.01f*zIndex, 0.35f, pointX*width, pointY*height);
			} else {
				drawPadded(text,text.length(),0.04f+0.01f*zIndex, 0.7f, pointX*width, pointY*height);
			}
		}
		
		if (showPressure){
			// Cells are index 0 top left, 1 top right, 2 bottom left and 3 bottom right. At zIndex
			// 0 the right column is 0.83*0.18≈0.149 right of pointX, and the rows are 0.0765 and
			// 0.3655 below pointY.
			drawSegment(pointX,pointY+(0.85f+0.15f*zIndex)*0.09f,zIndex,0);
			drawSegment(pointX+(0.83f+0.17f*zIndex)*0.18f,pointY+(0.85f+0.15f*zIndex)*0.09f,zIndex,1);
			drawSegment(pointX,pointY+(0.85f+0.15f*zIndex)*0.43f,zIndex,2);
			drawSegment(pointX+(0.83f+0.17f*zIndex)*0.18f,pointY+(0.85f+0.15f*zIndex)*0.43f,zIndex,3);
		} else {
			drawSegment(pointX,pointY+(0.85f+0.15f*zIndex)*0.09f,zIndex,0);
			drawSegment(pointX+(0.83f+0.17f*zIndex)*0.18f,pointY+(0.85f+0.15f*zIndex)*0.09f,zIndex,1);
			drawSegment(pointX,pointY+(0.85f+0.15f*zIndex)*0.43f,zIndex,2);
			drawSegment(pointX+(0.83f+0.17f*zIndex)*0.18f,pointY+(0.85f+0.15f*zIndex)*0.43f,zIndex,3);
		}
	}
	
	/**
	 * showPressure also moves the temperature and percentage text and changes their sizes.
	 */
	public void setSections(boolean showBack, boolean showPressure, boolean showPercent){
		this.showBackground=showBack;
		this.showPressure=showPressure;
		this.showPercent=showPercent;
	}
	
	/**
	 * The arrays are stored as passed, not copied, so later changes by the caller show on the next
	 * draw; each needs at least four entries.
	 */
	public void setData(float[] temp, float[] extValues, float[] midValues, float[] intValues, float[] pressure, 
			float[] pct, float[] brakeValues, float[] active, int blendAlpha){
		temperatures=temp;
		this.extValues=extValues;
		this.midValues=midValues;
		this.intValues=intValues;
		pressures=pressure;
		percentages=pct;
		this.brakeValues=brakeValues;
		activeLevels=active;
		this.blendAlpha=blendAlpha;
	}
	
	public void setUnit(String newUnit){
		unit=newUnit;
	}
	
	public void setCelsius(boolean isCelsius){
		celsius=isCelsius;
	}
	
}
