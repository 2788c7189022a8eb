/*
 * Abstract base for every building on the map. Subclasses supply the sprite, the body source rect,
 * the current body frame and the body offsets. This class turns those into screen rects, layers
 * the drawing each frame and reacts to damage with smoke and listener callbacks. A subclass that
 * implements IHaveAnimation gets a second layer whose frame is cycled by update while standing.
 * The item factory and the upgrade badge are static, created by the first constructor and released
 * by any instance's freeResources.
 */
package com.beldenia.building;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.animation.Animation;
import com.beldenia.animation.SmokeDouble;
import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.interfaces.IHaveAnimation;
import com.beldenia.interfaces.IUnitUpdate;
import com.beldenia.item.Item;
import com.beldenia.item.ItemFactory;
import com.beldenia.map.Map;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

import java.util.ArrayList;

public abstract class Building extends Item {
	/**
	 * Static, so it is shared by all buildings. Any instance's freeResources sets it to null for
	 * every building, and only a later constructor call creates it again; getDeactivationAnimation
	 * and decreaseEnergy rely on it.
	 */
	protected static ItemFactory sItemFactory = null;

	protected static Bitmap sUpgradeBadget = null;

	/**
	 * Smoke lifetime in milliseconds, counted from mLastTickSmoke. Every hit in decreaseEnergy
	 * resets that tick, so smoke lasts while damage keeps coming.
	 */
	protected int SMOKE_ANIMATION_DURATION = 10000;

	/**
	 * Last item passed to decreaseEnergy, which may be null.
	 */
	private Item mAttacker;

	protected IUnitUpdate mDeactivationListener;
	protected Resources mResources;

	protected Rect mClipSourceBody;
	protected RectF mClipDestinationBody;

	int mConstructionDrawOffsetX;
	int mConstructionDrawOffsetY;

	/**
	 * Fixed at construction; when false the animation rects are never allocated and stay null.
	 */
	private boolean hasAnimation;
	protected Rect mClipSourceAnimation;
	protected RectF mClipDestinationAnimation;

	protected SmokeDouble mSmoke;
	protected long mLastTickSmoke;

	/**
	 * Throttles OnBuildingUnderAttack to one call per 7500 ms.
	 */
	private long mLastTickUnderAttackNotification;

	public Building(Resources resources, Map map, boolean isPlayerItem) {
		super(map);
		mIsPlayerItem = isPlayerItem;
		// Runs inside the base constructor, before the subclass constructor body, so the overrides
		// can only use state they set themselves. setSprite comes first because the subclasses'
		// setClipSource reads that sprite.
		setSprite(resources);
		setClipSource();

		mResources = resources;
		mClipDestinationBody = new RectF();

		hasAnimation = this instanceof IHaveAnimation;

		if (hasAnimation) {
			this.mClipSourceAnimation = new Rect();

			// Non-empty source rect until setCurrentFrame writes the real animation frame.
			this.mClipSourceAnimation.set(0, 0, 1, 1);

			this.mClipDestinationAnimation = new RectF();
			// Index array that updateStateStanding steps through with mArrayFrameIndex.
			this.mFrameArrayActive = ((IHaveAnimation) this)
					.getFrameIndexArray();
		}

		// shared by all buildings, created once
		if (Building.sItemFactory == null) {
			Building.sItemFactory = new ItemFactory(resources);
		}

		if (Building.sUpgradeBadget == null) {
			Building.sUpgradeBadget = FrameLoader.Building
					.getUpgradeBadget(mResources);
		}

		stop();
	}

	protected void setClipDestination() {
		// World centre minus map scroll gives the screen centre.
		float tempDrawX = getCentreX() - World.sMapStartX;
		float tempDrawY = getCentreY() - World.sMapStartY;

		TexturePackerFrame frameBody = getCurrentFrameBody();

		// merge offset into tempDraw, then add animation offset to it later for animation layer.
		tempDrawX -= getBodyOffsetX();
		tempDrawY -= getBodyOffsetY();

		// Example: centre 500, map start 200, body offset 48 and frame originalX 4 give a body
		// left edge of 500 - 200 - 48 + 4 = 256.
		float tempDrawBodyX = tempDrawX + frameBody.originalX;
		float tempDrawBodyY = tempDrawY + frameBody.originalY;

		mClipDestinationBody.set(tempDrawBodyX, tempDrawBodyY, tempDrawBodyX
				+ frameBody.w,
				tempDrawBodyY + frameBody.h);

		if (hasAnimation) {
			// to set animation clip destination
			TexturePackerFrame frameAnimation = ((IHaveAnimation) this)
					.getCurrentAnimationFrame();
			// add offset to animation layer tempDraw, instead of body
			tempDrawX += frameAnimation.originalX;
			// The animation layer starts from the same base as the body, offset removed, but adds
			// its own frame's trim offset instead of the body's.
			tempDrawY += frameAnimation.originalY;

			mClipDestinationAnimation.set(tempDrawX, tempDrawY, tempDrawX
					+ frameAnimation.w,
					tempDrawY + frameAnimation.h);
		}
	}

