/*
 * Land-blocking factory piece with twenty-five occupied cells, the default occupation radius and
 * frame 8 of the common sheet, each supplied to TerrainItem by an override.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainCommon;
import com.beldenia.texturepacker.SpriteMaster;

public class CommonFactory3 extends TerrainItem {
	// Indices of the occupied cells
	public static final int[] OCCUPATION_LIST={
		2,3,4,9,10,11,12,13,16,17,18,19,20,21,24,25,26,27,28,
		29,33,34,35,36,37
	};
	private SpriteTerrainCommon sprite;

	public CommonFactory3(Resources resources) {
		super(resources);
	}
	/**
	 * Returns the shared static array itself, so every instance reports the same footprint, and
	 * any write to the array would change all of them.
	 */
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
		return Config.Map.TERRAIN_OCCUPATION_RADIUS_DEFAULT;
	}
	@Override
	protected int getFrameIndex() {
		return 8;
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
