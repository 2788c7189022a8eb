/*
 * Looping eight-frame small smoke effect from the SpriteSmokeSmall sheet, using the base step
 * interval and offsets.
 */
package com.beldenia.animation;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteSmokeSmall;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class Smoke extends Animation
{
	SpriteSmokeSmall sprite;
	protected static final int[] FRAMES = {0,1,2,3,4,5,6,7};

	public Smoke(float x, float y, Resources resources)
	{
		// Passing true makes update() wrap from the last frame back to 0, so this animation never
		// deactivates itself.
		super(x, y, resources, true);
		sprite = SpriteSmokeSmall.getInstance(resources);
	}

	@Override
	protected TexturePackerFrame getCurrentFrame()
	{
		return getSprite().getFrame(FRAMES[mFrameCurrent]);
	}

	@Override
	protected int getAnimationFrameCount()
	{
		return FRAMES.length;
	}

	@Override
	protected SpriteMaster getSprite()
	{
		return sprite.getSprite();
	}

	@Override
	public void freeResources()
	{
		if(sprite != null)
		{
			sprite.dispose();
		}
	}
}
