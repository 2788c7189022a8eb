/*
 * Describes a fixed terrain piece that blocks land. It hands TerrainItem its occupied cells, the
 * small occupation radius and frame 0 of the shared common terrain sprite sheet through these
 * overrides.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainCommon;
import com.beldenia.texturepacker.SpriteMaster;

public class CommonBarrier1 extends TerrainItem {
	
	// Indices of the occupied cells
	public static final int[] OCCUPATION_LIST={
		0,1,2,3,4,5,6,8,9,10,11,12,13,14,16,17,18,19,20,21,22
	};
	private SpriteTerrainCommon sprite;
	
	public CommonBarrier1(Resources resources) {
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
		return 0;
	}
	/**
	 * Dereferences the field filled by setSprite, so setSprite must have run before this is called
	 * or it throws NullPointerException.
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
