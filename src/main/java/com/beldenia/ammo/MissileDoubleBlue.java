/*
 * A projectile Ammo type with a fixed speed and zero item cost, drawn from the
 * SpriteProjectileHeli sheet. setSprite has to set the sprite field before getCurrentFrame or
 * getSprite is called, because both dereference it.
 */
package com.beldenia.ammo;

import android.content.res.Resources;

import com.beldenia.interfaces.IAttacker;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteProjectileHeli;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class MissileDoubleBlue extends Ammo {

	SpriteProjectileHeli sprite;
	
	public MissileDoubleBlue(Map map, Resources res, Item target, IAttacker sender) {
		super(map, res, target, sender);
		stop();
	}

	@Override
	protected float getSpeed() {
		return 9.5f;
	}

	@Override
	public int getItemCost() {
		return 0;
	}

	@Override
	public TexturePackerFrame getCurrentFrame() {
		// This uses ARRAY_0_15 on the same SpriteProjectileHeli sheet that MissileDoubleRed
		// indexes through ARRAY_16_31. A heading therefore selects a different frame in each
		// class.
		final int spriteFrameIndex = ARRAY_0_15[getDirection()];
		return sprite.getSprite().getFrame(spriteFrameIndex);
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteProjectileHeli.getInstance(res);		
	}
	
	@Override
	public void freeResources() {
		if (sprite != null) sprite.dispose();	
	}
}
