/*
 * A projectile Ammo type with a fixed speed and zero item cost, drawn from the
 * SpriteProjectileSentryGun sheet. Because getCurrentFrame and getSprite both dereference the
 * sprite field, setSprite has to set it first.
 */
package com.beldenia.ammo;

import android.content.res.Resources;

import com.beldenia.interfaces.IAttacker;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteProjectileSentryGun;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class SentryGunAmmoRed extends Ammo {

	SpriteProjectileSentryGun sprite;
	
	public SentryGunAmmoRed(Map map, Resources res, Item target, IAttacker sender) {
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
		// ARRAY_16_31 picks this class's frames. SentryGunAmmoBlue reads the same sheet through
		// ARRAY_0_15, so the two classes differ only in the frames they draw.
		final int spriteFrameIndex = ARRAY_16_31[getDirection()];
		return sprite.getSprite().getFrame(spriteFrameIndex);
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteProjectileSentryGun.getInstance(res);		
	}
	
	@Override
	public void freeResources() {
		if (sprite != null) sprite.dispose();
	}
}
