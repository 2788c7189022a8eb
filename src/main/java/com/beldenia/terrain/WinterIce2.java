/*
 * Terrain item that draws frame 12 of the winter sprite sheet and claims land. It uses the default
 * occupation radius from Config.Map and passes OCCUPATION_LIST to the base class through
 * getOccupationMap.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainWinter;
import com.beldenia.texturepacker.SpriteMaster;

public class WinterIce2 extends TerrainItem {

	SpriteTerrainWinter sprite;
	
	/**
	 * Static, so every instance returns this same array. It holds 24 cell indices in ascending
	 * order.
	 */
	public static final int[] OCCUPATION_LIST = {
		3, 4, 10, 11, 12, 13, 17, 18, 19, 20, 21,
		25, 26, 27, 28, 29, 33,	34,	35, 36, 37, 42, 43, 44
	};
	
	public WinterIce2(Resources resources) {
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
		return Config.Map.TERRAIN_OCCUPATION_RADIUS_DEFAULT;
	}

	@Override
	protected int getFrameIndex() {
		return 12;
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
