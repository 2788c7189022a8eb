/*
 * Light unit that damages its target directly instead of firing ammo. attack aims the turret and
 * widens the attack range for buildings, then attackInRange applies mFirePower on each call while
 * stepping the attack frames. The hull and the turret come from one SpriteTrike sheet, and player
 * units use a different frame block from other units. The range is held in mAttackRangeCurrent,
 * which stop resets to the configured base and updateAttackRange may enlarge. As with Tank, a hit
 * below half energy starts a smoke plume that draw keeps for ten seconds after the last hit, and
 * the attack sound is throttled across all trikes.
 */
package com.beldenia.unit;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.ammo.Ammo;
import com.beldenia.animation.Animation;
import com.beldenia.animation.Smoke;
import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.building.Barrels;
import com.beldenia.building.Building;
import com.beldenia.building.Turret;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Sound;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteTrike;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;
import com.beldenia.wrack.Wrack;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Trike extends Unit implements IAttacker {

	public Trike(Resources resources, Map map, boolean isPlayerItem) throws XmlPullParserException, IOException {
		super(resources, map, isPlayerItem);
		mCode = 100;
		mAttackRangeCurrent = Config.Unit.Trike.AttackRange;
        // The clip rectangles are created before any turret update writes into them; stop() then
        // resets the range and the motion state.
        mClipSourceTurret = new Rect();
        mClipSourceTurretRed = new Rect();
		mClipDestinationTurret = new RectF();
		stop();
	}
	
	/**
	 * Has no initializer, so if setSprite runs during the superclass constructor, the value it
	 * assigns survives.
	 */
	private SpriteTrike sprite;

	protected int mTurretDirection;
	/**
	 * Static, so every trike shares the 250 ms attack-sound throttle.
	 */
	protected static long sLastTickSound;
	private long mLastTickSmoke;
	private int SMOKE_ANIMATION_DURATION = 10000;
	private Smoke mSmoke;
    /**
     * Current reach: the base Config.Unit.Trike.AttackRange plus any building half-size that
     * updateAttackRange adds.
     */
    private int mAttackRangeCurrent;
	protected Rect mClipSourceTurret;
	protected Rect mClipSourceTurretRed;
	protected RectF mClipDestinationTurret;
	
	/**
	 * Set direction and potentially update the direction of the turret. The 16-turret mapping is only called when required.
	 * @see Tank#updateTurretDirection(int)
	 */
	public void setDirection(int direction, boolean setTurretDirection) {
		super.setDirection(direction);
		if (setTurretDirection) {
			updateTurretDirection(direction); 
		}
	}

	@Override
	public SpriteMaster getSpriteMaster() {
		return sprite.getSprite();
	}
	
	/**
	 * Set direction; in status 101 the turret direction follows as well.
	 */
	@Override
	public void setDirection(int direction) {
		super.setDirection(direction);
		if (getStatus() == 101) {
			updateTurretDirection(direction);  
		}		
	}

	@Override
	public void dieNow(boolean displayAnimation, boolean displayWrack) {
		if (isActive()) {
			super.dieNow(displayAnimation, displayWrack);
			if (displayAnimation && isCountable()) {
				Sound.playSound(17);
			}
		}
	}
	
	@Override
	public void decreaseEnergy(float energyToDecrease, Item attacker) {
		super.decreaseEnergy(energyToDecrease, attacker);
		// Every hit restamps mLastTickSmoke. A plume starts only when energy falls below half of
		// the original and no plume is active.
		mLastTickSmoke = System.currentTimeMillis();
		if (mEnergy < getEnergyOriginal() / 2 && mSmoke == null) {
			mSmoke = sItemFactory.getSmoke(mPositionCentre.getX(), mPositionCentre.getY());
		}		
	}
	
    @Override
	public void attack(Item target, boolean followTarget) {
    	super.attack(target, followTarget);
		// Runs before the null check. For a null or non-building target the range stays as it was,
		// including any earlier building extension, until stop() resets it.
		updateAttackRange(target);
    	if (target != null) {
    		updateTurretDirection(Helper.getFacingDirection16(mPositionCentre.getX(), mPositionCentre.getY(), target.getCentreX(), target.getCentreY())); 
    	}
	}

	private void updateAttackRange(Item target) {
        // Barrels are excluded although they are buildings, so they are attacked at the base
        // range.
        if (target instanceof Building && !(target instanceof Barrels)) {
			float x = getX();
    		float y = getY();
    		Building building = (Building) target;
    		int direction = Helper.getFacingDirection8(x, y, building.getX(), building.getY());
    		int buildingHalfSize = 0;
    		// Headings 0, 2, 6, 8, 10 and 14 add half the frame height; every other value, the
    		// default included, adds half the width.
    		switch(direction) {
    			case 0:
    			case 2:
    			case 6:
    			case 8:
    			case 10:
    			case 14:
                    buildingHalfSize = building.getFrameHeight() / 2;
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                case 7:
                case 9:
                case 11:
                case 12:
                case 13:
                case 15:
                default:
                    buildingHalfSize = building.getFrameWidth() / 2;
                    break;
    		}
			// Example: a building frame 128 wide on a width heading adds 64, so the range becomes
			// the base plus 64.
			setAttackRange(Config.Unit.Trike.AttackRange + buildingHalfSize);
		}
		
	}
	

	@Override
    protected boolean attackInRange() {
        // Does not call the superclass. With a target it sets status 102, steps the attacking
        // frames and deals damage on every call; with no target it returns false and changes
        // nothing.
        boolean attacked = false;
		if (this.mTarget != null) {
			updateTurretDirection(Helper.getFacingDirection16(mPositionCentre.getX(), mPositionCentre.getY(), mTarget.getCentreX(), mTarget.getCentreY()));
			mStatus = 102;
			mFrameDelay = getFrameDelayAttacking();
			mFrameArrayActive = getAttackingFrameArray();
			// The frame index wraps: the attack arrays here hold one frame, so index 1 exceeds
			// length - 1 = 0 and goes back to 0.
			mArrayFrameIndex++;
			if (mArrayFrameIndex > mFrameArrayActive.length - 1) {
				mArrayFrameIndex = 0;
			}
			// Each call deals the current mFirePower field value.
			mTarget.decreaseEnergy(mFirePower, this);
			soundAttack();
			attacked = true;
		}
        return attacked;
    }
    
	/**
	 * Only the turret frame is cached here; a null frame keeps the previous source rectangle.
	 */
	protected void updateTurretDirection(int direction) {
		mTurretDirection = direction;
		TexturePackerFrame turretFrame = getTurretFrame();
		if (turretFrame != null) {
			mClipSourceTurret.set(turretFrame.x, turretFrame.y, turretFrame.x + turretFrame.w, turretFrame.y + turretFrame.h);
		}
	}

    private static void soundAttack() {
        // getAmmo calls this too, so the sound plays at most once per 250 ms across both paths and
        // all trikes.
        if (System.currentTimeMillis() > (sLastTickSound + 250)) {
            Sound.playSound(1);
            sLastTickSound = System.currentTimeMillis();
        }
    }
    
	@Override
	protected int[] getAttackingFrameArray() {
		return getMovingFrameArray();
	}

	/**
	 * Non-player frames: MOVING_RED_nn is frame 48 + nn, one frame per heading. The player block
	 * MOVING_nn below is 32 + nn.
	 */
	protected static final int[] MOVING_RED_00 = { 48 };
	protected static final int[] MOVING_RED_01 = { 49 };
	protected static final int[] MOVING_RED_02 = { 50 };
	protected static final int[] MOVING_RED_03 = { 51 };
	protected static final int[] MOVING_RED_04 = { 52 };
	protected static final int[] MOVING_RED_05 = { 53 };
	protected static final int[] MOVING_RED_06 = { 54 };
	protected static final int[] MOVING_RED_07 = { 55 };
	protected static final int[] MOVING_RED_08 = { 56 };
	protected static final int[] MOVING_RED_09 = { 57 };
	protected static final int[] MOVING_RED_10 = { 58 };
	protected static final int[] MOVING_RED_11 = { 59 };
	protected static final int[] MOVING_RED_12 = { 60 };
	protected static final int[] MOVING_RED_13 = { 61 };
	protected static final int[] MOVING_RED_14 = { 62 };
	protected static final int[] MOVING_RED_15 = { 63 };
	protected static final int[] MOVING_00 = { 32 };
	protected static final int[] MOVING_01 = { 33 };
	protected static final int[] MOVING_02 = { 34 };
	protected static final int[] MOVING_03 = { 35 };
	protected static final int[] MOVING_04 = { 36 };
	protected static final int[] MOVING_05 = { 37 };
	protected static final int[] MOVING_06 = { 38 };
	protected static final int[] MOVING_07 = { 39 };
	protected static final int[] MOVING_08 = { 40 };
	protected static final int[] MOVING_09 = { 41 };
	protected static final int[] MOVING_10 = { 42 };
	protected static final int[] MOVING_11 = { 43 };
	protected static final int[] MOVING_12 = { 44 };
	protected static final int[] MOVING_13 = { 45 };
	protected static final int[] MOVING_14 = { 46 };
	protected static final int[] MOVING_15 = { 47 };

	@Override
	protected int[] getMovingFrameArray() {
		int[] frames;
		switch (mDirection) {
			// Ownership picks the frame block; headings outside 0 to 15 fall back to heading 4.
			case 0:  frames = mIsPlayerItem ? MOVING_00 : MOVING_RED_00; break;
			case 1:  frames = mIsPlayerItem ? MOVING_01 : MOVING_RED_01; break;
			case 2:  frames = mIsPlayerItem ? MOVING_02 : MOVING_RED_02; break;
			case 3:  frames = mIsPlayerItem ? MOVING_03 : MOVING_RED_03; break;
			case 4:  frames = mIsPlayerItem ? MOVING_04 : MOVING_RED_04; break;
			case 5:  frames = mIsPlayerItem ? MOVING_05 : MOVING_RED_05; break;
			case 6:  frames = mIsPlayerItem ? MOVING_06 : MOVING_RED_06; break;
			case 7:  frames = mIsPlayerItem ? MOVING_07 : MOVING_RED_07; break;
			case 8:  frames = mIsPlayerItem ? MOVING_08 : MOVING_RED_08; break;
			case 9:  frames = mIsPlayerItem ? MOVING_09 : MOVING_RED_09; break;
			case 10: frames = mIsPlayerItem ? MOVING_10 : MOVING_RED_10; break;
			case 11: frames = mIsPlayerItem ? MOVING_11 : MOVING_RED_11; break;
			case 12: frames = mIsPlayerItem ? MOVING_12 : MOVING_RED_12; break;
			case 13: frames = mIsPlayerItem ? MOVING_13 : MOVING_RED_13; break;
			case 14: frames = mIsPlayerItem ? MOVING_14 : MOVING_RED_14; break;
			case 15: frames = mIsPlayerItem ? MOVING_15 : MOVING_RED_15; break;
			default: frames = mIsPlayerItem ? MOVING_04 : MOVING_RED_04;
		}
		return frames;
	}
	
	@Override
	protected int[] getChillingFrameArray() {
		int[] frames;
		switch (mDirection) {
			// As in Tank, headings 0 and 8 idle on the frames of 1 and 9, within the unit's own
			// colour block.
			case 0:  frames = mIsPlayerItem ? MOVING_01 : MOVING_RED_01; break;
			case 8:  frames = mIsPlayerItem ? MOVING_09 : MOVING_RED_09; break;
			default: frames = getMovingFrameArray();
		}
		return frames;
	}
	
	@Override
	public float getFirePower() {
		float firePower;
		// Damage depends on the target's class, checked in this order; a target that matches none,
		// or no target at all, gets 2.5. Example: against a Tank, a player trike with multiplier
		// 1.5 deals 2.0 × 1.5 = 3.0.
		if (mTarget != null) {
			if (mTarget instanceof Trike) {
				firePower = 7;
			} else if (mTarget instanceof Infantry) {
				firePower = 10;
			} else if (mTarget instanceof OilTruck) {
				firePower = 3;
			} else if (mTarget instanceof Tank) {
				firePower = 2.0f;
			} else if (mTarget instanceof Turret) {
				firePower = 3.2f;
			} else {
				firePower = 2.5f;
			}
		} else { // when simply firing upon closest distance in the direction
			firePower = 2.5f;
		}
		// Only player units are scaled by World.sPowerPlayerMultiplier.
		if(mIsPlayerItem) {
			firePower = firePower * World.sPowerPlayerMultiplier;
		}
		return firePower;
	}

	@Override
	public int getItemCost() {
		return Config.Unit.Trike.ItemCost;
	}

	@Override
	public int getSpeedOriginal() {
		return Config.Unit.Trike.MoveUnitBase;
	}

	@Override
	public double getSelectionDistance() {
		return Config.Unit.SELECTION_DISTANCE_TRIKE;
	}

	@Override
	public Animation getDeactivationAnimation() {
		return sItemFactory.getExplosionSmall(getCentreX(), getCentreY());
	}

	@Override
	public Ammo getAmmo() {
		soundAttack();
		return null; // no ammo is shot out, the damage is applied directly
	}

	@Override
	public int getAttackRange() {
		return mAttackRangeCurrent;
	}

	@Override
	public int getPatrolRange() {
		return Config.Unit.Trike.PatrolRange;
	}

	@Override
	public void setAttackRange(int attackRange) {
		mAttackRangeCurrent = attackRange;
	}
	
	public void setAsTraining(boolean value) {
		
	}

	@Override
	public boolean isSelectable() {
		return super.isSelectable();
	}

	@Override
	public void stop() {
		// The range is reset before super.stop(), which drops any building extension; the
		// constructor relies on this as well.
		setAttackRange(Config.Unit.Trike.AttackRange);
		super.stop();
	}

	@Override
	public int getPower() {
		return 2;
	}

	@Override
	public Wrack getWrack() {
		return sItemFactory.getWrackTrike((int) Config.Unit.TANK_WRACK_SIZE, 0, (int) getCentreX(), (int) getCentreY());
	}

	@Override
	public TexturePackerFrame getCurrentFrame() {
		int spriteFrameIndex = mFrameArrayActive[mArrayFrameIndex];
		return mIsPlayerItem ? getSpriteMaster().getFrame(spriteFrameIndex) : getSpriteMaster().getFrame(spriteFrameIndex);
	}

	@Override
	public void draw(Canvas c) {
		super.draw(c);
		SpriteMaster sprite = getSpriteMaster();

		// Recomputed on every draw because the map origin and the centre move; the source
		// rectangle changes only when the turret turns.
		setTurretDestination();

		// Drawn from the same sheet right after the hull, so the turret lies on top of it.
		c.drawBitmap(sprite.getSpriteSheet(), mClipSourceTurret, mClipDestinationTurret, getPaint());
		if (mSmoke != null) {
			if (System.currentTimeMillis() > mLastTickSmoke + SMOKE_ANIMATION_DURATION) {
				mSmoke = null;
			} else {
				mSmoke.setPosition(mPositionCentre.getX(), mPositionCentre.getY());
				mSmoke.update();
				mSmoke.draw(c);
			}
		}
	}
	
	protected void setTurretDestination() {
		float tempDrawX = getCentreX() - World.sMapStartX;
		float tempDrawY = getCentreY() - World.sMapStartY;
		TexturePackerFrame turretFrame = getTurretFrame();
		// Example: centre y 400, sMapStartY 100 and originalY 6 give a top edge of 306 -
		// FRAME_SIZE_96_OFFSET; the bottom edge adds h to that.
		float drawX = tempDrawX - FRAME_SIZE_96_OFFSET + turretFrame.originalX;
		float drawY = tempDrawY - FRAME_SIZE_96_OFFSET + turretFrame.originalY;
		mClipDestinationTurret.set(drawX, drawY, turretFrame.w + drawX, turretFrame.h + drawY);
	}

	protected TexturePackerFrame getTurretFrame() {
		// Player units index TURRET by heading and others index TURRET_COVER, so mTurretDirection
		// must be a valid index into both.
		int index = mIsPlayerItem ? TURRET[mTurretDirection] : TURRET_COVER[mTurretDirection];
		return sprite.getSprite().getFrame(index);
	}

	@Override
	protected void setSprite(Resources resources) {
		sprite = SpriteTrike.getInstance(resources);
	}

	@Override
	public int getBarrelDirection() {
		// Reports the turret heading, not the hull's mDirection.
		return mTurretDirection;
	}

	@Override
	public void freeResources() {
		// The sprite is disposed and set to null, so getSpriteMaster and getTurretFrame must not
		// be called afterwards. mSmoke has its resources freed but stays referenced.
		if (sprite != null) {
			sprite.dispose();
		}
		sprite = null;
		if (mSmoke != null) {
			mSmoke.freeResources();
		}
		
	}

	@Override
	public float getAmmoOutX() {
		// Damage is applied directly, so the origin is just the centre.
		return getCentreX();
	}

	@Override
	public float getAmmoOutY() {
		return getCentreY();
	}
}
