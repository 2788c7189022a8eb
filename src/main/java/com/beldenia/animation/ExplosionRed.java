/*
 * Non-looping seven-frame red sentry explosion taken from the SpriteExplosionSentryRed sheet and
 * centred with the base offsets.
 */
package com.beldenia.animation;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteExplosionSentryRed;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class ExplosionRed extends Animation
{
	SpriteExplosionSentryRed sprite;
	private static final int[] FRAMES = {0,1,2,3,4,5,6};

	public ExplosionRed(float x, float y, Resources resources)
	{
		super(x, y, resources);
		sprite = SpriteExplosionSentryRed.getInstance(resources);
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

	/**
	 * Read once by the base constructor. Each step waits 100 ms times Config.Speed.GamePlay, twice
	 * the base interval of 50.
	 */
	@Override
	protected int getSpinSpeed()
	{
		return 100;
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
