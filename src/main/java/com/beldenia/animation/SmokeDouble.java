/*
 * Looping ten-frame large smoke effect from the SpriteSmokeBig sheet. It uses wider offsets than
 * the base: a horizontal one taken from the 156 constant and a vertical one from the 132 constant.
 */
package com.beldenia.animation;

import android.content.res.Resources;

import com.beldenia.item.Item;
import com.beldenia.sprite.SpriteSmokeBig;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class SmokeDouble extends Animation
{
	SpriteSmokeBig sprite;
	private static final int[] FRAMES = {0,1,2,3,4,5,6,7,8,9};

	public SmokeDouble(float x, float y, Resources resources)
	{
		// Looping, so update() wraps to frame 0 rather than deactivating.
		super(x, y, resources, true);
		sprite = SpriteSmokeBig.getInstance(resources);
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

	/**
	 * Unequal X and Y offsets centre a frame box that is wider than it is tall.
	 */
	@Override
	protected int getAnimationOffsetX()
	{
		return Item.FRAME_SIZE_156_OFFSET;
	}

	@Override
	protected int getAnimationOffsetY()
	{
		return Item.FRAME_SIZE_132_OFFSET;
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