	/**
	 * Writes the same field as registerUnitListener, so whichever is called last wins.
	 */
	public void registerDeactivationListener(IUnitUpdate listener) {
		mDeactivationListener = listener;
	}

	public void update(ArrayList<Item> itemList) {
		// Runs only after mFrameDelay scaled by Config.Speed.Constant has passed. For example, a
		// delay of 350 with a constant of 1 gives a step about every 350 ms.
		if (System.currentTimeMillis() >= mLastTickUpdate
				+ (int) (mFrameDelay * Config.Speed.Constant)) {
			mLastTickUpdate = System.currentTimeMillis();
			switch (mStatus) {
			case 100: // standing
				if (hasAnimation)
					updateStateStanding();
				// The turret range check only runs while the building is standing.
				if (this instanceof Turret)
					((Turret) this).rangeControl(itemList);
				break;
			case 102: // attacking
				updateStateAttacking();
				break;
			}
			// hiding energy bar
			if (mIsEnergyBeingDisplayedNow
					&& System.currentTimeMillis() > mLastTickEnergyBarDisplay
							+ 5000) {
				// Checked only on throttled ticks, so the bar can stay a little past 5000 ms.
				stopDisplayingEnergyBar();
			}
		}
	}

	// just a simple scroll banner, override for intelligence.
	protected void updateStateStanding() {
		mArrayFrameIndex++;
		// Wraps to 0 after the last index; a two-entry array shows 0, 1, 0, 1.
		if (mArrayFrameIndex > mFrameArrayActive.length - 1) {
			mArrayFrameIndex = 0;
		}
		setCurrentFrame();
	}

	protected void setCurrentFrame() {
		if (hasAnimation) {
			TexturePackerFrame frame = ((IHaveAnimation) this)
					.getCurrentAnimationFrame();
			// Source rect in the animation sheet, drawn by draw with mClipDestinationAnimation.
			mClipSourceAnimation.set(frame.x, frame.y, frame.x + frame.w,
					frame.y + frame.h);
		}
	}

	/**
	 * Empty by default; the attacking state does nothing unless a subclass overrides this.
	 */
	protected void updateStateAttacking() {
	};

	public void draw(Canvas c) {
		// Recomputed on every draw so that map scrolling and frame changes take effect.
		setClipDestination();

		// Top-left screen corner, used by the overlay and the badge; body and animation are placed
		// from the centre instead.
		float drawStartX = getX() - World.sMapStartX;
		float drawStartY = getY() - World.sMapStartY;

		if (isSelected() && shouldDrawAttackRange()
				&& this instanceof IAttacker) {
			c.drawCircle(getCentreX() - World.sMapStartX, getCentreY()
					- World.sMapStartY, ((IAttacker) this).getAttackRange(),
					PAINT_ATTACK_RANGE);
		}
		// Draw base building body
		Bitmap spriteSheet = getSprite().getSpriteSheet();
		// The body goes down before the animation layer, so the animation draws over it.
		c.drawBitmap(spriteSheet, mClipSourceBody, mClipDestinationBody, null);

		if (hasAnimation) {
			// Draw animation layer
			c.drawBitmap(getSpriteMasterAnimation().getSpriteSheet(),
					mClipSourceAnimation, mClipDestinationAnimation, null);
		}

		// Mine cast no shadow, return null for mapOverlay
		Bitmap mapOverlay = getMapOverlay();
		if (mapOverlay != null) {
			c.drawBitmap(mapOverlay, drawStartX, drawStartY, null);
		}

		if (mSmoke != null) {
			// Expired smoke is dropped; live smoke follows the centre and advances once per draw.
			if (System.currentTimeMillis() > mLastTickSmoke
					+ SMOKE_ANIMATION_DURATION) {
				mSmoke = null;
			} else {
				mSmoke.setPosition(mPositionCentre.getX(),
						mPositionCentre.getY());
				mSmoke.update();
				mSmoke.draw(c);
			}
		}

		if (mIsEnergyBeingDisplayedNow) {
			// The green part is mEnergyBarWidth wide, and the red part fills the rest up to
			// ENERGY_BAR_FULL_WIDTH.
			float x = getCentreX() - World.sMapStartX - getEnergyBarOffsetX();
			float y = getCentreY() - World.sMapStartY - getEnergyBarOffsetY();

			c.drawRect(x, y, x + mEnergyBarWidth,
					y + Config.Item.ENERGY_BAR_HEIGHT,
					Item.PAINT_ENERGY_GREEN);
			c.drawRect(x + mEnergyBarWidth, y, x
					+ Config.Item.ENERGY_BAR_FULL_WIDTH, y
					+ Config.Item.ENERGY_BAR_HEIGHT, Item.PAINT_ENERGY_RED);
		}

		if (getUpgradeLevel() > 0) {
			c.drawBitmap(sUpgradeBadget, drawStartX
					+ getUpgradeBadgetOffsetX(), drawStartY
					+ getUpgradeBadgetOffsetY(), null);
		}

		if (Config.Debug.isDebugMode) {
			c.drawCircle(getCentreX() - World.sMapStartX, getCentreY()
					- World.sMapStartY, 3,
					World.getPaintDebug());
		}
	}

