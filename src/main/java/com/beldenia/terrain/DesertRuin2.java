/*
 * Defines a desert terrain item that claims land within the default occupation radius and draws
 * frame 11 of the desert sprite sheet. Its 21-entry occupation list reaches up to 38.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;

public class DesertRuin2 extends TerrainItem {

	/**
	 * One array shared by all instances; getOccupationMap returns it directly, so a write into it
	 * changes it everywhere.
	 */
	public static final int[] OCCUPATION_LIST = { 2, 3, 9, 10, 11, 12, 17, 18, 19,
			20, 21, 26, 27, 28, 29, 30, 34, 35, 36, 37, 38 };
	
	SpriteTerrainDesert	sprite;

	public DesertRuin2(Resources res) {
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
		return Config.Map.TERRAIN_OCCUPATION_RADIUS_DEFAULT;
	}

	@Override
	protected int getFrameIndex() {
		return 11;
	}

	@Override
	protected SpriteMaster getSprite() {
		// Dereferences the field that setSprite fills; while it is null this throws
		// NullPointerException.
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteTerrainDesert.getInstance(res);
	}

}
