/*
 * Desert cactus piece with nine occupied cells and canOccupyLand set to true, but a land radius of
 * 0. Like the other cacti, it draws frame 4 of the desert sheet at depth -85.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;

public class DesertCacti3 extends TerrainItem {
	
	// Indices of the occupied cells
	public static final int[] OCCUPATION_LIST={
		0,1,2,8,9,10,16,17,18
	};
	SpriteTerrainDesert sprite;
	
	public DesertCacti3(Resources resources) {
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
	@Override
	public int getZ() {
		return -85;
	}
	@Override
	public int getLandRadius() {
		return 0;
	}
	@Override
	protected int getFrameIndex() {
		return 4;
	}
	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
	/**
	 * Stores the desert sheet handle from SpriteTerrainDesert.getInstance; getSprite depends on
	 * this having run.
	 */
	@Override
	protected void setSprite(Resources resources) {
		this.sprite = SpriteTerrainDesert.getInstance(resources);
	}	
}
