/*
 * Fills a list with one row per WidgetConfig from the array given at construction. getView
 * inflates the row layout only when no recycled view is offered, and it stores a
 * WidgetMenuViewHolder in the row's tag so that reused rows skip the view lookups. Each bind sets
 * the title, description and icon bitmap from the item. It then picks the row background colour
 * from the item's game type and the icon background drawable from its widget type.
 */
package com.mirizo.dashmetercore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WidgetMenuAdapter extends ArrayAdapter<WidgetConfig>{
	
	Context context; 
	int layoutResource; 
	/**
	 * The same array passed to the superclass; getView indexes it by position.
	 */
	WidgetConfig items[] = null;
	
	public WidgetMenuAdapter(Context context, int layoutResource, WidgetConfig[] objects) {
		super(context, layoutResource, objects);
		this.layoutResource = layoutResource;
		this.context = context;
		this.items = objects;
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		WidgetMenuViewHolder holder = null;
		if(row == null)
		{
			// Inflate the layout once and store in tag to improve performance when scrolling through the list
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			// Passing the parent with false lets the parent's layout parameters apply without
			// attaching the row, which the list does itself.
			row = inflater.inflate(layoutResource, parent, false);
			holder = new WidgetMenuViewHolder();
			holder.icon = (ImageView)row.findViewById(ViewIds.imgIcon);
			holder.title = (TextView)row.findViewById(ViewIds.txtTitle);
			holder.subtitle = (TextView)row.findViewById(ViewIds.txtDialStartAngle);
			holder.background = (LinearLayout)row.findViewById(ViewIds.layoutDmpWidget);
			row.setTag(holder);
		}
		else
		{
			holder = (WidgetMenuViewHolder)row.getTag();
		}
		// The position comes from the list and is taken to lie within the items array.
		WidgetConfig item = items[position];
		holder.title.setText(item.label);
		holder.subtitle.setText(item.description);
		holder.icon.setImageBitmap(item.icon);
		
		// A game type that matches none of these branches leaves the background unchanged, so a
		// recycled row keeps the previous item's colour.
		if (item.getGameType() == GameType.GAME_ALL){
			holder.background.setBackgroundColor(Color.BLACK);
		} else if (item.getGameType() == GameType.GAME_ASSETTOCORSA){
			holder.background.setBackgroundColor(Color.rgb(70, 0, 0));
		} else if (item.getGameType() == GameType.GAME_PROJECTCARS){
			holder.background.setBackgroundColor(Color.rgb(0, 0, 70));
		} else if (item.getGameType() == GameType.GAME_F1201x){
			holder.background.setBackgroundColor(Color.rgb(80, 0, 0));
		} else if (item.getGameType() == GameType.GAME_RBR){
			holder.background.setBackgroundColor(Color.rgb(80, 80, 80));
		} else if (item.getGameType() == GameType.RACINGMETER_PID_PRESENT){
			holder.background.setBackgroundColor(Color.rgb(0,60, 0));
		}
		
		// The same holds for widget types: with no match, the icon keeps whatever background
		// drawable the reused row had.
		if (item.getWidgetType() == WidgetType.WIDGET_DIAL){
			holder.icon.setBackgroundResource(DrawableResources.icon_widget_dial);
		} else if (item.getWidgetType() == WidgetType.WIDGET_DIGITAL){
			holder.icon.setBackgroundResource(DrawableResources.icon_widget_digital);
		} else if (item.getWidgetType() == WidgetType.WIDGET_TIRES){
			holder.icon.setBackgroundResource(DrawableResources.icon_widget_tires);
		} else if (item.getWidgetType() == WidgetType.WIDGET_GFORCE){
			holder.icon.setBackgroundResource(DrawableResources.icon_widget_gforce);
		} else if (item.getWidgetType() == WidgetType.WIDGET_DUALGAUGE){
			holder.icon.setBackgroundResource(DrawableResources.icon_widget_dualgauge);
		} else if (item.getWidgetType() == WidgetType.WIDGET_GEAR){
			holder.icon.setBackgroundResource(DrawableResources.icon_widget_gear);
		} else if (item.getWidgetType() == WidgetType.WIDGET_MENU_TELEMETRY){
			holder.icon.setBackgroundResource(DrawableResources.ic_telemetry);
		} else if (item.getWidgetType() == WidgetType.WIDGET_MENU_GUIEDITOR){
			holder.icon.setBackgroundResource(DrawableResources.ic_guieditor);
		} else if (item.getWidgetType() == WidgetType.WIDGET_MENU_PREFERENCES){
			holder.icon.setBackgroundResource(DrawableResources.ic_preferences);
		}
		return row;
	}
	

}
