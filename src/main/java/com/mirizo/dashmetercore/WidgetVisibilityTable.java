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
	
	public boolean[][] showTitleFlags = new boolean[screenCount][layoutCount];
	public boolean[][] halfSizeTitleFlags = new boolean[screenCount][layoutCount];
	public boolean[][] showUnitFlags = new boolean[screenCount][layoutCount];
	public boolean[][] forceTextColorFlags = new boolean[screenCount][layoutCount];
	public boolean[][] forceNumberColorFlags = new boolean[screenCount][layoutCount];
	public boolean[][] forceNeedleColorFlags = new boolean[screenCount][layoutCount];
	
	public int[][] textColors = new int[screenCount][layoutCount];
	public int[][] numberColors = new int[screenCount][layoutCount];
	public int[][] needleColors = new int[screenCount][layoutCount];
	
	public WidgetVisibilityTable(int id)
	{
		limit = id;
	}
	
	/**
	 * check if the show title option is set
	 *
	 * @param screenIndex
	 * @param layout
	 * @return true if the title of this widget is shown
	 */
	public boolean isShowTitle(int screenIndex, int layout)
	{
		// An out-of-range screen or layout gives false plus a log entry, not an exception. The
		// same holds for every flag getter below.
		if(isIndexValid(screenIndex,layout))
			return showTitleFlags[screenIndex][layout];
		else
			return false;
	}

	/**
	 * check if the half size title option is set
	 *
	 * @param screenIndex
	 * @param layout
	 * @return true if the title of this widget is drawn at half size
	 */
	public boolean isHalfSizeTitle(int screenIndex, int layout)
	{
		if(isIndexValid(screenIndex,layout))
			return halfSizeTitleFlags[screenIndex][layout];
		else
			return false;
	}
	
	/**
	 * check if the show unit option is set
	 *
	 * @param screenIndex
	 * @param layout
	 * @return true if the unit of this widget is shown
	 */
	public boolean isShowUnit(int screenIndex, int layout)
	{
		if(isIndexValid(screenIndex,layout))
			return showUnitFlags[screenIndex][layout];
		else
			return false;
	}
	
	/**
	 * check if the force text color option is set
	 *
	 * @param screenIndex
	 * @param layout
	 * @return true if the text color picked by the user is applied
	 */
	public boolean isForceTextColor(int screenIndex, int layout)
	{
		if(isIndexValid(screenIndex,layout))
			return forceTextColorFlags[screenIndex][layout];
		else
			return false;
	}
	
	/**
	 * check if the force number color option is set
	 *
	 * @param screenIndex
	 * @param layout
	 * @return true if the number color picked by the user is applied
	 */
	public boolean isForceNumberColor(int screenIndex, int layout)
	{
		if(isIndexValid(screenIndex,layout))
			return forceNumberColorFlags[screenIndex][layout];
		else
			return false;
	}
	
	/**
	 * check if the force needle color option is set
	 *
	 * @param screenIndex
	 * @param layout
	 * @return true if the needle color picked by the user is applied
	 */
	public boolean isForceNeedleColor(int screenIndex, int layout)
	{
		if(isIndexValid(screenIndex,layout))
			return forceNeedleColorFlags[screenIndex][layout];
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
