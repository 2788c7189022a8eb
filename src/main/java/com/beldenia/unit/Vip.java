/*
 * Defines a unit that moves across the map but never fights: attack range, fire power, power and
 * cost are all zero, and it has no attacking frames. Damage passes through decreaseEnergy, which
 * timestamps each hit and attaches a smoke animation once energy falls below half. On each draw
 * the smoke is moved with the unit and then dropped ten seconds after the last hit. Moving and
 * idle frames are chosen from the sixteen-way mDirection, and the shared SpriteVip instance is set
 * in setSprite and disposed in freeResources.
 */
package com.beldenia.unit;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.beldenia.animation.Animation;
import com.beldenia.animation.Smoke;
import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteVip;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class Vip extends Unit {
	
	/**
	 * Milliseconds the smoke stays after the most recent hit; draw measures it from
	 * mLastTickSmoke.
	 */
	private int SMOKE_ANIMATION_DURATION = 10 * 1000;
	
	private SpriteVip sprite;
	private Smoke mSmoke;
	private long mLastTickSmoke;

	public Vip(Resources resources, Map map, boolean isPlayerItem) {
		super(resources, map, isPlayerItem);
		mCode = 107;
		stop();
	}
	
	/**
	 * Additional Smoke created at -50% Energy remains.
	 */
	@Override
	public void decreaseEnergy(float energyToDecrease, Item attacker) {
		super.decreaseEnergy(energyToDecrease, attacker);
		
		// Every hit restarts the smoke timer, even when smoke already exists, so smoke lasts as
		// long as hits keep coming.
		mLastTickSmoke = System.currentTimeMillis();
		// The null check keeps a single smoke instance. Example: original energy 100 and a hit
		// leaving 40 starts smoke, because 40 < 50. After draw clears it, the next hit below half
		// energy creates a new one.
		if (mEnergy < getEnergyOriginal() / 2 && mSmoke == null) {
			mSmoke = sItemFactory.getSmoke(mPositionCentre.getX(), mPositionCentre.getY());
		}
	}

	@Override
	protected int[] getMovingFrameArray() {
		int[] index;
		switch (mDirection) {
		case 0:
			index = MOVING_00;
			break;
		case 1:
			index = MOVING_01;
			break;
		case 2:
			index = MOVING_02;
			break;
		case 3:
			index = MOVING_03;
			break;
		case 4:
			index = MOVING_04;
			break;
		case 5:
			index = MOVING_05;
			break;
		case 6:
			index = MOVING_06;
			break;
		case 7:
			index = MOVING_07;
			break;
		case 8:
			index = MOVING_08;
			break;
		case 9:
			index = MOVING_09;
			break;
		case 10:
			index = MOVING_10;
			break;
		case 11:
			index = MOVING_11;
			break;
		case 12:
			index = MOVING_12;
			break;
		case 13:
			index = MOVING_13;
			break;
		case 14:
			index = MOVING_14;
			break;
		case 15:
			index = MOVING_15;
			break;
		// Directions outside 0 to 15 fall back to MOVING_04.
		default:
			index = MOVING_04;
			break;
		}
		return index;
	}

	@Override
	protected int[] getAttackingFrameArray() {
		return null;
	}
	
	@Override
	protected int[] getChillingFrameArray() {
        int[] data;
        // While idle, directions 0 and 8 show the moving frames of directions 1 and 9; every other
        // direction reuses its own moving frames.
        switch (mDirection) {
        case 0:
            data =  MOVING_01;
              break;
        case 8:
            data = MOVING_09;
            break;
        default:
            data = getMovingFrameArray();
            break;
        }
        return data;
	}
	
	@Override
	public int getAttackRange() {
		return 0;
	}

	@Override
	public int getSpeedOriginal() {
		return Config.Unit.Vip.MoveUnitBase;
	}

	@Override
	public float getFirePower() {
		return 0f;
	}

	@Override
	public Animation getDeactivationAnimation() {
		return sItemFactory.getExplosionSmall(getCentreX(), getCentreY());
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mSmoke != null) {
			// Example: with the last hit at time t, smoke is drawn until t + 10000 ms and cleared
			// on the first draw after that.
			if (System.currentTimeMillis() > mLastTickSmoke + SMOKE_ANIMATION_DURATION) {
				mSmoke = null;
			} else {
				// Smoke follows the unit's centre and advances its animation only while it is
				// being drawn.
				mSmoke.setPosition(mPositionCentre.getX(), mPositionCentre.getY());
				mSmoke.update();
				mSmoke.draw(canvas);
			}
		}
		
		if (Config.Debug.isDebugMode) {
			// The detection point is moved from map to screen coordinates by subtracting the map
			// scroll origin.
			canvas.drawCircle(mDetectionPoint.getX() - World.sMapStartX, mDetectionPoint.getY() - World.sMapStartY, 3, World.getPaintDebug());
		}
	}
	
	@Override
	public boolean canAttack() {
		return false;
	}
	
	@Override
	public int getPower() {
		return 0;
	}
	
	@Override
	public TexturePackerFrame getCurrentFrame() {
		// The frame index equals mDirection, so the sprite needs one frame per direction;
		// setSprite must have run first.
		return sprite.getSprite().getFrame(mDirection);
	}
	
	@Override
	public SpriteMaster getSpriteMaster() {
		return sprite.getSprite();
	}
	
	@Override
	protected void setSprite(Resources resources) {
		sprite = SpriteVip.getInstance(resources);
	}

	@Override
	public int getItemCost() {
		return 0;
	}
	
	@Override
	public void freeResources() {
		if (sprite != null) {
			sprite.dispose();
		}
		sprite = null;
	}
}
