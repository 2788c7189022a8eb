/*
 * Terrain item that draws frame 15 of the winter sprite sheet at z -95 and claims no land,
 * reporting a land radius of 0.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainWinter;
import com.beldenia.texturepacker.SpriteMaster;

public class WinterSlab1 extends TerrainItem {

	SpriteTerrainWinter sprite;
	
	public WinterSlab1(Resources resources) {
		super(resources);
	}

	@Override
	public boolean canOccupyLand() {
		return false;
	}

	@Override
	public int getLandRadius() {
		return 0;
	}
	
	@Override
	protected int getFrameIndex() {
		return 15;
	}

	@Override
	public int getZ() {
		return -95;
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
