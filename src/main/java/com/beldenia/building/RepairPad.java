/*
 * Repair pad building drawn in a fixed 132 by 96 frame at z 0, with a team-specific animation and
 * a terrain-specific overlay shared by all instances. Player frames 0 to 7 and enemy frames 8 to
 * 15 animate over body frame 16 or 17, all taken from one sprite sheet. freeResources recycles the
 * overlay and disposes the sprite.
 */
package com.beldenia.building;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.interfaces.IHaveAnimation;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteRepairPad;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class RepairPad extends Building implements IHaveAnimation
{
	/**
	 * Static, so the constructor of each new pad replaces the overlay shared by all pads.
	 */
	private static Bitmap	sMapOverlay;

	private SpriteRepairPad	sprite;

	private static final int			BODY_FRAME_INDEX_BLUE	= 16;
	private static final int			BODY_FRAME_INDEX_RED	= 17;

	private static final int[]			ARRAY_ANIMATION_BLUE	= { 0, 1, 2, 3, 4, 5, 6, 7 };
	private static final int[]			ARRAY_ANIMATION_RED	= { 8, 9, 10, 11, 12, 13, 14, 15 };

	/**
	 * Instantiates this class.
	 */
	public RepairPad(Resources _resources, Map _map, boolean _isPlayer)
	{
		super(_resources, _map, _isPlayer);

		this.mResources = _resources;
		// The overlay is selected by the map's terrain type.
		sMapOverlay = FrameLoader.Overlays.getRepairPad(_resources, _map.getTerrainType());
		mCode = 504;
	}

	@Override
	public void stop()
	{
		// The delay is set before super.stop so that the base class sees 200.
		mFrameDelay = 200;
		super.stop();
	}

	@Override
	public float getZ()
	{
		// Reports a depth of zero no matter where the pad stands.
		return 0;
	}

	@Override
	protected Bitmap getMapOverlay()
	{
		return sMapOverlay;
	}

	@Override
	public String getFriendlyName()
	{
		return "Repair pad";
	}

	@Override
	public int getFrameWidth()
	{
		return FRAME_SIZE_132;
	}

	@Override
	public int getFrameHeight()
	{
		return FRAME_SIZE_96;
	}

	@Override
	protected float getBodyOffsetX()
	{
		return FRAME_SIZE_132_OFFSET;
	}

	@Override
	protected float getBodyOffsetY()
	{
		return FRAME_SIZE_96_OFFSET;
	}

	@Override
	public int getItemCost()
	{
		return Config.Building.RepairPad.ItemCost;
	}

	@Override
	protected SpriteMaster getSprite()
	{
		return sprite.getSprite();
	}

	@Override
	public TexturePackerFrame getCurrentFrameBody()
	{
		@SuppressWarnings("all")
		final int bodyFrameIndex = mIsPlayerItem ? BODY_FRAME_INDEX_BLUE : BODY_FRAME_INDEX_RED;
		return sprite.getSprite().getFrame(bodyFrameIndex);
	}

	@Override
	public TexturePackerFrame getCurrentAnimationFrame()
	{
		@SuppressWarnings("all")
		final int spriteFrameIndex = mIsPlayerItem ? ARRAY_ANIMATION_BLUE[mArrayFrameIndex] : ARRAY_ANIMATION_RED[mArrayFrameIndex];
		return sprite.getSprite().getFrame(spriteFrameIndex);
	}

	@Override
	public int[] getFrameIndexArray()
	{
		// The frame array returned here must match the one used above, so the index stays within 0
		// to 7.
		return mIsPlayerItem ? ARRAY_ANIMATION_BLUE : ARRAY_ANIMATION_RED;
	}

	@Override
	protected void setClipSource()
	{
		// The clip rectangle comes from the animation frame at the current mArrayFrameIndex in the
		// team's array.
		final int frameIndex = mIsPlayerItem ? ARRAY_ANIMATION_BLUE[mArrayFrameIndex] : ARRAY_ANIMATION_RED[mArrayFrameIndex];
		final TexturePackerFrame frame = sprite.getSprite().getFrame(frameIndex);
		mClipSourceBody = new Rect();
		mClipSourceBody.set(frame.x, frame.y, frame.x + frame.w, frame.y + frame.h);
	}

	@Override
	protected void setSprite(Resources _resources)
	{
		sprite = SpriteRepairPad.getInstance(_resources);
	}

	@Override
	public void freeResources()
	{
		// The bitmap is recycled while holding its lock, and the static field is then cleared for
		// all pads.
		if (sMapOverlay != null)
			synchronized (sMapOverlay)
			{
				sMapOverlay.recycle();
			}
		sMapOverlay = null;

		if (sprite != null)
			sprite.dispose();
		sprite = null;

		super.freeResources();
	}
}
