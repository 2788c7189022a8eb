/*
 * Defines a desert terrain item that claims land within the small occupation radius and draws
 * frame 6 of the desert sprite sheet. It hands its 15-entry occupation list to the base class.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;

public class DesertDeadHeli2 extends TerrainItem {

	/**
	 * A single array is shared by every instance, and getOccupationMap returns it directly, so
	 * writing into it changes the list for all of them.
	 */
	public static final int[] OCCUPATION_LIST = { 1, 2, 3, 8, 9, 10, 11, 12, 16, 17, 18, 19, 20, 26, 27 };
	
	
	SpriteTerrainDesert	sprite;

	public DesertDeadHeli2(Resources res) {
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
		return 6;
	}

	@Override
	protected SpriteMaster getSprite() {
		// Reads the field that setSprite assigns; before that call sprite is null and this throws
		// NullPointerException.
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteTerrainDesert.getInstance(res);
	}

}
