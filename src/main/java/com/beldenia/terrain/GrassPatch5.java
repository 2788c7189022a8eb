/*
 * Grass patch terrain drawn from frame 9 of the SpriteTerrainGrass sheet; it takes no land and,
 * lacking an occupation list, leaves map tiles unmarked when registered.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainGrass;
import com.beldenia.texturepacker.SpriteMaster;

public class GrassPatch5 extends TerrainItem {

	public GrassPatch5(Resources resources) {
		super(resources);
		mZOrder = 100;
	}

	SpriteTerrainGrass sprite;

	@Override
	protected int getFrameIndex() {
		return 9;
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
	protected void setSprite(Resources resources) {
		sprite = SpriteTerrainGrass.getInstance(resources);
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
	

	@Override
	public int getZ() {
		// A fixed depth of -100 that replaces the base getZ, which would return mZOrder.
		return -100;
	}
}
