/*
 * Building terrain drawn from frame 2 of the SpriteTerrainWinter sheet that reports it can occupy
 * land; register marks the OCCUPATION_LIST tiles as terrain and drawLand uses the default
 * occupation radius.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainWinter;
import com.beldenia.texturepacker.SpriteMaster;

public class WinterBuilding3 extends TerrainItem {

	public WinterBuilding3(Resources resources) {
		super(resources);
	}

	SpriteTerrainWinter sprite;
	
	/**
	 * Footprint in the 8-wide grid over rows 0 to 4 and columns 0 to 5; for example 37 is row 4,
	 * column 5, and cell 9 lands on the item's tile.
	 */
	public static final int[] OCCUPATION_LIST =
		 
		 {1, 2, 3, 4, 5,
		 8, 9, 10, 11, 12, 13,
		 16, 17, 18, 19, 20, 21,
		 24, 25, 26, 27, 28, 29, 33, 
		 34, 35, 36, 37};
	
	@Override
	protected int[] getOccupationMap() {
		return OCCUPATION_LIST;
	}
	
	@Override
	protected int getFrameIndex() {
		return 2;
	}
	
	@Override
	public boolean canOccupyLand() {
		return true;
	}
	
	@Override
	public int getLandRadius() {
		return Config.Map.TERRAIN_OCCUPATION_RADIUS_DEFAULT;
	}
	
	@Override
	protected void setSprite(Resources resources) {
		sprite = SpriteTerrainWinter.getInstance(resources);
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
}
