package com.beldenia.infrastructure;

/**
 * A point on the map in pixels; items move by changing it in place.
 */
public class Position
{
	private float mX;
	private float mY;

	public Position(float x, float y)
	{
		mX = x;
		mY = y;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }
	/**
	 * The setters change this object in place, so every holder of the same reference sees the
	 * move.
	 */
	public void setX(float x) { mX = x; }
	public void setY(float y) { mY = y; }
}
