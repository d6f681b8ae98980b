/*
 * Holds the editor state for 59 widget slots across five screens and the current layout, backed by
 * the inherited preferences store. The constructor builds one visibility table per slot and an
 * add/select list dialog whose rows are sorted menu entries, each tagged with a game and widget
 * type. After setSettingsSource, loadWidgetLayout reads the layout profile and parses one
 * '#'-separated line per screen and slot into the slot arrays. saveWidgetLayout writes the current
 * screen's lines back and skips the ones that have not changed. Between load and save,
 * setCurrentIndex, setMode, adjustValues and applySelection edit the selected slot, all keyed by
 * the shared screenIndex and layoutIndex.
 */
package com.mirizo.dashmeterforacpc;

import android.content.Context;

import com.mirizo.dashmetercore.WidgetConfig;
import com.mirizo.dashmetercore.WidgetMenuAdapter;
import com.mirizo.dashmetercore.WidgetSettingsStore;
import com.mirizo.dashmetercore.WidgetType;
import com.mirizo.dashmetercore.WidgetVisibilityTable;
import com.mirizo.dashmetercore.EditorListDialog;
import com.mirizo.dashmetercore.GameType;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Editor store for 59 widget slots. Each slot keeps arrays indexed [screen][layout]; loadWidgetLayout
 * fills screens 0 to 4, and isEnabled accepts layouts 0 to 2.
 */
public class DataHelper extends WidgetSettingsStore {
    /**
     * Source of the layout profile and screen count. loadWidgetLayout dereferences it, so it must
     * be set through setSettingsSource first.
     */
    private DashPreferences settingsSource;
	/**
	 * Menu entries as LayoutEntry objects, sorted by the constructor. Each keeps the resource
	 * position it was built from in its index field, and the type switch uses that field after
	 * sorting.
	 */
	public ArrayList entries;
	/**
	 * The add/select list that showDialog opens; setWidgetSize also adjusts its minimum width.
	 */
	public EditorListDialog dialog;
    
