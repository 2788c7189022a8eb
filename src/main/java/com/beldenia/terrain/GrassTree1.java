/*
 * Tree drawn in two parts from the SpriteTerrainGrass sheet: trunk frame 14 through the inherited
 * draw and crown frame 13 through drawCrown. Construction fills both source rectangles once, while
 * each draw recomputes the trunk and crown destinations from the camera position, so drawCrown
 * shows the crown wherever the last draw placed it. The land centre used by drawLand comes from
 * the crown frame, and register marks the OCCUPATION_LIST tiles.
 */
package com.beldenia.terrain;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainGrass;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class GrassTree1 extends Tree {

	public GrassTree1(Resources resources) {
		super(resources);
	}
	
	/**
	 * A constant expression, so reads compile to 13 and give the right value even while the
	 * TerrainItem constructor runs, before instance field initializers.
	 */
	private final int CROWN_FRAME_INDEX = 13;

	/**
	 * Footprint cells in the 8-wide grid, rows 4 to 6 only; for example 34 is row 4, column 2.
	 */
	public static final int[] OCCUPATION_LIST =
		 {34, 35, 42, 43, 50, 
		 51, 52};
	
	SpriteTerrainGrass sprite;
	
	@Override
	protected int[] getOccupationMap() {
		return OCCUPATION_LIST;
	}
	
	@Override
	protected int getFrameIndex() {
		return 14;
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
	protected void setSprite(Resources resources) {
		sprite = SpriteTerrainGrass.getInstance(resources);
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
	
	@Override
	public int getCrownFrameIndex() {
		return CROWN_FRAME_INDEX;
	}

	@Override
	public void drawCrown(Canvas c) {
		c.drawBitmap(getSprite().getSpriteSheet(), mClipSourceCrown, mClipDestinationCrown, null);
	}
	
	@Override
	protected void setSourceClip() {
		super.setSourceClip();
		TexturePackerFrame frame = getSprite().getFrame(CROWN_FRAME_INDEX);
		// Needs mClipSourceCrown, which Tree's setSourceClip creates in the super call above.
		mClipSourceCrown.set(frame.x, frame.y, frame.x+frame.w, frame.y+frame.h);
	}
	
	@Override
	protected void setDestination() {
		super.setDestination();
		TexturePackerFrame frame = getSprite().getFrame(CROWN_FRAME_INDEX);
		float clipX = getX()-World.sMapStartX+frame.originalX;
		float clipY = getY()-World.sMapStartY+frame.originalY;
		mClipDestinationCrown.set(clipX, clipY, clipX + frame.w, clipY + frame.h);
	}
}
