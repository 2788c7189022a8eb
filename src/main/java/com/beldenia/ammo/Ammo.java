/*
 * Base behaviour for a projectile that flies from its attacker's barrel toward a target item and
 * ends itself on arrival or when the target is no longer active. Subclasses supply the sprite, the
 * speed and the current frame. The constructor calls setSprite before setCurrentFrame, so the
 * sprite must be ready by then. Each throttled update either steps toward the target's centre X
 * and attacking Y or ends the projectile. Ending first notifies the static deactivation listener
 * and then clears the target and the attacker. Drawing copies the mClipSource region of the sprite
 * sheet into mClipDestination, which is recomputed every step.
 */
package com.beldenia.ammo;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Position;
import com.beldenia.interfaces.IAmmoDeactivated;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;
import com.beldenia.unit.Unit;

import java.util.ArrayList;

public abstract class Ammo extends Item {

	/**
	 * Lookup from direction to frame index: index i holds i, and index 0 keeps Java's default of
	 * zero.
	 */
	protected static final int[] ARRAY_0_15;
	static {
		ARRAY_0_15 = new int[16];
		ARRAY_0_15[1] = 1;
		ARRAY_0_15[2] = 2;
		ARRAY_0_15[3] = 3;
		ARRAY_0_15[4] = 4;
		ARRAY_0_15[5] = 5;
		ARRAY_0_15[6] = 6;
		ARRAY_0_15[7] = 7;
		ARRAY_0_15[8] = 8;
		ARRAY_0_15[9] = 9;
		ARRAY_0_15[10] = 10;
		ARRAY_0_15[11] = 11;
		ARRAY_0_15[12] = 12;
		ARRAY_0_15[13] = 13;
		ARRAY_0_15[14] = 14;
		ARRAY_0_15[15] = 15;
	};

	/**
	 * Index i holds i + 16, so a direction maps to frames 16 to 31.
	 */
	protected static final int[] ARRAY_16_31;
	static {
		ARRAY_16_31 = new int[16];
		ARRAY_16_31[0] = 16;
		ARRAY_16_31[1] = 17;
		ARRAY_16_31[2] = 18;
		ARRAY_16_31[3] = 19;
		ARRAY_16_31[4] = 20;
		ARRAY_16_31[5] = 21;
		ARRAY_16_31[6] = 22;
		ARRAY_16_31[7] = 23;
		ARRAY_16_31[8] = 24;
		ARRAY_16_31[9] = 25;
		ARRAY_16_31[10] = 26;
		ARRAY_16_31[11] = 27;
		ARRAY_16_31[12] = 28;
		ARRAY_16_31[13] = 29;
		ARRAY_16_31[14] = 30;
		ARRAY_16_31[15] = 31;
	};

	protected int mMoveUnitX;
	protected int mMoveUnitY;
	protected Item mTarget;
	protected IAttacker mAttacker;
	/**
	 * Static, so the single listener set with setAmmoDeactivatedListener receives the deactivation
	 * of every projectile.
	 */
	private static IAmmoDeactivated sAmmoDeactivationListener;
	protected Rect mClipSource;
	protected RectF mClipDestination;
	

	/**
	 * attacker must be non-null, because the start point is its ammo exit point and the first
	 * direction is its barrel direction. setSprite runs first because setCurrentFrame reads the
	 * subclass frame. The clip source is set only here.
	 */
	public Ammo(Map map, Resources resources, Item target, IAttacker attacker) {
		super(map);
		setSprite(resources);
		mTarget = target;
		mAttacker = attacker;
		mClipSource = new Rect();
		mClipDestination = new RectF();
		mPositionCentre = new Position(mAttacker.getAmmoOutX(), mAttacker.getAmmoOutY());
		setDirection(attacker.getBarrelDirection());

		setCurrentFrame();
	}

	@Override
	public void update(ArrayList<Item> itemList) {
		// Runs at most once per 100 * Config.Speed.Constant milliseconds, so movement is measured
		// per tick, not per drawn frame.
		if (System.currentTimeMillis() >= mLastTickUpdate + (100 * Config.Speed.Constant)) {
			mLastTickUpdate = System.currentTimeMillis();

			if (mTarget != null && mTarget.isActive()) {
				// On arrival the projectile snaps onto the target point before dieNow runs.
				if (hasArrived()) {
					mPositionCentre.setX(mTarget.getCentreX());
					mPositionCentre.setY(mTarget.getAttackingY());
					die();
				}
				else {
					attackFollow();
				}
			}
			else {
				// The target is gone
				die();
			}
		}
	}

	protected abstract SpriteMaster getSprite();

	protected abstract void setSprite(Resources resources);

	protected abstract float getSpeed();

