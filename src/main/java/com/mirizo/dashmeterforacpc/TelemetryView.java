/*
 * Records lap telemetry from a MeterCalculator into fixed 2000-sample channel buffers, indexed by
 * how far round the lap the car is. It keeps a ring of 50 finished laps, a reference slot, a live
 * slot and a snapshot slot, and draws any of them as a zoomable, scrollable line graph with two
 * measuring markers and a time delta. onTelemetry fills live slot 51 and, when the lap number
 * rises, copies it into the ring and sometimes into slot 52 before clearing it. drawPanel and
 * handleTouch read that shared state, together with static display settings that
 * applyGraphSettings rewrites whenever the graph type changes. Callers must supply the context
 * through the constructor, then call setDataSource and attachCanvas before any drawing or touch
 * handling, because those paths use the data source and the static canvas and paint directly.
 */
package com.mirizo.dashmeterforacpc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mirizo.dashmetercore.ArrowPairButton;
import com.mirizo.dashmetercore.GaugeDrawer;
import com.mirizo.dashmetercore.GearIndicator;
import com.mirizo.dashmetercore.PointerMarker;
import com.mirizo.dashmetercore.RoundedBox;
import com.mirizo.dashmetercore.TextDrawHelper;
import com.mirizo.dashmetercore.TouchState;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Recording state is per instance, while most display settings, the canvas and the paint are
 * static, so every instance shares them.
 */
public class TelemetryView {
	
	/**
	 * Draws the padded labels, lap times and the signed marker delta on the shared canvas.
	 */
	private PointerMarker textDrawer;
	/**
	 * Shows SAVE when no reference lap is loaded and CLEAR when one is; a tap copies the selected
	 * lap into slot 50 or clears it.
	 */
	private RoundedBox saveButton;
	private RoundedBox zoomButton;
	private RoundedBox backButton;
	private RoundedBox fileButton;
	/**
	 * Its left and right arrows step currentLap and selectedLap through the archived laps and the
	 * live lap.
	 */
	private ArrowPairButton lapSelector;
	/**
	 * Its arrows cycle graphType through the fixed order that handleTouch defines.
	 */
	private ArrowPairButton graphSelector;
	/**
	 * Updated and positioned only in the layout drawn while dataSource.isActive() is true.
	 */
	private GearIndicator gearIndicator;
	/**
	 * Set only by attachCanvas and handed to every widget by attachCanvasToWidgets, so one paint's
	 * colour and alpha are shared by all drawing.
	 */
	private static Paint paint;
	private static Canvas canvas;
	
	/**
	 * Slot index into lapBuffers for the foreground trace; 0..49 are archived laps and 51 is the
	 * lap being recorded, which is the default.
	 */
	static int selectedLap = 51;
	/**
	 * Selector position from 0 to 50; 50 stands for the live lap, and lower values count back
	 * through the ring relative to archiveIndex.
	 */
	static int currentLap = 50;
	/**
	 * Cycles 0..5 through the zoom button; the graph shows 100/(zoomLevel+1) percent of the lap,
	 * so level 3 shows 25%.
	 */
	static int zoomLevel = 0;
	/**
	 * Base channel id passed to getSampleValue; channel ch of a multi-trace graph reads
	 * graphType+ch.
	 */
	static int graphType = 0;
	
	/**
	 * Per-channel alpha for the foreground traces, read through getAlphaChannel, which falls back
	 * to 255 for bad entries.
	 */
	static int[] channelAlphas = {255,255,255,255};
	private void setAlphaChannels(int a1, int a2, int a3, int a4)
	{
		channelAlphas[0]=a1;
		channelAlphas[1]=a2;
		channelAlphas[2]=a3;
		channelAlphas[3]=a4;
	}
	
	
	/**
	 * Ceiling up to which auto-scaling may raise rangeTop for each channel when maxFixed is false.
	 */
	static float[] rangeMax = { 200,0,0,0};
	/**
	 * Current top of the y axis per channel; drawGraph raises it toward rangeMax as larger samples
	 * appear, and applyGraphSettings resets it.
	 */
	static float[] rangeTop = { 200,0,0,0};
	
	/**
	 * Bottom of the y axis shared by every channel; drawGraph lowers it on smaller samples unless
	 * minFixed is set.
	 */
	static float scaleMin = 0;
	/**
	 * When true, samples above rangeTop are clamped to it and rangeTop never grows.
	 */
	static boolean maxFixed = false;
	static boolean minFixed = false;
	/**
	 * Scroll position as a percentage 0..100 of the part of the lap hidden by zoom; it has no
	 * effect at zoom level 0.
	 */
	static float scrollPosition = 0;
	/**
	 * Axis value between grid lines; drawGraph doubles it after drawing when rangeTop[0]/scaleStep
	 * exceeds 15, and only applyGraphSettings sets it back.
	 */
	static float scaleStep = 25;
	/**
	 * Each sample is drawn as value*scaleFactor+scaleOffset, which converts units, for example 1.8
	 * and 32 for Fahrenheit.
	 */
	static float[] scaleFactor = {1,1,1,1};
	static float[] scaleOffset = {0,0,0,0};
	static String unitLabel = "";
	/**
	 * Number of traces drawn, reading consecutive channel ids from graphType, for example 6..9 for
	 * the four tire temperatures.
	 */
	static int channelCount = 1;
	/**
	 * When true, drawGraph prints channelSuffixes as a coloured legend, one entry per channel.
	 */
	static boolean showChannels = false;
	static String[] channelSuffixes = new String[4];
	/**
	 * Axis labels with one decimal digit, used for the bar scale with its 0.2 step.
	 */
	static boolean decimalLabels = false;
	/**
	 * Whether the reference lap in slot 50 is drawn behind the selected lap and whether the save
	 * button reacts.
	 */
	static boolean graphEnabled = false;
	// Cursor/marker state
	static int cursorStep = 0;
	/**
	 * Together with cursorStep, which counts the plot taps 0, 1, 2 and then wraps, these flags
	 * decide which markers drawGraph shows.
	 */
	static boolean markerAVisible = false;
	static boolean markerBVisible = false;
	/**
	 * Marker positions are percentages of the whole lap, so they stay on the same track point when
	 * zoom or scroll changes.
	 */
	static float markerAValue = 0;
	static float markerBValue = 0;
	/**
	 * Lap-percentage range currently on screen; drawGraph computes it and handleTouch uses the
	 * value from the last draw to turn a tap into a marker position.
	 */
	static float visibleMin = 0;
	static float visibleMax = 0;
	static int zoomSteps = 10;

	/**
	 * Counts frames whose lap number is above lapIndex; archiving waits until it passes 30, so a
	 * brief jump of the lap number does not close the lap.
	 */
	static int frameCount = 0;
	/**
	 * x of the last touch down; updateScroll compares later positions with it to tell a tap from a
	 * drag.
	 */
	private static float touchStartX = 0;
	
	/**
	 * Picks the selector caption from graphType and shows NA for a value the switch does not list.
	 */
	private void drawGraphLabel(float heightOffset)
	{
		String name="NA";
		switch(graphType)
		{
		case 0:
			name="SPEED ";
			break;
		case 1:
			name="RPM ";
			break;
		case 2:
			name="GEAR ";
			break;
		case 3:
			name="THROTTLE";
			break;
		case 4:
			name="BRAKE ";
			break;
		case 5:
			name="STEERING";
			break;
		case 6:
			name="TIRES TEMP";
			break;
		case 10:
			name="TIRES PRES";
			break;
		case 14:
			name="LAT FORCE";
			break;
		case 15:
			name="LONG FORCE";
			break;
		case 16:
			name="VERT FORCE";
			break;
		case 17:
			name="SPD/TH/BR";
			break;
		}
		// The selector spans 15%..50% of the screen width and 20%..27% of the height, moved by
		// heightOffset like the rest of the panel.
		graphSelector.setBounds(TouchState.getScreenWidth()*0.15f, TouchState.getScreenHeight()*0.20f+heightOffset, TouchState.getScreenWidth()*0.5f, TouchState.getScreenHeight()*0.27f+heightOffset);
		graphSelector.drawArrows(name);
	}
	
	
	/**
	 * Guards the read of channelAlphas: an index outside 0..3 or a stored alpha outside 0..255
	 * logs a warning and yields fully opaque 255.
	 */
	private int getAlphaChannel(int channel)
	{
		int result=255;

		if(channel>=0 && channel<=3)
		{
			if(channelAlphas[channel]>=0 && channelAlphas[channel]<=255)
			{
				result=channelAlphas[channel];
			}
			else 
			{
				Log.w("DashMeterPro","getAlphaChannel: bad alpha channel: "+channelAlphas[channel]);	
			}
		}
		else
		{
			Log.w("DashMeterPro","getAlphaChannel: bad index: "+channel);
		}
		
		return result;
	}

	/**
	 * Converts a lap fraction into a sample index, for example 0.25 gives index 500 of 2000. It
	 * returns 0 for an index outside 0..1999, a slot outside 0..52 or an unlisted channel.
	 */
	public float getSampleValue(int lap, int channel, float fraction)
	{
		int i = (int)(sampleCount * fraction);
		float res=0;
		if(i<0 ) return res;
		if(i>=sampleCount ) return res;
		if(lap<0 ) return res;
		if(lap>=53) return res;
		// Buffers hold scaled integers: speed, throttle, brake and forces times 100, temperatures
		// and pressures times 10, so the divisions restore the recorded units.
		switch(channel)
		{
			case 0: // Speed 
			case 17:
				// Channels 17, 18 and 19 alias speed, throttle and brake so that graphType 17 with
				// ch 0..2 draws the combined graph.
				res = (lapBuffers[lap].bufferOne[i] /100.0f);
				break;
			case 1:  // RPM
				// RPM is stored unscaled, so dividing by 100 yields hundreds of RPM, matching the
				// x100 axis label.
				res = (lapBuffers[lap].bufferFour[i] /100.0f);
				break;
			case 2:  // Gear
				// Gear and steering are returned as stored; steering was written as getSteering()
				// times 100.
				res = lapBuffers[lap].bufferFive[i];
				break;
			case 3:  // Throttle percent
			case 18:
				res = (lapBuffers[lap].bufferTwo[i] /100.0f);
				break;
			case 4:  // Brake percent
			case 19:
				res = (lapBuffers[lap].bufferThree[i] /100.0f);
				break;
			case 5:  // Steering
				res = lapBuffers[lap].bufferSix[i];
				break;
			case 6:  // Tires temperatures
				res = (lapBuffers[lap].bufferSeven[i] /10.0f);
				break;
			// Channels 6..9 are the four tire temperatures and 10..13 the four pressures, reached
			// through graphType 6 or 10 plus the channel offset.
			case 7:
				res = (lapBuffers[lap].bufferEight[i] /10.0f);
				break;
			case 8:
				res = (lapBuffers[lap].bufferNine[i] /10.0f);
				break;
			case 9:
				res = (lapBuffers[lap].bufferTen[i] /10.0f);
				break;
			case 10:  //Tires pressures 
				res = (lapBuffers[lap].bufferEleven[i] /10.0f);
				break;
			case 11:
				res = (lapBuffers[lap].bufferTwelve[i] /10.0f);
				break;
			case 12:
				res = (lapBuffers[lap].bufferThirteen[i] /10.0f);
				break;
			case 13:
				res = (lapBuffers[lap].bufferFourteen[i] /10.0f);
				break;
			case 14: //G forces
				res = (lapBuffers[lap].bufferFifteen[i] /100.0f);
				break;
			case 15:
				res = (lapBuffers[lap].bufferSixteen[i] /100.0f);
				break;
			case 16:
				res = (lapBuffers[lap].bufferSeventeen[i] /100.0f);
				break;
				
			// Channel 100 is the lap time stored with each sample and 101 is getLastLapMillis() at
			// that sample, both read without scaling.
			case 100:
				res = (lapBuffers[lap].intBufferOne[i]);
				break;
			case 101:
				res = (lapBuffers[lap].intBufferTwo[i]);
				break;
		}
		
		return res;
	}
	
