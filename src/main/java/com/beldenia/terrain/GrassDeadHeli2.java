/*
 * Defines a grass terrain item that claims land within the small occupation radius and draws frame
 * 4 of the grass sprite sheet. It reports the 14-entry occupation list below.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainGrass;
import com.beldenia.texturepacker.SpriteMaster;

public class GrassDeadHeli2 extends TerrainItem {

	/**
	 * Shared by all instances and returned directly by getOccupationMap, so writing into it
	 * affects every one of them.
	 */
	public static final int[] OCCUPATION_LIST = {1, 2, 3, 9, 10, 11, 12, 17, 18, 19, 20, 26, 27, 28};
	
	SpriteTerrainGrass sprite;

	public GrassDeadHeli2(Resources res) {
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
		return 4;
	}

	@Override
	protected SpriteMaster getSprite() {
		// Throws NullPointerException if setSprite has not yet assigned sprite.
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteTerrainGrass.getInstance(res);
	}

}
