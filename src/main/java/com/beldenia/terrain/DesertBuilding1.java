/*
 * Large land-blocking desert piece with thirty-one occupied cells, the default occupation radius
 * and frame 0 of the sheet from SpriteTerrainDesert. Its frame numbers are therefore separate from
 * those of the common pieces.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;

public class DesertBuilding1 extends TerrainItem {
	// Indices of the occupied cells
	public static final int[] OCCUPATION_LIST={
		2,3,4,9,10,11,12,13,14,16,17,18,19,20,21,22,24,25,26,
		27,28,29,30,33,34,35,36,37,42,43,44
	};
	/**
	 * Package-private, unlike the private field of the common pieces. It holds the desert sheet
	 * handle and is null until setSprite runs.
	 */
	SpriteTerrainDesert sprite;
	
	public DesertBuilding1(Resources resources) {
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
	public int getLandRadius() {
		return Config.Map.TERRAIN_OCCUPATION_RADIUS_DEFAULT;
	}
	@Override
	protected int getFrameIndex() {
		return 0;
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
