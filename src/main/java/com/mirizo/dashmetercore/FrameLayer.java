/*
 * Paints a full-canvas frame bitmap chosen from seven styles, each in a normal and an inverted
 * set. loadFrame picks and decodes the bitmap and must run before drawFrame, which stretches it
 * over the whole canvas at full alpha. moveTo draws nothing and containsPoint always returns
 * false, so the frame takes no position and no touches.
 */
package com.mirizo.dashmetercore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

public class FrameLayer extends GaugeDrawer{

	private Bitmap frameBitmap;
	private int[] frameResIds;
	private int[] invertedFrameResIds;
	private int frameResId;
	private Context context;
	private RectF bounds2;
	
	private final int firstIndex=0;
	private final int secondIndex=1;
	private final int thirdIndex=0;
	private final int fourthIndex=1;
	private final int fifthIndex=2;
	private final int sixthIndex=3;
	private final int seventhIndex=4;
	private final int eighthIndex=5;
	private final int ninthIndex=6;
	private final int tenthIndex=7;
	
	public FrameLayer(Context ctx){	
		frameResIds=new int[7];
		invertedFrameResIds=new int[7];
		context=ctx;
		frameResIds[0]=DrawableResources.frame_style1_8bit;
		frameResIds[1]=DrawableResources.frame_style2_8bit;
		frameResIds[2]=DrawableResources.frame_style3_8bit;
		frameResIds[3]=DrawableResources.frame_style4_8bit;
		frameResIds[4]=DrawableResources.frame_style5_8bit;
		frameResIds[5]=DrawableResources.frame_style6_8bit;
		frameResIds[6]=DrawableResources.frame_style7_8bit;
		invertedFrameResIds[0]=DrawableResources.frame_style1_inv_8bit;
		invertedFrameResIds[1]=DrawableResources.frame_style2_inv_8bit;
		invertedFrameResIds[2]=DrawableResources.frame_style3_inv_8bit;
		invertedFrameResIds[3]=DrawableResources.frame_style4_inv_8bit;
		invertedFrameResIds[4]=DrawableResources.frame_style5_inv_8bit;
		invertedFrameResIds[5]=DrawableResources.frame_style6_inv_8bit;
		invertedFrameResIds[6]=DrawableResources.frame_style7_inv_8bit;
		bounds2=new RectF();
	}

	@Override
	public void moveTo(float pointX, float pointY, int zIndex) {		
	}
	
	public void drawFrame(int zIndex){	
		
		if (paint == null|| canvas == null) return;
		
		// Alpha is forced to 255 so the frame is opaque whatever alpha earlier drawing left on the
		// paint.
		paint.setAlpha(255);
		bounds2.set(0,0,width,height);
		canvas.drawBitmap(frameBitmap, null, bounds2, paint);
	}
	
	@Override
	public synchronized boolean containsPoint(int x, int y) {
		return false;
	}

	/**
	 * variety 0 selects the normal set and any other value the inverted one; number must be 0..6
	 * or the array lookup throws. inSampleSize 2 decodes at half width and half height.
	 */
	public void loadFrame(int variety, int number){
		if (variety==0) frameResId=frameResIds[number];
		else frameResId=invertedFrameResIds[number];
		Resources res=context.getResources();
		BitmapFactory.Options opt=new BitmapFactory.Options();
		opt.inSampleSize=2;
		opt.inPurgeable=true;
		frameBitmap=BitmapFactory.decodeResource(res, frameResId, opt);
	}
}
