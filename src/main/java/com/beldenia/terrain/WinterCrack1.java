/*
 * Crack terrain drawn from frame 3 of the SpriteTerrainWinter sheet; it claims no land, marks no
 * map tiles and reports a fixed depth of -90.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainWinter;
import com.beldenia.texturepacker.SpriteMaster;

public class WinterCrack1 extends TerrainItem {

	public WinterCrack1(Resources resources) {
		super(resources);
	}

	SpriteTerrainWinter sprite;
	
	@Override
	protected int getFrameIndex() {
		return 3;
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
		return -90;
	}
	
	@Override
	protected void setSprite(Resources resources) {
		// Runs from the TerrainItem constructor, before init reads any frame.
		sprite = SpriteTerrainWinter.getInstance(resources);
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
}
