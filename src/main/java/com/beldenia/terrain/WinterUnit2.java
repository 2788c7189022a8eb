/*
 * Terrain item that draws frame 24 of the winter sprite sheet and claims land. It uses the small
 * occupation radius from Config.Map and passes OCCUPATION_LIST to the base class through
 * getOccupationMap.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainWinter;
import com.beldenia.texturepacker.SpriteMaster;

public class WinterUnit2 extends TerrainItem {

	SpriteTerrainWinter sprite;
	
	/**
	 * Static, so every instance shares this array. It holds 14 ascending indices, identical to
	 * WinterUnit1's list.
	 */
	public static final int[] OCCUPATION_LIST = {
		2, 3,
		9, 10, 11, 12,
		17, 18, 19, 20,
		25, 26, 27, 28
	};
	
	public WinterUnit2(Resources resources) {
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
		return 24;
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
