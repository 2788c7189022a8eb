/*
 * Tank wreck drawn from the general unit wreck sheet, held in a static field shared by all tank
 * wrecks and reloaded when null or recycled.
 */
package com.beldenia.wrack;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.beldenia.infrastructure.FrameLoader;

public class TankWrack extends Wrack {

    private static Bitmap sSprite;

    public TankWrack(Resources resources, int frameSize, int frameIndex, int positionX, int positionY) {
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
