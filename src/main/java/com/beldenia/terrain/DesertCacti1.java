/*
 * Desert cactus piece that marks ten occupied cells and reports canOccupyLand as true, yet uses a
 * land radius of 0 and the -85 depth. It draws frame 2 of the desert sheet.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;

public class DesertCacti1 extends TerrainItem {
	// Indices of the occupied cells
	public static final int[] OCCUPATION_LIST={
		1,2,8,9,10,11,16,17,18,19
	};
	SpriteTerrainDesert sprite;
	
	public DesertCacti1(Resources resources) {
		super(resources);
	}
	@Override
	public boolean canOccupyLand() {
		return true;
	}
	@Override
	protected int[] getOccupationMap() {
		return OCCUPATION_LIST;
	}
	/**
	 * Zero here, unlike the Config.Map radii of the barriers and buildings, even though
	 * canOccupyLand is true and an occupation list is supplied.
	 */
	@Override
	public int getLandRadius() {
		return 0;
	}
	@Override
	protected int getFrameIndex() {
		return 2;
	}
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
		this.sprite = SpriteTerrainDesert.getInstance(resources);
	}	
}
