/*
 * Terrain item that draws frame 18 of the winter sprite sheet. It claims land only through
 * OCCUPATION_LIST, because getLandRadius returns 0.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainWinter;
import com.beldenia.texturepacker.SpriteMaster;

public class WinterSnowman2 extends TerrainItem {

	SpriteTerrainWinter sprite;
	
	/**
	 * Static, nine ascending indices, identical to WinterSnowman1's list.
	 */
	public static final int[] OCCUPATION_LIST = {
		0, 1, 2,
		8, 9, 10,
		16, 17, 18
	};
	
	public WinterSnowman2(Resources resources) {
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
		return 0;
	}

	@Override
	protected int getFrameIndex() {
		return 18;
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
