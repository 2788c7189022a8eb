/*
 * Non-looping sixteen-frame wrench animation from the SpriteWrench sheet. It steps at the base 50
 * ms interval and is placed with the base offsets, then deactivates after its last step.
 */
package com.beldenia.animation;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteWrench;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class Wrench extends Animation
{
	SpriteWrench sprite;
	private static final int[] FRAMES = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};

	public Wrench(float x, float y, Resources resources)
	{
		super(x, y, resources);
		sprite = SpriteWrench.getInstance(resources);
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
