/*
 * A missile projectile with a shadow, built like MissileBlue from the SpriteProjectileMissile and
 * SpriteProjectileMissileShadow sheets. The body frame comes from ARRAY_16_31, while the shadow
 * frame comes from ARRAY_0_15. After the base class updates the body, the setCurrentFrame and
 * setDestination overrides compute the shadow's rectangles, and draw paints the shadow beneath the
 * body. setSprite allocates those rectangles, so it must have run first.
 */
package com.beldenia.ammo;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.app.World;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteProjectileMissile;
import com.beldenia.sprite.SpriteProjectileMissileShadow;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class MissileRed extends Ammo {

	SpriteProjectileMissile sprite;
	SpriteProjectileMissileShadow spriteShadow;
	protected RectF mClipDestinationShadow;
	protected Rect mClipSourceShadow;
	
	public MissileRed(Map map, Resources res, Item target, IAttacker sender) {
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
		final int spriteFrameIndex = ARRAY_16_31[getDirection()];
		return sprite.getSprite().getFrame(spriteFrameIndex);
	}
	
	public TexturePackerFrame getCurrentFrameShadow() {
		// The shadow uses ARRAY_0_15 even though the body uses ARRAY_16_31, so for any heading it
		// picks the same shadow frame as MissileBlue.
		final int spriteFrameIndex = ARRAY_0_15[getDirection()];
		return spriteShadow.getSprite().getFrame(spriteFrameIndex);
	}
	
	@Override
	protected SpriteMaster getSprite() {
		return sprite.getSprite();
	}

	@Override
	protected void setCurrentFrame() {
		super.setCurrentFrame();
		TexturePackerFrame frame = getCurrentFrameShadow();
		// The source rectangle is the shadow frame's region of the sheet. For example, x 32, y 96,
		// w 16, h 16 gives (32, 96, 48, 112).
		mClipSourceShadow.set(frame.x, frame.y, frame.x + frame.w, frame.y + frame.h);
	}

	@Override
	protected void setDestination() {
		super.setDestination();
		float tempDrawX = getCentreX() - World.sMapStartX;
		float tempDrawY = getCentreY() - World.sMapStartY;
		TexturePackerFrame frame = getCurrentFrameShadow();
		// The position starts from the screen-space centre (world centre minus
		// sMapStartX/sMapStartY), moves back by FRAME_SIZE_96_OFFSET and forward by the frame's
		// originalX and originalY. For example, a centre y of 400 with sMapStartY at 100 starts
		// from 300.
		float drawX = (tempDrawX - FRAME_SIZE_96_OFFSET + frame.originalX);
		float drawY = (tempDrawY - FRAME_SIZE_96_OFFSET + frame.originalY);
		mClipDestinationShadow.set(drawX, drawY, drawX + frame.w, drawY + frame.h);
	}
		
	@Override
	public void draw(Canvas c) {
		// The shadow is drawn before super.draw so that the missile body ends up on top of it.
		c.drawBitmap(spriteShadow.getSprite().getSpriteSheet(), mClipSourceShadow, mClipDestinationShadow, null);
		super.draw(c);
	}

	@Override
	protected void setSprite(Resources res) {
		sprite = SpriteProjectileMissile.getInstance(res);
		spriteShadow = SpriteProjectileMissileShadow.getInstance(res);
		mClipSourceShadow = new Rect();
		mClipDestinationShadow = new RectF();
	}
	
	@Override
	public void freeResources() {
		if (sprite != null) sprite.dispose();
	}
}
