/*
 * Defines a desert terrain item that claims land within the small occupation radius and draws
 * frame 7 of the desert sprite sheet. It gives the base class the 25-entry occupation list below.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;

public class DesertRock1 extends TerrainItem {

	/**
	 * Shared by all instances and returned as is by getOccupationMap, so any write into it affects
	 * every instance.
	 */
	public static final int[] OCCUPATION_LIST = { 1, 2, 3, 4, 9, 10, 11, 12, 13, 16, 17,
			18, 19, 20, 21, 24, 25, 26, 27, 28, 29, 34, 35, 36, 37 };
	
	SpriteTerrainDesert	sprite;

	public DesertRock1(Resources res) {
		super(res);
	}

	@Override
	protected int[] getOccupationMap(){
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
		return 7;
	}

	@Override
	protected SpriteMaster getSprite() {
		// Depends on setSprite having stored sprite first; until then the field is null and this
		// throws NullPointerException.
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteTerrainDesert.getInstance(res);
	}

}
