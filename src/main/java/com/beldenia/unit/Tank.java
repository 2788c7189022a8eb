/*
 * Draws and drives a two-part tank: the hull comes from the shared base tank sprite, and
 * subclasses supply the turret sprite, its frames and its draw style. updateTurretDirection stores
 * the turret heading and caches its source rectangles; attack, attackInRange and the direction
 * setters call it. On each draw, setTurretDestination recomputes the screen rectangles, and the
 * hull, turret and cover are blitted in order. A hit that leaves energy below half starts a smoke
 * plume, which draw keeps until ten seconds pass with no further hit. Move sounds are rate-limited
 * across all tanks.
 */
package com.beldenia.unit;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.animation.Animation;
import com.beldenia.animation.Smoke;
import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Sound;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteTankBase;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;
import com.beldenia.wrack.Wrack;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class Tank extends Unit {

	/**
	 * Turret heading, set only through updateTurretDirection and kept apart from the hull's
	 * mDirection, so the turret can point at a target while the hull faces elsewhere.
	 */
	protected int mTurretDirection;
	/**
	 * Static, so one 250 ms throttle in soundMove covers every tank: two tanks ordered to move at
	 * the same instant play one sound.
	 */
	protected static long sLastTickMoveSound;
	/**
	 * Time of the last hit; draw drops the smoke once SMOKE_ANIMATION_DURATION ms pass after it,
	 * so each new hit extends the plume.
	 */
	private long mLastTickSmoke;
	private int SMOKE_ANIMATION_DURATION = 10000;
	private Smoke mSmoke;
	/**
	 * Scaled once per instance from 64 through the screen config, and returned as both the turret
	 * width and the turret height.
	 */
	private final int mTurretFrameSize64 = (int) Config.Screen.getManagedSize(64);
	SpriteTankBase spriteTankBase;
	protected Rect mClipSourceTurret;
	protected Rect mClipSourceTurretCover;
	protected RectF mClipDestinationTurret;
	protected RectF mClipDestinationTurretCover;
	
    
	public Tank(Resources resources, Map map, boolean isPlayerItem) throws XmlPullParserException, IOException {
		super(resources, map, isPlayerItem);
		spriteTankBase = SpriteTankBase.getInstance(resources);
		mClipSourceTurret = new Rect();
		mClipSourceTurretCover = new Rect();
		mClipDestinationTurret = new RectF();
		mClipDestinationTurretCover = new RectF();
		// Runs this class's stop, so every new tank starts with mFrameDelay and
		// mLastTickRangeControl at zero.
		stop();
	}

	@Override
	public void stop() {
		super.stop();
		mFrameDelay = 0;
		mLastTickRangeControl = 0;
	}

	public void setDirection(int direction, boolean setTurretDirection) {
		super.setDirection(direction);
		if (setTurretDirection) {
			updateTurretDirection(direction); 
		}
	}

	@Override
	public void setDirection(int direction) {
		super.setDirection(direction);
		// Outside status 101 only the hull turns, and the turret keeps its current heading.
		if (getStatus() == 101) {
			updateTurretDirection(direction);  
		}		
	}

	@Override
	public void decreaseEnergy(float energyToDecrease, Item attacker) {
		super.decreaseEnergy(energyToDecrease, attacker);
		// Stamped on every hit, even while energy is above half, so a plume that already exists
		// keeps running while damage continues.
		mLastTickSmoke = System.currentTimeMillis();
		// The plume is created once: with an original energy of 100, a hit leaving 49 creates it,
		// and later hits reuse the same object until draw clears it.
		if (mEnergy < getEnergyOriginal() / 2 && mSmoke == null) {
			mSmoke = sItemFactory.getSmoke(mPositionCentre.getX(), mPositionCentre.getY());
		}		
	}
	
	@Override
	public void dieNow(boolean displayAnimation, boolean displayWrack) {
		// The isActive guard stops a repeated dieNow from running the death handling again and
		// replaying its sound.
		if (isActive()) {
			super.dieNow(displayAnimation, displayWrack);
			if (displayAnimation && isCountable()) {
				Sound.playSound(17);
			}
		}
	}
    
    @Override
	public void attack(Item target, boolean followTarget) {
    	super.attack(target, followTarget);
    	// A null target still goes through the superclass attack, but the turret stays where it
    	// was.
    	if (target != null) {
    		updateTurretDirection(Helper.getFacingDirection16(mPositionCentre.getX(), mPositionCentre.getY(), target.getCentreX(), target.getCentreY())); 
    	}
	}
    
    @Override
    protected boolean attackInRange() {
        if(this.mTarget != null) {
        	// Re-aims before each range check so the turret tracks a moving target.
        	updateTurretDirection(Helper.getFacingDirection16(mPositionCentre.getX(), mPositionCentre.getY(), mTarget.getCentreX(), mTarget.getCentreY()));
        }
        return super.attackInRange();
    }
    
    @Override
    protected void setCurrentFrame() {
    	super.setCurrentFrame();
    }
    
	@Override
	protected int[] getAttackingFrameArray() {
		return getMovingFrameArray();
	}

	@Override
	protected int[] getChillingFrameArray() {
		int[] frames;
		// Directions 0 and 8 borrow the moving frames of 1 and 9; every other direction idles on
		// its own moving frames.
		switch (mDirection) {
			case 0:  frames = MOVING_01; break;
			case 8:  frames = MOVING_09; break;
			default: frames = getMovingFrameArray();
		}
		return frames;
	}
	
	@Override
    public void move(boolean isDirectMove, boolean drawTargetLines, float destinationX, float destinationY, boolean isFreeMove) {
		if (isDirectMove && drawTargetLines && mIsActive) {
			soundMove();
		}
		super.move(isDirectMove, drawTargetLines, destinationX, destinationY, isFreeMove);
	}
	
    private static void soundMove() {
        // Example: after a play at t, a call at t+100 is silent and one at t+300 plays, because
        // only a gap of more than 250 ms passes.
        if (System.currentTimeMillis() > (sLastTickMoveSound + 250)) {
            Sound.playSound(14);
            sLastTickMoveSound = System.currentTimeMillis();
        }
    }

	@Override
	public TexturePackerFrame getCurrentFrame() {
		int spriteFrameIndex = mFrameArrayActive[mArrayFrameIndex];
		return mIsPlayerItem ? getSpriteMaster().getFrame(spriteFrameIndex) : getSpriteMaster().getFrame(spriteFrameIndex);
	}

	
	@Override
	public SpriteMaster getSpriteMaster() {
		return spriteTankBase.getSprite();
	}

	public abstract SpriteMaster getSpriteTurretMaster();

	/**
	 * Caches the source rectangles for draw. A null frame leaves its rectangle as it was, so with
	 * this class's null-returning frame getters only the heading changes.
	 */
	protected void updateTurretDirection(int direction) {
		mTurretDirection = direction;
		TexturePackerFrame turretFrame = getTurretFrame();
		if (turretFrame != null) {
			mClipSourceTurret.set(turretFrame.x, turretFrame.y, turretFrame.x + turretFrame.w, turretFrame.y + turretFrame.h);
		}
		turretFrame = getTurretCoverFrame();
		if (turretFrame != null) {
			mClipSourceTurretCover.set(turretFrame.x, turretFrame.y, turretFrame.x + turretFrame.w, turretFrame.y + turretFrame.h);
		}
	}
	
	protected TexturePackerFrame getTurretFrame() {
		return null;
	}
	
	protected TexturePackerFrame getTurretCoverFrame() {
		return null;
	}

	protected void setTurretDestination() {
		// Screen corner: the centre minus the map scroll origin, minus FRAME_SIZE_96_OFFSET, plus
		// the frame's originalX/Y. Example: centre x 500, sMapStartX 200 and originalX 10 give a
		// left edge of 310 - FRAME_SIZE_96_OFFSET, and the right edge adds w to that.
		float tempDrawX = getCentreX() - World.sMapStartX;
		float tempDrawY = getCentreY() - World.sMapStartY;
		TexturePackerFrame turretFrame = getTurretFrame();
		float drawX = tempDrawX - FRAME_SIZE_96_OFFSET;
		float drawY = tempDrawY - FRAME_SIZE_96_OFFSET;
		float drawTurretX = drawX + turretFrame.originalX;
		float drawTurretY = drawY + turretFrame.originalY;
		mClipDestinationTurret.set(drawTurretX, drawTurretY, turretFrame.w + drawTurretX, turretFrame.h + drawTurretY);
		
		// The cover shares the same drawX/drawY corner, so the turret and the cover differ only by
		// their own originalX/Y.
		turretFrame = getTurretCoverFrame();
		float drawTurretCoverX = drawX + turretFrame.originalX;
		float drawTurretCoverY = drawY + turretFrame.originalY;
		mClipDestinationTurretCover.set(drawTurretCoverX, drawTurretCoverY, turretFrame.w + drawTurretCoverX, turretFrame.h + drawTurretCoverY);
	}

	@Override
	public void draw(Canvas c) {
		super.draw(c);
		SpriteMaster spriteTurret = getSpriteTurretMaster();

		// Recomputed on every draw because the map origin and the unit's centre move; the source
		// rectangles are refreshed only when the turret turns.
		setTurretDestination();
		
		// An enemy with the COVER style draws the turret and then the cover, so the cover lies on
		// top; any other style draws only the cover. Player tanks draw only the turret.
		if (!mIsPlayerItem) {
			if (getEnemyTurretDrawStyle() == Constants.EnemyTurretDrawStyle.COVER) {
				c.drawBitmap(spriteTurret.getSpriteSheet(), mClipSourceTurret, mClipDestinationTurret, getPaint());
			}
			c.drawBitmap(spriteTurret.getSpriteSheet(), mClipSourceTurretCover, mClipDestinationTurretCover, getPaint());
		} else {
			c.drawBitmap(spriteTurret.getSpriteSheet(), mClipSourceTurret, mClipDestinationTurret, getPaint());
		}
		if (mSmoke != null) {
			// Once ten seconds pass since the last hit the plume is dropped; until then it follows
			// the centre and advances one step per draw.
			if (System.currentTimeMillis() > mLastTickSmoke + SMOKE_ANIMATION_DURATION) {
				mSmoke = null;
			} else {
				mSmoke.setPosition(mPositionCentre.getX(), mPositionCentre.getY());
				mSmoke.update();
				mSmoke.draw(c);
			}
		}
	}
	
	protected int getTurretFrameDrawOffsetX() {
		return FRAME_SIZE_96_OFFSET;
	}

	protected int getTurretFrameDrawOffsetY() {
		return FRAME_SIZE_96_OFFSET;
	}

	protected int getTurretFrameWidth() {
		return mTurretFrameSize64;
	}

	protected int getTurretFrameHeight() {
		return mTurretFrameSize64;
	}

	@Override
	protected float getEnergyBarOffsetY() {
		return Config.Item.ENERGY_OFFSET_Y_TANKS;
	}

	@Override
	public Animation getDeactivationAnimation() {
		return sItemFactory.getExplosionSmall(getCentreX(), getCentreY());
	}
	
	public void setAsTraining(boolean value) {
		
	}

	@Override
	public boolean isSelectable() {
		return super.isSelectable();
	}

	@Override
	public Wrack getWrack() {
		return sItemFactory.getWrackTank((int) Config.Unit.TANK_WRACK_SIZE, 0, (int) getCentreX(),
				(int) getCentreY());
	}

	@Override
	public int getPatrolRange() {
		return Config.Unit.TANK_PATROL_RANGE;
	}

	@Override
	public int getPower() {
		return Config.Unit.POWER_TANK;
	}

	@Override
	protected int[] getMovingFrameArray() {
		int[] frames;
		switch (mDirection) {
			case 0:  frames = MOVING_00; break;
			case 1:  frames = MOVING_01; break;
			case 2:  frames = MOVING_02; break;
			case 3:  frames = MOVING_03; break;
			case 4:  frames = MOVING_04; break;
			case 5:  frames = MOVING_05; break;
			case 6:  frames = MOVING_06; break;
			case 7:  frames = MOVING_07; break;
			case 8:  frames = MOVING_08; break;
			case 9:  frames = MOVING_09; break;
			case 10: frames = MOVING_10; break;
			case 11: frames = MOVING_11; break;
			case 12: frames = MOVING_12; break;
			case 13: frames = MOVING_13; break;
			case 14: frames = MOVING_14; break;
			case 15: frames = MOVING_15; break;
			// Any heading outside 0 to 15 falls back to the frames of direction 4.
			default: frames = MOVING_04;
		}
		return frames;
	}
	
	protected Constants.EnemyTurretDrawStyle getEnemyTurretDrawStyle() {
		return Constants.EnemyTurretDrawStyle.COVER;
	}
	

	public float getAmmoOutX() {
		return getCentreX();
	}

	public float getAmmoOutY() {
		return getCentreY();
	}
}
