/*
 * Runs a long-range artillery tank whose damage depends on the kind of target it hits. A static
 * counter makes new tanks take one of three configured ranges in turn. Each shot fires only after
 * a long attacking frame delay, and getAmmo plays a throttled sound and builds side-coloured ammo
 * aimed at the current target. getFirePower picks base damage by target type and scales it for the
 * player's side.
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
import com.beldenia.sprite.SpriteTankSiege;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SiegeTank extends Tank implements IAttacker {

    /**
     * Counts every siege tank built on either side, for the range rotation.
     */
    private static int mTankCount;
    protected static long sLastTickSound;
    private int mAttackRangeCurrent;
    SpriteTankSiege sprite;

    public SiegeTank(Resources resources, Map map, boolean isPlayerItem)
            throws XmlPullParserException, IOException {

        super(resources, map, isPlayerItem);

        mCode = 103;

        // For example, the fourth tank built sees a count of 3, and 3 % 3 is 0, so it gets the
        // first range.
        switch (mTankCount % 3) {

            // We'll alternate between 3 possible ranges as each new tank is
            // created
            case 0:
                mAttackRangeCurrent = Config.Unit.SiegeTank.AttackRange1;
                break;
            case 1:
                mAttackRangeCurrent = Config.Unit.SiegeTank.AttackRange2;
                break;
            case 2:
                mAttackRangeCurrent = Config.Unit.SiegeTank.AttackRange3;
                break;
        }

        mTankCount++;

    }

    private static void soundAttack() {

        if (System.currentTimeMillis() > sLastTickSound + 250) {
            Sound.playSound(2);
            sLastTickSound = System.currentTimeMillis();
        }
    }

    @Override
    public float getFirePower() {

        // Targets matching no listed type, including a null target, take the default of 110.
        float firePower = 110.0F;

        if (mTarget instanceof Trike) {
            firePower = 50.0F;
        } else if (mTarget instanceof Infantry) {
            firePower = 60.0F;
        } else if (mTarget instanceof OilTruck) {
            firePower = 70.0F;
        } else if (mTarget instanceof Tank) {
            firePower = 55.0F;
        } else if (mTarget instanceof Turret) {
            firePower = 80.0F;
        }

        if (mIsPlayerItem) {
            // Only the player's tanks are scaled, for example 110 times a multiplier of 1.5 gives
            // 165.
            firePower *= World.sPowerPlayerMultiplier;
        }

        return firePower;

    }

    @Override
    public int getItemCost() {
        return Config.Unit.SiegeTank.ItemCost;
    }

    @Override
    public int getSpeedOriginal() {
        return Config.Unit.SiegeTank.MoveUnitBase;
    }

    @Override
    protected int getFrameDelayAttacking() {
        // Milliseconds between attack frames, which sets the firing rate.
        return 3500;
    }

    @Override
    public Ammo getAmmo() {

        // The sound plays on each getAmmo call, throttled to once per 250 ms across all siege
        // tanks.
        soundAttack();

        // Blue ammo is built for the player's tanks and red for the others, each aimed at the
        // current target.
        return (mIsPlayerItem) ? sItemFactory.getSiegeAmmoBlue(mTarget, this)
                : sItemFactory.getSiegeAmmoRed(mTarget, this);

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
    protected TexturePackerFrame getTurretFrame() {	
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
        return mTurretDirection;
    }
    
	@Override
	public SpriteMaster getSpriteTurretMaster() {
		return sprite.getSprite();
	}
	
	@Override
	protected void setSprite(Resources resources) {
		sprite = SpriteTankSiege.getInstance(resources);		
	}
	
	@Override
	public void freeResources() {
		if (sprite != null){
			sprite.dispose();
		}
		sprite = null;		
	}	
}