	abstract protected SpriteMaster getSprite();

	/**
	 * Defaults to the body sheet; override when the animation frames sit on another sheet.
	 */
	protected SpriteMaster getSpriteMasterAnimation() {
		return getSprite();
	}

	abstract public TexturePackerFrame getCurrentFrameBody();

	protected int getUpgradeBadgetOffsetX() {
		return 0;
	}

	protected int getUpgradeBadgetOffsetY() {
		return 0;
	}

	protected Bitmap getMapOverlay() {
		return null;
	}

	public int getEnergyOriginal() {
		// Default maximum energy, which also sets the smoke threshold in decreaseEnergy.
		return 1000;
	}

	abstract protected void setClipSource();

	abstract protected void setSprite(Resources resources);

	// ////////////////////////////////////////////////////////////////////////
	public int getItemCost() {
		return 0;
	}

	// ////////////////////////////////////////////////////////////////////////
	abstract protected float getBodyOffsetX();

	abstract protected float getBodyOffsetY();

	public long saveState(SQLiteDatabase db, long saveId) {
		return 0;
	}

	protected float getAnimationOffsetX() {
		return 0;
	}

	protected float getAnimationOffsetY() {
		return 0;
	}

	public Animation getDeactivationAnimation() {
		return sItemFactory.getExplosionSmall(getCentreX(), getCentreY());
	}

	public void dieNow(boolean displayAnimation, boolean displayWrack) {
		// Inactive buildings are skipped, so neither super.dieNow nor the listener runs for them.
		if (isActive()) {
			super.dieNow(displayAnimation, displayWrack);
			if (mDeactivationListener != null) {
				mDeactivationListener.OnBuildingDeactivated(this,
						displayAnimation, displayWrack);
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	public void registerUnitListener(IUnitUpdate deactivationListener) {
		mDeactivationListener = deactivationListener;
	}

	public Item getCurrentAttacker() {
		return mAttacker;
	}

	@Override
	public float getFirePower() {
		return 0;
	}

	public void decreaseEnergy(float energyToDecrease, Item attacker) {
		super.decreaseEnergy(energyToDecrease, attacker);
		// Stored even when null, replacing any earlier attacker.
		mAttacker = attacker;
		mLastTickSmoke = System.currentTimeMillis();

		// Add smoke
		if (mEnergy < getEnergyOriginal() / 2 && mSmoke == null) {
			mSmoke = sItemFactory.getSmokeDouble(mPositionCentre.getX(),
					mPositionCentre.getY());
		}
		// Send warning when building are under attack.
		if (mIsPlayerItem
				&& System.currentTimeMillis() > mLastTickUnderAttackNotification + 7500) {
			// Only player buildings send this, at most once per 7500 ms, however many hits arrive.
			mLastTickUnderAttackNotification = System.currentTimeMillis();

			if (mDeactivationListener != null) {
				mDeactivationListener.OnBuildingUnderAttack(this);
			}
		}
	}

	public boolean shouldDrawAttackRange() {
		return false;
	}

	@Override
	public boolean canOccupyLand() {
		return true;
	}

	@Override
	public int getLandRadius() {
		return Config.Building.DEFAULT_LAND_RADIUS;
	}

	public float getConstructionOffsetX() {
		return mConstructionDrawOffsetX;
	}

	public float getConstructionOffsetY() {
		return mConstructionDrawOffsetY;
	}

	public void setConstructionOffsetX(int offset) {
		mConstructionDrawOffsetX = offset;
	}

	public void setConstructionOffsetY(int offset) {
		mConstructionDrawOffsetY = offset;
	}

	public void repair(float energy) {
		heal(energy);
	}

	public void repair() {
		heal();
	}

	public int getPatrolRange() {
		return 0;
	}

	@Override
	public int getUpgradeCost() {
		// Integer half of getItemCost; a cost of 301 gives 150.
		return getItemCost() / 2;
	}

	public int getPower() {
		return 0;
	}
	
	public boolean isRepairable() {
		return true;
	}

	public boolean isSellable() {
		return true;
	}

	public boolean canEnemyReplace() {
		return true;
	}
	
	@Override
	public void freeResources() {
		// Recycling the static badge and nulling the static factory affects every building, not
		// only this one.
		if (mSmoke != null) {
			mSmoke.freeResources();
		}
		if (sUpgradeBadget != null) {
			sUpgradeBadget.recycle();
			sUpgradeBadget = null;
		}
		
		mDeactivationListener = null;
		sItemFactory = null;
		
		mResources = null;

		mClipSourceBody = null;
		mClipSourceAnimation = null;
		
		mClipDestinationBody = null;
		mClipDestinationAnimation = null;
	}

}
