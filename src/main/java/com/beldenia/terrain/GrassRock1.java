/*
 * Rock terrain drawn from frame 10 of the SpriteTerrainGrass sheet that reports it can occupy
 * land: register marks the tiles in OCCUPATION_LIST as terrain, and drawLand paints a circle of
 * the small occupation radius; getZ stays at the inherited mZOrder of 0.
 */
package com.beldenia.terrain;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainGrass;
import com.beldenia.texturepacker.SpriteMaster;

public class GrassRock1 extends TerrainItem {

	public GrassRock1(Resources resources) {
		super(resources);
	}

	/**
	 * Cells of an 8-wide footprint grid read as row*8 + column, so 10 is row 1, column 2; register
	 * anchors cell 9 on the item's tile.
	 */
	public static final int[] OCCUPATION_LIST =
		 {0, 1, 2, 8, 9, 10, 
		 11, 16, 17, 18};

	SpriteTerrainGrass sprite;
	
	@Override
	protected int[] getOccupationMap() {
		return OCCUPATION_LIST;
	}
	
	@Override
	protected int getFrameIndex() {
		return 10;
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
	protected void setSprite(Resources resources) {
		sprite = SpriteTerrainGrass.getInstance(resources);
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
}
