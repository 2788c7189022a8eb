/*
 * Draws jagged bolts between two points as chains of randomly displaced segments, and strokes each
 * segment three times with layered paints. The paints are static, so each new Lightning rebuilds
 * them and resets the colour for all instances; setLightningColor changes them for all instances
 * in the same way.
 */
package com.beldenia.ammo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Random;

public class Lightning {

	private static Paint pOuter;
	private static Paint pMid;
	private static Paint pIn;
	
	private final float WIDTH_CONSTANT = 2.0f;  
	private Random rnd = new Random(5);
	private int traverseSize = 10;
	private int pieceCount = 10;
	public int destinationX;
	public int destinationY;
  
	public Lightning() {
		// Outer and middle widths are random and truncate to 0..9 and 0..5. setLightningColor then
		// replaces the argb colours set here and sets the alphas to 50, 80 and 128.
		pOuter = new Paint();
		pOuter.setStyle(Paint.Style.FILL_AND_STROKE);
		pOuter.setStrokeWidth((int) (rnd.nextFloat() * WIDTH_CONSTANT * 5.0f));
		pOuter.setColor(Color.argb(50, 255, 255, 255));
		pMid = new Paint();
		pMid.setStyle(Paint.Style.FILL_AND_STROKE);
		pMid.setStrokeWidth((int) (rnd.nextFloat() * WIDTH_CONSTANT * 3.0f));
		pMid.setColor(Color.argb(200, 255, 255, 255));
		pIn = new Paint();
		pIn.setStyle(Paint.Style.FILL_AND_STROKE);
		pIn.setStrokeWidth(2);
		pIn.setColor(Color.argb(128, 255, 255, 255));
		setLightningColor(0xff0400FF);
  }

	public void draw(Canvas c, int x1, int y1, int x2, int y2) {
		// Between zero and four bolts per call, so some calls draw nothing.
		int numberLightnings = (int) (rnd.nextFloat() * 5);
		for (int i = 0; i < numberLightnings; i++) {
			DrawOneLightning(c, x1, y1, x2, y2);
		}
	}

	/**
	 * Behaves like the other overload but takes the end point from destinationX and destinationY.
	 */
	public void draw(Canvas c, int x, int y) {
		int numberLightnings = (int) (rnd.nextFloat() * 5);
		for (int i = 0; i < numberLightnings; i++) {
			DrawOneLightning(c, x, y, destinationX, destinationY);
		}
	}

	/**
	 * Both endpoints are pinned, and each inner point advances one step plus a jitter in
	 * [-traverseSize, traverseSize). Integer division drops the remainder: from x 0 to 95 with 10
	 * pieces each step is 9, and the last segment takes up the rest. pieceCount must be at least 2
	 * to draw any segment, and 0 divides by zero.
	 */
	protected void DrawOneLightning(Canvas c, int x1, int y1, int x2, int y2) {
		Point[] pts = new Point[pieceCount];

		int xStep = (x2 - x1) / pieceCount;
		int yStep = (y2 - y1) / pieceCount;

		pts[0] = new Point();
		pts[0].x = x1;
		pts[0].y = y1;
		for (int i = 1; i < pieceCount - 1; i++) {
			pts[i] = new Point();
			pts[i].x = pts[i - 1].x + xStep + (int) (rnd.nextFloat() * traverseSize * 2) - traverseSize;
			pts[i].y = pts[i - 1].y + yStep + (int) (rnd.nextFloat() * traverseSize * 2) - traverseSize;
		}
		pts[pieceCount - 1] = new Point();
		pts[pieceCount - 1].x = x2;
		pts[pieceCount - 1].y = y2;

		for (int i = 0; i < pts.length - 1; i++) {
			c.drawLine(pts[i].x, pts[i].y, pts[i + 1].x, pts[i + 1].y, pOuter);
			c.drawLine(pts[i].x, pts[i].y, pts[i + 1].x, pts[i + 1].y, pMid);
			c.drawLine(pts[i].x, pts[i].y, pts[i + 1].x, pts[i + 1].y, pIn);
		}
	}

	public void setTraverseSize(int value) {
		traverseSize = value;
	}

	public int getTraverseSize() {
		return traverseSize;
	}

	public void setPieceCount(int value) {
		pieceCount = value;
	}

	public int getPieceCount() {
		return pieceCount;
	}

	public void setLightningColor(int color) {
		pOuter.setColor(color);
		pOuter.setAlpha(50);
		pMid.setColor(color);
		pMid.setAlpha(80);
		pIn.setColor(color);
		pIn.setAlpha(128);
	}
}
