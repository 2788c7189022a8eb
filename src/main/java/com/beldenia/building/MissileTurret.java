/*
 * Missile-firing turret that supplies Turret with its range, attack delay, damage, ammo and sprite
 * frames, each chosen by team or target. Damage depends on the class of the current target and is
 * scaled up for player-owned turrets. Each ammo request also plays an attack sound, throttled by a
 * clock that all missile turrets share. The body sprite comes from the superclass and the rotating
 * head from a separate sprite instance, and freeResources releases both.
 */
package com.beldenia.building;

import android.content.res.Resources;
import android.graphics.Rect;

import com.beldenia.ammo.Ammo;
import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Sound;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteTurretMissile;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.OilTruck;
import com.beldenia.unit.Tank;
import com.beldenia.unit.Trike;

public class MissileTurret extends Turret
{
	/**
	 * Starts at the configured range; setAttackRange changes it for this instance only.
	 */
	private int					mAttackRangeCurrent	= Config.Building.MissileTurret.AttackRange;

	SpriteTurretMissile			spriteTurret;

	public MissileTurret(Resources _resources, Map _map, boolean _isPlayerItem)
	{
		super(_resources, _map, _isPlayerItem);
	}

	/**
	 * Static, so the sound throttle is shared by every missile turret rather than kept per turret.
	 */
	protected static long	sLastTickSound	= 0;

	private static void soundAttack()
	{
		long diff = 250;

		// Plays only when more than 250 ms have passed since the last sound that played: after one
		// at 1000 ms, a request at 1200 is skipped and one at 1251 plays.
		if (System.currentTimeMillis() > sLastTickSound + diff)
		{
			Sound.playSound(4);
			sLastTickSound = System.currentTimeMillis();
		}
	}

	@Override
	protected int getFrameDelayAttacking()
	{
		return 1200;
	}

	@Override
	public int getAttackRange()
	{
		return mAttackRangeCurrent;
	}

	@Override
	public void setAttackRange(int attackRange)
	{
		mAttackRangeCurrent = attackRange;
	}

	public String getFriendlyName()
	{
		return "Missile turret";
	}

	@Override
	public Ammo getAmmo()
	{
		// The sound is tied to ammo creation, so each shot request passes through the throttle.
		soundAttack();
		return mIsPlayerItem ? sItemFactory.getMissileBlue(mTarget, this) : sItemFactory.getMissileRed(mTarget, this);
	}

	@Override
	public float getFirePower()
	{
		float firePower = 15;
		// The first matching class wins, so a target that passes several tests gets the earlier
		// value; any other target keeps the default of 15.
		if (mTarget instanceof Trike)
			firePower = 18;
		else if (mTarget instanceof Infantry)
			firePower = 14;
		else if (mTarget instanceof OilTruck)
			firePower = 20;
		else if (mTarget instanceof Tank)
			firePower = 15;
		else if (mTarget instanceof Turret)
			firePower = 30;

		// Only player turrets are scaled: against a Turret a player deals 30 times
		// World.sPowerPlayerMultiplier, while an enemy deals a flat 30.
		if (mIsPlayerItem)
			firePower *= World.sPowerPlayerMultiplier;

		return firePower;
	}

	@Override
	public int getItemCost()
	{
		return Config.Building.MissileTurret.ItemCost;
	}

	@Override
	public void setCanAttack(boolean canAttack)
	{
		this.mCanAttack = canAttack;
	}

	@Override
	public boolean canAttack()
	{
		return mCanAttack;
	}

	@Override
	protected TexturePackerFrame getTurretFrame()
	{
		@SuppressWarnings("all")
		int spriteTurretFrameIndex = TURRET[mDirection];
		return spriteTurret.getSprite().getFrame(spriteTurretFrameIndex);
	}

	@Override
	protected TexturePackerFrame getTurretCoverFrame()
	{
		@SuppressWarnings("all")
		int spriteTurretFrameIndex = TURRET_COVER[mDirection];
		return spriteTurret.getSprite().getFrame(spriteTurretFrameIndex);
	}

	@Override
	protected void setClipSource()
	{
		// Body frame 0 is used for the player and 1 otherwise, taken from the superclass body
		// sprite; the Rect spans x to x+w and y to y+h.
		final int frameIndex = mIsPlayerItem ? 0 : 1;
		final TexturePackerFrame frame = getSprite().getFrame(frameIndex);
		mClipSourceBody = new Rect();
		mClipSourceBody.set(frame.x, frame.y, frame.x + frame.w, frame.y + frame.h);
	}

	@Override
	protected void setSprite(Resources _resources)
	{
		// Super runs first so the body sprite that setClipSource reads is loaded before the head
		// sprite.
		super.setSprite(_resources);
		spriteTurret = SpriteTurretMissile.getInstance(_resources);
	}

	@Override
	public SpriteMaster getSpriteTurret()
	{
		return spriteTurret.getSprite();
	}

	@Override
	public void freeResources()
	{
		if (spriteTurret != null)
			spriteTurret.dispose();
		// Cleared after dispose so that a repeated call skips the dispose step.
		spriteTurret = null;

		super.freeResources();
	}
}
