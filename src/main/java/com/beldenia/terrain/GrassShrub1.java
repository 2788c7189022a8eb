/*
 * Shrub terrain drawn from frame 12 of the SpriteTerrainGrass sheet; it claims no land, marks no
 * map tiles and reports a fixed depth of -85 rather than the -100 of the grass patches.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainGrass;
import com.beldenia.texturepacker.SpriteMaster;

public class GrassShrub1 extends TerrainItem {

	public GrassShrub1(Resources resources) {
		super(resources);
		mZOrder = 100;
	}

	SpriteTerrainGrass sprite;
	
	@Override
	protected int getFrameIndex() {
		return 12;
	}
	
	@Override
	public int getZ() {
		return -85;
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
		// Runs from the TerrainItem constructor, before init reads any frame.
		sprite = SpriteTerrainGrass.getInstance(resources);
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
}
