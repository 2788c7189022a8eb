/*
 * Base for sprite-sheet animations drawn on a Canvas. A subclass supplies the sprite, its frame
 * table and the frame count; update() steps mFrameCurrent on a timer and copies that frame's sheet
 * rectangle into mClipSource. draw() then maps the world position to screen space through
 * setDestination() and blits that rectangle. Nothing is drawn until setActive() is called, and a
 * non-looping animation clears mIsActive itself after its last step.
 */
package com.beldenia.animation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.item.Item;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public abstract class Animation
{
	/**
	 * Index into the subclass frame table; update() keeps it below getAnimationFrameCount(), so
	 * FRAMES[mFrameCurrent] stays in bounds.
	 */
	protected int mFrameCurrent;
	/**
	 * Time of the last frame step in milliseconds; it starts at 0, so the first update compares
	 * the clock against the scaled interval alone.
	 */
	protected long mLastTick;
	protected Rect mClipSource;
	protected RectF mClipDestination;

	protected float mPositionX;
	protected float mPositionY;
	protected boolean mIsActive;
	protected int mSpinSpeed;
	protected boolean mIsLooping;

	public Animation(float positionX, float positionY, Resources resources, boolean isLooping)
	{
		init(positionX, positionY, resources, isLooping);
	}

	public Animation(float positionX, float positionY, Resources resources)
	{
		init(positionX, positionY, resources, false);
	}

	protected abstract SpriteMaster getSprite();
	public abstract void freeResources();

	protected abstract int getAnimationFrameCount();
	protected abstract TexturePackerFrame getCurrentFrame();

	/**
	 * getSpinSpeed() is overridable and runs here, inside the superclass constructor, so an
	 * override must not read subclass fields, which are still unset. mClipSource starts as an
	 * all-zero Rect and stays so until the first frame step.
	 */
	protected void init(float positionX, float positionY, Resources resources, boolean isLooping)
	{
		mIsLooping = isLooping;

		mPositionX = positionX;
		mPositionY = positionY;
		mFrameCurrent = 0;
		mSpinSpeed = getSpinSpeed();

		mClipSource = new Rect();
		mClipDestination = new RectF();
	}

	protected int getSpinSpeed()
	{
		return 50;
	}

	/**
	 * Runs whether or not the animation is active. Trace with 7 frames: at index 5 a step moves to
	 * 6 and loads frame 6's source, then 6 + 1 >= 7 resets to 0 when looping or deactivates
	 * otherwise.
	 */
	public void update()
	{
		// Advance one frame once the spin interval, scaled by game speed, has elapsed
		if (System.currentTimeMillis() >= mLastTick + (int)(mSpinSpeed * Config.Speed.GamePlay))
		{
			mFrameCurrent++;

			// Get frame location on sprite sheet
			TexturePackerFrame frame = getCurrentFrame();
			if(frame != null)
			{
				mClipSource.set(frame.x, frame.y, frame.x+frame.w, frame.y+frame.h);
			}

			mLastTick = System.currentTimeMillis();
		}

		if (mFrameCurrent + 1 >= getAnimationFrameCount())
		{
			if (mIsLooping)
			{
				mFrameCurrent = 0;
			}
			else
			{
				deactivate();
			}
		}
	}

	public void draw( Canvas c )
	{
		if (mIsActive)
		{
			setDestination();

			Bitmap b = getSprite().getSpriteSheet();
			// A null or recycled sheet is skipped, so a disposed sprite draws nothing instead of
			// failing inside drawBitmap.
			if (b != null && !b.isRecycled())
			{
				c.drawBitmap( b, mClipSource, mClipDestination, null);
			}
		}
	}

	/**
	 * Screen position is the world position minus the map origin, shifted back by the class offset
	 * and forward by the frame's originalX/originalY. Example: position 500, sMapStartX 200,
	 * offset 30, originalX 4 gives left 274 and right 274 + w. A null frame gives a zero rect.
	 */
	protected void setDestination()
	{
		TexturePackerFrame frame = getCurrentFrame();
		float tempDrawX = mPositionX-World.sMapStartX;
		float tempDrawY = mPositionY-World.sMapStartY;

		if(frame == null)
		{
			mClipDestination.set(0,0,0,0);
		}
		else
		{
			float drawX = tempDrawX - getAnimationOffsetX() + frame.originalX;
			float drawY = tempDrawY - getAnimationOffsetY() + frame.originalY;
			mClipDestination.set(
					drawX,
					drawY,
					drawX+frame.w,
					drawY+frame.h
			);
		}
	}

	protected int getAnimationOffsetX()
	{
		return Item.FRAME_SIZE_96_OFFSET;
	}

	protected int getAnimationOffsetY()
	{
		return Item.FRAME_SIZE_96_OFFSET;
	}
	
	public void setActive()
	{
		mIsActive = true;
	}

	public boolean isActive()
	{
		return mIsActive;
	}

	/**
	 * Also rewinds to frame 0, so a later setActive() replays from the start.
	 */
	private void deactivate()
	{
		mIsActive = false;
		mFrameCurrent = 0;
	}

	public void setSpinSpeed(int speed)
	{
		mSpinSpeed = speed;
	}

	public void setPosition(float x, float y)
	{
		mPositionX = x;
		mPositionY = y;
	}
}
