/*
 * Building terrain drawn from frame 1 of the SpriteTerrainWinter sheet that reports it can occupy
 * land; register marks its OCCUPATION_LIST tiles as terrain and drawLand uses the default
 * occupation radius.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainWinter;
import com.beldenia.texturepacker.SpriteMaster;

public class WinterBuilding2 extends TerrainItem {

	public WinterBuilding2(Resources resources) {
		super(resources);
	}

	SpriteTerrainWinter sprite;
	
	/**
	 * Footprint in the 8-wide grid over rows 0 to 4 and columns 0 to 5; for example 29 is row 3,
	 * column 5, and cell 9 sits on the item's tile.
	 */
	public static final int[] OCCUPATION_LIST =
		 {2, 3, 9, 10, 11, 
		 12, 13, 16, 17, 18, 
		 19, 20, 21, 24, 25, 
		 26, 27, 28, 29, 33, 
		 34, 35, 36};
	
	@Override
	protected int[] getOccupationMap() {
		return OCCUPATION_LIST;
	}
	
	@Override
	protected int getFrameIndex() {
		return 1;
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
