/*
 * Two-frame animated mine that cannot be selected or auto-attacked. Each update call recomputes
 * the clip destination and then, on throttled ticks while standing, advances the animation. No
 * more often than every 1200 ms, also scaled, it scans for moving ground items in range. Any item
 * it finds there is damaged or killed, and then the mine destroys itself.
 */
package com.beldenia.building;

import android.content.res.Resources;
import android.graphics.Rect;

import com.beldenia.app.Helper;
import com.beldenia.configuration.Config;
import com.beldenia.interfaces.IHaveAnimation;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteMine;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;
import com.beldenia.unit.Heli;
import com.beldenia.unit.Infantry;

import java.util.ArrayList;

public class Mine extends Building implements IHaveAnimation {
	
	/**
	 * Sprite frame indices; the body, animation and clip-source lookups all read this with
	 * mArrayFrameIndex, so body and animation show the same frame.
	 */
	private static final int[] ARRAY_ANIMATION = {0, 1};
	
	/**
	 * Minimum milliseconds between trigger scans, scaled by Config.Speed.Constant like the frame
	 * delay.
	 */
	private static final int FRAME_DELAY_STEPPER_CHECK = 1200;
	private long mLastTickMineCheck;
	
	
	private SpriteMine sprite;
	
	/**
	 * Trigger radius, scaled from 20 by Config.Screen.getManagedSize.
	 */
	private int mMineRange;
	
	
	public Mine(Resources resources, Map map, boolean isPlayerItem) {
		super(resources, map, isPlayerItem);
		mCode = 512;
		// Animation steps every 350 ms, scaled by the speed constant.
		mFrameDelay = 350;
		mMineRange = (int) Config.Screen.getManagedSize(20);
	}
	
	@Override
	protected float getBodyOffsetX() {
		return FRAME_SIZE_96_OFFSET;
	}

	@Override
	protected float getBodyOffsetY() {
		return FRAME_SIZE_96_OFFSET;
	}

	public TexturePackerFrame getCurrentFrameAnimation() {
		int spriteFrameIndex = ARRAY_ANIMATION[mArrayFrameIndex];
		return sprite.getSprite().getFrame(spriteFrameIndex);
	}
	
	@Override
	public TexturePackerFrame getCurrentFrameBody() {
		int spriteFrameIndex = ARRAY_ANIMATION[mArrayFrameIndex];
		return sprite.getSprite().getFrame(spriteFrameIndex);
	}

	@Override
	public int getItemCost() {
		return Config.Building.Mine.ItemCost;
	}

	@Override
	public int getFrameHeight() {
		return FRAME_SIZE_96;
	}

	@Override
	public int getFrameWidth() {
		return FRAME_SIZE_96;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}
	
	@Override
	public boolean isAutoAttackable() {
		return false;
	}
	
	@Override
	public void update(ArrayList<Item> itemList) {
		// Computed on every call, before the throttle check.
		setClipDestination();
		if (System.currentTimeMillis() >= mLastTickUpdate
				+ (int) (mFrameDelay * Config.Speed.Constant)) {
			mLastTickUpdate = System.currentTimeMillis();
			switch (mStatus) {
			case 100: // standing
				updateStateStanding();
				// The scan sits inside the animation tick, so it only runs on 350 ms steps. With a
				// constant of 1, steps at 0, 350, 700, 1050 and 1400 scan at 0 and again at 1400.
				if (System.currentTimeMillis() >= mLastTickMineCheck
						+ (int) (FRAME_DELAY_STEPPER_CHECK * Config.Speed.Constant)) {
					mLastTickMineCheck = System.currentTimeMillis();
					checkStepOnMine(itemList);
				}
				break;
			}
		}
	}
	
	// Moving ground items within range set off the mine
	private void checkStepOnMine(ArrayList<Item> itemList) {
		int size = itemList.size();
		for (int i = 0; i < size; i++) {
			Item itemActive = itemList.get(i);
			// Only items with status 101, alive and not a Heli, within mMineRange of the mine's
			// centre count.
			if (itemActive.getStatus() == 101
					&& itemActive.isAlive() 
					&& !(itemActive instanceof Heli) 
					&& Helper.isInRange(mMineRange, this.getCentreX(), this.getCentreY(), 
							itemActive.getCentreX(), itemActive.getCentreY())) {
				// Infantry is killed outright with animation and wreck; other items lose energy
				// with no attacker recorded.
				if (itemActive instanceof Infantry) {
					((Infantry) itemActive).dieNow(true, true);
				} else if (itemActive instanceof Infantry) {
					itemActive.decreaseEnergy(90.0f, null);
				} else {
					itemActive.decreaseEnergy(60.0f, null);
				}
				// The loop keeps going after this, so every qualifying item found in the same scan
				// is hit.
				this.dieNow(true, true);
			}
		}
	}

	@Override
	public float getZ() {
		// Should be the bottom of all game objects
		return 0;
	};
	
	@Override
	public int getLandRadius() {
		return Config.Building.Mine.OccupationRadius;
	}
	
	@Override
	public boolean isCountable() {
		return false;
	}
	@Override
	public boolean canEnemyReplace() {
		return false;
	}
	
	/*
	 * For IHaveAnimation
	 * index array for animation
	 */
	@Override
	public TexturePackerFrame getCurrentAnimationFrame() {
		// Indexes ARRAY_ANIMATION, so mArrayFrameIndex must stay within 0 and 1, which
		// updateStateStanding's wrap keeps.
		int spriteFrameIndex = ARRAY_ANIMATION[mArrayFrameIndex];
		return sprite.getSprite().getFrame(spriteFrameIndex);
	}
	@Override
	public int[] getFrameIndexArray() {
		return Mine.ARRAY_ANIMATION;
	}
	
	/*
	 * Methods for clip rect and sprite
	 */
	@Override
	protected void setClipSource() {
		// Called once from the Building constructor; later ticks update only the animation source
		// through setCurrentFrame, so the body source keeps this first frame.
		int spriteFrameIndex = ARRAY_ANIMATION[mArrayFrameIndex];
		TexturePackerFrame frame = sprite.getSprite().getFrame(spriteFrameIndex);
		mClipSourceBody = new Rect();
		mClipSourceBody.set(frame.x, frame.y, frame.x+frame.w, frame.y+frame.h);
	}

	@Override
	protected void setSprite(Resources resources) {
		sprite = SpriteMine.getInstance(resources);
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
		// Disposes the shared SpriteMine before the base class releases its own resources.
		if (sprite != null) {
			sprite.dispose();
		}
		sprite = null;
		super.freeResources();
	}
	
}
