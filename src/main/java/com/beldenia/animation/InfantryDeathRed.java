/*
 * Non-looping six-frame red infantry death taken from the SpriteInfantryRedDeath sheet. It steps
 * at the base 50 ms interval and is placed with the base offsets.
 */
package com.beldenia.animation;

import android.content.res.Resources;

import com.beldenia.sprite.SpriteInfantryRedDeath;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class InfantryDeathRed extends Animation
{
	SpriteInfantryRedDeath sprite;
	protected static final int[] FRAMES = {0,1,2,3,4,5};

	public InfantryDeathRed(float x, float y, Resources resources)
	{
		super(x, y, resources);
		sprite = SpriteInfantryRedDeath.getInstance(resources);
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

	@Override
	public void freeResources()
	{
		if(sprite != null)
		{
			sprite.dispose();
		}
	}
}
