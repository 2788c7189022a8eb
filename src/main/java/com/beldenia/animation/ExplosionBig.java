/*
 * Non-looping ten-frame explosion taken from the SpriteExplosionBig sheet and stepped at the base
 * 50 ms interval. It uses separate horizontal and vertical offsets, both derived from
 * screen-managed sizes.
 */
package com.beldenia.animation;

import android.content.res.Resources;

import com.beldenia.configuration.Config;
import com.beldenia.sprite.SpriteExplosionBig;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class ExplosionBig extends Animation
{
	SpriteExplosionBig sprite;
	private static final int[] FRAMES = {0,1,2,3,4,5,6,7,8,9};

	/**
	 * Computed once at class load. The cast binds before the division, so a managed size of 72.9
	 * truncates to 72 and then halves to 36.
	 */
	private static final int FRAME_SIZE_108_OFFSET = (int)Config.Screen.getManagedSize(72) / 2;
	private static final int FRAME_SIZE_84_OFFSET = (int)Config.Screen.getManagedSize(56) / 2;

	public ExplosionBig(float x, float y, Resources resources)
	{
		super(x, y, resources);
		sprite = SpriteExplosionBig.getInstance(resources);
	}

	@Override
	protected TexturePackerFrame getCurrentFrame()
	{
		// FRAMES maps the step index straight to a sheet frame. sprite is assigned only after
		// super(), which works because the base constructor never requests a frame.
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
	protected int getAnimationOffsetX()
	{
		return FRAME_SIZE_108_OFFSET;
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
