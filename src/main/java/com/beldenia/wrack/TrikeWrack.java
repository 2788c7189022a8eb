/*
 * Trike wreck using the same general unit wreck sheet, kept in its own static field shared by all
 * trike wrecks and reloaded when null or recycled.
 */
package com.beldenia.wrack;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.beldenia.infrastructure.FrameLoader;

public class TrikeWrack extends Wrack {

    private static Bitmap sSprite;

    public TrikeWrack(Resources resources, int frameSize, int frameIndex, int positionX, int positionY) {
        super(resources, frameSize, frameIndex, positionX, positionY);

        if (sSprite == null || sSprite.isRecycled()) {
            sSprite = FrameLoader.General.getUnitWrack(mResources);
        }
    }

    @Override
    public Bitmap getBitmap() {
        return sSprite;
    }
}