    /**
     * The slot tables must exist before loadWidgetLayout writes into them. The dialog and its
     * click listener are also wired here, so showDialog can be called at any time after
     * construction.
     */
    public DataHelper(Context context) {
    	// The slot count passed up matches the literal 59 used by every loop in this class;
    	// changing one without the others leaves slots unloaded or indexes out of range.
    	super(context, 59, "rfactoreditor");
    	
    	 // Every slot gets a table. Slot 1 is built with 12 and slot 15 with 2; all others are
    	 // built with 10.
    	 for (int i=0; i<59; i++) {
             if (i==1) {
             	widgets[i] = new WidgetVisibilityTable(12);
             } else	if (i==15) {
             	widgets[i] = new WidgetVisibilityTable(2);
             } else	{
             	widgets[i] =new WidgetVisibilityTable(10);
             }
         }
    	 
         
    	// The dialog is created before the list is built, so the adapter and click listener can be
    	// attached to it below.
    	dialog= new EditorListDialog(context);
    	dialog.setTitle("ADD/SELECT WIDGET");
    	// The two arrays are paired by position, so the summaries array must have at least as many
    	// items as the entries array, or summaries[i] throws ArrayIndexOutOfBoundsException.
    	String[] list = context.getResources().getStringArray(R.array.editorentries);
    	String[] summaries = context.getResources().getStringArray(R.array.editorentriessummary);
    	entries = new ArrayList<LayoutEntry>();
        for (int i=0; i < list.length; i++) {
        	// The index i is the entry's position in the resource array, which is also the slot
        	// number that the switch below and applySelection go by.
        	entries.add(new LayoutEntry(this, i, list[i], summaries[i]));
        }
        // Sorting reorders the rows by LayoutEntry's own ordering, so after this line a row's list
        // position no longer equals its slot number.
        Collections.sort(entries);
        // This local array shadows the inherited widgets field for the rest of the constructor. It
        // holds menu row configs, one per sorted entry, not the slot tables filled above.
        final WidgetConfig[] widgets = new WidgetConfig[entries.size()];
        for (int i=0; i< entries.size(); i++) {
        	widgets[i] = new WidgetConfig(entries.get(i).toString(), ((LayoutEntry)entries.get(i)).getDescription());
        	// The switch goes by the entry's original index rather than the row position i. For
        	// example, if sorting puts slot 15 in row 0, row 0 is tagged GAME_ALL and
        	// WIDGET_TIRES. Every index from 0 to 58 has a case; an index with no case would keep
        	// whatever the WidgetConfig constructor set.
        	switch(((LayoutEntry)entries.get(i)).index) {
        		case 0:
        		case 2:
        		case 5:
        		case 6:
        		case 7:
        		case 8:
        		case 9:
        		case 10:
        		case 13:
        		case 14:
        		case 22:
        		case 23:
        		case 24:
        		case 25:
        		case 26:
        		case 27:
        		case 28:
        		case 29:
        		case 30:
        		case 35:
        		case 36:
        		case 37:
        		case 38:
        		case 39:
        		case 40:
        		case 46:
        			widgets[i].setGameType(GameType.GAME_ALL);
        			widgets[i].setWidgetType(WidgetType.WIDGET_DIGITAL);
        			break;
        		case 1:
        			widgets[i].setGameType(GameType.GAME_ALL);
        			widgets[i].setWidgetType(WidgetType.WIDGET_GEAR);
        			break;
        		case 3:
        			widgets[i].setGameType(GameType.GAME_ALL);
        			widgets[i].setWidgetType(WidgetType.WIDGET_GFORCE);
        			break;
        		case 4:
        			widgets[i].setGameType(GameType.GAME_ALL);
        			widgets[i].setWidgetType(WidgetType.WIDGET_DUALGAUGE);
        			break;
        		case 15:
        			widgets[i].setGameType(GameType.GAME_ALL);
        			widgets[i].setWidgetType(WidgetType.WIDGET_TIRES);
        			break;
        		case 16:
        		case 17:
        		case 18:
        		case 21:
        		case 47:
        			widgets[i].setGameType(GameType.GAME_ALL);
        			widgets[i].setWidgetType(WidgetType.WIDGET_DIAL);
        			break;
        		case 19:
        		case 20:
        			widgets[i].setGameType(GameType.GAME_PROJECTCARS);
        			widgets[i].setWidgetType(WidgetType.WIDGET_DIAL);
        			break;
        		case 49:
        		case 42:
        			widgets[i].setGameType(GameType.GAME_ASSETTOCORSA);
        			widgets[i].setWidgetType(WidgetType.WIDGET_DIAL);
        			break;
        		case 54:
        			widgets[i].setGameType(GameType.GAME_ASSETTOCORSA);
        			widgets[i].setWidgetType(WidgetType.WIDGET_DUALGAUGE);
        			break;
        		case 11:
        		case 12:
        		case 31:
        		case 32:
        		case 33:
        		case 34:
        		case 43:
        		case 44:
        			widgets[i].setGameType(GameType.GAME_PROJECTCARS);
        			widgets[i].setWidgetType(WidgetType.WIDGET_DIGITAL);
        			break;
        		case 41:
        		case 45:
        		case 48:
        		case 50:
        		case 51:
        		case 52:
        		case 53:
        		case 55:
        		case 56:
        		case 57:
        		case 58:
        			widgets[i].setGameType(GameType.GAME_ASSETTOCORSA);
        			widgets[i].setWidgetType(WidgetType.WIDGET_DIGITAL);
        			break;
        	}
        }
        // The adapter receives the sorted row configs, so the list shows rows in sorted order
        // rather than slot order.
        WidgetMenuAdapter adapter = new WidgetMenuAdapter(this.context, R.layout.listview_item_row, widgets);
        dialog.setAdapter(adapter);
        // Taps on list rows go to a listener that holds this store, which is how a choice made in
        // the dialog reaches widgetIndex and applySelection.
        dialog.getListView().setOnItemClickListener(new LayoutItemClickListener(this));
        
       
    }
    
    /**
     * The stored line is compared with String.matches, so the new line is read as a regular
     * expression. Lines built only from digits, '-' and '#' match only themselves. A key that is
     * absent always counts as changed, so every widget is written for a new key.
     */
    private boolean hasChanged(int widget, String data) {
    	// The key is layout_screen_widget, the same one saveWidgetLayout writes. Because ||
    	// short-circuits, getString runs only when the key exists, so its default string is not
    	// returned here.
    	return !preferences.contains(layoutIndex + "_" + screenIndex + "_" + widget)
    			|| !preferences.getString(layoutIndex +
                "_" + screenIndex +
                "_" + widget, "500#500#2#0#0#0").matches(data);
    }
    
     /**
      * screenIndex is static, so this sets the screen for every instance at once. Saves, isEnabled
      * and applySelection all read it.
      */
     public static void setScreen(int screen) {
        screenIndex = screen;
    }
    
    /**
     * This acts only while the mode set by setMode is 1. Each step is applied whole or not at all.
     * xPositions stays strictly between -0.2 and 1.0, and yPositions strictly between 0 and 1, so
     * a step that would cross a bound is dropped rather than clamped. With xPositions at 0.95, a
     * deltaX of 0.1 is ignored. The widget moved is the one at widgetIndex.
     */
    public void adjustValues(float deltaX, float deltaY, int screen) {
    	if (editMode ==1){
    		 // Positions are read for the screen argument but for the current layoutIndex. The
    		 // bounds are open, so a result of exactly -0.2 or 1.0 is rejected.
    		 if (widgets[widgetIndex].xPositions[screen][layoutIndex] + deltaX > -0.2f && widgets[widgetIndex].xPositions[screen][layoutIndex] + deltaX < 1.0f) {
    			widgets[widgetIndex].xPositions[screen][layoutIndex] += deltaX;
    		} 

    		// With yPositions at 0.05, a deltaY of -0.05 would give 0.0, which is not above 0, so
    		// the step is dropped and y stays at 0.05.
    		if (widgets[widgetIndex].yPositions[screen][layoutIndex] + deltaY > 0.0f && widgets[widgetIndex].yPositions[screen][layoutIndex] + deltaY < 1.0f) {
    			widgets[widgetIndex].yPositions[screen][layoutIndex] += deltaY;
    		} 
    	}
    }

