/*
 * Keeps one shared placement preview for a building being positioned on the map. getInstance
 * creates it once and stores the Resources that setBitmap uses to load each building type's
 * placement bitmap into static caches. setCode picks the bitmap and its size by numeric code, and
 * setPosition places it in map coordinates. draw and drawLand then render it relative to the map
 * scroll origin: the image, or a red or green occupancy circle. freeResources recycles the cached
 * bitmaps and clears the instance, so the next getInstance builds a new one with fresh Resources.
 */
package com.beldenia.controls;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.app.World;
import com.beldenia.infrastructure.FrameLoader;

public class Construction {

	/**
	 * Static caches shared by every instance, each loaded at most once until freeResources;
	 * bitmapCurrent points at one of them.
	 */
	private static Bitmap bitmapBarracks, bitmapWarfactory, bitmapCurrent, bitmapAAGun;
	private static Bitmap bitmapBarrels, bitmapMine, bitmapSentry, bitmapHelipad;
	private static Bitmap bitmapOilRefinery, bitmapRepairPad, bitmapMissile;
	
	/**
	 * Top-left corner in map coordinates; (0,0) means not yet placed, as isAtStartPosition checks.
	 */
	int mX, mY; 
	private int mCode;
	int mTileIndex;
	private int mOccupationRadius;
	private boolean mIsActive;
	private boolean mPlaceOnTile;
	
	int width, height;
	int mCentreX, mCentreY;

	
	
	private RectF mClipDestinationBuildingPlace;
	private Rect mClipSourceBuildingPlace;
	private static Resources sResources;
	private static Construction instance = null;
	protected static Paint sPaint;
	
	/**
	 * The Resources argument is stored only when the instance is first created; later calls return
	 * the existing instance and ignore r.
	 */
	public static Construction getInstance(Resources r) {
		if(instance == null) {
	        synchronized(Construction.class) {
	            if(instance == null) {	            	
	            	instance = new Construction();
	            	instance.init();
	            	sResources  = r;
	            }
	        }
	    }
	    return instance;
	}
	
	private void init() {
		mClipSourceBuildingPlace  = new Rect();
		mClipDestinationBuildingPlace = new RectF();
		
		// The paint is static and created once; freeResources does not clear it.
		if (sPaint == null){  
			sPaint = new Paint();
			sPaint.setAlpha(100);
			sPaint.setColor(Color.GREEN); 
			sPaint.setAntiAlias(true); // Make the drawing smooth.  
		}
	}
	
	/**
	 * Converts map to screen coordinates by subtracting the scroll origin, e.g. mX 500 with
	 * sMapStartX 320 draws at x 180. It relies on setCode having chosen bitmapCurrent and its
	 * size.
	 */
	public void draw(Canvas canvas){
			int x = mX - World.sMapStartX;
			int y = mY - World.sMapStartY;
			mClipDestinationBuildingPlace.set(x, y, width + x, height + y);
			canvas.drawBitmap(bitmapCurrent, mClipSourceBuildingPlace, 
					mClipDestinationBuildingPlace, null);
	}
	
	/**
	 * setColor also resets alpha to the colour's own (opaque for RED and GREEN), so setAlpha(100)
	 * must follow it on each call.
	 */
	public void drawLand(Canvas canvas, boolean isOccupied){
		int x = getCentreX() - World.sMapStartX;
		int y = getCentreY() - World.sMapStartY;
	
		if (isOccupied){
			sPaint.setColor(Color.RED);
			sPaint.setAlpha(100);
			canvas.drawCircle(x,y, mOccupationRadius, sPaint);
		}
		else{
			sPaint.setColor(Color.GREEN);
			sPaint.setAlpha(100);
			canvas.drawCircle(x,y, mOccupationRadius, sPaint);
		}
	}
	
	public boolean isAtStartPosition(){
		return mX == 0 && mY == 0;
	}
	
	private void resetPosition(){
		mX = 0;
		mY = 0;
		mCentreX = 0;
		mCentreY = 0;
	}

	/**
	 * Centre uses integer halves, e.g. x 100 with width 64 gives 132.
	 */
	public void setPosition(int x, int y){
		mX = x;
		mY = y;
		mCentreX = mX + width/2;
		mCentreY = mY + height/2;
	}
	
	public int getX(){
		return mX;
	}
	
	public int getY(){
		return mY;
	}
	
	/**
	 * Computed from mX and width on each call rather than read from mCentreX.
	 */
	public int getCentreX(){
		return mX + width/2;
	}

	public int getCentreY(){
		return mY + height/2;
	}
	
	public void setOccupationRadius(int occupationRadius){
		mOccupationRadius = occupationRadius;
	}
	
	public int getOccupationRadius(){
		return mOccupationRadius;
	}
	
	/**
	 * Sets the code first because setBitmap switches on mCode.
	 */
	public void setCode(int code) {
		mCode = code;
		setBitmap();
	}

