/*
 * Desert cactus piece that blocks no land: canOccupyLand is false, the radius is 0 and it keeps
 * TerrainItem's own getOccupationMap. It draws at depth -85 using frame 3 of the desert sheet.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;

public class DesertCacti2 extends TerrainItem {

	SpriteTerrainDesert sprite;
	
	public DesertCacti2(Resources resources) {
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
		return 3;
	}
	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
	/**
	 * Same -85 depth as the other cacti and the common plate.
	 */
	@Override
	public int getZ() {
		return -85;
	}
	@Override
	protected void setSprite(Resources resources) {
		this.sprite = SpriteTerrainDesert.getInstance(resources);
	}	
}