    /**
     * Widget size changes are also pushed into the list dialog, so the menu's minimum width
     * follows them.
     */
    @Override
    public void setWidgetSize(int height, int width) {
        super.setWidgetSize(height, width);
        
        this.dialog.setWidgetMenuMinimumWidth(height, width);
    }


    /**
     * This must be called before loadWidgetLayout, which reads the layout and screen count from this
     * source.
     */
    public void setSettingsSource(DashPreferences settings) {
        this.settingsSource = settings;
    }
    
    public int getSecondaryValue(int widget, int screen) {    	
    	// Returns the stored sixth field of the slot's line for that screen under the current
    	// layout. There is no bounds check, so a widget outside 0 to 58 or a screen outside 0 to 4
    	// throws ArrayIndexOutOfBoundsException.
    	return widgets[widget].dialAngles[screen][layoutIndex];
    }

    public int getPrimaryValue(int widget, int screen) {    	    	
    	// Returns the stored fifth field. For widgets 0 and 2 this is the inverted in-memory
    	// value, not the value written in preferences.
    	return widgets[widget].displayModes[screen][layoutIndex];
    }
    
    public boolean isEnabled(int index) {
    	// The && chain checks the bounds before touching the arrays. So isEnabled(59), or any
    	// index while screenIndex is 5 or more, returns false instead of throwing.
    	return index < 59 && screenIndex < 5 && layoutIndex < 3 && widgets[index].enabledFlags[screenIndex][layoutIndex];
    }
    
    /**
     * Answers whether the widget is enabled on any screen from 0 up to maxIndex-1 under the
     * current layout. Once a flag is found true, the !result test stops later screens from
     * overwriting it. With maxIndex 3 and the widget enabled only on screen 1, the result is true;
     * with maxIndex 0 the loop does not run and the result is false.
     */
    public boolean hasAnyEnabled(int index) {
    	boolean result = false;
    	for (int i=0; i<maxIndex;i++) {
    		if (index < 59) {
            	// Screens 5 and above are skipped, because loadWidgetLayout fills the flag arrays
            	// only for screens 0 to 4.
            	if (i < 5) {
            		if (layoutIndex < 3) {
                		if (!result) {
            				result = widgets[index].enabledFlags[i][layoutIndex];
            			}
            		}
            	}
            }

    	}
		return result;
    	
    }
    
    /**
     * Returns 0 after showDialog, and otherwise whatever was last passed to setMode.
     */
    public int getMode() {
    
    	return editMode;
    }
    
    public void setCurrentIndex(int index) {
		// Selects the slot that adjustValues moves and applySelection enables; the index is not
		// range-checked here.
		this.widgetIndex = index;
	}
    
