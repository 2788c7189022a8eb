/*
 * Blue infantry wreck whose bitmap comes from the infantry loader, held in a static field shared
 * by every blue infantry wreck and loaded again only when null or recycled.
 */
package com.beldenia.wrack;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.beldenia.infrastructure.FrameLoader;

public class WrackInfantryBlue extends Wrack {

    private static Bitmap sSprite;

    public WrackInfantryBlue(Resources resources, int frameSize, int frameIndex, float positionX, float positionY) {
        super(resources, frameSize, frameIndex, positionX, positionY);

        if (sSprite == null || sSprite.isRecycled()) {
            sSprite = FrameLoader.Unit.Infantry.getWrackInfantryBlue(resources);
        }
    }

    @Override
    public Bitmap getBitmap() {
        return sSprite;
    }
}
