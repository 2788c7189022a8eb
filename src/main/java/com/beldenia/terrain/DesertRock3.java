/*
 * Defines a desert terrain item that claims land within the small occupation radius and draws
 * frame 9 of the desert sprite sheet. It reports the 17-entry occupation list below.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;

public class DesertRock3 extends TerrainItem {

	/**
	 * Shared by every instance and handed out unchanged by getOccupationMap, so a write into it
	 * affects all of them.
	 */
	public static final int[] OCCUPATION_LIST = { 1, 2, 3, 4, 8, 9, 10, 11, 12, 16, 17,
		18, 19, 20, 25, 26, 27 };
	
	SpriteTerrainDesert	sprite;

	public DesertRock3(Resources res) {
		super(res);
	}

	@Override
	public boolean canOccupyLand() {
		return true;
	}

	@Override
	protected int[] getOccupationMap(){
		return OCCUPATION_LIST;
	}
	
	@Override
	public int getLandRadius() {
		return Config.Map.TERRAIN_OCCUPATION_RADIUS_SMALL;
	}

	@Override
	protected int getFrameIndex() {
		return 9;
	}

	@Override
	protected SpriteMaster getSprite() {
		// Needs setSprite to have assigned sprite first; otherwise this throws
		// NullPointerException.
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteTerrainDesert.getInstance(res);
	}

}
