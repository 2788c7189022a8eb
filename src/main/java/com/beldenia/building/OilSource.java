/*
 * Oil source building with a fixed 32-tile footprint, a terrain-specific map overlay shared by all
 * instances, and one eight-frame animation drawn over a blue or red body frame. register stores
 * the anchor tile and marks each footprint tile with this item's id. unregister later clears the
 * same tiles, starting from that stored anchor. setAsPlayerItem switches ownership and recomputes
 * the body clip rectangle, and freeResources recycles the overlay bitmap and disposes the sprite.
 */
package com.beldenia.building;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.interfaces.IHaveAnimation;
import com.beldenia.interfaces.IRegister;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteOilSource;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class OilSource extends Building implements IRegister, IHaveAnimation
{
	/**
	 * Static, so every instance shares the overlay loaded by the most recent constructor call.
	 */
	private static Bitmap				sMapOverlay;

	private static final int			BODY_FRAME_INDEX_BLUE	= 8;
	private static final int			BODY_FRAME_INDEX_RED	= 9;

	/**
	 * Both teams use the same animation frames; only the body frame differs by team.
	 */
	private static final int[]			ARRAY_ANIMATION			= { 0, 1, 2, 3, 4, 5, 6, 7 };

	/**
	 * Each entry encodes a cell of an 8-column grid as row*8+column, using rows 0 to 5: entry 45
	 * is row 5, column 5, and entry 2 is row 0, column 2.
	 */
	public static final int[]			OCCUPATION_LIST			= { 2, 3, 4, 5, 9, 10, 11, 12, 13, 14, 17, 18, 19, 20, 21, 22, 25, 26, 27, 28, 29, 30, 33, 34, 35, 36, 37, 38, 42, 43, 44, 45 };

	private SpriteOilSource				sprite;

	/**
	 * Instantiates this class.
	 */
	public OilSource(Resources _resources, Map _map, boolean _isPlayer)
	{
		super(_resources, _map, _isPlayer);

		this.mResources = _resources;
		// The overlay is chosen by the map's terrain type and replaces the one held by any earlier
		// instance.
		sMapOverlay = FrameLoader.Overlays.getOilSource(_resources, _map.getTerrainType());
		mCode = 501;
	}

	@Override
	public void stop()
	{
		mFrameDelay = 200;
		super.stop();
	}

	@Override
	protected Bitmap getMapOverlay()
	{
		return sMapOverlay;
	}

	@Override
	public String getFriendlyName()
	{
		return "Oil source";
	}

	@Override
	public int getFrameWidth()
	{
		// Unlike fixed-size buildings, the width and height pass through the screen scaling in
		// Config.Screen.
		return (int) Config.Screen.getManagedSize(88);
	}

	@Override
	public int getFrameHeight()
	{
		return (int) Config.Screen.getManagedSize(64);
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
		return Config.Building.OilSource.ItemCost;
	}

	/**
	 * Registers this oil source to the map.
	 */
	public void register(int tileIndex, int itemID)
	{
		this.mTileIndex = tileIndex;

		// The grid origin is one row above and one tile left of the anchor, so entry 9 (row 1,
		// column 1) lands on tileIndex itself.
		final int tileIndexStart = mTileIndex - map.getTileCountInRow() - 1;
		for (int i = 0; i < OCCUPATION_LIST.length; i++)
		{
			final int column = OCCUPATION_LIST[i] % 8;
			final int row = OCCUPATION_LIST[i] / 8;

			// With 64 tiles per row and anchor 200, the origin is 135, entry 2 gives 137 and entry
			// 9 gives 200.
			final int tileIndexCurrent = tileIndexStart + column + map.getTileCountInRow() * row;
			map.setOccupied(tileIndexCurrent, mItemId);
		}
	}

	/**
	 * Releases the map tiles occupied by this oil source.
	 */
	@Override
	public void unregister(int tileIndex, int itemID)
	{
		// Computes from mTileIndex stored by register, not from the tileIndex argument, so
		// register must run first.
		final int tileIndexStart = mTileIndex - map.getTileCountInRow() - 1;
		for (int i = 0; i < OCCUPATION_LIST.length; i++)
		{
			final int column = OCCUPATION_LIST[i] % 8;
			final int row = OCCUPATION_LIST[i] / 8;

			final int tileIndexCurrent = tileIndexStart + column + map.getTileCountInRow() * row;
			map.unregister(tileIndexCurrent, itemID);
		}
	}

	public int getOccupationCode()
	{
		return mItemId;
	}

	/**
	 * Sets this oil source to belong to the player.
	 */
	public void setAsPlayerItem()
	{
		mIsPlayerItem = true;
		// The flag is set first so that setClipSource takes its rectangle from the blue body
		// frame.
		setClipSource();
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
		final int spriteFrameIndex = ARRAY_ANIMATION[mArrayFrameIndex];
		// mArrayFrameIndex must stay within 0 to 7, the length of ARRAY_ANIMATION.
		return sprite.getSprite().getFrame(spriteFrameIndex);
	}

	@Override
	public int[] getFrameIndexArray()
	{
		return ARRAY_ANIMATION;
	}

	@Override
	protected SpriteMaster getSprite()
	{
		return sprite.getSprite();
	}

	@Override
	protected void setClipSource()
	{
		final int bodyFrameIndex = mIsPlayerItem ? BODY_FRAME_INDEX_BLUE : BODY_FRAME_INDEX_RED;
		final TexturePackerFrame frame = sprite.getSprite().getFrame(bodyFrameIndex);
		mClipSourceBody = new Rect();
		mClipSourceBody.set(frame.x, frame.y, frame.x + frame.w, frame.y + frame.h);
	}

	@Override
	protected void setSprite(Resources _resources)
	{
		sprite = SpriteOilSource.getInstance(_resources);
	}

	@Override
	public void freeResources()
	{
		// The bitmap is recycled while holding its lock, and clearing the static field affects
		// every instance.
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
