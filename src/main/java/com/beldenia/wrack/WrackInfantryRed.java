/*
 * Red infantry wreck whose bitmap comes from the infantry loader, held in a static field shared by
 * every red infantry wreck and loaded again only when null or recycled.
 */
package com.beldenia.wrack;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.beldenia.infrastructure.FrameLoader;

public class WrackInfantryRed extends Wrack {

    private static Bitmap sSprite;

    public WrackInfantryRed(Resources resources, int frameSize, int frameIndex, float positionX, float positionY) {
        super(resources, frameSize, frameIndex, positionX, positionY);

        if (sSprite == null || sSprite.isRecycled()) {
            sSprite = FrameLoader.Unit.Infantry.getWrackInfantryRed(resources);
        }
    }

    @Override
    public Bitmap getBitmap() {
        return sSprite;
    }
}