	/**
	 * Returns early while backButton is null, which is the case until the constructor has built
	 * the widget list.
	 */
	public void attachCanvasToWidgets()
	{
		if(backButton==null)
		{
			return;
		}
		
		// Each widget gets the static paint and canvas plus the screen size, so this must run
		// again whenever attachCanvas replaces them.
		for (int i = 0; i < widgets.size(); i++) {  
        	 GaugeDrawer item = (GaugeDrawer) widgets.get(i);  
        	 item.setCanvas(paint, canvas, TouchState.getScreenWidth(), TouchState.getScreenHeight());     	 
         } 
		
		
	}
	
	/**
	 * Arms touchPending so that the next tap inside the plot can place or clear a marker.
	 */
	public void setTouchStart(float xTouch)
	{
		touchStartX = xTouch;
		touchPending = true;
	}
	
	public void updateScroll(float x, float y, float dt)
	{
		// A horizontal move of more than 15 pixels from the touch-down point cancels the pending
		// tap, so a drag never moves a marker.
		if((Math.abs(touchStartX-x))>15)
		{
			touchPending = false;
		}
		
		if(!dataSource.isActive())
		{
			// A drag of y equal to the screen width moves scrollPosition by 50, in the opposite
			// direction. Scrolling is applied only while dataSource.isActive() is false, and stays
			// within 0..100.
			scrollPosition-=50*y/TouchState.getScreenWidth();
			if(scrollPosition>100) scrollPosition=100;
			if(scrollPosition<0) scrollPosition=0;
		}
	}
	
	
	/**
	 * Draws the grid, axis labels, legend, the reference trace from slot 50 and the selected-lap
	 * traces, then the markers and the delta time; maxLen is the number of line segments across
	 * the plot, 600 or 1200 from drawPanel.
	 */
	public void drawGraph(float x1, float y1, float x2, float y2, int maxLen)
	{

		float w = x2-x1;
		float h = y2-y1;
		float maxLenf=maxLen;
		
		paint.setColor(Color.rgb(DashPreferences.ambiTextColor[0], DashPreferences.ambiTextColor[1], DashPreferences.ambiTextColor[2]));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(.001f*TouchState.getScreenWidth());
		paint.setAlpha(100);

		// Example: zoomLevel 1 shows 50% of the lap and hides 50%; scrollPosition 40 gives xScroll
		// 40*50/10000 = 0.2 as a lap fraction.
		float visibleWindow = 100/(zoomLevel+1.0f);
		float skipWindow = 100.0f-visibleWindow;
		float xScroll = scrollPosition * skipWindow/(100.0f*100.0f);
		
		

		// With the same numbers visibleMin is 20 and visibleMax is 70, which are percentages
		// rather than fractions.
		visibleMin= (scrollPosition * skipWindow/100.0f);
		visibleMax= (scrollPosition * skipWindow/100.0f + visibleWindow);
		
		
		// The spaces added below pad the range labels by digit count so the fixed-width padded
		// text keeps its alignment.
		String s1 = (int)visibleMin+"%";
		String s2 = (int)visibleMax+"%";
		// Two digit case
		if(s1.length()==2)
		{
			s1 = s1+" ";
		}
		// Two digit case
		if(s2.length()==2)
		{
			s2 = s2+"  ";
		}
		// Single digit case
		else 
		if(s2.length()==1)
		{
			s2 = s2+" ";
		}
		textDrawer.drawPadded(s1, 3, 0.05f, 0.7f, x1+0.15f*w, y2-0.06f*TouchState.getScreenHeight());
		textDrawer.drawPadded(s2, 4, 0.05f, 0.7f, x1+0.84f*w, y2-0.06f*TouchState.getScreenHeight());
	
		
		textDrawer.drawPadded(unitLabel, 4, 0.04f, 0.7f, x1+0.00f*w, y1 - 0.1f*TouchState.getScreenHeight());
		

		int axisNumbers = (int)((rangeTop[0]-scaleMin)/scaleStep)+1;
		
		// horizontal grid lines and axis labels
		for(int i = 0; i<axisNumbers; i++)
		{

			// Even lines get a label and alpha 100, odd lines only a fainter alpha-50 line, which
			// halves the label count.
			if(i%2==0)
			{
				paint.setAlpha(100);
				// The absolute value means negative axis values print without a sign; n1 is the
				// whole part and n2 the first decimal digit, so 0.4 prints as 0.4.
				float value = Math.abs(i*scaleStep+scaleMin);
				int n1 = (int)value;
				int n2 = (int)((value*10)%10);
				if(decimalLabels)
				{
					if(n2<10)
						textDrawer.drawPadded(" "+n1+"."+n2, 4, 0.05f, 0.7f, x1, (y2 - 0.03f*TouchState.getScreenHeight()) - axisNumbers*scaleStep/(rangeTop[0]-scaleMin)*h/(axisNumbers)*(i));
					else 
						textDrawer.drawPadded(""+n1+"."+n2, 4, 0.05f, 0.7f, x1, (y2 - 0.03f*TouchState.getScreenHeight()) - axisNumbers*scaleStep/(rangeTop[0]-scaleMin)*h/(axisNumbers)*(i));
					
				}
				else
				{
					textDrawer.drawPadded(n1+"", 3, 0.05f, 0.7f, x1, (y2 - 0.03f*TouchState.getScreenHeight()) - axisNumbers*scaleStep/(rangeTop[0]-scaleMin)*h/(axisNumbers)*(i));
				}
				// Grid lines start at 12% of the width, leaving the left margin for the axis
				// labels; the traces use the same offset.
				canvas.drawLine(x1 + 0.12f*w, (y2)- axisNumbers*scaleStep/(rangeTop[0]-scaleMin)*h/(axisNumbers)*(i), x2, (y2) - axisNumbers*scaleStep/(rangeTop[0]-scaleMin)*h/(axisNumbers)*(i), paint);
			}
			else
			{
				paint.setAlpha(50);
				canvas.drawLine(x1 + 0.12f*w, (y2)- axisNumbers*scaleStep/(rangeTop[0]-scaleMin)*h/(axisNumbers)*(i), x2, (y2) - axisNumbers*scaleStep/(rangeTop[0]-scaleMin)*h/(axisNumbers)*(i), paint);
			}
		}
	
		// Graph border 
		paint.setAlpha(50);
		// Frames the plot area from 12% of the width to x2 and from y1 to y2.
		canvas.drawLine(x1 + 0.12f*w, y2, x1+ 0.12f*w, y1, paint);
		canvas.drawLine(x1 + w, y2, x1 + w, y1, paint);
		canvas.drawLine(x1 + 0.12f*w, y2, x1 + w, y2, paint);
		canvas.drawLine(x1 + 0.12f*w, y1, x1 + w, y1, paint);
		

		// Legend entries sit 10% of the width apart along the top edge, each in its channel's
		// graph colour.
		if(showChannels)
		{
			for(int i = 0; i<channelCount; i++)
			{
				paint.setColor(Color.rgb(DashPreferences.ambiGraphColors[i][0], DashPreferences.ambiGraphColors[i][1], DashPreferences.ambiGraphColors[i][2]));
				paint.setAlpha(170);
				textDrawer.drawPadded(channelSuffixes[i], 9, 0.04f, 0.7f, x1 + i*0.10f*w, y1 + 0.01f*TouchState.getScreenHeight());
			}
			
		}

		

		// Runs after the grid is drawn, so a doubled step shows from the next frame; for example
		// rangeTop 400 with step 20 gives 20 > 15 and a step of 40.
		if(rangeTop[0]/scaleStep>15) scaleStep *= 2;
		for(int ch = 0; ch<channelCount; ch++)
		{
			paint.setColor(Color.rgb(DashPreferences.ambiGraphColors[ch][0], DashPreferences.ambiGraphColors[ch][1], DashPreferences.ambiGraphColors[ch][2]));
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(.001f*TouchState.getScreenWidth());
			paint.setAlpha(125);

			
			// The reference trace is drawn first with alpha 125 and a thinner stroke, so the
			// selected lap drawn afterwards lies on top of it.
			if(hasLapData()  && graphEnabled)
			{
				// Segment i joins sample i-1 to sample i, and the loop ends at maxLen-3.
				for(int i = 1; i<maxLenf-2; i++)
				{
					// Fraction xScroll + i/(maxLen*(zoomLevel+1)): with maxLen 600, zoom 1 and
					// xScroll 0.2, segment 300 reads fraction 0.45, which is sample 900.
					float sample1 = getSampleValue(50, graphType+ch,xScroll+ ((i-1)/(maxLenf*zoomLevel+maxLenf)));
					float sample2 = getSampleValue(50, graphType+ch,xScroll+ ((i)/(maxLenf*zoomLevel+maxLenf)));
					
					// The unit conversion comes before any range test, so rangeTop, rangeMax and
					// scaleMin are all in converted units.
					sample1 = sample1 * scaleFactor[ch]+scaleOffset[ch];
					sample2 = sample2 * scaleFactor[ch]+scaleOffset[ch];
					// rangeTop follows a larger sample only when maxFixed is false and the sample
					// stays below rangeMax, and scaleMin follows a smaller one only when minFixed
					// is false.
					if(sample2>rangeTop[ch] && !maxFixed)
					if(sample2<rangeMax[ch])
					rangeTop[ch] = sample2;
					if(sample2<scaleMin && !minFixed) scaleMin = sample2;
					
					// Values above the top are clamped to rangeTop when the top is fixed or when
					// they exceed rangeMax.
					if(sample1>rangeTop[ch]) {
						if(maxFixed)
							sample1 = rangeTop[ch];
						else 
						if(sample1>rangeMax[ch])
						sample1 = rangeTop[ch];
					}
					if(sample1<scaleMin && minFixed) sample1 =  scaleMin;
					
					if(sample2>rangeTop[ch]) {
						if(maxFixed)
							sample2 = rangeTop[ch];
						else 
						if(sample2>rangeMax[ch])
						sample2 = rangeTop[ch];
					}
					if(sample2<scaleMin && minFixed) sample2 =  scaleMin;
					// Linear map from value to screen y: scaleMin lands on y2 and rangeTop on y1,
					// so with range 0..200, y1 300 and y2 850 a value of 100 lands at 575.
					sample1 = sample1 * (y1-y2)/(rangeTop[ch]-scaleMin) + (y2-scaleMin*(y1-y2)/(rangeTop[ch]-scaleMin));
					sample2 = sample2 * (y1-y2)/(rangeTop[ch]-scaleMin) + (y2-scaleMin*(y1-y2)/(rangeTop[ch]-scaleMin));
					
					// Segment i covers w*0.88/maxLen pixels starting at the 12% margin, so maxLen
					// segments fill the plot width.
					canvas.drawLine(x1 + 0.12f*w +w*((i-1)/maxLenf)*0.88f, sample1 , x1 + 0.12f*w+w*((i)/maxLenf)*0.88f, sample2, paint);
				}
			
			}
			// The foreground trace uses the channel's alpha from channelAlphas and a thicker
			// stroke than the reference.
			paint.setColor(Color.rgb(DashPreferences.ambiGraphColors[ch][0], DashPreferences.ambiGraphColors[ch][1], DashPreferences.ambiGraphColors[ch][2]));
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(.0015f*TouchState.getScreenWidth());
			paint.setAlpha(getAlphaChannel(ch));
			int sampleLimit = maxLen;
			
			// For the live lap the trace stops where recording has reached rather than drawing the
			// zeroed remainder of the buffer.
			if(selectedLap==51)
			{
				// Example: sampleIndex 1000, maxLen 600, zoom 0 and xScroll 0 give 1000*600/2000 =
				// 300 segments; the result is capped at maxLen and goes below zero when scrolled
				// past the recorded part.
				sampleLimit = (int) (getSampleIndex() * (maxLenf*zoomLevel+maxLenf)/sampleCount) - (int) (xScroll*(maxLenf*zoomLevel+maxLenf));
				if(sampleLimit>maxLenf) sampleLimit = (int) maxLenf;
			} 
			for(int i = 1; i<sampleLimit-2; i++)
			{
				
				float sample1 = getSampleValue(selectedLap, graphType+ch,xScroll+ ((i-1)/(maxLenf*zoomLevel+maxLenf)));
				float sample2 = getSampleValue(selectedLap, graphType+ch,xScroll+ ((i)/(maxLenf*zoomLevel+maxLenf)));
				
				sample1 = sample1 * scaleFactor[ch]+scaleOffset[ch];
				sample2 = sample2 * scaleFactor[ch]+scaleOffset[ch];
				if(sample2>rangeTop[ch] && !maxFixed)
				if(sample2<rangeMax[ch])
				rangeTop[ch] = sample2;
				if(sample2<scaleMin && !minFixed) scaleMin = sample2;
				
				if(sample1>rangeTop[ch]) {
					if(maxFixed)
						sample1 = rangeTop[ch];
					else 
					if(sample1>rangeMax[ch])
					sample1 = rangeTop[ch];
				}
				if(sample1<scaleMin && minFixed) sample1 =  scaleMin;
				
				if(sample2>rangeTop[ch]) {
					if(maxFixed)
						sample2 = rangeTop[ch];
					else 
					if(sample2>rangeMax[ch])
					sample2 = rangeTop[ch];
				}
				if(sample2<scaleMin && minFixed) sample2 =  scaleMin;
				sample1 = sample1 * (y1-y2)/(rangeTop[ch]-scaleMin) + (y2-scaleMin*(y1-y2)/(rangeTop[ch]-scaleMin));
				sample2 = sample2 * (y1-y2)/(rangeTop[ch]-scaleMin) + (y2-scaleMin*(y1-y2)/(rangeTop[ch]-scaleMin));
				
				canvas.drawLine(x1 + 0.12f*w +w*((i-1)/maxLenf)*0.88f, sample1 , x1 + 0.12f*w+w*((i)/maxLenf)*0.88f, sample2, paint);
			}
		}
		

		// Drawing cursor(s) and time tags
		paint.setColor(Color.rgb(DashPreferences.ambiTextColor[0], DashPreferences.ambiTextColor[1], DashPreferences.ambiTextColor[2]));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(.001f*TouchState.getScreenWidth());
		paint.setAlpha(150);
		
		// Marker text is the first channel's value from getSampleValue at the marker, before
		// scaleFactor and scaleOffset are applied.
		if(markerAVisible)
		{
			// Maps a lap percentage into the plot: with a visible range 20..70 a marker at 45
			// lands halfway across the 88% plot width; markers outside the view are not drawn.
			float markerAPos = x1+0.12f*w+(markerAValue-visibleMin)/(visibleMax-visibleMin)*(w-0.12f*w);
			if(markerAPos<x2 && markerAPos>x1+0.12f*w)
			{
				canvas.drawLine(markerAPos, y2, markerAPos, y1, paint);
				// Text goes to the right of the line in the left 60% of the width and to the left
				// beyond it, moved back by about 0.028*w per character.
				if(markerAPos<=0.60f * w)
				{
					TextDrawHelper.drawScaledText(""+(getSampleValue(selectedLap, graphType, markerAValue/100.0f)), markerAPos+0.01f*w, y1+0.12f*h, paint, canvas);
				}
				else
				{
					String textBack = ""+(getSampleValue(selectedLap, graphType, markerAValue/100.0f));
					TextDrawHelper.drawScaledText(textBack, markerAPos-0.028f*w*textBack.length(), y1+0.12f*h, paint, canvas);
				}					
			}
		}
		
		// markerAPos is recomputed here because the shaded band between the two markers needs both
		// positions even when marker A is off screen.
		if(markerBVisible)
		{
			float markerAPos = x1+0.12f*w+(markerAValue-visibleMin)/(visibleMax-visibleMin)*(w-0.12f*w);
			float markerBPos = x1+0.12f*w+(markerBValue-visibleMin)/(visibleMax-visibleMin)*(w-0.12f*w);

			if(markerBPos<x2 && markerBPos>x1+0.12f*w)
			{
			
			canvas.drawLine(markerBPos, y2, markerBPos, y1, paint);
			}
			
			// Both positions are clamped to the plot before the alpha-10 band is filled, so a
			// marker scrolled out of view still bounds the band at the edge.
			paint.setAlpha(10);
			if(markerAPos<x1+0.12f*w) markerAPos = x1+0.12f*w;
			if(markerBPos<x1+0.12f*w) markerBPos = x1+0.12f*w;
			if(markerAPos>x2) markerAPos = x2;
			if(markerBPos>x2) markerBPos = x2;
			canvas.drawRect(markerAPos, y1, markerBPos, y2, paint);
			paint.setAlpha(150);
			if(markerBPos<x2  && markerBPos>x1+0.12f*w)
			{
				if(markerBPos<=0.60f * w)
				{
					TextDrawHelper.drawScaledText(""+(getSampleValue(selectedLap, graphType, markerBValue/100.0f)), markerBPos+0.01f*w, y1+0.24f*h, paint, canvas);
				}
				else
				{
					
					String textBack = ""+(getSampleValue(selectedLap, graphType, markerBValue/100.0f));
					TextDrawHelper.drawScaledText(textBack, markerBPos - 0.03f*w*textBack.length(), y1+0.24f*h, paint, canvas);
					
				}
			}
		}
		
		// Compares the time spent between the two markers in the reference lap and in the selected
		// lap, using the stored lap time of channel 100.
		if(markerAVisible && markerBVisible)
		{
			int timeA = 0;
			int timeB = 0;
			int selectedTimeA = 0;
			int selectedTimeB = 0;
				
			
			// Orders the markers so that timeA and selectedTimeA always come from the marker
			// earlier in the lap.
			if(markerAValue < markerBValue)
			{
				timeA = (int)getSampleValue(50, 100, markerAValue/100.0f);		
				timeB = (int)getSampleValue(50, 100, markerBValue/100.0f);		
				selectedTimeA = (int)getSampleValue(selectedLap, 100, markerAValue/100.0f);		
				selectedTimeB = (int)getSampleValue(selectedLap, 100, markerBValue/100.0f);		
			}
			else
			{
				timeA = (int)getSampleValue(50, 100, markerBValue/100.0f);		
				timeB = (int)getSampleValue(50, 100, markerAValue/100.0f);		
				selectedTimeA = (int)getSampleValue(selectedLap, 100, markerBValue/100.0f);		
				selectedTimeB = (int)getSampleValue(selectedLap, 100, markerAValue/100.0f);		
			}
			
			paint.setColor(Color.rgb(DashPreferences.ambiTextColor[0], DashPreferences.ambiTextColor[1], DashPreferences.ambiTextColor[2]));
			paint.setAlpha(170);
			
			// A zero time means a slot or sample with no recording, so the difference is computed
			// only when all four times are positive.
			if(timeA>0 && timeB>0 && selectedTimeA>0 && selectedTimeB>0)
			{
				// Example: reference 12000 to 15000 is 3000 and selected 20000 to 22800 is 2800,
				// giving +200, which is positive when the selected lap covered the stretch faster.
				int result = (timeB-timeA) - (selectedTimeB-selectedTimeA);
				
				textDrawer.drawSignedTime(result, 2, 0.5f*w, y2-0.16f*h, 0.065f,0.7f);
				
			}			
			else
			{
				// Integer.MAX_VALUE is passed to drawSignedTime in place of a difference when any
				// of the four times is missing.
				textDrawer.drawSignedTime(Integer.MAX_VALUE, 2, 0.5f*w, y2-0.16f*h, 0.065f,0.7f);				
			}

			

		}
		
		
	}
	
