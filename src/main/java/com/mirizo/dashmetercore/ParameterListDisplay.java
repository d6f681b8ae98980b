package com.mirizo.dashmetercore;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.text.DecimalFormat;

public class ParameterListDisplay extends GaugeDrawer {

	int lineCount;
	String[] labels;
	float[] values;
	int[] formats;
	
	public ParameterListDisplay(int newLines)
	{
		// With zero or fewer lines the arrays stay unset and lineCount stays 0, so draw lists
		// nothing.
		if(newLines > 0)
		{
			lineCount = newLines;
			values = new float[newLines];
			labels = new String[newLines];
			formats = new int[newLines];
		}
		else
		{
			Log.e("DMP","m_iLines incorrect value");
		}
		baseWidth=0.225f;
		// Height grows 0.055 per line, matching the row step in draw; 4 lines give 0.07 + 0.22 =
		// 0.29.
		baseHeight=0.07f+(0.055f)*newLines;
		offsetX=-0.014f;
		offsetY=-0.020f;
		scaledOffsetX = 0;
		scaledWidth=0.03f;
		scaledHeight=0.009f+0.007f*newLines;
	}

	/**
	 * format the value with the format
	 * 
	 * @param value		original value
	 * @param format	value format
	 * @return			formatted value
	 */
	private String formatValue(float value, int format)
	{
		String t1;
		DecimalFormat df;
		switch(format)
		{
			case 0://Round
				// DecimalFormat rounds half-even by default, so 2.5 gives "2" and 3.5 gives "4".
				df = new DecimalFormat("#");
				t1=df.format((value));
				break;
			case 1://Dec1
				df = new DecimalFormat("#.#");
				// DecimalFormat uses the default locale's separator, so a comma is turned into a
				// dot. Trailing zeros are dropped: 2.0 with Dec1 gives "2".
				t1=df.format((value)).replace(",", ".");
				break;
			case 2://Dec2
				df = new DecimalFormat("#.##");
				t1=df.format((value)).replace(",", ".");
				break;
			default:
				df = new DecimalFormat("#");
				t1=df.format((value));
				break;
		}
		return t1;
	}

	@Override
	public void moveTo(float dx, float dy, int size) {
		super.moveTo(dx, dy, size);
		if(paint != null)
		{
			if(canvas != null)
			{	
				if(!hidden)
				{
					paint.setColor(Color.argb(alpha, baseColor[0], baseColor[1], baseColor[2]));
					paint.setTextAlign(Paint.Align.LEFT);
					drawCaption(text, size, dx, dy);
				}
            	float ho = 0.000f;
				String t1;
				float textSize,descWidth,valueWidth;

				float py = ho+(0.06f+size*0.007f)*height;
				for(int i=0;i<lineCount;i++)
				{
					//draw description, left-aligned
					paint.setColor(Color.argb(alpha, baseColor[0], baseColor[1], baseColor[2]));
					paint.setTextAlign(Paint.Align.LEFT);
					drawLabel(labels[i], size, dx, py/height + dy);
					//draw values, right-aligned
					paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1], valueColor[2]));

					// formats must hold at least lineCount entries, because setFormats does not
					// check the length.
					t1 = formatValue(values[i],formats[i]);

					textSize=0.04f + size*0.006f;
					descWidth = 0.65f;
					valueWidth = 0.2f*(1+(float)size/7);
					paint.setTextAlign(Paint.Align.RIGHT);

					drawPadded(t1, 5, textSize, descWidth, (dx + valueWidth)*width, py + (dy-0.004f+size*0.002f)*height);
					py= py + (0.055f+size*0.007f)*height;
		            
				}
			}
			paint.setTextAlign(Paint.Align.LEFT);
		}
	}

	/**
	 * set the the values to be shown
	 * 
	 * @param newValues		values to be shown
	 */
	protected void setValues(float[] newValues)
	{
		if(newValues.length == lineCount)
		{
			// The array is kept, not copied, so later changes by the caller show at the next draw.
			this.values=newValues;
		}
		else
		{
			Log.e("DMP","m_iLines does not equal to the length of m_fParamValue");
		}
	}

	/**
	 * set the precision of each line
	 * 
	 * @param newFormat		precision of each line
	 */
	public void setFormats(int[] newFormat)
	{
		this.formats = newFormat;
	}
	
	/**
	 * set the labels of all the lines
	 * 
	 * @param newLabels		labels of all the lines
	 */
	public void setLabels(String[] newLabels)
	{
		if(lineCount==newLabels.length)
		{
			this.labels = newLabels;
		}
		else
		{
			Log.e("DMP","m_iLines does not equal to the length of m_sParamName");
		}
	}
	
}
