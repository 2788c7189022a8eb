/*
 * Helipad building that draws a blue or red body by owner and a terrain-specific map overlay, with
 * no animation layer. It tracks an optional Heli. register and unregister walk the same cell list
 * on an 8-column grid anchored one row up and one column left of the pad's tile, so the same map
 * tiles are claimed and released.
 */
package com.beldenia.building;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.interfaces.IRegister;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteHelipad;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;
import com.beldenia.unit.Heli;

public class Helipad extends Building implements IRegister {

	/**
	 * Cells on an 8-column grid, numbered row by row. Four cells in row 0 and six in each of rows
	 * 1 to 4 give 28 occupied tiles.
	 */
	public static final int[] OCCUPATION_LIST = new int[] { 2, 3, 4, 5, 9, 10,
			11, 12, 13, 14, 17, 18, 19, 20, 21, 22, 25, 26, 27, 28, 29, 30, 33,
			34, 35, 36, 37, 38 };

	private static final int BODY_FRAME_INDEX_BLUE = 0;
	private static final int BODY_FRAME_INDEX_RED = 1;

	private static Bitmap sMapOverlay;
	
	protected SpriteHelipad sprite;

	private Heli mHeli;

	public Helipad(Resources resources, Map map, boolean isPlayerItem) {
		super(resources, map, isPlayerItem);
		// Static, so each new helipad replaces the overlay shared by all helipads with one for
		// this map's terrain type.
		Helipad.sMapOverlay = FrameLoader.Overlays.getHelipad(resources,
				map.getTerrainType());
		mCode = 506;
	}

	public boolean hasHeli() {
		// A null or dead heli counts as none.
		return mHeli != null && mHeli.isAlive();
	}

	public void setHeli(Heli heli) {
		mHeli = heli;
	}

	public boolean hasHeliOnPad() {
		// On the pad means a live heli that is not in the air.
		return (hasHeli() && !mHeli.isInAir());
	}

	public Heli getHeli() {
		return mHeli;
	}

	@Override
	public String getFriendlyName() {
		return "Helipad";
	}

	@Override
	protected Bitmap getMapOverlay() {
		return sMapOverlay;
	}

	@Override
	public int getFrameWidth() {
		return (int) Config.Screen.getManagedSize(88);
	}

	@Override
	public int getFrameHeight() {
		return (int) Config.Screen
				.getManagedSize(64);
	}

	@Override
	protected float getBodyOffsetX() {
		return FRAME_SIZE_132_OFFSET;
	}

	@Override
	protected float getBodyOffsetY() {
		return FRAME_SIZE_96_OFFSET;
	}

	@Override
	public int getItemCost() {
		return Config.Building.HeliPad.ItemCost;
	}
	
	@Override
	public TexturePackerFrame getCurrentFrameBody() {
		// Blue for the player's pad, red otherwise.
		int spriteFrameIndex = mIsPlayerItem ? BODY_FRAME_INDEX_BLUE : BODY_FRAME_INDEX_RED;
		return sprite.getSprite().getFrame(spriteFrameIndex);
	}

	public void register(int tileIndex, int unused) {
		mTileIndex = tileIndex;
		// Example: tile 1000 with 64 tiles per row gives start 935, and cell 10 then maps to 935 +
		// 2 + 64 = 1001.
		int tileIndexStart = mTileIndex - map.getTileCountInRow() - 1;
		for (int i = 0; i < OCCUPATION_LIST.length; i++) {
			// Example: cell 10 gives column 2 and row 1, so the tile is start + 2 + 1*rowWidth.
			int column = OCCUPATION_LIST[i] % 8;
			int row = OCCUPATION_LIST[i] / 8;
			int tileIndexCurrent = tileIndexStart + column
					+ (row * map.getTileCountInRow());
			// Tiles are marked with mItemId, the same value getOccupationCode returns.
			map.setOccupied(tileIndexCurrent, mItemId);
		}
	}

	public void unregister(int tileIndex, int occupationCode) {
		// Uses the stored mTileIndex rather than the tileIndex parameter, so it frees exactly the
		// tiles register marked.
		int tileIndexStart = mTileIndex - map.getTileCountInRow() - 1;
		for (int i = 0; i < OCCUPATION_LIST.length; i++) {
			int column = OCCUPATION_LIST[i] % 8;
			int row = OCCUPATION_LIST[i] / 8;
			int tileIndexCurrent = tileIndexStart + column
					+ (row * map.getTileCountInRow());

			map.unregister(tileIndexCurrent, occupationCode);
		}
	}

	@Override
	public int getOccupationCode() {
		return mItemId;// itemId is available at this time
	}
	
	
	/*
	 * Methods for clip rect and sprite
	 * Note: this class won't have frame animation
	 */
	@Override
	protected void setClipSource() {
		int spriteFrameIndex = mIsPlayerItem ? BODY_FRAME_INDEX_BLUE : BODY_FRAME_INDEX_RED;
		TexturePackerFrame frame = sprite.getSprite().getFrame(spriteFrameIndex);
		mClipSourceBody = new Rect();
		mClipSourceBody.set(frame.x, frame.y, frame.x+frame.w, frame.y+frame.h);
	}

	@Override
	protected void setSprite(Resources resources) {
		sprite = SpriteHelipad.getInstance(resources);
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}
	
	
	/*
	 * life cycle
	 */
	@Override
	public void freeResources() {
		if (sMapOverlay != null) {
			// Recycling the static overlay removes it for every helipad until another one is
			// constructed.
			synchronized (sMapOverlay) {
				sMapOverlay.recycle();
			}
		}
		sMapOverlay = null;
		if (sprite != null) {
			sprite.dispose();
		}
		sprite = null;
		super.freeResources();
	}
	
}
