/*
 * Defines a desert terrain item that claims no land: canOccupyLand is false and the radius is 0.
 * It draws frame 13 of the desert sprite sheet, reports a z value of -80, and keeps the base
 * class's occupation map because it does not override it.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;

public class DesertShrub1 extends TerrainItem {

	SpriteTerrainDesert	sprite;

	public DesertShrub1(Resources res) {
		super(res);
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
		return 13;
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}

	@Override
	public int getZ() {
		// Higher than the -100 that the desert texture items return.
		return -80;
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteTerrainDesert.getInstance(res);
	}

}