	/**
	 * Copies every channel of the given slot into reference slot 50 and sets hasData, which makes
	 * drawGraph show the reference trace and the button read CLEAR.
	 */
	public void copyLapToDisplay(int lap)
	{
		for(int i = 0; i<sampleCount; i++)
		{
			lapBuffers[50].bufferOne[i] = lapBuffers[lap].bufferOne[i]; 
			lapBuffers[50].bufferTwo[i] = lapBuffers[lap].bufferTwo[i]; 
			lapBuffers[50].bufferThree[i] = lapBuffers[lap].bufferThree[i]; 
			lapBuffers[50].bufferFour[i] = lapBuffers[lap].bufferFour[i]; 
			lapBuffers[50].bufferFive[i] = lapBuffers[lap].bufferFive[i]; 
			lapBuffers[50].bufferSix[i] = lapBuffers[lap].bufferSix[i]; 
			lapBuffers[50].bufferSeven[i] = lapBuffers[lap].bufferSeven[i]; 
			lapBuffers[50].bufferEight[i] = lapBuffers[lap].bufferEight[i]; 
			lapBuffers[50].bufferNine[i] = lapBuffers[lap].bufferNine[i];
			lapBuffers[50].bufferTen[i] = lapBuffers[lap].bufferTen[i]; 
			lapBuffers[50].bufferEleven[i] = lapBuffers[lap].bufferEleven[i]; 
			lapBuffers[50].bufferTwelve[i] = lapBuffers[lap].bufferTwelve[i]; 
			lapBuffers[50].bufferThirteen[i] = lapBuffers[lap].bufferThirteen[i]; 
			lapBuffers[50].bufferFourteen[i] = lapBuffers[lap].bufferFourteen[i]; 
			lapBuffers[50].bufferFifteen[i] = lapBuffers[lap].bufferFifteen[i]; 
			lapBuffers[50].bufferSixteen[i] = lapBuffers[lap].bufferSixteen[i]; 
			lapBuffers[50].bufferSeventeen[i] = lapBuffers[lap].bufferSeventeen[i]; 
			lapBuffers[50].intBufferOne[i] = lapBuffers[lap].intBufferOne[i]; 
			lapBuffers[50].intBufferTwo[i] = lapBuffers[lap].intBufferTwo[i]; 
			
		}
		// The ChannelBuffers sampleCount field carries the lap number, so the reference keeps the
		// source lap's number.
		lapBuffers[50].sampleCount = lapBuffers[lap].sampleCount; 
		hasData = true;
	}
	
	
	/**
	 * Only the first matching control handles a tap, in this order: back, zoom, lap arrows, graph
	 * arrows, save, file, then the plot area.
	 */
	public void handleTouch(int xTouch, int yTouch)
	{
    	// Moves the plot hit area up by 15% of the screen height when rpmLedPosition is 1.
    	float ypanel = 0;
		
    	if(DashPreferences.rpmLedPosition == 1) {
    		ypanel = -.15f;
    	} 
    	// r approximates the plot drawn by drawGraph, with its right edge following the same
    	// isActive() split as drawPanel. getScreenWidth() scales x and getScreenHeight() scales y,
    	// since RectF takes left, top, right, bottom.
    	RectF r;
    	if(dataSource.isActive())
    	r = new RectF(TouchState.getScreenWidth()*0.120f, TouchState.getScreenHeight()*(0.20f+ypanel), TouchState.getScreenWidth()*.75f, TouchState.getScreenHeight()*(0.85f+ypanel));
    	else 
        r = new RectF(TouchState.getScreenWidth()*0.120f, TouchState.getScreenHeight()*(0.20f+ypanel), TouchState.getScreenWidth()*.95f, TouchState.getScreenHeight()*(0.85f+ypanel));
    	
    	
    	// setModeIdle is the only effect of the back button here.
    	if(backButton.containsPoint(xTouch, yTouch))
		{
			TouchState.setModeIdle();
		}
		else if(zoomButton.containsPoint(xTouch, yTouch))
		{
			// Cycles 0..5 and wraps to 0, matching the labels ZOOM 1X to ZOOM 6X drawn in
			// drawPanel.
			zoomLevel++;
			zoomLevel %= 6;
		}
		else if(lapSelector.hitLeft(xTouch, yTouch))
		{
			// The previous values are kept so that a step onto an empty slot can be undone.
			int previousLap = currentLap;
			int prevSelectedLap = selectedLap;
			
			if(currentLap>0)
			currentLap--;
			// The ring is read backwards from the newest lap: archiveIndex 7 and currentLap 49
			// give slot 6, the last one written, and currentLap 42 gives -1, which wraps to 49.
			selectedLap = currentLap - (50-getArchiveIndex());
			if(selectedLap<0) selectedLap+=50;
			// An empty slot has lap number -1, so stepping back past the oldest recorded lap
			// leaves the selection unchanged.
			if(getLapNumber(selectedLap)<0) {
				currentLap = previousLap;
				selectedLap = prevSelectedLap;
			}
		}
		else if(lapSelector.hitRight(xTouch, yTouch))
		{
			// Stepping right stops at 50, which selects live slot 51.
			if(currentLap <50)
			currentLap++;
			if(currentLap<50)
			{
				selectedLap = currentLap - (50-getArchiveIndex());
				if(selectedLap<0) selectedLap+=50;
			}
			else {
				selectedLap=51;
			}
		}
		else if(graphSelector.hitLeft(xTouch, yTouch))
		{
			// Walks backwards through the cycle 0, 3, 4, 17, 1, 2, 5, 6, 10, 14, 15, 16; an
			// unknown value resets to speed.
			switch(graphType)
			{
			case 0:
				graphType = 16;
				break;
			case 1:
				graphType = 17;
				break;
			case 2:
				graphType = 1;
				break;
			case 3:
				graphType = 0;
				break;
			case 4:
				graphType = 3;
				break;
			case 5:
				graphType = 2;
				break;
			case 6:
				graphType = 5;
				break;
			case 10:
				graphType = 6;
				break;
			case 14:
				graphType = 10;
				break;
			case 15:
				graphType = 14;
				break;
			case 16:
				graphType = 15;
				break;
			case 17:
				graphType = 4;
				break;
			default: 
				graphType = 0;
				break;
			}
			// Each change of graphType must be followed by applyGraphSettings, or the axis and
			// unit state of the previous graph stays in force.
			applyGraphSettings();
			
		}
		else if(graphSelector.hitRight(xTouch, yTouch))
		{
			switch(graphType)
			{
			case 0:
				graphType = 3;
				break;
			case 1:
				graphType = 2;
				break;
			case 2:
				graphType = 5;
				break;
			case 3:
				graphType = 4;
				break;
			case 4:
				graphType = 17;
				break;
			case 5:
				graphType = 6;
				break;
			case 6:
				graphType = 10;
				break;
			case 10:
				graphType = 14;
				break;
			case 14:
				graphType = 15;
				break;
			case 15:
				graphType = 16;
				break;
			case 16:
				graphType = 0;
				break;
			case 17:
				graphType = 1;
				break;
			default:
				graphType = 0;
				break;				
			}			
			applyGraphSettings();
		}
		else if(saveButton.containsPoint(xTouch, yTouch))
		{
			// Does nothing while graphEnabled is false, as for tire and combined graphs, even
			// though drawPanel still labels the button.
			if(graphEnabled)
			if(!hasLapData())
			{
				copyLapToDisplay(selectedLap);
				
			}
			else
			{
				clearDisplayLap();
			}
		}
		else if(fileButton.containsPoint(xTouch, yTouch))
		{
			// Opens the prebuilt menu dialog with the import and export items.
			showMenu();
		}
		else if (xTouch > r.left && xTouch < r.right
				&& yTouch > r.top && yTouch < r.bottom
				&& touchPending) {
			
			// Each plot tap advances cursorStep: the first places marker A, the second places B,
			// and the third hides both and starts over.
			if(cursorStep==0)
			{
				// Turns the x position into a lap percentage through the visible range, for
				// example a tap halfway across r with a visible range 20..70 gives 45.
				markerAValue = ((xTouch - r.left)/(r.right-r.left))*(visibleMax-visibleMin)+visibleMin;
				cursorStep++;
				markerAVisible = true;
			}
			else
			{
				if(cursorStep==1)
				{
					markerBValue = ((xTouch - r.left)/(r.right-r.left))*(visibleMax-visibleMin)+visibleMin;
					markerAVisible = true;
					markerBVisible = true;
					cursorStep++;
				}
				else if(cursorStep==2)
				{
					markerAVisible = false;
					markerBVisible = false;
					cursorStep=0;
				}
			}
			// Clearing touchPending makes one touch place at most one marker until setTouchStart
			// arms it again.
			touchPending = false;
		}				
	}
	
