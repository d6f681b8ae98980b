/*
 * Draws a horizontal bar gauge: a slanted parallelogram outline whose fill grows with the current
 * value, plus a name and, for some label positions, the value as text. setRange clamps the value
 * and bounds and stores the fill fraction. moveTo lays the bar out from fractional canvas
 * coordinates and a zIndex size step, then paints it. getBottom and getHighlightWidth read the
 * geometry cached by the last moveTo that drew.
 */
package com.mirizo.dashmetercore;

import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;

public class BarGauge extends GaugeDrawer{
	
	/**
	 * Bar size as fractions of canvas width and height at zIndex 0; each zIndex adds one step, so
	 * at zIndex 2 the width is 0.19+0.08=0.27 of the canvas.
	 */
	private static float baseWidth2=0.19f;
	private static float baseHeight2=0.07f;
	private static float widthStep=0.04f;
	private static float heightStep=0.012f;
	private static float cornerRatio=0.1f;
	
	private float originX;
	private float originY;
	private float barWidth;
	private float barHeight;

	Path outlinePath=new Path();
	PathEffect cornerEffect=new CornerPathEffect(3);
	Path fillPath=new Path();
	
	private int decimals=1;
	private String unitLabel="";
	private LabelPosition labelPosition=LabelPosition.INSIDE_NO_VAL;
	private float value;
	private float fraction; //value as fraction of gauge
	private GaugeUnit unit=GaugeUnit.NO_UNIT; 
	
	/**
	 * Bounds are clamped to 0..999999 after any unit conversion, and the value is clamped into
	 * them; a lower bound above the upper one is reset to 0. fraction=(value-lower)/(upper-lower),
	 * so value 50 in 0..200 gives 0.25, and 250 is clamped to 200, giving 1.
	 */
	public void setRange(float value,float lowerValue, float upperValue){
		
		switch (unit){
			case PRESSURE_PSI:
				value=UnitConverter.kpaToPsi(value);
				lowerValue=UnitConverter.kpaToPsi(lowerValue);
				upperValue=UnitConverter.kpaToPsi(upperValue);
				break;
			case PRESSURE_BAR:
				value=UnitConverter.percentToRatio(value);
				lowerValue=UnitConverter.percentToRatio(lowerValue);
				upperValue=UnitConverter.percentToRatio(upperValue);
				break;
		}
		
		float upperLimit=999999;
		float lowerLimit=0;
		if (upperValue<0) upperValue=0;
		if (upperValue>upperLimit) upperValue=upperLimit;
		if (lowerValue<0) lowerValue=0;
		if (lowerValue>upperValue) lowerValue=lowerLimit;
		if (value>upperValue) value=upperValue;
		if (value<lowerValue) value=lowerValue;
		fraction=(value-lowerValue)/(upperValue-lowerValue);
		this.value=value;
	}
	
