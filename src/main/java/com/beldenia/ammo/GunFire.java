/*
 * Draws a thin translucent gun-fire line whose four endpoint coordinates each get a small offset
 * from a shared table of ten values, so repeated draws flicker. The paints and the table are
 * static and built by the first instance. The isPlayerFire flag picks which paint is used.
 */
package com.beldenia.ammo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.beldenia.configuration.Config;

import java.util.Random;

public class GunFire {

	private static Paint mPaintRed;
	private static Paint mPaintBlue;
	private Paint mPaintActive;
	private int mRandomIndex;
	private final int mRandomCount = 10;
	private Random random;
	private static int[] randomsX;
	private final int mChange; 

	public GunFire(boolean isPlayerFire) {
		mChange = (int)Config.Screen.getManagedSize(2);
		random = new Random(5); //seed can be anything
		
		if (mPaintBlue == null) {
			mPaintBlue = new Paint();
			mPaintBlue.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaintBlue.setStrokeWidth(2);
			mPaintBlue.setColor(Color.parseColor("#0026FF"));
			mPaintBlue.setAlpha(50);
			mPaintBlue.setAntiAlias(true);
		}

		if (mPaintRed == null) {
			mPaintRed = new Paint();
			mPaintRed.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaintRed.setStrokeWidth(2);
			mPaintRed.setColor(Color.parseColor("#FF0000"));
			mPaintRed.setAlpha(50);
			mPaintRed.setAntiAlias(true);
		}

		// Entries lie in [-mChange, mChange] and are computed once, with the first instance's size
		// and a fixed seed.
		if (randomsX == null) {
			randomsX = new int[mRandomCount];
			for (int i = 0; i < mRandomCount; i++) {
				randomsX[i] = random.nextInt(mChange * 2 + 1) - mChange;
			}
		}
		
		if (isPlayerFire) {
			mPaintActive = mPaintBlue;
		}
		else {
			mPaintActive = mPaintRed;
		}
		
	}
  
	public void draw(Canvas c, int x1, int y1, int x2, int y2) {
		
		// Each call uses four entries, one per coordinate, and continues from where the previous
		// call stopped.
		c.drawLine(x1 + randomsX[(mRandomIndex++ % mRandomCount)], 
			y1 + randomsX[(mRandomIndex++ % mRandomCount)], 
			x2 + randomsX[(mRandomIndex++ % mRandomCount)], 
			y2 + randomsX[(mRandomIndex++ % mRandomCount)], 
			mPaintActive
		);

	}
}