	/**
	 * Must be called before drawPanel or handleTouch, because drawing goes through the static
	 * canvas and paint and the widgets receive them only here or in the constructor.
	 */
	public void attachCanvas(Canvas canvas, Paint paint)
	{  
		TelemetryView.canvas=canvas;
		TelemetryView.paint=paint;
		attachCanvasToWidgets();
		applyWidgetColors();
		
	}
	
	/**
	 * Samples per lap in every channel buffer; a lap fraction f maps to index (int)(2000*f).
	 */
	final int sampleCount = 2000;
	/**
	 * Slot layout: 0..49 hold archived laps, 50 the reference, 51 the live lap and 52 the
	 * snapshot.
	 */
	final int lapSlotCount = 53; 
	/**
	 * Offset added to archiveIndex when writing into the ring.
	 */
	final int firstLapSlot = 0;
	/**
	 * Named index of the reference slot, written as the literal 50 elsewhere.
	 */
	final int displaySlot = 50;

	/**
	 * Set on touch down and cleared by a drag of more than 15 pixels or by a plot tap.
	 */
	boolean touchPending = false;
	
	/**
	 * Receives the numeric message codes posted by loadLapFile and saveLapFile.
	 */
	private static Handler handler = new ToastErrorHandler();
	
	/**
	 * Set once the lap fraction passes 0.5..0.6; until then a fraction above 0.6 restarts the live
	 * lap rather than extending it.
	 */
	boolean wrapArmed = false;
	/**
	 * Next live-slot sample to write, so samples already written are never rewritten within a lap.
	 */
	private int sampleIndex = 0;
	/**
	 * Lap number being recorded into slot 51; a higher incoming lap number starts archiving and a
	 * lower one restarts the lap.
	 */
	private int lapIndex = 0;
	/**
	 * Next archive slot in 0..49, advanced by archiveLap and used to find the newest lap.
	 */
	private int archiveIndex = 0;
	/**
	 * True while slot 50 holds a reference lap from copyLapToDisplay or loadLapFile.
	 */
	private boolean hasData = false;
	/**
	 * Makes the first completed lap always go to snapshot slot 52.
	 */
	private boolean firstRun = true;
	
	static Context context;
	
	String saveFileName = "";
	/**
	 * Fixed array of lapSlotCount buffer sets, created in the constructor.
	 */
	public ChannelBuffers[] lapBuffers;
	
	/**
	 * True only while onTelemetry runs, readable through isUpdating.
	 */
	private boolean updating;
	
	/**
	 * Number of filled history rows, capped at historySize.
	 */
	private int historyCount;
	private int historySize;
	/**
	 * Fixed pool of historySize rows that pushHistory shifts in place.
	 */
	public Vector2[] historyRows;
	
	
	/**
	 * Shifts the rows one place toward the end, dropping the last, and writes the newest at row 0.
	 * historyCount stops at historySize. Accelerations are divided by 9.81 to express them in g, and
	 * the second axis is negated.
	 */
	public void pushHistory(DashGaugeState gaugeState)
	{
		if(historyCount<historySize)
		{
			historyCount++;
		}
		// Copies from the end backwards so that each row is moved before it is overwritten; with
		// 30 rows, row 28 goes to 29 first.
		for(int i = historySize-1; i>0; i--)
		{
			historyRows[i-1].copyTo(historyRows[i]);
		}
		double g = 9.81;
		historyRows[0].xCoord = gaugeState.acceleration[0]/g; // lat
		historyRows[0].yCoord = -gaugeState.acceleration[2]/g;
	}
	
	/**
	 * Called once per telemetry frame with the lap fraction 0..1, the lap number and the lap time;
	 * it extends, restarts or archives the live lap depending on how the lap number compares with
	 * lapIndex.
	 */
	public void onTelemetry(DashGaugeState gaugeState, float lapFraction, int lap, float lapTime)
	{ 	
		updating = true;
		// Passing through the middle of the lap arms the wrap, so a fraction above 0.6 seen only
		// on joining mid-lap restarts recording.
		if(lapFraction>0.5 && lapFraction<0.6) wrapArmed = true;
		
		// Beyond 60% without having passed 50-60%: restart the lap buffer
		if(!wrapArmed && lapFraction>0.6)
		{
			clearLap(lap);
		}
		else
		{
			// Same lap: fill the samples between the last write and the current fraction.
			if(lap == lapIndex)
			{
				frameCount = 0;
				// Stores the lap number in the sampleCount field that getLapNumber reads, each
				// frame.
				lapBuffers[51].sampleCount = (short)lap;
				// Every slot from sampleIndex up to 2000*lapFraction
				// gets the current reading, so a gap between frames is filled with repeated
				// values. For example, sampleIndex 480 and lapFraction 0.25 write slots 480..499.
				int endSample = (int)(sampleCount * lapFraction);
				// A fraction that moved backwards gives endSample at or below sampleIndex and
				// writes nothing.
				if(endSample>sampleIndex)
				{
					for(int i = sampleIndex; i<endSample; i++ )
					{
						// Stops at the buffer end when lapFraction is 1 or more.
						if(i<0 || i>=sampleCount) break;
						
						// Multiplying by 100 or 10 keeps two or one decimal places in the short
						// buffers; getSampleValue divides by the same factors.
						lapBuffers[51].bufferOne[i] = (short)(dataSource.getSpeedKmh() * 100.0f);
						lapBuffers[51].bufferTwo[i] = (short)(dataSource.getThrottlePercent() * 100.0f);
						lapBuffers[51].bufferThree[i] = (short)(dataSource.getBrakePercent() * 100.0f);
						// RPM is written unscaled, unlike the other float channels.
						lapBuffers[51].bufferFour[i] = (short)(dataSource.getRpm());
						lapBuffers[51].bufferFive[i] = (short)(dataSource.getGear());
						lapBuffers[51].bufferSix[i] = (short)(dataSource.getSteering() * 100.0f);
						float[] temps = dataSource.getTireTemps();
						lapBuffers[51].bufferSeven[i] = (short)(temps[0] * 10.0f);
						lapBuffers[51].bufferEight[i] = (short)(temps[1] * 10.0f);
						lapBuffers[51].bufferNine[i] = (short)(temps[2] * 10.0f);
						lapBuffers[51].bufferTen[i] = (short)(temps[3] * 10.0f);
						float[] pressures = dataSource.getTirePressuresKpa();
						lapBuffers[51].bufferEleven[i] = (short)(pressures[0]*10);
						lapBuffers[51].bufferTwelve[i] = (short)(pressures[1]*10);
						lapBuffers[51].bufferThirteen[i] = (short)(pressures[2]*10);
						lapBuffers[51].bufferFourteen[i] = (short)(pressures[3]*10);
						lapBuffers[51].bufferFifteen[i] = (short)(dataSource.getAccelX()*100);
						lapBuffers[51].bufferSixteen[i] = (short)(dataSource.getAccelZ()*100);
						lapBuffers[51].bufferSeventeen[i] = (short)(dataSource.getAccelY()*100);
						// Time channel for the marker delta; channel 101 instead keeps
						// getLastLapMillis(), which drawPanel reads back for lap times.
						lapBuffers[51].intBufferOne[i] = (int)lapTime;
						lapBuffers[51].intBufferTwo[i] = dataSource.getLastLapMillis();
					}
					
					// The next frame continues from here, so each sample is written once per lap.
					sampleIndex = endSample;
				}
			}
			else if(lap>lapIndex)
			{
				// The lap number has to stay above lapIndex for more than 30 frames before the
				// live lap is archived; frames in between are not recorded.
				frameCount++;
				if(frameCount>30)
				{
					// The snapshot in slot 52 is taken on the first completed lap, when
					// getBestLapMillis() is not positive, or when it is at least getLastLapMillis()
					// and that is positive. Archiving happens every time.
					if(firstRun || (dataSource.getBestLapMillis() <=0))
					{
						snapshotLap();
						firstRun = false;
					}
					else
					{
						if(dataSource.getBestLapMillis()>=dataSource.getLastLapMillis() && (dataSource.getLastLapMillis()>0))
							snapshotLap();
					}
					
					// Archiving and snapshotting must happen before clearLap, because clearLap
					// zeroes slot 51 and switches lapIndex to the new lap.
					archiveLap();
					clearLap(lap);
					frameCount = 0;
				}
			}
			else
			{
				// Lap number went backwards: restart the current lap
				clearLap(lapIndex);
				frameCount = 0;
			}
		}
		
		updating = false;
	}
	