	@Override
	public void moveTo(float centerX, float centerY, int zIndex) {
		
		scale = zIndex;
		position.set(centerX, centerY);

		// scale and position are stored even when nothing can be drawn; the cached bar geometry
		// then keeps its last values.
		if (paint == null || canvas == null) return;
		
		originX=centerX*width;
		originY=centerY*height;
		barWidth=(baseWidth2+zIndex*widthStep)*width;
		barHeight=(baseHeight2+zIndex*heightStep)*height;
		//background with outline
		paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1], valueColor[2]));
		paint.setStyle(Paint.Style.FILL);
		applyAlpha(50);
		paint.setStrokeWidth(0.003f*width);
		
		// The top edge runs from 0.1 to 1.0 of barWidth and the bottom edge from 0.9 back to 0,
		// making a parallelogram that leans right by cornerRatio.
		outlinePath.reset();
		outlinePath.moveTo(originX+cornerRatio*barWidth, originY);
		outlinePath.lineTo(originX+barWidth,originY);
		outlinePath.lineTo(originX+(1-cornerRatio)*barWidth, originY+barHeight);
		outlinePath.lineTo(originX, originY+barHeight);
		outlinePath.close();
		canvas.drawPath(outlinePath, paint);
		
		paint.setPathEffect(null);
		
		//value
		paint.setStyle(Paint.Style.FILL);
		applyAlpha(255);
		
		// The fill keeps the slant and spans 0.9*barWidth*fraction on each row: with barWidth 100
		// and fraction 0.5 the top runs 10..55 and the bottom 0..45; fraction 1 matches the
		// outline.
		fillPath.reset();
		fillPath.moveTo(originX+cornerRatio*barWidth, originY);
		fillPath.lineTo(originX+cornerRatio*barWidth+(1-cornerRatio)*barWidth*fraction, originY);
		fillPath.lineTo(originX+(1-cornerRatio)*barWidth*fraction, originY+barHeight);
		fillPath.lineTo(originX, originY+barHeight);
		fillPath.close();
		// The gradient spans the whole bar, from 30% of valueColor to full valueColor, so a short
		// fill shows only the darker end.
		LinearGradient gradient=new LinearGradient(originX, originY, originX+barWidth, originY,
				new int[]{
					Color.argb(alpha, (int)(0.3f*valueColor[0]),(int)(0.3f*valueColor[1]),(int)(0.3f*valueColor[2])),
					Color.argb(alpha, valueColor[0],valueColor[1],valueColor[2])
				},
				null,Shader.TileMode.MIRROR);
		paint.setShader(gradient);
		paint.setPathEffect(cornerEffect);
		canvas.drawPath(fillPath, paint);
		paint.setShader(null);
		paint.setPathEffect(null);
		
		//outline
		applyAlpha(255);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0.003f*width);
		paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1], valueColor[2]));
		paint.setPathEffect(cornerEffect);
		canvas.drawPath(outlinePath, paint);
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.FILL);
		
		//name
		paint.setColor(Color.argb(alpha, baseColor[0],baseColor[1],baseColor[2]));
		// The name size grows by 0.005 per zIndex; NO_TEXT matches no branch and draws no name.
		if (labelPosition == LabelPosition.INSIDE_NO_VAL) {
			drawPadded(text,text.length(),0.03f+0.005f*zIndex, 0.7f, originX+barWidth*0.15f, originY+barHeight*0.3f);
		} else if (labelPosition == LabelPosition.INSIDE_WITH_VAL) {
			drawPadded(text,text.length(),0.023f+0.005f*zIndex, 0.6f, originX+barWidth*0.1f, originY+barHeight*0.32f);
		} else if (labelPosition == LabelPosition.BELOW_WITH_VAL){
			drawPadded(text,text.length(),0.023f+0.005f*zIndex, 0.6f, originX+barWidth*0.1f, originY+barHeight*1.15f);
		} else if (labelPosition == LabelPosition.ABOVE_WITH_VAL){
			drawPadded(text,text.length(),0.023f+0.005f*zIndex, 0.6f, originX+barWidth*0.1f, originY-barHeight*0.48f);
		} else if (labelPosition == LabelPosition.LEFT_NO_VAL){
			drawPadded(text,text.length(),0.03f+0.005f*zIndex, 0.7f, originX-barWidth*0.7f, originY+barHeight*0.3f);
		} else if (labelPosition == LabelPosition.RIGHT_NO_VAL){
			drawPadded(text,text.length(),0.03f+0.005f*zIndex, 0.7f, originX+barWidth*1.05f, originY+barHeight*0.3f);
		}
		
		//value
		if ((labelPosition == LabelPosition.INSIDE_WITH_VAL)){
			paint.setTextAlign(Paint.Align.RIGHT);
			drawNumber(0.023f+0.005f*zIndex, value, unitLabel, decimals, 0.6f, originX+barWidth*0.9f, originY+barHeight*0.32f);
			paint.setTextAlign(Paint.Align.LEFT);
		} else if (labelPosition == LabelPosition.BELOW_WITH_VAL){
			paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1], valueColor[2]));
			drawNumber(0.023f+0.005f*zIndex, value, unitLabel, decimals, 0.6f, originX+barWidth*0.55f, originY+barHeight*1.15f);
		} else if (labelPosition == LabelPosition.ABOVE_WITH_VAL){
			paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1], valueColor[2]));
			drawNumber(0.023f+0.005f*zIndex, value, unitLabel, decimals, 0.6f, originX+barWidth*0.55f, originY-barHeight*0.48f);
		} 
		
		applyAlpha(255);
		paint.setStyle(Paint.Style.FILL);
	}
	
	/**
	 * Only 0, 1 or 2 is accepted; other values are ignored.
	 */
	public void setDecimals(int d){
		if (d<0) return;
		if (d>=3) return;
		decimals=d;
	}
	
	public void setLabelPosition(LabelPosition position){
		labelPosition=position;
	}
	
	public void setPercentUnit(){
		unitLabel="%";
		unit=GaugeUnit.PERCENT;
	}
	
	/**
	 * Bottom edge as a fraction of canvas height: originY at 0.5 with barHeight 0.07 of height
	 * gives 0.57.
	 */
	public float getBottom(){
		return (originY+barHeight)/height;
	}
	
	/**
	 * The slant as a fraction of canvas width, 0.019 at zIndex 0.
	 */
	public float getHighlightWidth(){
		return cornerRatio*(barWidth/width);
	}
	
}
