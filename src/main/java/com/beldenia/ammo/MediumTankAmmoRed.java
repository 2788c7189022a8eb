/*
 * A projectile Ammo type with a fixed speed and zero item cost, drawn from the
 * SpriteProjectileMediumTank sheet. The base class reads its frames through the overridden hooks.
 * Each frame lookup dereferences the sprite field, so setSprite must fill that field before any
 * frame or sheet is requested.
 */
package com.beldenia.ammo;

import android.content.res.Resources;

import com.beldenia.interfaces.IAttacker;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteProjectileMediumTank;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class MediumTankAmmoRed extends Ammo {

	SpriteProjectileMediumTank sprite;
	
	public MediumTankAmmoRed(Map map, Resources res, Item target, IAttacker sender) {
		super(map, res, target, sender);
		stop();
	}

	@Override
	protected float getSpeed() {
		return 10f;
	}

	@Override
	public int getItemCost() {
		return 0;
	}

	@Override
	public TexturePackerFrame getCurrentFrame() {
		// The direction indexes ARRAY_16_31, and the result is the frame number used on this
		// sprite sheet.
		final int spriteFrameIndex = ARRAY_16_31[getDirection()];
		return sprite.getSprite().getFrame(spriteFrameIndex);
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteProjectileMediumTank.getInstance(res);		
	}
	
	@Override
	public void freeResources() {
		if (sprite != null) sprite.dispose();
	}
}