	/**
	 * Must be set through setDataSource before any telemetry, drawing or touch handling, since all
	 * of them call it.
	 */
	MeterCalculator dataSource; 
	
	

	
	/**
	 * Stores the source used for live readings and for the isActive() layout choice.
	 */
	public void setDataSource(MeterCalculator dataSource)
	{
		this.dataSource=dataSource;
	}
	
	




	/**
	 * Reads a CSV written by saveLapFile into reference slot 50: it skips the header, reads up to
	 * 2000 rows, ignores column 0, puts column 1 in the time channel and columns 2..18 in the
	 * short buffers in the order saveLapFile writes them.
	 */
	public void loadLapFile(String fileName)
	{
		File path = Environment.getExternalStorageDirectory();
		
		// The directory must be writable even for reading; otherwise message 8 is posted and
		// nothing loads.
		if(path.canWrite())
		{
			// The name is used as given, with no extension added, unlike saveLapFile, which
			// appends .csv.
			File directory = new File(path.getAbsolutePath()+"/DashMeterForAC");
			directory.mkdirs();
			File file = new File(directory, fileName);
			
			BufferedReader buffer;
		
			try {
				buffer = new BufferedReader(new FileReader(file));
			} catch (IOException e) {
				// Message 12 is posted when the file cannot be opened.
				handler.sendMessage(handler.obtainMessage(12));
				return;
			}
			try {
				// Discards the header row.
				buffer.readLine();
				for(int i = 0; i<sampleCount;i++)
				{
					String line = buffer.readLine();
					if(line==null) break;
					// Rows are split on commas with no quoting, so each value must be a plain
					// integer.
					String[] toks = line.split(",");
					try
					{
					// A malformed number or a short line stops the load with message 11. Rows
					// already read stay in slot 50, and hasData stays set.
					lapBuffers[50].intBufferOne[i] = Integer.valueOf(toks[1]);
					lapBuffers[50].bufferOne[i] = Integer.valueOf(toks[2]).shortValue(); 
					lapBuffers[50].bufferTwo[i] = Integer.valueOf(toks[3]).shortValue(); 
					lapBuffers[50].bufferThree[i] = Integer.valueOf(toks[4]).shortValue(); 
					lapBuffers[50].bufferFour[i] = Integer.valueOf(toks[5]).shortValue(); 
					lapBuffers[50].bufferFive[i] = Integer.valueOf(toks[6]).shortValue(); 
					lapBuffers[50].bufferSix[i] = Integer.valueOf(toks[7]).shortValue();
					lapBuffers[50].bufferSeven[i] = Integer.valueOf(toks[8]).shortValue(); 
					lapBuffers[50].bufferEight[i] = Integer.valueOf(toks[9]).shortValue(); 
					lapBuffers[50].bufferNine[i] = Integer.valueOf(toks[10]).shortValue();
					lapBuffers[50].bufferTen[i] = Integer.valueOf(toks[11]).shortValue();
					lapBuffers[50].bufferEleven[i] = Integer.valueOf(toks[12]).shortValue();
					lapBuffers[50].bufferTwelve[i] = Integer.valueOf(toks[13]).shortValue();
					lapBuffers[50].bufferThirteen[i] = Integer.valueOf(toks[14]).shortValue();
					lapBuffers[50].bufferFourteen[i] = Integer.valueOf(toks[15]).shortValue();
					lapBuffers[50].bufferFifteen[i] = Integer.valueOf(toks[16]).shortValue();
					lapBuffers[50].bufferSixteen[i] = Integer.valueOf(toks[17]).shortValue();
					lapBuffers[50].bufferSeventeen[i] = Integer.valueOf(toks[18]).shortValue();
					// Set after each complete row, so a file with valid rows enables the reference
					// even if a later row fails. Rows past the end of a short file keep their
					// previous values, and channel 101 and the lap number are not loaded.
					hasData = true;
					}
					catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
					{
						try
						{
							handler.sendMessage(handler.obtainMessage(11));
							buffer.close();
							return;
						}
						catch(NumberFormatException e2)
						{
							handler.sendMessage(handler.obtainMessage(9));
						}
					} 
				}
				
			} catch (IOException e) {
				// A read failure posts message 8 and closes the reader, and rows already stored
				// are kept.
				handler.sendMessage(handler.obtainMessage(8));
				try {
					buffer.close();
				} catch (IOException e2) {
				}
				return;
			}
			try {
				buffer.close();
			} catch (IOException e) {
				// Message 7 is posted only when the final close fails.
				handler.sendMessage(handler.obtainMessage(7));
			}
		}
		else
		{
			// Storage that cannot be written posts message 8.
			handler.sendMessage(handler.obtainMessage(8));
		}
	}
	
	/**
	 * Raw list of every widget, each cast to GaugeDrawer when the canvas or colours are pushed to
	 * it.
	 */
	ArrayList widgets;
	
	/**
	 * Pushes the current DashPreferences colours to every widget; it returns early before the
	 * widgets exist.
	 */
	public void applyWidgetColors()
	{
		if(backButton==null)
		{
			return;
		}
	
		for (int i = 0; i < widgets.size(); i++) {  	    	 
        	 ((GaugeDrawer)widgets.get(i)).setValueColor(DashPreferences.ambiNumberColor[0], DashPreferences.ambiNumberColor[1], DashPreferences.ambiNumberColor[2]);
        	 ((GaugeDrawer)widgets.get(i)).setBaseColor(DashPreferences.ambiTextColor[0], DashPreferences.ambiTextColor[1], DashPreferences.ambiTextColor[2]);
        	 ((GaugeDrawer)widgets.get(i)).setAccentColor(DashPreferences.activeBackgroundColor[0], DashPreferences.activeBackgroundColor[1], DashPreferences.activeBackgroundColor[2]);
        	 ((GaugeDrawer)widgets.get(i)).setShadowColor(DashPreferences.ambiGearColor[0], DashPreferences.ambiGearColor[1], DashPreferences.ambiGearColor[2]);
        }
	}
	
	/**
	 * Sets up history rows, 53 empty lap slots, the menu dialog and the widgets, then pushes
	 * whatever canvas and paint are currently static to them.
	 */
	public TelemetryView(Context _context)
	{
		

		// context is static and must be set before createMenuDialog, which builds its dialog
		// with it.
		context = _context;
		updating = false;
		historySize = 30;
		historyCount = 0;
		historyRows = new Vector2[historySize];
		// Vector2 instances are created once here and reused by pushHistory.
		for(int i = 0; i<historySize; i++) historyRows[i] = new Vector2(this);
		
		lapBuffers = new ChannelBuffers[lapSlotCount];
		for(int i = 0; i<lapSlotCount; i++)
		{
			lapBuffers[i] = new ChannelBuffers(this);
			// Lap number -1 marks an empty slot, which the lap selector refuses to enter.
			lapBuffers[i].sampleCount = -1; 
		}

		firstRun = true;
		// Must run after context is assigned, because the dialog and its list view are built from
		// it.
		createMenuDialog();
		// The widget list is built after the dialog, and the final two calls hand each widget the
		// static canvas and the current colours.
		widgets = new ArrayList(); 	
		widgets.add( textDrawer = new PointerMarker() );
		widgets.add( saveButton = new RoundedBox() );
		widgets.add( zoomButton = new RoundedBox() );
		widgets.add( backButton = new RoundedBox());
		widgets.add( fileButton = new RoundedBox());
		widgets.add( lapSelector = new ArrowPairButton() );
		widgets.add( graphSelector = new ArrowPairButton());
		widgets.add( gearIndicator = new GearIndicator());
		// Passes the current static canvas and paint, which stay as set by an earlier attachCanvas
		// until the next call.
		attachCanvasToWidgets();
		applyWidgetColors();

	}
	
	

