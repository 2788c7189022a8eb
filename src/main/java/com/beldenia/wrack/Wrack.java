/*
 * Base for a wreck left on the map: it cuts one square frame from a horizontal sprite strip and
 * draws it centred on a map position. It shows at full opacity for mDuration milliseconds after
 * construction. After that each update lowers alpha by 3 until it reaches zero, and the wreck
 * turns inactive. It counts as active only after setActive. Subclasses supply the bitmap, and
 * update must run before draw so the destination rectangle is set.
 */
package com.beldenia.wrack;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.beldenia.app.World;

public abstract class Wrack {

    protected final int DURATION_DEFAULT = 5 * 1000; // 5 Seconds

    protected Resources mResources;
    protected int mFrameIndex;
    protected Rect mClipSource;
    protected Rect mClipDestination;
    protected int mFrameSize;

    private float mPositionX;
    private float mPositionY;
    protected long mStartAt;
    protected int mDuration;
    private Paint mPaint;
    private boolean mIsActive;

    public Wrack(Resources resources, int frameSize, int frameIndex, float positionX, float positionY) {
        mPositionX = positionX;
        mPositionY = positionY;
        mFrameSize = frameSize;
        mResources = resources;
        mFrameIndex = frameIndex;
        mDuration = DURATION_DEFAULT;

        mClipSource = new Rect();
        mClipDestination = new Rect();
        // The frame index picks a column of the strip: frameSize 64 and index 2 give a source of x
        // 128 to 192, y 0 to 64.
        mClipSource.set(frameSize * frameIndex, 0, frameSize * (frameIndex + 1), frameSize);
        mStartAt = System.currentTimeMillis();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(255);
    }

    public void update() {
        if (System.currentTimeMillis() > mStartAt + mDuration) {
            int alpha = mPaint.getAlpha();
            // Starting from 255, 85 steps of 3 reach exactly 0; the update after that marks the
            // wreck inactive and skips positioning.
            if (alpha <= 0) {
                mIsActive = false;
                return;
            } else {
                mPaint.setAlpha(alpha - 3);
            }
        }
        // Centre on the position and subtract the map scroll: position 300, frame 64 and map start
        // 100 give left 168.
        int left = (int) (mPositionX - mFrameSize / 2 - World.sMapStartX);
        int top = (int) (mPositionY - mFrameSize / 2 - World.sMapStartY);
        mClipDestination.set(left, top, left + mFrameSize, top + mFrameSize);
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(getBitmap(), mClipSource, mClipDestination, mPaint);
    }

    public abstract Bitmap getBitmap();

    public void setDisplayDuration(int duration) {
        mDuration = duration;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive() {
        mIsActive = true;
    }

    public void freeResources() {
        mClipSource = null;
        mClipDestination = null;
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
