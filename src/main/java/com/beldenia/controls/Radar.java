/*
 * Custom Android View that draws a minimap of active game items. update() turns a list of Item
 * objects into RadarItem entries. It picks a shape from the item's type and scales the item's
 * centre from terrain coordinates to radar coordinates. onDraw() then paints each entry blue when
 * it belongs to the player and red otherwise. setTerrainSize() must run before update(), because
 * update divides by the stored terrain width and height. The two Paint objects are static, so
 * every Radar instance shares the ones the first instance created.
 */
package com.beldenia.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.beldenia.building.Barrels;
import com.beldenia.building.Building;
import com.beldenia.building.Mine;
import com.beldenia.building.Turret;
import com.beldenia.configuration.Config;
import com.beldenia.item.Item;
import com.beldenia.unit.Tank;
import com.beldenia.controls.RadarItem.RadarItemType;

import java.util.ArrayList;

public class Radar extends View 
{

	/**
	 * Rebuilt from scratch by each update() call and read by onDraw(); init() creates it, so it is
	 * non-null for any constructed Radar.
	 */
	private ArrayList<RadarItem> mRadarItemList;
	private static Paint sPaintBlue;
	private static Paint sPaintRed;
	private int mTerrainWidth;
	private int mTerrainHeight;
	
	public Radar(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public Radar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	public Radar(Context context) 
	{
		super(context);
		init(context);
	}
	
	public void setTerrainSize(int width, int height)
	{
		mTerrainWidth = width;
		mTerrainHeight = height;
	}
	
	/**
	 * Every constructor calls this; the null checks let only the first Radar create the shared
	 * paints.
	 */
	private void init(Context context)
	{
		mRadarItemList = new ArrayList<RadarItem>();
		
		if (sPaintBlue == null)	{
		
			sPaintBlue = new Paint();
			sPaintBlue.setColor(Color.BLUE);			
		}
		
		if (sPaintRed == null) {
			
			sPaintRed = new Paint();
			sPaintRed.setColor(Color.RED);
		}
	}
	
	@Override
	protected void onDraw(Canvas c)
	{
		super.onDraw(c);
		
		if (mRadarItemList != null) {
			
			for (int i = 0; i < mRadarItemList.size(); i++) {
				
				RadarItem radarItem = mRadarItemList.get(i);
				
				if (radarItem.RadarItemType == RadarItemType.MidCircle) {

					// Circles are centred on X,Y, while the squares below use X,Y as their
					// top-left corner.
					c.drawCircle(radarItem.X, radarItem.Y, MID_CIRCLE_RADIUS, 
							radarItem.IsPlayerItem ? sPaintBlue : sPaintRed);
					
				} else if (radarItem.RadarItemType == RadarItemType.MidSquare) {
					
					rect.set(radarItem.X, radarItem.Y, radarItem.X + MID_SQUARE_SIZE, radarItem.Y + MID_SQUARE_SIZE);
					
					c.drawRect(rect, radarItem.IsPlayerItem ? sPaintBlue : sPaintRed);
					
				} else if (radarItem.RadarItemType == RadarItemType.SmallSquare) {
					
					rect.set(radarItem.X, radarItem.Y, radarItem.X + SMALL_SQUARE_SIZE, radarItem.Y + SMALL_SQUARE_SIZE);
					
					c.drawRect(rect, radarItem.IsPlayerItem ? sPaintBlue : sPaintRed);
				} else {
					
					c.drawCircle(radarItem.X, radarItem.Y, SMALL_CIRCLE_RADIUS, 
							radarItem.IsPlayerItem ? sPaintBlue : sPaintRed);
				}
			}
		}
    }
	
	/**
	 * One Rect is reset with set() for every square, so drawing allocates no new Rect per item.
	 */
	Rect rect = new Rect();
	
	final private int SMALL_CIRCLE_RADIUS = 1;
	final private int MID_CIRCLE_RADIUS = 2;
	final private int MID_SQUARE_SIZE = 8;
	final private int SMALL_SQUARE_SIZE = 4;
	
	/**
	 * Clears and refills the radar list; nothing here requests a redraw, so the change shows only
	 * when the view is next drawn.
	 */
	public void update(ArrayList<Item> itemList)
	{
		try {
		
			// If an exception is thrown partway, the list keeps only the entries added before it
			// and the exception does not leave this method.
			mRadarItemList.clear();
			
			for(int i = 0, size = itemList.size(); i < size; i++) {

				Item activeItem = itemList.get(i);
				
				// Null, inactive, Barrels and Mine items are skipped and never appear on the
				// radar.
				if (activeItem != null && activeItem.isActive() && 
						!(activeItem instanceof Barrels) &&
						!(activeItem instanceof Mine)) {
					
					RadarItem radarItem = new RadarItem();
					
					radarItem.IsPlayerItem = activeItem.isPlayerItem();
					
					// The first matching instanceof wins, so a type that passes several checks
					// gets the earliest shape; anything unmatched becomes a SmallCircle.
					if (activeItem instanceof Tank) 
						radarItem.RadarItemType = RadarItemType.MidCircle;
					else if (activeItem instanceof Turret) 
						radarItem.RadarItemType = RadarItemType.SmallSquare;
					else if (activeItem instanceof Building)
						radarItem.RadarItemType = RadarItemType.MidSquare;
					else
						radarItem.RadarItemType = RadarItemType.SmallCircle;
						
					//clamped so items at the far right/bottom edge stay inside the radar
					radarItem.X = Math.min((int) (Config.General.RADAR_WIDTH * activeItem.getCentreX() / mTerrainWidth), Config.General.RADAR_WIDTH - 10);
					// Same scaling as X: with a radar height of 100 and a terrain height of 2000,
					// a centre Y of 1000 maps to 50, and 1990 maps to 99, which the clamp lowers
					// to 90; only the upper side is clamped.
					radarItem.Y = Math.min((int) (Config.General.RADAR_HEIGHT * activeItem.getCentreY() / mTerrainHeight), Config.General.RADAR_HEIGHT - 10);
					
					mRadarItemList.add(radarItem);
				}
			}
		} catch (Exception ex) {
			
		}
	}
}
