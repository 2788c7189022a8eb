/*
 * Defines a desert tree drawn in two parts from the desert sprite sheet: frame 17 through the base
 * class, and a crown taken from frame 16 and drawn by drawCrown. setSourceClip and setDestination
 * first run the base versions and then fill the crown's source and destination rectangles.
 * drawCrown only reads those rectangles, so both methods must have run for the current map offset
 * before it is called. The tree claims land within the default radius, using a five-entry
 * occupation list.
 */
package com.beldenia.terrain;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainDesert;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class DesertTree1 extends Tree {

	public static final int[] OCCUPATION_LIST = {26, 34, 35, 42, 43 };
	
	SpriteTerrainDesert	sprite;

	private final int CROWN_FRAME_INDEX = 16;
	
	
	public DesertTree1(Resources res) {
		super(res);
	}
	
	@Override
	protected int[] getOccupationMap(){
		return OCCUPATION_LIST;
	}

	@Override
	public void drawCrown(Canvas canvas ) {
		// Draws whatever rectangles were stored last; a null paint draws the bitmap with default
		// settings.
		canvas.drawBitmap(getSprite().getSpriteSheet(), mClipSourceCrown, mClipDestinationCrown, null);
	}

	@Override
	protected void setSourceClip() {
		super.setSourceClip();
		TexturePackerFrame frame = getSprite().getFrame(CROWN_FRAME_INDEX);
		// The source rectangle is in sheet pixels: a frame at x 10, y 20 with w 30 and h 40 gives
		// (10, 20, 40, 60).
		mClipSourceCrown.set(frame.x, frame.y, frame.x + frame.w , frame.y + frame.h  );
	}

	@Override
	protected void setDestination() {
		super.setDestination();
		TexturePackerFrame frame = getSprite().getFrame(CROWN_FRAME_INDEX);
		// The screen position is the world position minus the map start plus the frame's original
		// offset; for example, mX 500, sMapStartX 300 and originalX 5 give left 205.
		float left = mX - World.sMapStartX + frame.originalX;
		float top = mY - World.sMapStartY +  frame.originalY;
		// Using the frame's own width and height keeps the crown the same size as its source, so
		// it is drawn without scaling.
		float right = left + frame.w ;
		float bottom = top + frame.h ; 
		mClipDestinationCrown.set(left, top, right, bottom);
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
		return 17;
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteTerrainDesert.getInstance(res);
	}

	@Override
	public int getCrownFrameIndex() {
		return CROWN_FRAME_INDEX;
	}


}
