/*
 * Flat common terrain piece that does not block land: canOccupyLand is false and the radius is 0.
 * It keeps TerrainItem's own getOccupationMap and draws frame 10 of the common sheet.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainCommon;
import com.beldenia.texturepacker.SpriteMaster;

public class CommonPlate1 extends TerrainItem {
	private SpriteTerrainCommon sprite;

	public CommonPlate1(Resources resources) {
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
		return 10;
	}
	/**
	 * Returns -85 in place of the inherited depth; the desert cacti use the same value.
	 */
	@Override
	public int getZ() {
		return -85;
	}
	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
	@Override
	protected void setSprite(Resources resources) {
		this.sprite = SpriteTerrainCommon.getInstance(resources);
	}	
}
