/*
 * A medium tank projectile that moves at speed 10 and uses one sprite frame for each direction
 * from 0 to 15.
 */
package com.beldenia.ammo;

import android.content.res.Resources;

import com.beldenia.interfaces.IAttacker;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteProjectileMediumTank;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class MediumTankAmmoBlue extends Ammo {

	/**
	 * Has no initializer because setSprite assigns it during the super constructor; an initializer
	 * would run afterwards and reset it.
	 */
	SpriteProjectileMediumTank sprite;
	
	public MediumTankAmmoBlue(Map map, Resources resources, Item target, IAttacker sender) {
		super(map, resources, target, sender);
		stop();
	}

	@Override
	protected float getSpeed() {
		return 10;
	}

	@Override
	public int getItemCost() {
		return 0;
	}

	@Override
	public TexturePackerFrame getCurrentFrame() {
		// The direction indexes the 16-entry table, so a direction outside 0..15 throws.
		int spriteFrameIndex = ARRAY_0_15[getDirection()];
		return sprite.getSprite().getFrame(spriteFrameIndex);
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources resources) {
		sprite = SpriteProjectileMediumTank.getInstance(resources);
	}
	
	@Override
	public void freeResources() {
		if (sprite != null) {
			sprite.dispose();
		}
	}

}
