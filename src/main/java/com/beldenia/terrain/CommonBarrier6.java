/*
 * Land-blocking common terrain piece with an eleven-cell footprint, the small occupation radius
 * and frame 5, the last of the barrier frames 0 to 5 on the common sheet.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainCommon;
import com.beldenia.texturepacker.SpriteMaster;

public class CommonBarrier6 extends TerrainItem {
	
	// Indices of the occupied cells
	public static final int[] OCCUPATION_LIST={
		1,2,9,10,11,16,17,18,19,25,26
	};
	private SpriteTerrainCommon sprite;
	
	public CommonBarrier6(Resources resources) {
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
		return 5;
	}	
	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
	/**
	 * Fetches the common sheet through SpriteTerrainCommon.getInstance with the given resources
	 * and keeps it in the field that getSprite reads.
	 */
	@Override
	protected void setSprite(Resources resources) {
		this.sprite = SpriteTerrainCommon.getInstance(resources);
	}
}
