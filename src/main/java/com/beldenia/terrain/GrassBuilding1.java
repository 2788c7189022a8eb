/*
 * Defines a grass terrain item that claims land within the default occupation radius and draws
 * frame 0 of the grass sprite sheet. It reports a 26-entry occupation list, the longest among
 * these items.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainGrass;
import com.beldenia.texturepacker.SpriteMaster;

public class GrassBuilding1 extends TerrainItem {

	/**
	 * Shared by all instances and returned directly by getOccupationMap, so writing into it
	 * changes the list for every instance.
	 */
	public static final int[] OCCUPATION_LIST = { 1, 2, 3, 4, 9, 10, 11, 12, 13,
		16, 17, 18, 19, 20, 21, 22, 25, 26, 27, 28, 29, 30,
		34,35,36,37};
	
	
	SpriteTerrainGrass	sprite;

	public GrassBuilding1(Resources res) {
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
		return 0;
	}

	@Override
	protected SpriteMaster getSprite() {
		// Requires setSprite to have assigned sprite first; otherwise this throws
		// NullPointerException.
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteTerrainGrass.getInstance(res);
	}

}
