/*
 * Terrain item that draws frame 14 of the winter sprite sheet and claims land. It uses the small
 * occupation radius from Config.Map and passes OCCUPATION_LIST to the base class through
 * getOccupationMap.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainWinter;
import com.beldenia.texturepacker.SpriteMaster;

public class WinterRock2 extends TerrainItem {

	SpriteTerrainWinter sprite;
	
	/**
	 * Static, so every instance shares this array. It holds 11 ascending indices, WinterRock1's
	 * list without 26 and 27.
	 */
	public static final int[] OCCUPATION_LIST = {
		1, 2, 3,
		8, 9, 10, 11,
		16, 17, 18, 19
	};
	
	public WinterRock2(Resources resources) {
		super(resources);
	}

	@Override
	protected int[] getOccupationMap() {
		return OCCUPATION_LIST;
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
	protected int getFrameIndex() {
		return 14;
	}

	/**
	 * Reads the field that setSprite fills, so setSprite must have run first or this throws
	 * NullPointerException.
	 */
	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
	
	@Override
	protected void setSprite(Resources resources) {
		sprite = SpriteTerrainWinter.getInstance(resources);
	}

}
