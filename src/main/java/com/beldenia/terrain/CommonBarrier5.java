/*
 * Land-blocking common terrain piece whose seventeen-cell footprint starts at index 2 rather than
 * 0. It uses the small occupation radius and frame 4 of the common sheet.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainCommon;
import com.beldenia.texturepacker.SpriteMaster;

public class CommonBarrier5 extends TerrainItem {
	
	// Indices of the occupied cells
	public static final int[] OCCUPATION_LIST={
		2,3,4,9,10,11,12,13,17,18,19,20,21,22,25,26,29
	};
	private SpriteTerrainCommon sprite;
	
	public CommonBarrier5(Resources resources) {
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
	@Override
	protected int getFrameIndex() {
		return 4;
	}	
	/**
	 * Every common piece returns the SpriteMaster from the same SpriteTerrainCommon.getInstance
	 * call, so their sprite overrides differ only in getFrameIndex.
	 */
	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
	@Override
	protected void setSprite(Resources resources) {
		this.sprite = SpriteTerrainCommon.getInstance(resources);
	}
}
