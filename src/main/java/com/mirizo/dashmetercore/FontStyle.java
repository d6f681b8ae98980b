package com.mirizo.dashmetercore;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

public class FontStyle {
	
	/**
	 * Shared by every caller. Mode 0 is the asset font, 1 the default font, 2 the slanted default
	 * font; any other value leaves paint unchanged.
	 */
	private static int mode = 0;
	private static Typeface typeface;
	
	/* Getters / Setters */
	public static int getMode() {
		return mode;
	}
	public static void setMode(int mode) {
		FontStyle.mode = mode;
	}
	/* =========================================== */
	public static void applyFont(Context context, Paint paint){
		switch(mode) {
		case 0:
			//APPLY LCD ASSET FONT WITHOUT SKEW
			typeface = Typeface.createFromAsset(context.getAssets(), "dashmeterlcd.ttf");
			paint.setTextSkewX(0);
			paint.setTypeface(typeface);
			break;
		case 1:
			//APPLY DEFAULT FONT WITHOUT SKEW
			paint.setTextSkewX(0);
			paint.setTypeface(Typeface.DEFAULT);
			break;
		case 2:
			//APPLY DEFAULT FONT WITH SKEW
			paint.setTextSkewX(-0.08f); //Slanted text
			paint.setTypeface(Typeface.DEFAULT); //Set the normal font
			break;
		}		
	}
}
