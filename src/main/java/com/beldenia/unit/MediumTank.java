/*
 * Sets up the medium tank, a Tank whose attack range rotates through three configured values as
 * tanks are created and whose damage depends on the target type. Each shot plays a sound throttled
 * across all medium tanks and gets blue ammo for player tanks or red ammo otherwise from the item
 * factory. Turret and cover frames come from this class's own sprite, indexed by the turret
 * direction, which is also reported as the barrel direction.
 */
package com.beldenia.unit;

import android.content.res.Resources;

import com.beldenia.ammo.Ammo;
import com.beldenia.app.World;
import com.beldenia.building.Turret;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Sound;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteTankMedium;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MediumTank extends Tank implements IAttacker {

	/**
	 * Per-class creation counter read before incrementing, so the first medium tank gets
	 * AttackRange1, the second AttackRange2, the third AttackRange3, then it repeats.
	 */
	private static int mTankCount;
	/**
	 * Static, so the firing sound plays at most once per 250 ms across all medium tanks.
	 */
	protected static long sLastTickSound;

	private SpriteTankMedium sprite;

	private int mAttackRangeCurrent;
	
	public MediumTank(Resources resources, Map map, boolean isPlayerItem) throws XmlPullParserException, IOException {
		super(resources, map, isPlayerItem);

		switch (mTankCount % 3) {
		case 0:
			mAttackRangeCurrent = Config.Unit.MediumTank.AttackRange1;
			break;
		case 1:
			mAttackRangeCurrent = Config.Unit.MediumTank.AttackRange2;
			break;
		case 2:
			mAttackRangeCurrent = Config.Unit.MediumTank.AttackRange3;
			break;
		}

		mTankCount++;
		
		mCode = 'f';
	}

	private static void soundAttack() {
		if (System.currentTimeMillis() > sLastTickSound + 250) {
			Sound.playSound(3);
			sLastTickSound = System.currentTimeMillis();
		}
	}

	@Override
	public float getFirePower() {
		// Base 40 for other targets; the first matching type wins, e.g. a Turret target takes 55,
		// and only a player tank is scaled by World.sPowerPlayerMultiplier.
		float firePower = 40;

		if (mTarget != null) {

			if (mTarget instanceof Trike) {
				firePower = 50;
			} else if (mTarget instanceof Infantry) {
				firePower = 30;
			} else if (mTarget instanceof OilTruck) {
				firePower = 45;
			} else if (mTarget instanceof Tank) {
				firePower = 35;
			} else if (mTarget instanceof Turret) {
				firePower = 55;
			}

		}
		return mIsPlayerItem ? firePower * World.sPowerPlayerMultiplier : firePower;
	}

	@Override
	public int getItemCost() {
		return Config.Unit.MediumTank.ItemCost;
	}

	@Override
	public int getSpeedOriginal() {
		return Config.Unit.MediumTank.MoveUnitBase;
	}

	@Override
	protected int getFrameDelayAttacking() {
		return 2000;
	}

	@Override
	public Ammo getAmmo() {
		// The sound is tied to ammo creation, so every shot requests it and the throttle drops
		// repeats.
		soundAttack();
		return (mIsPlayerItem) ? sItemFactory.getMediumTankAmmoBlue(mTarget, this) : sItemFactory.getMediumTankAmmoRed(mTarget, this);
	}

	@Override
	public int getAttackRange() {
		return mAttackRangeCurrent;
	}

	@Override
	public int getPower() {
		return Config.Unit.POWER_TANK_MEDIUM;
	}
	
	@Override
	public void setAttackRange(int attackRange) {
		mAttackRangeCurrent = attackRange;
	}
	
	
	@Override
	protected TexturePackerFrame getTurretFrame() {
		// TURRET and TURRET_COVER map a turret direction to a sprite frame, so mTurretDirection
		// must be a valid index into both.
		int spriteTurretFrameIndex = TURRET[mTurretDirection];
		return getSpriteTurretMaster().getFrame(spriteTurretFrameIndex);
	}

	@Override
	protected TexturePackerFrame getTurretCoverFrame() {
		int spriteTurretFrameIndex = TURRET_COVER[mTurretDirection];
		return getSpriteTurretMaster().getFrame(spriteTurretFrameIndex);
	}

	@Override
	public int getBarrelDirection() {
		// Shots are aimed along the turret, not the hull.
		return mTurretDirection;
	}

	@Override
	public SpriteMaster getSpriteTurretMaster() {
		return sprite.getSprite();
	}
	
	@Override
	protected void setSprite(Resources resources) {
		sprite = SpriteTankMedium.getInstance(resources);
	}
	
	@Override
	public void freeResources() {
		if (sprite != null) {
			sprite.dispose();
		}
		sprite = null;
	}
}