	/**
	 * Draws the whole telemetry page for one frame, shifted vertically by heightOffset, choosing
	 * between a narrow live layout with speed and gear and a full-width review layout with the
	 * selected lap's time.
	 */
	public void drawPanel(float heightOffset)
	{
		if(DashPreferences.fullScreen)
		{
			paint.setColor(Color.rgb(DashPreferences.ambiTextColor[0], DashPreferences.ambiTextColor[1], DashPreferences.ambiTextColor[2]));
			if(DashPreferences.rpmLedPosition == 1)
			{
				textDrawer.drawPadded("TELEMETRY",9, 0.07f, 0.8f, TouchState.getScreenWidth()*0.06f, TouchState.getScreenHeight()*0.87f);
			}
			else
			{
				textDrawer.drawPadded("TELEMETRY",9, 0.07f, 0.8f, TouchState.getScreenWidth()*0.06f, TouchState.getScreenHeight()*0.055f);
			}
		}
		

		
    	// Live layout: the graph ends at 75% of the width with 600 segments, leaving room for the
    	// gear and speed on the right.
    	if(dataSource.isActive())
    	{

    		gearIndicator.setGear(dataSource.getGear());
        	gearIndicator.moveTo(0.77f, heightOffset/TouchState.getScreenHeight()+0.6f, 5);		

    		// Metres per second times 3.6 gives km/h, and the 0.6214 factor gives mph, so 50 m/s
    		// shows 180 or 111.
    		if(DashPreferences.speedInKmh)
    			textDrawer.drawPadded(String.valueOf((int)(dataSource.getSpeedMps()*3600.0f/1000.0f)), 3, 0.12f,0.7f, TouchState.getScreenWidth()*0.76f, TouchState.getScreenHeight()*0.73f+heightOffset);
    		else
    			textDrawer.drawPadded(String.valueOf((int)(dataSource.getSpeedMps()*3600.0f/1000.0f * .6214)), 3, 0.12f,0.7f, TouchState.getScreenWidth()*0.76f, TouchState.getScreenHeight()*0.73f+heightOffset);

    		paint.setColor(Color.rgb(DashPreferences.ambiTextColor[0], DashPreferences.ambiTextColor[1], DashPreferences.ambiTextColor[2]));
        	textDrawer.drawPadded("SPEED", 5, 0.05f, 0.7f, TouchState.getScreenWidth()*0.82f, TouchState.getScreenHeight()*0.65f+heightOffset);

    		
    		// Draws from 30% to 85% of the screen height, below the selectors and buttons.
    		drawGraph(TouchState.getScreenWidth()*.03f, heightOffset+TouchState.getScreenHeight()*0.3f, TouchState.getScreenWidth()*.75f, heightOffset+TouchState.getScreenHeight()*0.85f, 600);

    		paint.setColor(Color.rgb(DashPreferences.ambiTextColor[0], DashPreferences.ambiTextColor[1], DashPreferences.ambiTextColor[2]));
    		backButton.setBounds(TouchState.getScreenWidth()*0.59f,TouchState.getScreenHeight()*0.2f+heightOffset, TouchState.getScreenWidth()*0.72f, TouchState.getScreenHeight()*0.28f+heightOffset);
    		
    		backButton.drawBoxed("BACK");
    		
    	}
    	else
    	{
    		// Review layout: the graph spans to 95% of the width with 1200 segments.
    		drawGraph(TouchState.getScreenWidth()*.03f, heightOffset+TouchState.getScreenHeight()*0.3f, TouchState.getScreenWidth()*.95f, heightOffset+TouchState.getScreenHeight()*0.85f, 1200);
        	
        	paint.setColor(Color.rgb(DashPreferences.ambiTextColor[0], DashPreferences.ambiTextColor[1], DashPreferences.ambiTextColor[2]));
        	
        	backButton.setBounds(TouchState.getScreenWidth()*0.79f,TouchState.getScreenHeight()*0.2f+heightOffset, TouchState.getScreenWidth()*0.92f, TouchState.getScreenHeight()*0.28f+heightOffset);

    		backButton.drawBoxed("BACK");
    		
    		
        	// (archiveIndex+49)%50 is the slot written last. Its time is read from channel 101 of
        	// live slot 51, because the following lap records getLastLapMillis(); for any other
        	// archived slot the next slot in the ring is read, for example selected slot 3 reads
        	// slot 4.
        	if(selectedLap == (archiveIndex + 49) % 50)
	    	{
	    		int selectedLapTime = (int)(getSampleValue(51, 101, 0.05f));
	    		textDrawer.drawLapTime(selectedLapTime,true,false,TouchState.getScreenWidth()*0.53f, heightOffset+TouchState.getScreenHeight()*0.205f,1);   
	    		
	    	}
	    	else
	    	if(selectedLap < 50)
	    	{
	    		int selectedLapTime = (int)(getSampleValue((selectedLap+1)%50, 101, 0.05f));
	    		textDrawer.drawLapTime(selectedLapTime,true,false,TouchState.getScreenWidth()*0.53f, heightOffset+TouchState.getScreenHeight()*0.205f,1);  
	    	}
    	}
		
    	
		// Pads the lap number to three characters, so 7 becomes two spaces and 7; an empty slot
		// shows -1.
		String lapNum = String.valueOf(getLapNumber(selectedLap));
		if(lapNum.length()==1) 
		{
			lapNum = "  "+lapNum;
		}
		else 
			if(lapNum.length()==2) lapNum = " "+lapNum;
		
		lapSelector.setBounds( TouchState.getScreenWidth()*0.04f, TouchState.getScreenHeight()*0.88f+heightOffset, TouchState.getScreenWidth()*0.34f, TouchState.getScreenHeight()*0.95f+heightOffset);
		lapSelector.drawArrows("LAP"+lapNum);
		


		drawGraphLabel(heightOffset);
		
		// The button label follows hasLapData, matching what a tap on it does.
		if(hasLapData())
		{
			saveButton.setBounds( TouchState.getScreenWidth()*0.61f, TouchState.getScreenHeight()*0.87f+heightOffset , TouchState.getScreenWidth()*0.77f, TouchState.getScreenHeight()*0.95f+heightOffset);
			saveButton.drawBoxed("CLEAR");
		}
		else
		{
			saveButton.setBounds( TouchState.getScreenWidth()*0.61f, TouchState.getScreenHeight()*0.87f+heightOffset , TouchState.getScreenWidth()*0.77f, TouchState.getScreenHeight()*0.95f+heightOffset);
			saveButton.drawBoxed("SAVE");
		}
			
		zoomButton.setBounds( TouchState.getScreenWidth()*0.36f, TouchState.getScreenHeight()*0.87f+heightOffset, TouchState.getScreenWidth()*0.59f, TouchState.getScreenHeight()*0.95f+heightOffset);
		// Shows the zoom level counted from 1.
		zoomButton.drawBoxed("ZOOM "+String.valueOf(zoomLevel+1)+"X");
		
		fileButton.setBounds( TouchState.getScreenWidth()*0.79f, TouchState.getScreenHeight()*0.87f+heightOffset, TouchState.getScreenWidth()*0.95f, +TouchState.getScreenHeight()*0.95f+heightOffset);
		fileButton.drawBoxed("FILE");
		
		
    
		// Resets alpha to opaque so later drawing is not affected by the values set during the
		// panel.
		paint.setAlpha(0xFF);

	}
	
	/**
	 * Starts a new live lap: sets lapIndex, rewinds sampleIndex, disarms the wrap and zeroes every
	 * channel of slot 51.
	 */
	public void clearLap(int newLap)
	{
		lapIndex = newLap;
		sampleIndex = 0;
		wrapArmed = false;
		for(int i = 0; i<sampleCount; i++)
		{
			lapBuffers[51].bufferOne[i]=0;
			lapBuffers[51].bufferTwo[i]=0;
			lapBuffers[51].bufferThree[i]=0;
			lapBuffers[51].bufferFour[i]=0;
			lapBuffers[51].bufferFive[i]=0;
			lapBuffers[51].bufferSix[i]=0;
			
			
			lapBuffers[51].bufferSeven[i] =0;
			lapBuffers[51].bufferEight[i] =0;
			lapBuffers[51].bufferNine[i] =0;
			lapBuffers[51].bufferTen[i] =0;
			
			lapBuffers[51].bufferEleven[i] =0;
			lapBuffers[51].bufferTwelve[i] =0;
			lapBuffers[51].bufferThirteen[i] =0;
			lapBuffers[51].bufferFourteen[i] =0;
			
			lapBuffers[51].bufferFifteen[i] =0;
			lapBuffers[51].bufferSixteen[i] =0;
			lapBuffers[51].bufferSeventeen[i] =0;
			
			lapBuffers[51].intBufferOne[i] =0;
			lapBuffers[51].intBufferTwo[i] =0;
			
		}
		// Tags slot 51 with the new lap number for getLapNumber and the archive.
		lapBuffers[51].sampleCount = (short)newLap;
	}
	
