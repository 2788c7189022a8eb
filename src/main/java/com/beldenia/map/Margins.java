/*
 * Holds four pixel margins as plain mutable ints that start at zero. Nothing here checks them, so
 * any value a caller sets, negative ones included, comes back unchanged from the matching getter.
 */
package com.beldenia.map;

/**
 * The map margins around the tile grid, in pixels.
 */
public class Margins
{
	private int mMarginLeft;
	private int mMarginRight;
	private int mMarginTop;
	private int mMarginBottom;

	public int getMarginLeft() { return mMarginLeft; }
	public int getMarginRight() { return mMarginRight; }
	public int getMarginTop() { return mMarginTop; }
	public int getMarginBottom() { return mMarginBottom; }
	public void setMarginLeft(int margin) { mMarginLeft = margin; }
	public void setMarginRight(int margin) { mMarginRight = margin; }
	public void setMarginTop(int margin) { mMarginTop = margin; }
	public void setMarginBottom(int margin) { mMarginBottom = margin; }
}
