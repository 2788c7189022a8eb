/*
 * Runs the foot soldier unit: it picks sprite frame sequences by facing direction and state,
 * widens its attack range against buildings, and deals damage directly on each attack tick instead
 * of producing ammo. On each attack tick attackInRange turns to the target, advances a two-frame
 * attack cycle, drains the target's energy, plays a gun sound throttled across all soldiers and
 * sets a flag for the muzzle flash. The next draw call renders that flash once and clears the
 * flag. A static counter shared by every instance, traitors included, offsets the update timestamp
 * and rotates the configured attack range among three values. Player units and traitors use the
 * blue sprites, all others the red ones.
 */
package com.beldenia.unit;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.beldenia.ammo.Ammo;
import com.beldenia.ammo.GunFire;
import com.beldenia.animation.Animation;
import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.building.Barrels;
import com.beldenia.building.Building;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Sound;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteInfantryBlue;
import com.beldenia.sprite.SpriteInfantryRed;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;
import com.beldenia.wrack.Wrack;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class Infantry extends Unit implements IAttacker {

	/**
	 * Walking frame indices, six per direction; the suffix is not the direction value, so see
	 * getMovingFrameArray for which array each mDirection selects.
	 */
	private static final int[] MOVING_06 = { 80, 88, 96, 104, 112, 120 };
	private static final int[] MOVING_07 = { 81, 89, 97, 105, 113, 121 };
	private static final int[] MOVING_00 = { 82, 90, 98, 106, 114, 122 };
	private static final int[] MOVING_01 = { 83, 91, 99, 107, 115, 123 };
	private static final int[] MOVING_02 = { 84, 92, 100, 108, 116, 124 };
	private static final int[] MOVING_03 = { 85, 93, 101, 109, 117, 125 };
	private static final int[] MOVING_04 = { 86, 94, 102, 110, 118, 126 };
	private static final int[] MOVING_05 = { 87, 95, 103, 111, 119, 127 };

	/**
	 * Idle sequences: element 0 is a still frame held during the long pause, followed by ten
	 * animation frames; see updateStateChilling.
	 */
	private static final int[] CHILLING_00 = { 138, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29 };
	private static final int[] CHILLING_01 = { 139, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39 };
	private static final int[] CHILLING_02 = { 140, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49 };
	private static final int[] CHILLING_03 = { 141, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59 };
	private static final int[] CHILLING_04 = { 142, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69 };
	private static final int[] CHILLING_05 = { 143, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79 };
	private static final int[] CHILLING_06 = { 136, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	private static final int[] CHILLING_07 = { 137, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 };

	/**
	 * Two-frame fire cycle per direction; the first entry equals the still frame of the idle array
	 * for the same direction, so attacking alternates between standing and firing poses.
	 */
	private static final int[] ATTACKING_00 = { 138, 130 };
	private static final int[] ATTACKING_02 = { 139, 131 };
	private static final int[] ATTACKING_04 = { 140, 132 };
	private static final int[] ATTACKING_06 = { 141, 133 };
	private static final int[] ATTACKING_08 = { 142, 134 };
	private static final int[] ATTACKING_10 = { 143, 135 };
	private static final int[] ATTACKING_12 = { 136, 128 };
	private static final int[] ATTACKING_14 = { 137, 129 };

	protected SpriteInfantryBlue spriteBlue;
	protected SpriteInfantryRed spriteRed;

	private static final float DETECTION_DISTANCE_INFANTRY = Config.Screen.getManagedSize(10);
	private final float ENERGY_OFFSET_Y = Config.Screen.getManagedSize(20);

	/**
	 * Range taken from Config at construction; mAttackRangeCurrent is the live value, which
	 * attacking a building enlarges and stop() restores to this one.
	 */
	protected int mAttackRangeConfig;
	protected int mAttackRangeCurrent;

	/**
	 * Counts every Infantry constructed, subclasses included, and is never decremented here; it
	 * only feeds the timing offset and range rotation in the constructor.
	 */
	protected static int sInfantryCount;

	private boolean mIsTraitor;

	private GunFire mGunFire;

	private boolean mDrawGunFire;

	/**
	 * Static, so the gun sound plays at most once per 300 ms however many soldiers fire at once.
	 */
	protected static long mLastTickSound;

	public Infantry(Resources resources, Map map, boolean isPlayerItem) throws XmlPullParserException, IOException {
		super(resources, map, isPlayerItem);
		mCode = 'j';
		// Traitors keep the blue sprites even though their own constructor then clears
		// mIsPlayerItem.
		mIsTraitor = (this instanceof InfantryTraitor);
		stop();
		// Pushes mLastTickUpdate 0 to 4 seconds ahead using the count before it is incremented,
		// e.g. the fourth soldier created (count 3) gets now plus 3000 ms.
		mLastTickUpdate = System.currentTimeMillis() + ((sInfantryCount % 5) * 1000);

		sInfantryCount++;
		// The count is already incremented here, so the first soldier gets AttackRange2, the
		// second AttackRange3, the third AttackRange1, and the rotation repeats.
		switch (sInfantryCount % 3) {
		case 0:
			mAttackRangeConfig = Config.Unit.Infantry.AttackRange1;
			break;
		case 1:
			mAttackRangeConfig = Config.Unit.Infantry.AttackRange2;
			break;
		case 2:
			mAttackRangeConfig = Config.Unit.Infantry.AttackRange3;
			break;
		}
		mAttackRangeCurrent = mAttackRangeConfig;

		mGunFire = new GunFire(mIsPlayerItem);
	}

	public SpriteMaster getSpriteMaster() {
		// Blue for player units and traitors, red otherwise; the same rule picks the frame, death
		// animation and wreck.
		return (mIsPlayerItem || mIsTraitor) ? spriteBlue.getSprite() : spriteRed.getSprite();
	}

	public TexturePackerFrame getCurrentFrame() {
		// mFrameArrayActive holds sprite frame numbers and mArrayFrameIndex a position in it; the
		// wrap checks in attackInRange and updateStateChilling keep the index below the array
		// length.
		int spriteFrameIndex = mFrameArrayActive[mArrayFrameIndex];
		return (mIsPlayerItem || mIsTraitor) ? spriteBlue.getSprite().getFrame(spriteFrameIndex) : spriteRed.getSprite()
				.getFrame(spriteFrameIndex);
	}

	@Override
	protected int[] getAttackingFrameArray() {

		int[] arrayReturn = null;

		// Only even directions have attack arrays; any other value leaves the result null.
		switch (mDirection) {
		case 0:
			arrayReturn = ATTACKING_00;
			break;
		case 2:
			arrayReturn = ATTACKING_02;
			break;
		case 4:
			arrayReturn = ATTACKING_04;
			break;
		case 6:
			arrayReturn = ATTACKING_06;
			break;
		case 8:
			arrayReturn = ATTACKING_08;
			break;
		case 10:
			arrayReturn = ATTACKING_10;
			break;
		case 12:
			arrayReturn = ATTACKING_12;
			break;
		case 14:
			arrayReturn = ATTACKING_14;
			break;
		}

		// Fallback for unmatched directions: players get the direction-4 pose, enemies the
		// direction-6 pose.
		if (arrayReturn == null) {
			if (isPlayerItem()) {
				arrayReturn = ATTACKING_04;
			} else {
				arrayReturn = ATTACKING_06;
			}
		}

		return arrayReturn;
	}

	@Override
	public void attack(Item target, boolean followTarget) {
		// The range is updated before the base attack starts, so it already reflects this target's
		// size.
		updateAttackRange(target);
		super.attack(target, followTarget);
	}

	private void updateAttackRange(Item target) {
		int distance;

		// Directions 0, 2, 6, 8, 10 and 14 add half the frame height, every other value (such as 4
		// and 12) half the width; e.g. configured range 100 against a building 80 tall seen from
		// direction 0 gives 140.
		if ((target instanceof Building) && !(target instanceof Barrels)) {
			switch (Helper.getFacingDirection8(getX(), getY(), target.getX(), target.getY())) {
			case 0:
			case 2:
			case 6:
			case 8:
			case 10:
			case 14:
				distance = target.getFrameHeight() / 2;
				break;
			default:
				distance = target.getFrameWidth() / 2;
			}

			distance = mAttackRangeConfig + distance;
			setAttackRange(distance);
		} else {
			// Everything else, Barrels included, uses the plain configured range.
			setAttackRange(mAttackRangeConfig);
		}
	}

	@Override
	public int getSpeedOriginal() {
		return Config.Unit.Infantry.MoveUnitBase;
	}

	@Override
	protected int[] getMovingFrameArray() {
		int[] arrayReturn = null;

		// Direction 2n selects MOVING_0n, e.g. 12 selects MOVING_06.
		switch (mDirection) {
		case 0:
			arrayReturn = MOVING_00;
			break;
		case 2:
			arrayReturn = MOVING_01;
			break;
		case 4:
			arrayReturn = MOVING_02;
			break;
		case 6:
			arrayReturn = MOVING_03;
			break;
		case 8:
			arrayReturn = MOVING_04;
			break;
		case 10:
			arrayReturn = MOVING_05;
			break;
		case 12:
			arrayReturn = MOVING_06;
			break;
		case 14:
			arrayReturn = MOVING_07;
			break;
		}

		// Unmatched directions fall back to the direction-8 array for players and the direction-12
		// array for enemies.
		if (arrayReturn == null) {
			if (isPlayerItem()) {
				arrayReturn = MOVING_04;
			} else {
				arrayReturn = MOVING_06;
			}
		}

		return arrayReturn;
	}

	@Override
	protected int[] getChillingFrameArray() {
		int[] frameArray;

		// Odd values 1 and 9 share the arrays of 0 and 8; any other unmatched value reaches the
		// default branch.
		switch (mDirection) {
		case 0:
		case 1:
			frameArray = CHILLING_00;
			break;
		case 2:
			frameArray = CHILLING_01;
			break;
		case 4:
			frameArray = CHILLING_02;
			break;
		case 6:
			frameArray = CHILLING_03;
			break;
		case 8:
		case 9:
			frameArray = CHILLING_04;
			break;
		case 10:
			frameArray = CHILLING_05;
			break;
		case 12:
			frameArray = CHILLING_06;
			break;
		case 14:
			frameArray = CHILLING_07;
			break;
		default:
			// Same fallback poses as the moving arrays: direction 8 for players, 12 for enemies.
			frameArray = isPlayerItem() ? CHILLING_04 : CHILLING_06;
		}

		return frameArray;
	}

	public Animation getDeactivationAnimation() {
		return (mIsPlayerItem || mIsTraitor) ? sItemFactory.getInfantryDeathBlue(getCentreX(), getCentreY())
				: sItemFactory.getInfantryDeathRed(getCentreX(), getCentreY());
	}

	public Wrack getWrack() {
		return (mIsPlayerItem || mIsTraitor) ? sItemFactory.getWrackInfantryBlue(Unit.FRAME_SIZE_96, 0, getCentreX(),
				getCentreY()) : sItemFactory.getWrackInfantryRed(Unit.FRAME_SIZE_96, 0, getCentreX(), getCentreY());
	}

	@Override
	public float getFirePower() {
		// Base damage for any other target; the first matching type wins, e.g. an Infantry target
		// takes 5, and only player units are scaled by World.sPowerPlayerMultiplier.
		float firePower = 2;

		if (mTarget != null) {

			if (mTarget instanceof Trike) {
				firePower = 3;
			} else if (mTarget instanceof Infantry) {
				firePower = 5;
			} else if (mTarget instanceof Tank) {
				firePower = 1.4f;
			}

		}

		return mIsPlayerItem ? firePower * World.sPowerPlayerMultiplier : firePower;
	}

	@Override
	public int getItemCost() {
		return Config.Unit.Infantry.ItemCost;
	}

	@Override
	protected int getDirectionCount() {
		return 1;
	}

	private static void soundGun() {
		// Calls inside the 300 ms window are dropped, not queued.
		if (System.currentTimeMillis() > mLastTickSound + 300) {
			Sound.playSound(1);
			mLastTickSound = System.currentTimeMillis();
		}
	}

	@Override
	protected float getEnergyBarOffsetY() {
		return ENERGY_OFFSET_Y;
	}

	@Override
	public Ammo getAmmo() {
		// Infantry produces no projectile; damage is applied directly in attackInRange.
		return null;
	}

	@Override
	public void setAttackRange(int attackRange) {
		mAttackRangeCurrent = attackRange;
	}

	@Override
	public int getAttackRange() {
		return mAttackRangeCurrent;
	}

	protected boolean attackInRange() {
		// Only when the base check accepts this tick does the soldier turn, animate and deal
		// damage.
		if (super.attackInRange()) {

			// Facing is set first so getAttackingFrameArray picks the pose for the new direction.
			setDirection(Helper.getFacingDirection8(getCentreX(), getCentreY(), mTarget.getCentreX(),
					mTarget.getCentreY()));

			mFrameArrayActive = getAttackingFrameArray();
			// The index may be left over from a longer array, e.g. 7 from an idle cycle;
			// incremented to 8 it exceeds 1 and wraps to 0.
			mArrayFrameIndex++;
			if (mArrayFrameIndex > mFrameArrayActive.length - 1) {
				mArrayFrameIndex = 0;
			}
			setCurrentFrame();

			// Damage uses the mFirePower field, not a fresh getFirePower call.
			mTarget.decreaseEnergy(mFirePower, this);
			soundGun();
			// Read and cleared by the next draw call.
			mDrawGunFire = true;

			return true;
		} else {
			return false;
		}
	}

	@Override
	protected int getFrameDelayAttacking() {
		return 200;
	}

	@Override
	protected int getFrameDelayStanding() {
		return 100;
	}

	@Override
	protected void updateStateChilling(ArrayList<Item> itemList) {
		// Restores the normal delay after the 5000 ms pause set below.
		if (mFrameDelay != 100) {
			mFrameDelay = 100;
		}

		mFrameArrayActive = getChillingFrameArray();
		mArrayFrameIndex++;
		// After the last idle frame the index returns to the still frame and the delay becomes
		// 5000 ms; e.g. from index 10 the increment gives 11, past the 11-element array, so the
		// soldier holds its still pose before the next cycle.
		if (mArrayFrameIndex > mFrameArrayActive.length - 1) {
			mFrameDelay = 5000;
			mArrayFrameIndex = 0;
		}
		setCurrentFrame();

		if (this instanceof IAttacker) {
			rangeControl(itemList);
		}
	}

	@Override
	public void dieNow(boolean displayAnimation, boolean displayWrack) {
		super.dieNow(displayAnimation, displayWrack);

		if (displayAnimation && isCountable()) {
			Sound.playSound(5);
		}
	}

	@Override
	public int getLandRadius() {
		return Config.Unit.Infantry.LandRadius;
	}

	@Override
	public void draw(Canvas c) {
		if (mDrawGunFire) {
			// World positions become screen positions by subtracting the map's visible origin, for
			// both the soldier and its target.
			float relativeX = mPositionCentre.getX() - World.sMapStartX;
			float relativeY = mPositionCentre.getY() - World.sMapStartY;

			mGunFire.draw(c, (int) relativeX, (int) relativeY, (int) mTarget.getCentreX() - World.sMapStartX,
					(int) mTarget.getCentreY() - World.sMapStartY);
			// Clearing the flag limits the flash to one draw per attack tick.
			mDrawGunFire = false;
		}
		super.draw(c);
	}

	public void stop() {
		super.stop();
		// Drops any building-adjusted range back to the configured value.
		setAttackRange(mAttackRangeConfig);
	}

	@Override
	protected Paint getPaint() {
		return (isParalyzed()) ? World.getPaintDebugTrans() : null;
	}

	@Override
	public boolean isRepairable() {
		return false;
	}

	@Override
	public int getPatrolRange() {
		return Config.Unit.Infantry.PatrolRange;
	}

	@Override
	public int getPower() {
		return Config.Unit.POWER_INFANTRY;
	}

	@Override
	protected void setSprite(Resources resources) {
		spriteBlue = SpriteInfantryBlue.getInstance(resources);
		spriteRed = SpriteInfantryRed.getInstance(resources);
	}

	@Override
	protected float getDetectionDistance() {
		return DETECTION_DISTANCE_INFANTRY;
	}

	public void freeResources() {

		if (spriteBlue != null) {
			spriteBlue.dispose();
		}
		spriteBlue = null;

		if (spriteRed != null) {
			spriteRed.dispose();
		}
		spriteRed = null;

		mGunFire = null;
	}

	@Override
	public int getBarrelDirection() {
		// The barrel follows the body direction, and shots start from the unit's centre.
		return mDirection;
	}

	@Override
	public float getAmmoOutX() {
		return getCentreX();
	}

	@Override
	public float getAmmoOutY() {
		return getCentreY();
	}
}
