/*
 * Draws an anti-aircraft fire line as three stacked strokes: a wide faint halo, a medium band and
 * a thin opaque core. The end point is jittered by a small table of offsets. The paints and the
 * offset table are static, so the first instance builds them and every later instance reuses them.
 * The isPlayerFire flag only picks which paint set draw uses.
 */
package com.beldenia.ammo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.beldenia.configuration.Config;

import java.util.Random;

public class AAGunFire {

	private final String RED = "#2E6D0C";
	private final String BLUE = "#8A20BA";
	private final String WHITE = "#FFFFFF";
	
	private static Paint pOuterRed;
	private static Paint pMidRed;
	private static Paint pInRed;
	private static Paint pOuterBlue;
	private static Paint pMidBlue;
	private static Paint pInBlue;
	private boolean mIsPlayerItem;
	private int mRandomIndex;
	private final int mRandomCount = 10;
	private Random random;
	private static int[] randomsX;
	private final int mChange; 

	public AAGunFire(boolean isPlayerFire) {

		mChange = (int)Config.Screen.getManagedSize(4); 
		mIsPlayerItem = isPlayerFire;
		// A fixed seed gives the same offset table on every run.
		random = new Random(5); //seed can be anything
		
		// Outer, middle and inner paints are drawn in that order, so the 2-wide core lies on top
		// of the 4-wide band and the 9-wide halo.
		if (pOuterBlue == null) {
			pOuterBlue = new Paint();
			pOuterBlue.setStyle(Paint.Style.FILL_AND_STROKE);
			pOuterBlue.setStrokeWidth(9);
			pOuterBlue.setColor(Color.parseColor(BLUE));
			pOuterBlue.setAlpha(70);
			pOuterBlue.setAntiAlias(true);
		}

		if (pOuterRed == null) {
			pOuterRed = new Paint();
			pOuterRed.setStyle(Paint.Style.FILL_AND_STROKE);
			pOuterRed.setStrokeWidth(9);
			pOuterRed.setColor(Color.parseColor(RED));
			pOuterRed.setAlpha(70);
			pOuterRed.setAntiAlias(true);
		}

		if (pMidBlue == null) {
			pMidBlue = new Paint();
			pMidBlue.setStyle(Paint.Style.FILL_AND_STROKE);
			pMidBlue.setStrokeWidth(4);
			pMidBlue.setColor(Color.parseColor(BLUE));
			pMidBlue.setAlpha(160);
			pMidBlue.setAntiAlias(true);
		}
		
		if (pMidRed == null) {
			pMidRed = new Paint();
			pMidRed.setStyle(Paint.Style.FILL_AND_STROKE);
			pMidRed.setStrokeWidth(4);
			pMidRed.setColor(Color.parseColor(RED));
			pMidRed.setAlpha(160);
			pMidRed.setAntiAlias(true);
		}
		
		if (pInBlue == null) {
			pInBlue = new Paint();
			pInBlue.setStyle(Paint.Style.FILL_AND_STROKE);
			pInBlue.setStrokeWidth(2);
			pInBlue.setColor(Color.parseColor(WHITE));
			pInBlue.setAlpha(255);
			pInBlue.setAntiAlias(true);
		}
		
		if (pInRed == null) {
			pInRed = new Paint();
			pInRed.setStyle(Paint.Style.FILL_AND_STROKE);
			pInRed.setStrokeWidth(2);
			pInRed.setColor(Color.parseColor(WHITE));
			pInRed.setAlpha(255);
			pInRed.setAntiAlias(true);
		}

		// Built only once, with the mChange of the first instance, so later instances with a
		// different managed size leave it unchanged. Each entry lies in [-mChange, mChange]: with
		// mChange 4, nextInt(9) yields 0..8, which shifts to -4..4.
		if (randomsX == null) {
			randomsX = new int[mRandomCount];
			for (int i = 0; i < mRandomCount; i++) {
				randomsX[i] = random.nextInt(mChange * 2 + 1) - mChange;
			}
		}
	}
  
	/**
	 * Only the end point is jittered. Each call uses two consecutive table entries, so the x and y
	 * offsets cycle through the ten values.
	 */
	public void draw(Canvas c, float x1, float y1, float x2, float y2) {
		x2 += randomsX[(mRandomIndex++ % mRandomCount)];
		y2 += randomsX[(mRandomIndex++ % mRandomCount)];
		
		if (mIsPlayerItem) {
			c.drawLine(x1, y1, x2, y2, pOuterBlue);
			c.drawLine(x1, y1, x2, y2, pMidBlue);
			c.drawLine(x1, y1, x2, y2, pInBlue);
		}
		else {
			c.drawLine(x1, y1, x2, y2, pOuterRed);
			c.drawLine(x1, y1, x2, y2, pMidRed);
			c.drawLine(x1, y1, x2, y2, pInRed);
		}
	}
}
