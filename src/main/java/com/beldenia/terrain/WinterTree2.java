/*
 * Tree drawn in two pieces from the winter sprite sheet: frame 22 is the main frame and frame 21
 * is a separate crown. setSourceClip and setDestination each call the base version, then fill a
 * crown rectangle from frame 21. drawCrown paints through those two rectangles, so both must run
 * before drawCrown. Land is claimed with the default radius and OCCUPATION_LIST.
 */
package com.beldenia.terrain;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteTerrainWinter;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class WinterTree2 extends Tree {

	SpriteTerrainWinter sprite;
	
	private final int CROWN_FRAME_INDEX = 21;
	
	public static final int[] OCCUPATION_LIST = {
		41, 42, 43,
		49, 50, 51
	};
	
	public WinterTree2(Resources resources) {
		super(resources);
	}

	@Override
	protected int[] getOccupationMap() {
		return OCCUPATION_LIST;
	}

	@Override
	public void drawCrown(Canvas canvas) {
		// Goes through getSprite(), which returns sprite.getSprite(). A null Paint makes
		// drawBitmap use default settings.
		canvas.drawBitmap(getSprite().getSpriteSheet(), mClipSourceCrown, mClipDestinationCrown, null);
	}
	
	@Override
	protected void setSourceClip() {
		// The base clip is set first. The crown source is the frame's own rectangle on the sheet,
		// so x 64, y 0, w 40, h 56 gives 64,0 to 104,56.
		super.setSourceClip();
		TexturePackerFrame spriteFrame = getSprite().getFrame(CROWN_FRAME_INDEX);
		mClipSourceCrown.set(spriteFrame.x,
				spriteFrame.y,
				spriteFrame.x + spriteFrame.w,
				spriteFrame.y + spriteFrame.h);
	}
	
	@Override
	protected void setDestination() {
		super.setDestination();
		TexturePackerFrame spriteFrame = getSprite().getFrame(CROWN_FRAME_INDEX);
		// Converts map position to screen space and adds the frame's original offset. For example,
		// mX 500, sMapStartX 320 and originalX 12 give left 192, and with w 40 the right edge is
		// 232.
		float leftSide = mX - World.sMapStartX + spriteFrame.originalX;
		float topSide = mY - World.sMapStartY + spriteFrame.originalY;
		mClipDestinationCrown.set(leftSide, 
				topSide,
				leftSide + spriteFrame.w,
				topSide + spriteFrame.h);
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
		return 22;
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
	
	@Override
	protected void setSprite(Resources resources) {
		sprite = SpriteTerrainWinter.getInstance(resources);
	}

	@Override
	public int getCrownFrameIndex() {
		return CROWN_FRAME_INDEX;
	}

}