	/**
	 * Writes the selected slot, which may be an archived, live or snapshot lap, as
	 * DashMeterForAC/<fileName>.csv with a header and 2000 rows of the stored scaled integers, in
	 * the column order loadLapFile reads.
	 */
	public void saveLapFile(String fileName)
	{
		String state = Environment.getExternalStorageState();
		
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		
		// MEDIA_MOUNTED allows writing; MEDIA_MOUNTED_READ_ONLY counts as available but not
		// writable and posts message 4, and any other state posts 5.
		if(Environment.MEDIA_MOUNTED.equals(state))
		{
			mExternalStorageAvailable=true;
			mExternalStorageWriteable=true;
		} 
		else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		{
			mExternalStorageAvailable=true;
		}
		
		if(mExternalStorageAvailable)
		{
			if(mExternalStorageWriteable)
			{
				
				File path = Environment.getExternalStorageDirectory();
				
				if(path.canWrite())
				{
					File directory = new File(path.getAbsolutePath()+"/DashMeterForAC");
					directory.mkdirs();
					// Appends .csv, so names from showSaveDialog need no extension.
					File file = new File(directory, fileName+".csv");
					
					
					BufferedWriter buffer;
					try {
						buffer = new BufferedWriter(new FileWriter(file));
					} catch (IOException e) {
						handler.sendMessage(handler.obtainMessage(1));
						return;
					}
					try {
						// Column 0 is always written as 0, and channel 101 is not written.
						buffer.write("Type,Time,Speed,Throttle,Brake,RPM,Gear,SteerAngle,TiresTempFL,TiresTempFR,TiresTempRL,TiresTempRR,TiresPressFL,TiresPressFR,TiresPressRL,TiresPressRR,LateralForce,LongitudinalForce,VerticalForce\n");
						for(int i = 0; i<sampleCount;i++)
						{
							// Every row carries the same field order as the header, time first and
							// then buffers one to seventeen.
							buffer.write("0,"+lapBuffers[selectedLap].intBufferOne[i]+","+lapBuffers[selectedLap].bufferOne[i]+","+lapBuffers[selectedLap].bufferTwo[i]+","+lapBuffers[selectedLap].bufferThree[i]+","+lapBuffers[selectedLap].bufferFour[i]+","+lapBuffers[selectedLap].bufferFive[i]+","+lapBuffers[selectedLap].bufferSix[i]+","+lapBuffers[selectedLap].bufferSeven[i] +","+lapBuffers[selectedLap].bufferEight[i] +","+lapBuffers[selectedLap].bufferNine[i] +","+lapBuffers[selectedLap].bufferTen[i] +","+lapBuffers[selectedLap].bufferEleven[i] +","+lapBuffers[selectedLap].bufferTwelve[i] +","+lapBuffers[selectedLap].bufferThirteen[i] +","+lapBuffers[selectedLap].bufferFourteen[i] +","+lapBuffers[selectedLap].bufferFifteen[i] +","+lapBuffers[selectedLap].bufferSixteen[i] +","+lapBuffers[selectedLap].bufferSeventeen[i] +"\n"  );
							
						}
						
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(3));
					}
					try {
						buffer.close();
					} catch (IOException e) {
						handler.sendMessage(handler.obtainMessage(2));
					}
					
				}
				else
					handler.sendMessage(handler.obtainMessage(3));
			}
			else
				handler.sendMessage(handler.obtainMessage(4));
		}
		else
			handler.sendMessage(handler.obtainMessage(5));
	}
	
	/**
	 * Returns the ChannelBuffers sampleCount field, which this class uses as the lap number, with
	 * -1 for an empty slot; the slot must lie in 0..52.
	 */
	public int getLapNumber(int slot)
	{
		return lapBuffers[slot].sampleCount;
	}
	
	/**
	 * Empties every slot, marks each with lap number -1 and resets the archive index, recording
	 * position, reference flag and first-run flag.
	 */
	public void resetLapBuffers()
	{
		for(int z = 0; z<lapSlotCount; z++)
		{
			for(int i = 0; i<sampleCount; i++)
			{
				lapBuffers[z].bufferThree[i] = 0;
				lapBuffers[z].bufferTwo[i] = 0;
				lapBuffers[z].bufferOne[i] = 0;
				lapBuffers[z].bufferFour[i] = 0;
				lapBuffers[z].bufferFive[i] = 0;
				lapBuffers[z].bufferSix[i] = 0;
				
				
				lapBuffers[z].bufferSeven[i] = 0;
				lapBuffers[z].bufferEight[i] = 0;
				lapBuffers[z].bufferNine[i] = 0;
				lapBuffers[z].bufferTen[i] = 0;
				
				lapBuffers[z].bufferEleven[i] = 0;
				lapBuffers[z].bufferTwelve[i] = 0;
				lapBuffers[z].bufferThirteen[i] = 0;
				lapBuffers[z].bufferFourteen[i] = 0;
				
				lapBuffers[z].bufferFifteen[i] = 0;
				lapBuffers[z].bufferSixteen[i] = 0;
				lapBuffers[z].bufferSeventeen[i] = 0;
				
				lapBuffers[z].intBufferOne[i] = 0;
				lapBuffers[z].intBufferTwo[i]= 0;
				
			}
			// The counters below are reset inside the loop, which gives the same result as
			// resetting them once.
			lapBuffers[z].sampleCount = -1;
			
			archiveIndex = 0;
			sampleIndex = 0;
			lapIndex = 0;
			hasData = false;
			firstRun = true;
		}
		
		
	}
	
	
	/**
	 * Copies live slot 51 into ring slot archiveIndex, then advances the index modulo 50 so that
	 * the oldest lap is overwritten next.
	 */
	public void archiveLap()
	{
		
		for(int i = 0; i<sampleCount; i++)
		{
			lapBuffers[archiveIndex+firstLapSlot].bufferOne[i] = lapBuffers[51].bufferOne[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferTwo[i] = lapBuffers[51].bufferTwo[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferThree[i] = lapBuffers[51].bufferThree[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferFour[i] = lapBuffers[51].bufferFour[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferFive[i] = lapBuffers[51].bufferFive[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferSix[i] = lapBuffers[51].bufferSix[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferSeven[i] = lapBuffers[51].bufferSeven[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferEight[i] = lapBuffers[51].bufferEight[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferNine[i] = lapBuffers[51].bufferNine[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferTen[i] = lapBuffers[51].bufferTen[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferEleven[i] = lapBuffers[51].bufferEleven[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferTwelve[i] = lapBuffers[51].bufferTwelve[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferThirteen[i] = lapBuffers[51].bufferThirteen[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferFourteen[i] = lapBuffers[51].bufferFourteen[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferFifteen[i] = lapBuffers[51].bufferFifteen[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferSixteen[i] = lapBuffers[51].bufferSixteen[i];
			lapBuffers[archiveIndex+firstLapSlot].bufferSeventeen[i] = lapBuffers[51].bufferSeventeen[i];
			lapBuffers[archiveIndex+firstLapSlot].intBufferOne[i] = lapBuffers[51].intBufferOne[i];
			lapBuffers[archiveIndex+firstLapSlot].intBufferTwo[i] = lapBuffers[51].intBufferTwo[i];
		}
		// The archived slot keeps the lap number, which the lap selector uses to detect empty
		// slots.
		lapBuffers[archiveIndex+firstLapSlot].sampleCount = lapBuffers[51].sampleCount;
		
		archiveIndex++;
		
		// lapSlotCount - 3 is 50, so from 49 the index wraps to 0.
		archiveIndex %= (lapSlotCount - 3);
	}
	
	/**
	 * Copies live slot 51, lap number included, into snapshot slot 52.
	 */
	public void snapshotLap()
	{
		for(int i = 0; i<sampleCount; i++)
		{
			lapBuffers[51+1].bufferOne[i] = lapBuffers[51].bufferOne[i];
			lapBuffers[51+1].bufferTwo[i] = lapBuffers[51].bufferTwo[i];
			lapBuffers[51+1].bufferThree[i] = lapBuffers[51].bufferThree[i];
			lapBuffers[51+1].bufferFour[i] = lapBuffers[51].bufferFour[i];
			lapBuffers[51+1].bufferFive[i] = lapBuffers[51].bufferFive[i];
			lapBuffers[51+1].bufferSix[i] = lapBuffers[51].bufferSix[i];
			lapBuffers[51+1].bufferSeven[i] = lapBuffers[51].bufferSeven[i];
			lapBuffers[51+1].bufferEight[i] = lapBuffers[51].bufferEight[i];
			lapBuffers[51+1].bufferNine[i] = lapBuffers[51].bufferNine[i];
			lapBuffers[51+1].bufferTen[i] = lapBuffers[51].bufferTen[i];
			lapBuffers[51+1].bufferEleven[i] = lapBuffers[51].bufferEleven[i];
			lapBuffers[51+1].bufferTwelve[i] = lapBuffers[51].bufferTwelve[i];
			lapBuffers[51+1].bufferThirteen[i] = lapBuffers[51].bufferThirteen[i];
			lapBuffers[51+1].bufferFourteen[i] = lapBuffers[51].bufferFourteen[i];
			lapBuffers[51+1].bufferFifteen[i] = lapBuffers[51].bufferFifteen[i];
			lapBuffers[51+1].bufferSixteen[i] = lapBuffers[51].bufferSixteen[i];
			lapBuffers[51+1].bufferSeventeen[i] = lapBuffers[51].bufferSeventeen[i];
			lapBuffers[51+1].intBufferOne[i] = lapBuffers[51].intBufferOne[i];
			lapBuffers[51+1].intBufferTwo[i] = lapBuffers[51].intBufferTwo[i];
		}
		lapBuffers[51+1].sampleCount = lapBuffers[51].sampleCount;
		
		
	}
	
	/**
	 * Reports whether reference slot 50 is loaded, which drives the reference trace and the SAVE
	 * or CLEAR label.
	 */
	public boolean hasLapData()
	{
		return hasData;
	}
	
	AlertDialog.Builder importDialogBuilder;
	AlertDialog.Builder saveDialogBuilder;
	AlertDialog.Builder menuDialogBuilder;
	Dialog listDialog;
	Dialog menuDialog;
	
	@Override
	protected void finalize()throws Throwable
	{
		super.finalize();
	}
	
	

	/**
	 * Zeroes reference slot 50, marks it empty with -1 and clears hasData, which hides the
	 * reference trace.
	 */
	public void clearDisplayLap()
	{
		for(int i = 0; i<sampleCount; i++)
		{
			lapBuffers[50].bufferOne[i]=0;
			lapBuffers[50].bufferTwo[i]=0;
			lapBuffers[50].bufferThree[i]=0;
			lapBuffers[50].bufferFour[i]=0;
			lapBuffers[50].bufferFive[i]=0;
			lapBuffers[50].bufferSix[i]=0;
			
			
			lapBuffers[50].bufferSeven[i] =0;
			lapBuffers[50].bufferEight[i] =0;
			lapBuffers[50].bufferNine[i] =0;
			lapBuffers[50].bufferTen[i] =0;
			
			lapBuffers[50].bufferEleven[i] =0;
			lapBuffers[50].bufferTwelve[i] =0;
			lapBuffers[50].bufferThirteen[i] =0;
			lapBuffers[50].bufferFourteen[i] =0;
			
			lapBuffers[50].bufferFifteen[i] =0;
			lapBuffers[50].bufferSixteen[i] =0;
			lapBuffers[50].bufferSeventeen[i] =0;
			
			lapBuffers[50].intBufferOne[i] =0;
			lapBuffers[50].intBufferTwo[i] =0;
			
		}
		lapBuffers[50].sampleCount = -1;
		hasData = false;
	}
	
	private Dialog saveDialog;

	/**
	 * Holds the text field of the most recent save dialog.
	 */
	EditText fileNameInput;
	String selectedFile;
	
	public boolean isUpdating() {
		return this.updating;
	}
	
	/**
	 * Read by drawGraph to stop the live trace at the last recorded sample.
	 */
	public int getSampleIndex() {
		return this.sampleIndex;
	}
	
	/**
	 * Read by handleTouch to locate the newest archived lap.
	 */
	public int getArchiveIndex() {
		return this.archiveIndex;
	}

	/**
	 * Resets the axis, units, legend and trace settings for the current graphType. Fields a case
	 * does not assign keep their previous values; for example cases 14..16 leave rangeMax alone.
	 */
	public void applyGraphSettings()
	{
		switch(graphType)
		{
		case 0:
			setAlphaChannels(255,255,255,255);
			graphEnabled = true;
			showChannels = false;
			decimalLabels = false;
			
			maxFixed = false;
			minFixed = false;
			scaleMin = 0;
			channelCount = 1;
			// The 0.6214 factor turns stored km/h into mph; the mph axis starts at 120 with step
			// 15 against 200 with step 20 in km/h, and both may grow to 600.
			if(DashPreferences.speedInKmh)
			{
				rangeMax[0] = 600;
				rangeTop[0] = 200;
				scaleStep = 20;
				scaleFactor[0] = 1;
				scaleOffset[0] = 0;
				unitLabel = "Kmh";
			}
			else
			{
				rangeMax[0] = 600;
				rangeTop[0] = 120;
				scaleStep = 15;
				scaleFactor[0] = 0.6214f;
				scaleOffset[0] = 0;
				unitLabel = "Mph";
			}
			break;
			
		// Values are hundreds of RPM, so the starting top of 100 is 10000 RPM and auto-scaling may
		// raise it to 250.
		case 1:
			setAlphaChannels(255,255,255,255);
			graphEnabled = true;
			decimalLabels = false;
			showChannels = false;
			channelCount = 1;
			maxFixed = false;
			minFixed = true;
			scaleMin = 0;
			scaleStep = 10;
			rangeTop[0] = 100;
			rangeMax[0] = 250;
			scaleFactor[0] = 1;
			scaleOffset[0] = 0;
			unitLabel = "x100";
			break;
		// Gear uses a fixed 0..7 axis with one grid line per gear.
		case 2:
			setAlphaChannels(255,255,255,255);
			graphEnabled = true;
			decimalLabels = false;
			showChannels = false;
			channelCount = 1;
			maxFixed = true;
			minFixed = true;
			scaleMin = 0;
			scaleStep = 1;
			rangeTop[0] = 7;
			rangeMax[0] = 7;
			scaleFactor[0] = 1;
			scaleOffset[0] = 0;
			unitLabel = "";
			break;
		case 3:
			setAlphaChannels(255,255,255,255);
			graphEnabled = true;
			decimalLabels = false;
			showChannels = false;
			channelCount = 1;
			maxFixed = true;
			minFixed = true;
			scaleMin = 0;
			rangeMax[0] = 100;
			rangeTop[0] = 100;
			scaleStep = 10;
			scaleFactor[0] = 1;
			scaleOffset[0] = 0;
			unitLabel = "%";
			break;
		case 4:
			setAlphaChannels(255,255,255,255);
			graphEnabled = true;
			decimalLabels = false;
			showChannels = false;
			channelCount = 1;
			maxFixed = true;
			minFixed = true;
			scaleMin = 0;
			scaleStep = 10;
			rangeMax[0] = 100;
			rangeTop[0] = 100;
			scaleFactor[0] = 1;
			scaleOffset[0] = 0;
			unitLabel = "%";
			break;
		// Steering uses a fixed symmetric axis from -100 to 100.
		case 5:
			setAlphaChannels(255,255,255,255);
			graphEnabled = true;
			decimalLabels = false;
			showChannels = false;
			channelCount = 1;
			maxFixed = true;
			minFixed = true;
			scaleStep = 20;
			rangeTop[0] = 100;
			rangeMax[0] = 100;
			scaleMin = -100;
			scaleFactor[0] = 1;
			scaleOffset[0] = 0;
			unitLabel = "%";
			break;
		// Four traces, channels 6..9, with no reference lap; Fahrenheit uses 1.8x+32, so 90
		// degrees C plots as 194 on a fixed 0..360 axis.
		case 6:
			setAlphaChannels(255,255,255,255);
			graphEnabled = false;
			decimalLabels = false;
			showChannels = true;
			channelSuffixes[0] = "-FL";
			channelSuffixes[1] = "-FR";
			channelSuffixes[2] = "-RL";
			channelSuffixes[3] = "-RR";
			channelCount = 4;
			maxFixed = true;
			minFixed = true;
			if(DashPreferences.temperatureInCelsius)
			{
				
				rangeTop[0] = 200;
				rangeTop[1] = 200;
				rangeTop[2] = 200;
				rangeTop[3] = 200;
				rangeMax[0] = 200;
				rangeMax[1] = 200;
				rangeMax[2] = 200;
				rangeMax[3] = 200;
				scaleMin = 0;
				scaleStep = 15;
				scaleFactor[0] = 1f;
				scaleOffset[0] = 0;
				scaleFactor[1] = 1f;
				scaleOffset[1] = 0;
				scaleFactor[2] = 1f;
				scaleOffset[2] = 0;
				scaleFactor[3] = 1f;
				scaleOffset[3] = 0;
				
				unitLabel = "°C";
				
			}
			else
			{

				rangeMax[0] = 360;
				rangeMax[1] = 360;
				rangeMax[2] = 360;
				rangeMax[3] = 360;
				rangeTop[0] = 360;
				rangeTop[1] = 360;
				rangeTop[2] = 360;
				rangeTop[3] = 360;
				scaleMin = 0;
				scaleStep = 25;
				// The same conversion is set for all four channels, because drawGraph applies
				// scaleFactor[ch] to each trace.
				scaleFactor[0] = 1.8f;
				scaleOffset[0] = 32;
				scaleFactor[1] = 1.8f;
				scaleOffset[1] = 32;
				scaleFactor[2] = 1.8f;
				scaleOffset[2] = 32;
				scaleFactor[3] = 1.8f;
				scaleOffset[3] = 32;
				unitLabel = "°F";
				
				

			}
			break;
		// Pressures are stored as kPa times 10 and read back as kPa; the minimum is fixed at 0 and
		// the top may grow toward rangeMax.
		case 10:
			setAlphaChannels(255,255,255,255);
			graphEnabled = false;
			showChannels = true;
			channelSuffixes[0] = "-FL";
			channelSuffixes[1] = "-FR";
			channelSuffixes[2] = "-RL";
			channelSuffixes[3] = "-RR";
			channelCount = 4;
			maxFixed = false;
			minFixed = true;
			
			// A pressureUnit matching none of psi, kpa or bar leaves the previous axis and
			// conversion values in place.
			if(DashPreferences.pressureUnit.contentEquals("psi"))
			{
				
				decimalLabels = false;
				rangeMax[0] = 120;
				rangeMax[1] = 120;
				rangeMax[2] = 120;
				rangeMax[3] = 120;
				rangeTop[0] = 30;
				rangeTop[1] = 30;
				rangeTop[2] = 30;
				rangeTop[3] = 30;
				scaleMin = 0;
				scaleStep = 2;
				// kPa to psi, so 180 kPa plots as about 26.1 psi on an axis starting at 0..30.
				scaleFactor[0] = 0.14503895f;
				scaleOffset[0] = 0;
				scaleFactor[1] = 0.14503895f;
				scaleOffset[1] = 0;
				scaleFactor[2] = 0.14503895f;
				scaleOffset[2] = 0;
				scaleFactor[3] = 0.14503895f;
				scaleOffset[3] = 0;
				unitLabel = "psi";
				
			}
			else
				if(DashPreferences.pressureUnit.contentEquals("kpa"))
				{
					
					decimalLabels = false;
					rangeMax[0] = 800;
					rangeMax[1] = 800;
					rangeMax[2] = 800;
					rangeMax[3] = 800;
					rangeTop[0] = 200;
					rangeTop[1] = 200;
					rangeTop[2] = 200;
					rangeTop[3] = 200;
					scaleMin = 0;
					scaleStep = 20;
					scaleFactor[0] = 1;
					scaleOffset[0] = 0;
					scaleFactor[1] = 1;
					scaleOffset[1] = 0;
					scaleFactor[2] = 1;
					scaleOffset[2] = 0;
					scaleFactor[3] = 1;
					scaleOffset[3] = 0;
					unitLabel = "kPa";
					
				}
				else
					if(DashPreferences.pressureUnit.contentEquals("bar"))
					{
						
						// Bar divides kPa by 100, so 180 kPa plots as 1.8; the 0.2 step needs
						// decimal labels.
						decimalLabels = true;
						rangeMax[0] = 8;
						rangeMax[1] = 8;
						rangeMax[2] = 8;
						rangeMax[3] = 8;
						rangeTop[0] = 2;
						rangeTop[1] = 2;
						rangeTop[2] = 2;
						rangeTop[3] = 2;
						scaleMin = 0;
						scaleStep = 0.2f;
						scaleFactor[0] = .01f;
						scaleOffset[0] = 0;
						scaleFactor[1] = .01f;
						scaleOffset[1] = 0;
						scaleFactor[2] = .01f;
						scaleOffset[2] = 0;
						scaleFactor[3] = .01f;
						scaleOffset[3] = 0;
						unitLabel = "bar";
					}
			break;
		// Forces use a fixed symmetric axis, -6..6 here and for case 15, -4..4 for case 16.
		case 14:
			setAlphaChannels(255,255,255,255);
			graphEnabled = true;
			maxFixed = true;
			minFixed = true;
			decimalLabels = false;
			showChannels = false;
			channelCount = 1;
			scaleMin = -6;
			scaleStep = 1;
			rangeTop[0] = 6;
			scaleFactor[0] = 1;
			scaleOffset[0] = 0;
			unitLabel = "G";	
			break;
		case 15:
			setAlphaChannels(255,255,255,255);
			graphEnabled = true;
			maxFixed = true;
			minFixed = true;
			decimalLabels = false;
			showChannels = false;
			channelCount = 1;
			scaleMin = -6;
			scaleStep = 1;
			rangeTop[0] = 6;
			scaleFactor[0] = 1;
			scaleOffset[0] = 0;
			unitLabel = "G";	
			break;
		case 16:
			setAlphaChannels(255,255,255,255);
			graphEnabled = true;
			maxFixed = true;
			minFixed = true;
			decimalLabels = false;
			showChannels = false;
			channelCount = 1;
			scaleMin = -4;
			scaleStep = 1;
			rangeTop[0] = 4;
			scaleFactor[0] = 1;
			scaleOffset[0] = 0;
			unitLabel = "G";	
			break;
		// Three traces sharing one plot: speed on its own axis, throttle at 0.4x on a 0..100 axis
		// so it fills the lower 40%, and brake at 0.4x+60 so it fills the upper 40%, dimmed
		// through alphas 125.
		case 17:
			setAlphaChannels(255,125,125,255);
			graphEnabled = false;
			showChannels = true;
			channelSuffixes[0] = "-Sp";
			channelSuffixes[1] = "-Th";
			channelSuffixes[2] = "-Br";
			
			decimalLabels = false;
			maxFixed = false;
			minFixed = false;
			scaleMin = 0;
			channelCount = 3;
			// Example: throttle at 50% plots as 20 and brake at 50% as 80, both against a top of
			// 100.
			scaleFactor[1] = 0.4f;
			scaleOffset[1] = 0;
			scaleFactor[2] = 0.4f;
			scaleOffset[2] = 60;
			if(DashPreferences.speedInKmh)
			{
				rangeMax[0] = 600;
				rangeMax[1] = 100;
				rangeMax[2] = 100;
				
				rangeTop[0] = 200;
				rangeTop[1] = 100;
				rangeTop[2] = 100;
				scaleStep = 20;
				scaleFactor[0] = 1;
				scaleOffset[0] = 0;
				unitLabel = "Kmh";
			}
			else
			{
				rangeMax[0] = 600;
				rangeMax[1] = 100;
				rangeMax[2] = 100;
				
				rangeTop[0] = 120;
				rangeTop[1] = 100;
				rangeTop[2] = 100;
				scaleStep = 15;
				scaleFactor[0] = 0.6214f;
				scaleOffset[0] = 0;
				unitLabel = "Mph";
			}
			break;		
		}
	}

	/**
	 * Builds the two-item file menu once; ModeChooserItemListener receives this instance and
	 * handles the item clicks.
	 */
	public void createMenuDialog()
	{
		menuDialogBuilder = new AlertDialog.Builder(context);
		ListView modeList = new ListView(context);
		String[] menuArrays = new String[] {
				"Import",
				"Export the current lap"
		};
		ArrayAdapter<String> menuAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, android.R.id.text1,
				menuArrays);
		modeList.setAdapter(menuAdapter);
		// Selections are handed to ModeChooserItemListener, which holds this view.
		modeList.setOnItemClickListener(new ModeChooserItemListener(this));
		menuDialogBuilder.setView(modeList);
		menuDialog = menuDialogBuilder.create();
	}

	/**
	 * Lists the DashMeterForAC folder in a new dialog each call, and shows a toast instead when
	 * storage is unmounted or the folder has no entries.
	 */
	public void showFileList()
	{
		String state = Environment.getExternalStorageState();
		
		boolean mExternalStorageAvailable = false;
		
		if(Environment.MEDIA_MOUNTED.equals(state))
		{
			mExternalStorageAvailable=true;
		} 
		else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		{
			mExternalStorageAvailable=true;
		}
		
		if(mExternalStorageAvailable)
		{
			String path = Environment.getExternalStorageDirectory().toString()+"/DashMeterForAC";
					
			File f = new File(path);        
			// listFiles() returns null when the path is not a readable directory, which is handled
			// like an empty folder.
			File file[] = f.listFiles();
			if(file==null)
			{
				Toast.makeText(context, "no files are found", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(file.length<1)
			{
				Toast.makeText(context, "no files are found", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String[] fileNames = new String[file.length];
			
			for (int i=0; i < file.length; i++)
			{
				// Directories get an empty entry, so the list keeps one row per element of the
				// file array in the same order.
				if(file[i].isDirectory())
				{
					fileNames[i] = "";
				}
				else
				{
					String n = file[i].toString();
					// Keeps only the text after the last slash, which is the name loadLapFile
					// expects.
					String[] p = n.split("/");
					fileNames[i] = p[p.length -1];
				}
				
			}
			// Selections are handed to ProfileItemClickListener, which holds this view.
			importDialogBuilder = new AlertDialog.Builder(context);
			ListView modeList = new ListView(context);
			ArrayAdapter<String> fileAdapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, android.R.id.text1,
					fileNames);
			modeList.setAdapter(fileAdapter);
			modeList.setOnItemClickListener(new ProfileItemClickListener(this));
			importDialogBuilder.setView(modeList);
			listDialog = importDialogBuilder.create();
			listDialog.show();
		}
		else
		{
			Toast.makeText(context, "External storage is unmounted", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Shows the dialog built by createMenuDialog in the constructor.
	 */
	public void showMenu()
	{
		menuDialog.show();
	}
	
	/**
	 * Opens a dialog whose text field is prefilled with day-month-year_hour-minute and AM or PM,
	 * and whose OK button goes to SaveClickListener.
	 */
	public void showSaveDialog()
	{
		saveDialogBuilder = new AlertDialog.Builder(context);

	    fileNameInput = new EditText(context);
	    fileNameInput.setSingleLine();
	    Calendar cal = Calendar.getInstance();
	    // Calendar.HOUR is on a 12-hour clock and nothing is zero-padded, so 14:05 gives _2-5PM
	    // and 12:30 gives _0-30PM.
	    if(cal.get(Calendar.HOUR_OF_DAY)>= 12)
	    {
	    fileNameInput.setText(cal.get(Calendar.DATE)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.YEAR)+"_"+cal.get(Calendar.HOUR)+"-"+cal.get(Calendar.MINUTE)+"PM");
	    }
	    else
	    {
	    	fileNameInput.setText(cal.get(Calendar.DATE)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.YEAR)+"_"+cal.get(Calendar.HOUR)+"-"+cal.get(Calendar.MINUTE)+"AM");
	    }
	    // The prefilled name has no extension, which saveLapFile adds.
	    saveDialogBuilder.setMessage("Enter the filename").setView(fileNameInput)
                .setPositiveButton("OK", new SaveClickListener(this));

	    saveDialog = saveDialogBuilder.create();
	    saveDialog.show();
	}
	
}
