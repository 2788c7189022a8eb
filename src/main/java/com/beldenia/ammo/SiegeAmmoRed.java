/*
 * A projectile Ammo type with a speed of 10f and zero item cost, drawn from the
 * SpriteProjectileSiege sheet. Because frame and sheet lookups dereference the sprite field,
 * setSprite has to set it before either is called.
 */
package com.beldenia.ammo;

import android.content.res.Resources;

import com.beldenia.interfaces.IAttacker;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteProjectileSiege;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class SiegeAmmoRed extends Ammo {

	SpriteProjectileSiege sprite;
	
	public SiegeAmmoRed(Map map, Resources res, Item target, IAttacker sender) {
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
		// ARRAY_16_31 selects the frames. SiegeAmmoBlue indexes the same SpriteProjectileSiege
		// sheet through ARRAY_0_15, so the two classes differ only in the frames they draw.
		final int spriteFrameIndex = ARRAY_16_31[getDirection()];
		return sprite.getSprite().getFrame(spriteFrameIndex);
	}

	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
		
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteProjectileSiege.getInstance(res);		
	}
	
	@Override
	public void freeResources() {
		if (sprite != null) sprite.dispose();
	}
	
}
