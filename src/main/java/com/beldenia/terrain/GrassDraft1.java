/*
 * Defines a grass terrain item that claims no land, with a radius of 0. It draws frame 1 of the
 * grass sprite sheet, reports a z value of -95 and sets mZOrder to 100 when constructed.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainGrass;
import com.beldenia.texturepacker.SpriteMaster;

public class GrassDraft1 extends TerrainItem {

	SpriteTerrainGrass	sprite;

	public GrassDraft1(Resources res) {
		super(res);
		// Assigned after super(res) returns, so it replaces any value the base constructor left in
		// mZOrder; it is kept separate from the -95 that getZ reports.
		mZOrder = 100;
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
		return -95;
	}
	
	@Override
	protected int getFrameIndex() {
		return 1;
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteTerrainGrass.getInstance(res);
	}

}
