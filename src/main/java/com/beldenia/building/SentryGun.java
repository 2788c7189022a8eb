/*
 * Sentry gun turret that supplies Turret with its range, attack delay, per-target damage, team
 * ammo and sprite frames. It refuses any item whose code is 2000 and scales damage up for
 * player-owned guns. Body frames come from the superclass sprite and the rotating head from a
 * separate sentry sprite, which freeResources releases before the superclass cleans up.
 */
package com.beldenia.building;

import android.content.res.Resources;
import android.graphics.Rect;

import com.beldenia.ammo.Ammo;
import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteSentry;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.MediumTank;
import com.beldenia.unit.OilTruck;
import com.beldenia.unit.Trike;

public class SentryGun extends Turret
{
	/**
	 * Starts at the configured range; setAttackRange overrides it for this instance only.
	 */
	private int				mAttackRangeCurrent	= Config.Building.SentryGun.AttackRange;

	private SpriteSentry	spriteTurret;

	public SentryGun(Resources _resources, Map _map, boolean _isPlayerItem)
	{
		super(_resources, _map, _isPlayerItem);
	}

	@Override
	protected int getFrameDelayAttacking()
	{
		// A smaller delay than the missile turret's 1200, so the attack cycle repeats more often.
		return 750;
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
		return "Sentry gun";
	}

	@Override
	public float getFirePower()
	{
		float firePower = 9;
		// The first matching class wins; the default of 9 covers every target class not listed.
		if (mTarget instanceof Trike)
			firePower = 15;
		else if (mTarget instanceof Infantry)
			firePower = 20;
		else if (mTarget instanceof MediumTank)
			firePower = 10;
		else if (mTarget instanceof OilTruck)
			firePower = 10;
		else if (mTarget instanceof Turret)
			firePower = 20;

		// Only player guns are scaled: against Infantry a player deals 20 times
		// World.sPowerPlayerMultiplier, while an enemy deals a flat 20.
		if (mIsPlayerItem)
			firePower *= World.sPowerPlayerMultiplier;

		return firePower;
	}

	@Override
	public Ammo getAmmo()
	{
		return mIsPlayerItem ? sItemFactory.getSentryGunBlue(mTarget, this) : sItemFactory.getSentryGunRed(mTarget, this);
	}

	@Override
	public int getItemCost()
	{
		return Config.Building.SentryGun.ItemCost;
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
	public boolean canAttack(Item _item)
	{
		// Rejects only items whose code is exactly 2000; every other item may be attacked.
		return _item.getCode() != 2000;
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
		// Body frame 0 is used for the player and 1 otherwise; the Rect spans x to x+w and y to
		// y+h.
		final int frameIndex = mIsPlayerItem ? 0 : 1;
		final TexturePackerFrame frame = getSprite().getFrame(frameIndex);
		mClipSourceBody = new Rect();
		mClipSourceBody.set(frame.x, frame.y, frame.x + frame.w, frame.y + frame.h);
	}

	@Override
	protected void setSprite(Resources _resources)
	{
		super.setSprite(_resources);
		// This runs after super.setSprite, so the body sprite exists before the head sprite is
		// loaded.
		spriteTurret = SpriteSentry.getInstance(_resources);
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
		// Nulled after dispose so that a repeated call skips the dispose; the superclass releases
		// its own resources last.
		spriteTurret = null;

		super.freeResources();
	}
}
