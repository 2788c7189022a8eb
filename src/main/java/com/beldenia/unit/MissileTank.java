/*
 * Sets up the missile tank, which rotates its attack range through three configured values as
 * tanks are created and scales its damage by target type. Each time it produces a missile it plays
 * a sound throttled across all missile tanks, and missiles are blue for player tanks and red
 * otherwise. It accepts any item as a target. Its turret is drawn with its own frame size and draw
 * offsets, scaled through Config.Screen.getManagedSize.
 */
package com.beldenia.unit;

import android.content.res.Resources;

import com.beldenia.ammo.Ammo;
import com.beldenia.app.World;
import com.beldenia.building.Turret;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Sound;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteTankMissile;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MissileTank extends Tank implements IAttacker {

	/**
	 * Separate from the medium tank counter and read before incrementing, so the first missile
	 * tank gets AttackRange1, the second AttackRange2, the third AttackRange3.
	 */
	private static int mTankCount;
	protected static long sLastTickSound;
	/**
	 * The turret frame is 40 managed units square and is drawn 20 units across and 28 down from
	 * its offset origin.
	 */
	private final int mFrame60 = (int) Config.Screen.getManagedSize(40);
	private final int mFrame30 = (int) Config.Screen.getManagedSize(20);
	private final int mFrame42 = (int) Config.Screen.getManagedSize(28);
	
	private int mAttackRangeCurrent;
	
	private SpriteTankMissile sprite;

	public MissileTank(Resources resources, Map map, boolean isPlayerItem) throws XmlPullParserException, IOException {
		super(resources, map, isPlayerItem);

		mCode = 'h';

		switch (mTankCount % 3) {
		case 0:
			mAttackRangeCurrent = Config.Unit.MissileTank.AttackRange1;
			break;
		case 1:
			mAttackRangeCurrent = Config.Unit.MissileTank.AttackRange2;
			break;
		case 2:
			mAttackRangeCurrent = Config.Unit.MissileTank.AttackRange3;
			break;
		}

		mTankCount++;
	}

	@Override
	protected TexturePackerFrame getTurretFrame() {
		int spriteTurretFrameIndex = TURRET[mTurretDirection];
		return getSpriteTurretMaster().getFrame(spriteTurretFrameIndex);
	}

	@Override
	protected TexturePackerFrame getTurretCoverFrame() {
		int spriteTurretFrameIndex = TURRET_COVER[mTurretDirection];
		return getSpriteTurretMaster().getFrame(spriteTurretFrameIndex);
	}

	private static void soundAttack() {
		// Own timestamp, so missile and medium tank sounds are throttled independently, 250 ms
		// each.
		if (System.currentTimeMillis() > sLastTickSound + 250) {
			Sound.playSound(4);
			sLastTickSound = System.currentTimeMillis();
		}
	}

	@Override
	public float getFirePower() {
		float firePower = 30;

		// instanceof is false for null, so having no target yields the base 30; turrets take 40,
		// oil trucks 35, and trikes, infantry and tanks 25, with the player multiplier applied
		// afterwards.
		if (mTarget instanceof Trike) {
			firePower = 25;
		} else if (mTarget instanceof Infantry) {
			firePower = 25;
		} else if (mTarget instanceof OilTruck) {
			firePower = 35;
		} else if (mTarget instanceof Tank) {
			firePower = 25;
		} else if (mTarget instanceof Turret) {
			firePower = 40;
		}

		return mIsPlayerItem ? firePower * World.sPowerPlayerMultiplier : firePower;
	}

	@Override
	public int getItemCost() {
		return Config.Unit.MissileTank.ItemCost;
	}

	@Override
	public int getSpeedOriginal() {
		return Config.Unit.MissileTank.MoveUnitBase;
	}

	@Override
	public Ammo getAmmo() {
		soundAttack();
		// Each missile is built for the current target with this tank passed as its source.
		return (mIsPlayerItem) ? sItemFactory.getMissileBlue(mTarget, this) : sItemFactory.getMissileRed(mTarget, this);
	}

	@Override
	protected int getFrameDelayAttacking() {
		return 1500;
	}

	@Override
	public int getAttackRange() {
		return mAttackRangeCurrent;
	}
	
	@Override
	public void setAttackRange(int attackRange) {
		mAttackRangeCurrent = attackRange;
	}

	@Override
	public boolean canAttack(Item item) {
		// Any item, of whatever kind, is accepted as a target.
		return true;
	}

	@Override
	protected int getTurretFrameWidth() {
		return mFrame60;
	}

	@Override
	protected int getTurretFrameHeight() {
		return mFrame60;
	}

	@Override
	protected int getTurretFrameDrawOffsetX() {
		return mFrame30;
	}

	@Override
	protected int getTurretFrameDrawOffsetY() {
		return mFrame42;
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
		sprite = SpriteTankMissile.getInstance(resources);
	}
	
	@Override
	public void freeResources() {
		if (sprite != null) {
			sprite.dispose();
		}
		sprite = null;
	}
}