	/**
	 * Converts the world centre to screen space by subtracting the map scroll origin, then shifts
	 * it by FRAME_SIZE_96_OFFSET and the frame's original offset. The rectangle takes the frame's
	 * own width and height.
	 */
	protected void setDestination() {
		float tempDrawX = getCentreX() - World.sMapStartX;
		float tempDrawY = getCentreY() - World.sMapStartY;

		TexturePackerFrame frame = getCurrentFrame();
		float drawX = tempDrawX - FRAME_SIZE_96_OFFSET + frame.originalX;
		float drawY = tempDrawY - FRAME_SIZE_96_OFFSET + frame.originalY;
		mClipDestination.set(drawX, drawY, drawX + frame.w, drawY + frame.h);
	}

	@Override
	public void draw(Canvas c) {
		c.drawBitmap(getSprite().getSpriteSheet(), mClipSource, mClipDestination, null);
	}

	/**
	 * The listener is called before dieNow because dieNow clears mAttacker, which the listener
	 * receives.
	 */
	protected void die() {
		if (sAmmoDeactivationListener != null) {
			sAmmoDeactivationListener.OnAmmoDeactivated(this, mAttacker);
		}
		dieNow(true, true);
	}

	protected boolean hasDirection() {
		return false;
	}

	/**
	 * Speeds below 3 count as arrived at once. Otherwise both axis distances must be within five
	 * steps: at speed 10 that means within 50 of the target's centre X and attacking Y.
	 */
	private boolean hasArrived() {
		boolean result = true;
		float mSpeed = getSpeed();
		
		if (mSpeed < 3) {
			return true;
		}
		float mAllowance = getSpeed() * 5;
		
		if (result && Math.abs(mTarget.getCentreX() - mPositionCentre.getX()) > mAllowance) {
			result = false;
		}
		if (result && Math.abs(mTarget.getAttackingY() - mPositionCentre.getY()) > mAllowance) {
			result = false;
		}
		
		return result;
	}

	/**
	 * Step sizes are recomputed from the target's current point on every tick, so the projectile
	 * follows a moving target. The destination rectangle is set before the move, so it shows the
	 * position at the start of this step. An axis already within one step is left unchanged.
	 */
	protected void attackFollow() {
		float mPositionX = mPositionCentre.getX();
		float mPositionY = mPositionCentre.getY();
		float mDestinationX = mTarget.getCentreX();
		float mDestinationY = mTarget.getAttackingY();

		updateMoveUnits();
		setDestination();

		if (Math.abs(mDestinationX - mPositionX) > mMoveUnitX) {
			if (mDestinationX > mPositionX) {
				mPositionCentre.setX(mPositionX + Math.min(Math.abs(mPositionX - mDestinationX), mMoveUnitX));
			}
			else {
				mPositionCentre.setX(mPositionX - Math.min(Math.abs(mPositionX - mDestinationX), mMoveUnitX));
			}
		}
		if (Math.abs(mDestinationY - mPositionY) > mMoveUnitY) {
			if (mDestinationY > mPositionY) {
				mPositionCentre.setY(mPositionY + Math.min(Math.abs(mPositionY - mDestinationY), mMoveUnitY));
			}
			else {
				mPositionCentre.setY(mPositionY - Math.min(Math.abs(mPositionY - mDestinationY), mMoveUnitY));
			}
		}
	}
	

	@Override
	public void dieNow(boolean displayAnimation, boolean displayWrack) {
		mTarget = null;
		mAttacker = null;
		super.dieNow(displayAnimation, displayWrack);
	}

	/**
	 * Subclasses must override this, because setCurrentFrame and setDestination dereference the
	 * frame.
	 */
	public TexturePackerFrame getCurrentFrame() {
		return null; //override it
	}

	protected void setCurrentFrame() {
		TexturePackerFrame frame = getCurrentFrame();
		mClipSource.set(frame.x, frame.y, frame.x + frame.w, frame.y + frame.h);
	}

	/**
	 * Splits the straight-line distance into steps of length getSpeed across the two axes.
	 * Example: distances 30 and 40 give 50; at speed 10 that is 5 steps, so each tick moves 6 on X
	 * and 8 on Y. The int cast truncates, so a step below 1 becomes 0.
	 */
	protected void updateMoveUnits() {
		float distanceX = Math.abs(mTarget.getCentreX() - mPositionCentre.getX());
		float distanceY = Math.abs(mTarget.getAttackingY() - mPositionCentre.getY());
		float moveCount = (float) ((Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2))) / getSpeed());
		mMoveUnitX = (int) (distanceX / moveCount);
		mMoveUnitY = (int) (distanceY / moveCount);
	}

	public void setTarget(Unit target) {
		mTarget = target;
	}

	@Override
	public Item getTarget() {
		return mTarget;
	}

	@Override
	public long saveState(SQLiteDatabase db, long saveId) {
		return 1;
	}

	@Override
	public int getEnergyOriginal() {
		return 0;
	}

	@Override
	public float getFirePower() {
		return 0;
	}

	@Override
	public int getFrameWidth() {
		return FRAME_SIZE_96;
	}

	@Override
	public int getFrameHeight() {
		return FRAME_SIZE_96;
	}

	public static void setAmmoDeactivatedListener(IAmmoDeactivated ammoDeactivated) {
		sAmmoDeactivationListener = ammoDeactivated;
	}

}
