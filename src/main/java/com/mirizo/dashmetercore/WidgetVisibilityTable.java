package com.mirizo.dashmetercore;

import android.util.Log;

/**
 * Per-widget table with one entry per screen and layout, 5 × 3. Only the six flag getters check
 * bounds; the other arrays are public and have no checked accessor here.
 */
public class WidgetVisibilityTable {

	public final int screenCount = 5;
	public final int layoutCount = 3;
	public int limit;
	
	public float[][] xPositions = new float[screenCount][layoutCount];
	public float[][] yPositions = new float[screenCount][layoutCount];
	
	public int[][] levelIndices = new int[screenCount][layoutCount];
	public boolean[][] enabledFlags = new boolean[screenCount][layoutCount];
	
	public int[][] displayModes = new int[screenCount][layoutCount];
	public int[][] dialAngles = new int[screenCount][layoutCount];
	
	public boolean[][] smallFlags = new boolean[screenCount][layoutCount];
	public boolean[][] mediumFlags = new boolean[screenCount][layoutCount];
	public boolean[][] largeFlags = new boolean[screenCount][layoutCount];
	public boolean[][] wideFlags = new boolean[screenCount][layoutCount];
	public boolean[][] tallFlags = new boolean[screenCount][layoutCount];
	public boolean[][] fullFlags = new boolean[screenCount][layoutCount];
	
	public int[][] textColors = new int[screenCount][layoutCount];
	public int[][] numberColors = new int[screenCount][layoutCount];
	public int[][] needleColors = new int[screenCount][layoutCount];
	
	public WidgetVisibilityTable(int id)
	{
		limit = id;
	}
	
	/**
	 * check if the small flag is set
	 *
	 * @param screenIndex
	 * @param layout
	 * @return true if small layout is OK for this widget
	 */
	public boolean isSmallVisible(int screenIndex, int layout)
	{
		// An out-of-range screen or layout gives false plus a log entry, not an exception. The
		// same holds for every flag getter below.
		if(isIndexValid(screenIndex,layout))
			return smallFlags[screenIndex][layout];
		else
			return false;
	}

	/**
	 * check if the medium flag is set
	 *
	 * @param screenIndex
	 * @param layout
	 * @return true if medium layout is OK for this widget
	 */
	public boolean isMediumVisible(int screenIndex, int layout)
	{
		if(isIndexValid(screenIndex,layout))
			return mediumFlags[screenIndex][layout];
		else
			return false;
	}
	
	/**
	 * check if the large flag is set
	 *
	 * @param screenIndex
	 * @param layout
	 * @return true if large layout is OK for this widget
	 */
	public boolean isLargeVisible(int screenIndex, int layout)
	{
		if(isIndexValid(screenIndex,layout))
			return largeFlags[screenIndex][layout];
		else
			return false;
	}
	
	/**
	 * check if the wide flag is set
	 *
	 * @param screenIndex
	 * @param layout
	 * @return true if wide layout is OK for this widget
	 */
	public boolean isWideVisible(int screenIndex, int layout)
	{
		if(isIndexValid(screenIndex,layout))
			return wideFlags[screenIndex][layout];
		else
			return false;
	}
	
	/**
	 * check if the tall flag is set
	 *
	 * @param screenIndex
	 * @param layout
	 * @return true if tall layout is OK for this widget
	 */
	public boolean isTallVisible(int screenIndex, int layout)
	{
		if(isIndexValid(screenIndex,layout))
			return tallFlags[screenIndex][layout];
		else
			return false;
	}
	
	/**
	 * check if the full flag is set
	 *
	 * @param screenIndex
	 * @param layout
	 * @return true if full layout is OK for this widget
	 */
	public boolean isFullVisible(int screenIndex, int layout)
	{
		if(isIndexValid(screenIndex,layout))
			return fullFlags[screenIndex][layout];
		else
			return false;
	}
	
	/**
	 * The function to check if the input indices are valid
	 *
	 * @param screenIndex
	 * @param layout
	 * @return true if the input indices are valid
	 */
	private boolean isIndexValid(int screenIndex, int layout)
	{
		// Screen is checked first, so when both indices are out of range only the screen error is
		// logged. Valid ranges are 0..4 for screen and 0..2 for layout.
		if(screenIndex >= 0 && screenIndex < this.screenCount)
		{
			if(layout >=0 && layout < this.layoutCount)
				return true;
			else
				Log.e("DMP","WidgetDimension: layout index out of range: "+layout);
		}
		else
			Log.e("DMP","WidgetDimension: screen index out of range: "+screenIndex);

		return false;
	}
}