	/**
	 * Only the load is guarded by each if; the width, height and current-bitmap lines run on every
	 * match despite the indentation. A code with no case leaves the previous bitmap and size in
	 * place.
	 */
	public void setBitmap(){
		
		switch (mCode) {
		case 502:   // Barracks
			if(bitmapBarracks == null)
				bitmapBarracks = FrameLoader.getPlaceBarracks(sResources);
				width = bitmapBarracks.getWidth();
				height = bitmapBarracks.getHeight();
				bitmapCurrent = bitmapBarracks;
			break;
		case 504:   // Repair pad
			if(bitmapRepairPad == null)
				bitmapRepairPad =  FrameLoader.getPlaceRepairPad(sResources);
				width = bitmapRepairPad.getWidth();
				height = bitmapRepairPad.getHeight();
				bitmapCurrent = bitmapRepairPad;
			break;
		case 505:   // War factory
			if(bitmapWarfactory == null)
				bitmapWarfactory = FrameLoader.getPlaceWarfactory(sResources);
				width = bitmapWarfactory.getWidth();
				height = bitmapWarfactory.getHeight();
				bitmapCurrent = bitmapWarfactory;
			break;
		case 506:   // Helipad
			if(bitmapHelipad == null)
				bitmapHelipad =  FrameLoader.getPlaceHelipad(sResources);
				width = bitmapHelipad.getWidth();
				height = bitmapHelipad.getHeight();
				bitmapCurrent = bitmapHelipad;
			break;
		case 507:   // Barrel
			if(bitmapBarrels == null)
				bitmapBarrels = FrameLoader.getPlaceBarrel(sResources);
				width = bitmapBarrels.getWidth();
				height = bitmapBarrels.getHeight();
				bitmapCurrent = bitmapBarrels;
			break;
		case 508:   // Anti-air gun
			if(bitmapAAGun == null)
				bitmapAAGun = FrameLoader.getPlaceAAGun(sResources);
				width = bitmapAAGun.getWidth();
				height = bitmapAAGun.getHeight();
				bitmapCurrent = bitmapAAGun;
			break;
		case 510:   // Missile turret
			if(bitmapMissile == null)
				bitmapMissile = FrameLoader.getPlaceMissile(sResources);
				width = bitmapMissile.getWidth();
				height = bitmapMissile.getHeight();
				bitmapCurrent = bitmapMissile;
			break;
		case 511:   // Sentry gun
			if(bitmapSentry == null)
				bitmapSentry = FrameLoader.getPlaceSentryGun(sResources);
				width = bitmapSentry.getWidth();
				height = bitmapSentry.getHeight();
				bitmapCurrent = bitmapSentry;
			break;
		case 512:   // Mine
			if(bitmapMine == null)
				bitmapMine = FrameLoader.getPlaceMine(sResources);
				width = bitmapMine.getWidth();
				height = bitmapMine.getHeight();
				bitmapCurrent = bitmapMine;
			break;
		}
		// The source rectangle covers the whole bitmap, and draw uses a destination of the same
		// size, so no scaling occurs.
		mClipSourceBuildingPlace.set(0, 0, width,height);  
	}
	
	
	public int getCode() {
		return mCode;
	}
	
	public void setTileIndex(int aTileIndex){
		mTileIndex = aTileIndex;
	}
	public int getTileIndex(){
		return mTileIndex ;
	}
	
	/**
	 * Deactivating moves the preview back to (0,0), so isAtStartPosition becomes true.
	 */
	public void setIsActive(boolean aActive){
		mIsActive = aActive;
		if (!mIsActive){
			resetPosition();
		}
	}
	
	public boolean IsActive(){
		return mIsActive;
	}
	
	public void setPlaceOnTile(boolean aPlaceOnTile){
		mPlaceOnTile = aPlaceOnTile;
	}
	public boolean isPlaceOnTile(){
		return mPlaceOnTile;
	}
	
	/**
	 * After this, setBitmap reloads each bitmap on demand because its cache is null again.
	 */
	public static void freeResources(){
		sResources = null;
		instance = null;
		
		if (bitmapBarracks != null)
			bitmapBarracks.recycle();
		if (bitmapWarfactory != null)
			bitmapWarfactory.recycle();
		if (bitmapAAGun != null)
			bitmapAAGun.recycle();
		if (bitmapBarrels != null)
			bitmapBarrels.recycle();
		if (bitmapHelipad != null)
			bitmapHelipad.recycle();
		if (bitmapMine != null)
			bitmapMine.recycle();
		if (bitmapMissile != null)
			bitmapMissile.recycle();
		if (bitmapSentry != null)
			bitmapSentry.recycle();
		if (bitmapOilRefinery != null)
			bitmapOilRefinery.recycle();
		if (bitmapRepairPad != null)
			bitmapRepairPad.recycle();
		if (bitmapCurrent != null)
			bitmapCurrent.recycle();
		
		bitmapBarracks = null; 
		bitmapWarfactory = null;
		bitmapAAGun = null; 
		bitmapBarrels = null;
		bitmapHelipad = null;
		bitmapMine = null;
		bitmapMissile = null;
		bitmapSentry = null;
		bitmapOilRefinery = null;
		bitmapRepairPad = null;
		bitmapCurrent = null;
	}
}
