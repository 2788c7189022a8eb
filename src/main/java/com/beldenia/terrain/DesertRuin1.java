/*
 * Defines a desert terrain item that claims land within the default occupation radius rather than
 * the small one, and draws frame 10 of the desert sprite sheet. It reports a 21-entry occupation
 * list.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;

public class DesertRuin1 extends TerrainItem {

	/**
	 * One array shared by all instances; getOccupationMap returns it directly, so a write into it
	 * changes it everywhere.
	 */
	public static final int[] OCCUPATION_LIST = { 2, 3, 9, 10, 11, 12, 16, 17, 18,
		19, 20, 21, 24, 25, 26, 27, 28, 29, 34, 35, 36 };
	
	SpriteTerrainDesert	sprite;

	public DesertRuin1(Resources res) {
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
		return 10;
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
