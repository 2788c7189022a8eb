/*
 * Defines a desert terrain item that claims land within the small occupation radius and draws
 * frame 8 of the desert sprite sheet. Its occupation list has 20 entries, starting at 9 rather
 * than 1.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;

public class DesertRock2 extends TerrainItem {

	/**
	 * Shared by all instances and returned as is by getOccupationMap, so any write into it affects
	 * every instance.
	 */
	public static final int[] OCCUPATION_LIST = { 9, 10, 11, 12, 13, 16, 17, 18, 19, 20,
			21, 24, 25, 26, 27, 28, 29, 34, 35, 36 };
	
	SpriteTerrainDesert	sprite;

	public DesertRock2(Resources res) {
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
		return 8;
	}

	@Override
	protected SpriteMaster getSprite() {
		// Valid only after setSprite has assigned sprite; otherwise this throws
		// NullPointerException.
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteTerrainDesert.getInstance(res);
	}

}
