/*
 * Terrain drawn from frame 10 of the SpriteTerrainWinter sheet that reports it can occupy land;
 * register marks its OCCUPATION_LIST tiles as terrain and drawLand uses the small occupation
 * radius.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainWinter;
import com.beldenia.texturepacker.SpriteMaster;

public class WinterDeadHeli2 extends TerrainItem {

	public WinterDeadHeli2(Resources resources) {
		super(resources);
	}

	SpriteTerrainWinter sprite;
	

	/**
	 * Footprint in the 8-wide grid over rows 0 to 3 and columns 0 to 3; for example 27 is row 3,
	 * column 3, and cell 9 sits on the item's tile.
	 */
	public static final int[] OCCUPATION_LIST =
		 {1, 2, 3, 8, 9, 
		 10, 11, 16, 17, 18, 
		 19, 24, 25, 26, 27};
	@Override
	protected int[] getOccupationMap() {
		return OCCUPATION_LIST;
	}
	
	@Override
	protected int getFrameIndex() {
		return 10;
	}
	
	@Override
	public boolean canOccupyLand() {
		return true;
	}
	
	@Override
	public int getLandRadius() {
		return Config.Map.TERRAIN_OCCUPATION_RADIUS_SMALL;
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
