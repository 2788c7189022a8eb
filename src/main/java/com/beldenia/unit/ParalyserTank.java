/*
 * Runs a tank that paralyses other units instead of damaging them. When the inherited attack step
 * succeeds against a unit not yet paralysed, updateStateAttacking plays a throttled sound and
 * paralyses the target. It then starts a lightning effect aimed at the target's screen position
 * and stops the tank. update clears the attack flag once 500 ms, scaled by the speed constant,
 * have passed since the last hit, and draw shows the lightning only while that flag is set.
 */
package com.beldenia.unit;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.ammo.Ammo;
import com.beldenia.ammo.Lightning;
import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Sound;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteTankParal;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ParalyserTank extends Tank implements IAttacker {

    /**
     * Shared across all paralyser tanks, so the attack sound plays at most once per 250 ms for all
     * of them.
     */
    protected static long sLastTickSound;

    private static final int sTeslaAttackingAnimationOffsetY = Config.Unit.ParalyzerTank.AttackingAnimationOffsetY;

    protected static int MANAGED_FRAME_SIZE = (int) Config.Screen
	    .getManagedSize(120);

    private boolean mIsAttacking;
    private long mLastTickAttackingLightning;
    private long mLastTickStandingLightning = 0;
    private int mAttackRangeCurrent;
    protected Rect mClipSourceTesla;
    protected RectF mClipDestinationTesla;

    SpriteTankParal sprite;
    private Lightning mLightning;

    public ParalyserTank(Resources resources, Map map, boolean isPlayerItem)
	    throws XmlPullParserException, IOException {

	super(resources, map, isPlayerItem);

	mCode = 105;

	// Starts at the configured range; setAttackRange can change it per tank.
	mAttackRangeCurrent = Config.Unit.ParalyzerTank.AttackRange;
	mClipSourceTesla = new Rect();
	mClipDestinationTesla = new RectF();

	mLightning = new Lightning();

    }

    private void startAttackingLightning() {

	mIsAttacking = true;
	mLastTickAttackingLightning = System.currentTimeMillis();

    }

    private void stopAttackingLightning() {

	mIsAttacking = false;

    }

    private static void soundAttack() {

	if (System.currentTimeMillis() > sLastTickSound + 250) {
	    Sound.playSound(6);
	    sLastTickSound = System.currentTimeMillis();
	}
    }

    @Override
    public int getItemCost() {
	return Config.Unit.ParalyzerTank.ItemCost;
    }

    @Override
    public int getSpeedOriginal() {
	return Config.Unit.ParalyzerTank.MoveUnitBase;
    }

    @Override
    public Ammo getAmmo() {
	// No projectile is made; the effect is applied directly in updateStateAttacking.
	return null;
    }

    @Override
    protected boolean updateStateAttacking() {

	// Returns true only when a target was paralysed in this call; a failed inherited step or a
	// target that is not a unit gives false.
	boolean isOK = super.updateStateAttacking();

	if (isOK) {
	    // only units that are not already paralysed can be hit
	    if ((mTarget instanceof Unit)
		    && !((Unit) mTarget).isParalyzed()) {

		soundAttack();

		// The end point is stored in screen coordinates, so the bolt stays where the target was
		// when it was hit.
		mLightning.destinationX = (int) mTarget.getCentreX()
			- World.sMapStartX;
		mLightning.destinationY = (int) mTarget.getAttackingY()
			- World.sMapStartY;

		((Unit) mTarget).paralyze();

		startAttackingLightning();
		// The tank stops after each hit.
		stop();

		return true;
	    }
	} else {
	    // Resetting the timestamp lets update clear the attack flag on its next run, hiding the
	    // lightning at once.
	    mLastTickAttackingLightning = 0;
	}

	return false;
    }

    @Override
    public void draw(Canvas c) {
	super.draw(c);
	if (mIsAttacking) {
	    // The bolt starts at the tank's centre in screen space, shifted down by the configured
	    // offset.
	    float relativeX = mPositionCentre.getX() - World.sMapStartX;
	    float relativeY = mPositionCentre.getY() - World.sMapStartY;
	    mLightning.draw(c, (int) relativeX, (int) relativeY
		    + sTeslaAttackingAnimationOffsetY);

	}
    }

    @Override
    public void update(ArrayList<Item> itemList) {
	super.update(itemList);
	long now = System.currentTimeMillis();
	if (now >= (mLastTickStandingLightning + (int) (75 * Config.Speed.Constant))) {
	    mLastTickStandingLightning = now;
	}
	// The lightning stays visible for 500 ms, scaled by the speed constant, after the last hit.
	if (now >= (mLastTickAttackingLightning + (int) (500 * Config.Speed.Constant))) {
	    stopAttackingLightning();
	}
    }

    @Override
    public int getPower() {
	return Config.Unit.POWER_TANK_PARAL;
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
    public float getFirePower() {
	return 0;
    }

    @Override
    protected float getEnergyBarOffsetY() {
	return Config.Unit.ParalyzerTank.ENERGY_OFFSET_Y;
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
		sprite = SpriteTankParal.getInstance(resources);
		
	}
	
	@Override
	public void freeResources() {
		if (sprite != null){
			sprite.dispose();
		}
		sprite = null;
		// The lightning is released with the sprite, so draw must not run with the attack flag set
		// after this call.
		mLightning = null;
		
	}	

}
