/*
 * Defines a grass terrain item that claims no land, with a radius of 0. It draws frame 6 of the
 * grass sprite sheet, reports a z value of -90 and sets mZOrder to 100 on construction.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainGrass;
import com.beldenia.texturepacker.SpriteMaster;

public class GrassPatch2 extends TerrainItem {

	SpriteTerrainGrass	sprite;

	public GrassPatch2(Resources res) {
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
		// Equal to the other grass patches and higher than the drafts' -95.
		return -90;
	}
	
	@Override
	protected int getFrameIndex() {
		return 6;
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
