/*
 * Defines a desert terrain item that claims no land, with a radius of 0. It draws frame 14 of the
 * desert sprite sheet and reports a z value of -100.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;

public class DesertTexture1 extends TerrainItem {

	SpriteTerrainDesert	sprite;

	public DesertTexture1(Resources res) {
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
	public int getZ() {
		// -100 is the lowest z value among these terrain items; it is shared only with
		// DesertTexture2 and sits below the grass items (-95 and -90) and the shrub (-80).
		return -100;
	}

	@Override
	protected int getFrameIndex() {
		return 14;
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteTerrainDesert.getInstance(res);
	}

}
