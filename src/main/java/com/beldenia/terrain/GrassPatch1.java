/*
 * Defines a grass terrain item that claims no land, with a radius of 0. It draws frame 5 of the
 * grass sprite sheet, reports a z value of -90 and sets mZOrder to 100 on construction.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainGrass;
import com.beldenia.texturepacker.SpriteMaster;

public class GrassPatch1 extends TerrainItem {

	SpriteTerrainGrass	sprite;

	public GrassPatch1(Resources res) {
		super(res);
		// Set after super(res), so it replaces any value the base constructor gave mZOrder.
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
		// Higher than the -95 of the grass drafts and lower than the shrub's -80.
		return -90;
	}
	
	@Override
	protected int getFrameIndex() {
		return 5;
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