    public void loadWidgetLayout() {    	
    	// The layout profile chooses the second array index for every read in this method. The
    	// screen count is stored only for hasAnyEnabled, since all five screens load regardless of
    	// it.
    	layoutIndex = settingsSource.getLayoutProfile();
    	maxIndex =settingsSource.getMaxScreenNumber();
        

		 
         //Load other widget settings
         
         
         String [] values = preferences.getString(layoutIndex +"_"+ 0
         		+"_" + 0,"318#384#0#1#1#0").split("#");
         // Each read uses the key layout_screen_widget, here for screen 0, and falls back to a
         // per-slot default line when the key is absent. Every line needs six '#'-separated
         // integer fields; a line with fewer fields or a non-integer field throws when it is
         // parsed below.
         String [] values1 = preferences.getString(layoutIndex +"_"+ 0 
             		+"_" + 1,"741#690#7#1#0#0").split("#");
         String [] values2 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 2,"546#389#0#1#1#0").split("#");
         String [] values3 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 3,"50#531#4#1#0#0").split("#");
         String [] values4 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 4,"652#747#1#1#0#0").split("#");
         String [] values5 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 5,"76#215#0#0#0#0").split("#");
         String [] values6 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 6,"347#591#0#1#0#0").split("#");
         String [] values7 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 7,"341#780#0#1#0#0").split("#");
         String [] values8 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 8,"54#570#0#0#0#0").split("#");
         String [] values9 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 9,"368#780#0#0#0#0").split("#");
         String [] values10 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 10,"484#511#2#0#0#0").split("#");
         String [] values11 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 11,"527#776#1#0#0#0").split("#");
         String [] values12 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 12,"356#776#1#0#0#0").split("#");
         String [] values13 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 13,"43#197#0#1#0#0").split("#");
         String [] values14 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 14,"500#500#2#0#0#0").split("#");
         String [] values15 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 15,"500#500#2#0#0#0").split("#");
         String [] values16 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 16,"30#244#6#1#0#0").split("#");
         String [] values17 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 17,"500#500#2#0#0#0").split("#");
         String [] values18 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 18,"500#500#2#0#0#0").split("#");
         String [] values19 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 19,"500#500#2#0#0#0").split("#");
         String [] values20 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 20,"500#500#2#0#0#0").split("#");
         String [] values21 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 21,"500#500#2#0#0#0").split("#");
         String [] values22 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 22,"500#500#2#0#0#0").split("#");
         String [] values23 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 23,"500#500#2#0#0#0").split("#");
         String [] values24 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 24,"500#500#2#0#0#0").split("#");
         String [] values25 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 25,"434#775#1#0#0#0").split("#");
         String [] values26 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 26,"500#500#2#0#0#0").split("#");
         String [] values27 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 27,"252#774#1#0#0#0").split("#");
         String [] values28 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 28,"500#500#2#0#0#0").split("#");
         String [] values29 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 29,"500#500#2#0#0#0").split("#");
         String [] values30 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 30,"500#500#2#0#0#0").split("#");
         String [] values31 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 31,"500#500#2#0#0#0").split("#");
         String [] values32 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 32,"500#500#2#0#0#0").split("#");
         String [] values33 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 33,"500#500#2#0#0#0").split("#");
         String [] values34 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 34,"500#500#2#0#0#0").split("#");
         String [] values35 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 35,"49#777#0#0#0#0").split("#");
         String [] values36 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 36,"500#500#2#0#0#0").split("#");
         String [] values37 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 37,"500#500#2#0#0#0").split("#");
         String [] values38 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 38,"500#500#2#0#0#0").split("#");
         String [] values39 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 39,"500#500#2#0#0#0").split("#");
         String [] values40 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 40,"500#500#2#0#0#0").split("#");
         String [] values41 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 41,"500#500#2#0#0#0").split("#");
         String [] values42 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 42,"500#500#2#0#0#0").split("#");
         String [] values43 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 43,"500#500#2#0#0#0").split("#");
         String [] values44 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 44,"500#500#2#0#0#0").split("#");
         String [] values45 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 45,"500#500#2#0#0#0").split("#");
         String [] values46 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 46,"500#500#2#0#0#0").split("#");
         String [] values47 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 47,"500#500#2#0#0#0").split("#");
         String [] values48 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 48,"500#500#2#0#0#0").split("#");
         String [] values49 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 49,"500#500#2#0#0#0").split("#");
         String [] values50 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 50,"500#500#2#0#0#0").split("#");
         String [] values51 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 51,"500#500#2#0#0#0").split("#");
         String [] values52 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 52,"500#500#2#0#0#0").split("#");
         String [] values53 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 53,"500#500#2#0#0#0").split("#");
         String [] values54 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 54,"500#500#2#0#0#0").split("#");
         String [] values55 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 55,"500#500#2#0#0#0").split("#");
         String [] values56 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 56,"500#500#2#0#0#0").split("#");
         String [] values57 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 57,"500#500#2#0#0#0").split("#");
         String [] values58 =  preferences.getString(layoutIndex +"_"+ 0
             		+"_" + 58,"500#500#2#0#0#0").split("#");
         
         // The row order must follow the slot numbers, because the loop below applies row i to
         // slot i.
         String [][] data = {values, values1, values2, values3, 
         		values4, values5, values6, values7, values8, 
         		values9, values10, values11, values12, values13, 
         		values14, values15, values16, values17, values18, 
         		values19, values20, values21, values22, values23, 
         		values24, values25, values26, values27, values28, 
         		values29, values30, values31, values32, values33, 
         		values34, values35, values36, values37, values38, 
         		values39, values40, values41, values42, values43, 
         		values44, values45, values46, values47, values48, 
         		values49, values50, values51, values52, values53, 
         		values54, values55, values56, values57, values58 };
         
         for (int i=0; i<59; i++) {
        	
	             // The first two fields are stored in thousandths. For example, "318#384#0#1#1#0"
	             // gives x 0.318, y 0.384, level 0, enabled true, display mode 1 and angle 0.
	             widgets[i].xPositions[0][layoutIndex] = Integer.valueOf(data[i][0]) / 1000f; 
	             widgets[i].yPositions[0][layoutIndex] = Integer.valueOf(data[i][1]) / 1000f; 
	             widgets[i].levelIndices[0][layoutIndex] = Integer.valueOf(data[i][2]);
	             // Only a stored 1 enables the slot; 0, 2 or any other value leaves it disabled.
	             widgets[i].enabledFlags[0][layoutIndex]=(Integer.valueOf(data[i][3])
	             		== 1) ? true : false;
	             // The fifth field is what getPrimaryValue returns; for widgets 0 and 2 it is
	             // inverted by the loop at the end of this method.
	             widgets[i].displayModes[0][layoutIndex] = Integer.valueOf(data[i][4]); 
	             // The sixth field is what getSecondaryValue returns.
	             widgets[i].dialAngles[0][layoutIndex] = Integer.valueOf(data[i][5]);
         }
         
         //Open other screens
         
         values = preferences.getString(layoutIndex +"_"+ 1
          		+"_" + 0,"449#225#0#1#1#0").split("#");
          // Screen 1 has its own default lines, assigned into the same variables and parsed the
          // same way as screen 0.
          values1 = preferences.getString(layoutIndex +"_"+ 1 
              		+"_" + 1,"784#947#3#1#0#0").split("#");
          values2 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 2,"500#500#2#0#0#0").split("#");
          values3 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 3,"500#500#2#0#0#0").split("#");
          values4 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 4,"500#500#2#0#0#0").split("#");
          values5 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 5,"500#500#2#0#0#0").split("#");
          values6 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 6,"500#500#2#0#0#0").split("#");
          values7 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 7,"500#500#2#0#0#0").split("#");
          values8 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 8,"500#500#2#0#0#0").split("#");
          values9 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 9,"500#500#2#0#0#0").split("#");
          values10 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 10,"500#500#2#0#0#0").split("#");
          values11 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 11,"500#500#2#0#0#0").split("#");
          values12 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 12,"500#500#2#0#0#0").split("#");
          values13 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 13,"77#225#0#1#0#0").split("#");
          values14 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 14,"60#443#0#1#0#0").split("#");
          values15 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 15,"500#500#2#0#0#0").split("#");
          values16 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 16,"767#508#5#1#2#96930").split("#");
          values17 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 17,"489#913#3#1#0#39490").split("#");
          values18 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 18,"497#495#2#0#0#0").split("#");
          values19 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 19,"92#921#3#1#0#39490").split("#");
          values20 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 20,"283#913#3#1#0#39490").split("#");
          values21 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 21,"500#500#2#0#0#0").split("#");
          values22 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 22,"469#443#0#1#0#0").split("#");
          values23 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 23,"40#196#1#0#0#0").split("#");
          values24 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 24,"52#438#1#0#0#0").split("#");
          values25 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 25,"237#226#0#1#0#0").split("#");
          values26 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 26,"500#500#2#0#0#0").split("#");
          values27 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 27,"232#442#0#1#0#0").split("#");
          values28 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 28,"500#500#2#0#0#0").split("#");
          values29 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 29,"500#500#2#0#0#0").split("#");
          values30 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 30,"500#500#2#0#0#0").split("#");
          values31 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 31,"500#500#2#0#0#0").split("#");
          values32 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 32,"500#500#2#0#0#0").split("#");
          values33 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 33,"500#500#2#0#0#0").split("#");
          values34 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 34,"500#500#2#0#0#0").split("#");
          values35 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 35,"500#500#2#0#0#0").split("#");
          values36 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 36,"500#500#2#0#0#0").split("#");
          values37 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 37,"500#500#2#0#0#0").split("#");
          values38 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 38,"500#500#2#0#0#0").split("#");
          values39 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 39,"500#500#2#0#0#0").split("#");
          values40 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 40,"500#500#2#0#0#0").split("#");
          values41 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 41,"500#500#2#0#0#0").split("#");
          values42 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 42,"500#500#2#0#0#0").split("#");
          values43 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 43,"500#500#2#0#0#0").split("#");
          values44 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 44,"500#500#2#0#0#0").split("#");
          values45 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 45,"500#500#2#0#0#0").split("#");
          values46 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 46,"500#500#2#0#0#0").split("#");
          values47 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 47,"500#500#2#0#0#0").split("#");
          values48 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 48,"500#500#2#0#0#0").split("#");
          values49 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 49,"500#500#2#0#0#0").split("#");
          values50 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 50,"500#500#2#0#0#0").split("#");
          values51 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 51,"500#500#2#0#0#0").split("#");
          values52 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 52,"500#500#2#0#0#0").split("#");
          values53 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 53,"500#500#2#0#0#0").split("#");
          values54 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 54,"500#500#2#0#0#0").split("#");
          values55 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 55,"500#500#2#0#0#0").split("#");
          values56 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 56,"500#500#2#0#0#0").split("#");
          values57 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 57,"500#500#2#0#0#0").split("#");
          values58 =  preferences.getString(layoutIndex +"_"+ 1
              		+"_" + 58,"500#500#2#0#0#0").split("#");
          
          // The old data array still holds screen 0's parsed lines, because reassigning the
          // variables does not change its elements, so a new array is built.
          data = new String[][] {values, values1, values2, values3, 
          		values4, values5, values6, values7, values8, 
          		values9, values10, values11, values12, values13, 
          		values14, values15, values16, values17, values18, 
          		values19, values20, values21, values22, values23, 
          		values24, values25, values26, values27, values28, 
          		values29, values30, values31, values32, values33, 
          		values34, values35, values36, values37, values38, 
          		values39, values40, values41, values42, values43, 
          		values44, values45, values46, values47, values48, 
          		values49, values50, values51, values52, values53, 
          		values54, values55, values56, values57, values58 };
          
          for (int i=0; i<59; i++) {
	             // Same parsing and field order as screen 0, written to screen index 1.
	             widgets[i].xPositions[1][layoutIndex] =(Integer.valueOf(data[i][0])) / 1000f; 
	             widgets[i].yPositions[1][layoutIndex] =  (Integer.valueOf(data[i][1])) / 1000f; 
	             widgets[i].levelIndices[1][layoutIndex] = Integer.valueOf(data[i][2]);
	             widgets[i].enabledFlags[1][layoutIndex]=(Integer.valueOf(data[i][3]) == 1) ? true : false;
	           	 widgets[i].displayModes[1][layoutIndex] = Integer.valueOf(data[i][4]); 
	             widgets[i].dialAngles[1][layoutIndex] = Integer.valueOf(data[i][5]);
          }
          
          // Screen 2 follows the same pattern with its own defaults.
          values = preferences.getString(layoutIndex +"_"+ 2
           		+"_" + 0,"398#721#3#1#1#0").split("#");
           values1 = preferences.getString(layoutIndex +"_"+ 2 
               		+"_" + 1,"387#645#6#1#0#0").split("#");
           values2 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 2,"58#226#1#0#0#0").split("#");
           values3 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 3,"62#532#4#0#0#0").split("#");
           values4 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 4,"320#764#0#0#0#0").split("#");
           values5 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 5,"500#500#2#0#0#0").split("#");
           values6 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 6,"500#500#2#0#0#0").split("#");
           values7 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 7,"500#500#2#0#0#0").split("#");
           values8 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 8,"90#594#1#1#0#0").split("#");
           values9 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 9,"500#500#2#0#0#0").split("#");
           values10 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 10,"500#500#2#0#0#0").split("#");
           values11 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 11,"618#796#0#0#0#0").split("#");
           values12 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 12,"730#793#0#0#0#0").split("#");
           values13 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 13,"267#415#0#1#0#0").split("#");
           values14 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 14,"500#500#2#0#0#0").split("#");
           values15 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 15,"634#229#1#1#0#0").split("#");
           values16 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 16,"500#500#2#0#0#0").split("#");
           values17 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 17,"500#500#2#0#0#0").split("#");
           values18 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 18,"500#500#2#0#0#0").split("#");
           values19 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 19,"500#500#2#0#0#0").split("#");
           values20 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 20,"500#500#2#0#0#0").split("#");
           values21 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 21,"500#500#2#0#0#0").split("#");
           values22 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 22,"500#500#2#0#0#0").split("#");
           values23 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 23,"49#784#1#0#0#0").split("#");
           values24 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 24,"876#792#0#0#0#0").split("#");
           values25 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 25,"65#215#0#1#0#0").split("#");
           values26 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 26,"244#215#0#1#0#0").split("#");
           values27 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 27,"65#415#0#1#0#0").split("#");
           values28 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 28,"500#500#2#0#0#0").split("#");
           values29 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 29,"500#500#2#0#0#0").split("#");
           values30 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 30,"351#611#2#0#0#0").split("#");
           values31 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 31,"500#500#2#0#0#0").split("#");
           values32 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 32,"500#500#2#0#0#0").split("#");
           values33 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 33,"500#500#2#0#0#0").split("#");
           values34 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 34,"83#575#4#0#0#0").split("#");
           values35 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 35,"90#787#1#1#0#0").split("#");
           values36 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 36,"500#500#2#0#0#0").split("#");
           values37 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 37,"500#500#2#0#0#0").split("#");
           values38 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 38,"500#500#2#0#0#0").split("#");
           values39 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 39,"500#500#2#0#0#0").split("#");
           values40 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 40,"500#500#2#0#0#0").split("#");
           values41 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 41,"500#500#2#0#0#0").split("#");
           values42 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 42,"500#500#2#0#0#0").split("#");
           values43 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 43,"500#500#2#0#0#0").split("#");
           values44 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 44,"500#500#2#0#0#0").split("#");
           values45 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 45,"500#500#2#0#0#0").split("#");
           values46 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 46,"500#500#2#0#0#0").split("#");
           values47 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 47,"500#500#2#0#0#0").split("#");
           values48 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 48,"500#500#2#0#0#0").split("#");
           values49 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 49,"500#500#2#0#0#0").split("#");
           values50 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 50,"500#500#2#0#0#0").split("#");
           values51 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 51,"500#500#2#0#0#0").split("#");
           values52 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 52,"500#500#2#0#0#0").split("#");
           values53 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 53,"500#500#2#0#0#0").split("#");
           values54 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 54,"500#500#2#0#0#0").split("#");
           values55 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 55,"500#500#2#0#0#0").split("#");
           values56 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 56,"500#500#2#0#0#0").split("#");
           values57 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 57,"500#500#2#0#0#0").split("#");
           values58 =  preferences.getString(layoutIndex +"_"+ 2
               		+"_" + 58,"500#500#2#0#0#0").split("#");
           
           // The array is rebuilt again so that row i holds screen 2's line for slot i.
           data = new String[][] {values, values1, values2, values3, 
           		values4, values5, values6, values7, values8, 
           		values9, values10, values11, values12, values13, 
           		values14, values15, values16, values17, values18, 
           		values19, values20, values21, values22, values23, 
           		values24, values25, values26, values27, values28, 
           		values29, values30, values31, values32, values33, 
           		values34, values35, values36, values37, values38, 
           		values39, values40, values41, values42, values43, 
           		values44, values45, values46, values47, values48, 
           		values49, values50, values51, values52, values53, 
           		values54, values55, values56, values57, values58 };
           
           // Fills screen index 2 for all 59 slots with the same field order.
           for (int i=0; i<59; i++) {	             
	             widgets[i].xPositions[2][layoutIndex] = (Integer.valueOf(data[i][0])) / 1000f; 
	             widgets[i].yPositions[2][layoutIndex] = (Integer.valueOf(data[i][1])) / 1000f; 
	             widgets[i].levelIndices[2][layoutIndex] = Integer.valueOf(data[i][2]);
	             widgets[i].enabledFlags[2][layoutIndex]=(Integer.valueOf(data[i][3]) == 1) ? true : false;
	             widgets[i].displayModes[2][layoutIndex] = Integer.valueOf(data[i][4]); 
	             widgets[i].dialAngles[2][layoutIndex] = Integer.valueOf(data[i][5]);
           }
           

           // Screens 3 and 4 have no per-slot defaults, so one loop reads both of them with a
           // single shared default line.
           for (int j=3; j<5; j++) {
	           for (int i=0; i<59; i++) {
		           
		            // The key has the same format, with j as the screen; parsing and field order
		            // match the screens above.
		            String[] screenValues = preferences.getString(layoutIndex +"_"+ j 
		               		+"_" + i,"500#500#5#0#0#0").split("#");
	           
		            widgets[i].xPositions[j][layoutIndex] =  (Integer.valueOf(screenValues[0])) / 1000f; 
		            widgets[i].yPositions[j][layoutIndex] = (Integer.valueOf(screenValues[1])) / 1000f; 
		            widgets[i].levelIndices[j][layoutIndex] = Integer.valueOf(screenValues[2]);
		            widgets[i].enabledFlags[j][layoutIndex] =(Integer.valueOf(screenValues[3]) == 1) ? true : false;
	    	        widgets[i].displayModes[j][layoutIndex] = Integer.valueOf(screenValues[4]); 
	    	        widgets[i].dialAngles[j][layoutIndex] = Integer.valueOf(screenValues[5]);
	           }
           
         
           }
           
           // Widgets 0 and 2 keep their fifth stored field inverted in memory: a stored 0 becomes
           // 1, a stored 1 becomes 0, and values above 1 pass through unchanged. saveWidgetLayout
           // flips them back, so changing only one side breaks the round trip. For example, the
           // screen 0 default "318#384#0#1#1#0" for widget 0 leaves displayModes at 0 after this loop.
           for (int i = 0; i < 5; i++) {
        	   // The swap runs on all five screens and only on values 0 and 1, since XOR with 1
        	   // maps 0 to 1 and 1 to 0.
        	   if (widgets[2].displayModes[i][layoutIndex] <=1) {
            	   widgets[2].displayModes[i][layoutIndex] = widgets[2].displayModes[i][layoutIndex] ^1;
               }
        	   if (widgets[0].displayModes[i][layoutIndex] <=1) {
            	   widgets[0].displayModes[i][layoutIndex] = widgets[0].displayModes[i][layoutIndex] ^1;
               }
           }
           
          
         // loadSettings runs after every slot array is filled, so anything it reads sees the
         // loaded layout.
         loadSettings();
         
    }
    
    /**
     * Mode 1 turns on dragging in adjustValues, and any other value turns it off. showDialog
     * resets the mode to 0.
     */
    public void setMode(int mode) {
    	editMode=mode;    	
    }
    
    /**
     * Saves only the current screenIndex under the current layoutIndex, so other screens keep
     * whatever is in preferences. Positions are multiplied by 1000 and cast to int, which
     * truncates toward zero: an x of 0.3187 is written as 318 and an x of -0.15 as -150. The
     * fields follow the load order: x, y, level, enabled, display mode, angle.
     */
    public void saveWidgetLayout() {
    	
        for (int i=0; i<59; i++) {
           
        	String saveLines = String.valueOf((int)(widgets[i].xPositions[screenIndex][layoutIndex] * 1000)) + "#" +
            		String.valueOf((int)(widgets[i].yPositions[screenIndex][layoutIndex] * 1000)) + "#" +
                    String.valueOf(widgets[i].levelIndices[screenIndex][layoutIndex]) +"#";
                // The enabled flag is written as 1 or 0, the only values the load maps to true and
                // false.
                if (widgets[i].enabledFlags[screenIndex][layoutIndex]) {
                	saveLines = saveLines + "1";
                } else {
                	saveLines = saveLines + "0";
                }               
                // This mirrors the swap in loadWidgetLayout for widgets 0 and 2. An in-memory 0 is
                // written as 1 and a 1 as 0, so a later load restores the same in-memory value.
                if ((i==2) || (i==0)) {
                	// Values other than 0 and 1 pass through on both sides, so a display mode of 3
                	// is written as 3 and loaded back as 3.
                	if (widgets[i].displayModes[screenIndex][layoutIndex]==0) {
                		saveLines = saveLines + "#1";
                	} else if  (widgets[i].displayModes[screenIndex][layoutIndex]==1) {
                		saveLines = saveLines + "#0";
                	} else {
                		saveLines = saveLines + "#" + widgets[i].displayModes[screenIndex][layoutIndex];
                	}
                } else {
                	saveLines = saveLines + "#" + widgets[i].displayModes[screenIndex][layoutIndex];
                }
                
                // dialAngles is the sixth field. The field order must match the order the load reads.
                saveLines = saveLines + "#" + widgets[i].dialAngles[screenIndex][layoutIndex];
                // Only a line that differs from the stored one, or whose key is absent, is
                // written. commit writes each line synchronously before the next slot is built.
                if (hasChanged(i, saveLines)) {
                	preferences.edit().putString(layoutIndex +
                		"_" + screenIndex +
                		"_" + i, saveLines).commit();
                }
            }

           
           // The other settings are saved after the slot lines, by the inherited saveSettings.
           saveSettings(); //save the rest
    }

    
    public void showDialog() {
    	 

        // Showing the list also sets mode 0, so drags are ignored while a choice is made until
        // setMode(1) is called again.
        dialog.show();
        editMode=0;
    }
    
    /**
     * Enables the selected slot on the current screen and layout before any dialog opens, so the
     * flag is set even for slot 1, which opens no dialog. The other cases open the general or the
     * dial settings dialog and turn off chosen controls. The numbers passed to disableControl and
     * setSectionEnabled are indices defined by those dialogs.
     */
    public void applySelection() {
    	widgets[widgetIndex].enabledFlags[screenIndex][layoutIndex] = true;
    	switch (widgetIndex) {
    		case 1:
    			break;
    		case 3:
    		case 4:
    		case 54:
    			// Slots 3, 4 and 54 turn off controls 0 to 3.
    			showSettingsDialog();
    			settingsDialog.disableControl(0);
    			settingsDialog.disableControl(1);
    			settingsDialog.disableControl(3);
    			settingsDialog.disableControl(2);
    			break;
        	case 15:
        		showSettingsDialog();
    			settingsDialog.disableControl(3);
    			settingsDialog.disableControl(2);
    			break;
    		// These slots, like the groups for 13, 14, 33, 35 and 44 below, turn off only control
    		// 3.
    		case 5:
    		case 6:
    		case 7:
    		case 8:
    		
    		case 43:
    		
    		case 45:
    		case 46:
    		case 48:
    		case 22:
    		case 26:
    		case 30:
    		case 50:		
	    		case 51:
	    		case 52:
	    		case 53:
	    		case 55:
	    		case 56:
	    		case 57:
	    		case 9:
	    		case 10:
    			showSettingsDialog();
    			settingsDialog.disableControl(3);
    			break;
    		case 13:
    		case 14:			
    		case 35:		
    		case 33:		
    			showSettingsDialog();
    			settingsDialog.disableControl(3);
    			break;
    		case 44:
    			showSettingsDialog();
    			settingsDialog.disableControl(3);
    			break;
    		// Slots 34 and 58 turn off controls 2 and 3.
    		case 34:
    		case 58:
        		showSettingsDialog();
    			settingsDialog.disableControl(3);
    			settingsDialog.disableControl(2);
    			break;
    		// Slot 38 keeps control 0 and turns off controls 1, 2 and 3.
    		case 38:
    			showSettingsDialog();
    			settingsDialog.disableControl(1);
    			settingsDialog.disableControl(3);
    			settingsDialog.disableControl(2);
    			break;
    		// These widgets open the dial settings dialog instead of the general one, with
    		// option 0 turned off.
    		case 16: 	
    			showDialSettingsDialog();
    			dialSettingsDialog.setSectionEnabled(0, false);
    			break;
    		// These dial slots turn off section 4 as well as section 0.
    		case 17: 		
    		case 18: 		
    		case 19: 			
    		case 20:	
    		case 21:
    		case 42:
    		case 47:
    		case 49:
    			showDialSettingsDialog();
    			dialSettingsDialog.setSectionEnabled(0, false);
    			dialSettingsDialog.setSectionEnabled(4, false);
    	
    			break;
    		
    		// Any slot not listed above, such as 0, 2 or 11, opens the general settings dialog
    		// with no controls turned off here.
    		default:
    			showSettingsDialog();
    	
    	}
    }
    

  
}
