/*
 * Non-looping ten-frame small explosion taken from the SpriteExplosionSmall sheet at the base 50
 * ms step, centred with one offset used on both axes.
 */
package com.beldenia.animation;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteExplosionSmall;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class ExplosionSmall extends Animation
{
	SpriteExplosionSmall sprite;
	protected static final int[] FRAMES = {0,1,2,3,4,5,6,7,8,9};

	/**
	 * Computed once at class load. The int cast applies before halving, so a managed size of 56.6
	 * becomes 56 and then 28.
	 */
	private static final int FRAME_SIZE_84_OFFSET = (int)Config.Screen.getManagedSize(56) / 2;

	public ExplosionSmall(float x, float y, Resources resources)
	{
		super(x, y, resources);
		sprite = SpriteExplosionSmall.getInstance(resources);
	}

	@Override
	protected TexturePackerFrame getCurrentFrame()
	{
		return sprite.getSprite().getFrame(FRAMES[mFrameCurrent]);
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

	/**
	 * Returning the same offset for X and Y centres the frame in a square box around the position.
	 */
	@Override
	protected int getAnimationOffsetX()
	{
		return FRAME_SIZE_84_OFFSET;
	}

	@Override
	protected int getAnimationOffsetY()
	{
		return FRAME_SIZE_84_OFFSET;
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
