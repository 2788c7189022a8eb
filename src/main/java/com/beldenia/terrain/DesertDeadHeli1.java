/*
 * Land-blocking desert piece with seventeen occupied cells, the small occupation radius and frame
 * 5 of the desert sheet. The desert buildings, by contrast, use the default radius.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;

public class DesertDeadHeli1 extends TerrainItem {
	
	// Indices of the occupied cells
	public static final int[] OCCUPATION_LIST={
		0,1,2,3,8,9,10,11,12,16,17,18,19,20,26,27,28
	};
	SpriteTerrainDesert sprite;
	
	public DesertDeadHeli1(Resources resources) {
		super(resources);
	}
	@Override
	protected int[] getOccupationMap() {
		return OCCUPATION_LIST;
	}
	@Override
	public boolean canOccupyLand() {
		return true;
	}
	@Override
	public int getLandRadius() {
		return Config.Map.TERRAIN_OCCUPATION_RADIUS_SMALL;
	}
	/**
	 * Frame 5 follows the cacti frames 2 to 4 on the desert sheet.
	 */
	@Override
	protected int getFrameIndex() {
		return 5;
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
