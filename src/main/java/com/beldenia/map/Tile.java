package com.beldenia.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.beldenia.app.World;
import com.beldenia.infrastructure.Position;

/**
 * A map cell that carries both its screen placement and the per-search A* scores (g, h, f)
 * together with the parent link used to trace a path back.
 */
public class Tile
{
	// The path-finding g score
	public int g;
	// The path-finding h score
	public int h;
	// The path-finding f score
	public int f;
	
	// A single-dimensioned array index of the two-dimensional array 
	private int mIndex;
	// The tile's parent
	private Tile mTileParent;
	// The tile's position 
	private Position mPosition;
	// The dimension size of the tile
	private int mSize;
	// The tile bitmap
	private static Bitmap sPattern;
	// Denotes whether the tile can be occupied
	private boolean mIsOccupiable;
	// The code of the occupant, 0 when unoccupied
	private int mOccupationCode;

	/**
	 * Constructor
	 */
	public Tile(int index, int size)
	{
		// A new tile starts out occupiable and with no occupant, so every tile is free until the
		// map marks it otherwise.
		mIndex = index;
		mSize = size;
		mIsOccupiable = true;
		mOccupationCode = 0;
	}

	/**
	 * The pattern bitmap is static and shared by every tile, so it must be set once before any
	 * drawPattern call.
	 */
	public static void setPattern(Bitmap bitmap) { sPattern = bitmap; }
	public boolean isOccupiable() { return mIsOccupiable; }
	public void setIsOccupiable(boolean occupiable) { mIsOccupiable = occupiable; }
	public void setPosition(Position pos) { mPosition = pos; }
	public int getIndex() { return mIndex; }

	public boolean isOccupied(int occupationCode) 
	{
		// A tile counts as occupied only by an occupant other than the caller, so a unit passing
		// its own code sees the tile it holds as free, and a code of 0 is always reported as not
		// occupied.
		if (mOccupationCode != occupationCode && mOccupationCode != 0)
		{
			return true;
		}
		return false;
	}
	/**
	 * Passing 0 here has the same effect as setUnoccupied, because 0 is the code that marks an
	 * empty tile.
	 */
	public void setOccupied(int occupationCode) { mOccupationCode = occupationCode; }
	public int getOccupationCode() { return mOccupationCode; }
	public void setUnoccupied() { mOccupationCode = 0; }

	public void setIndex(int index) { mIndex = index; }
	/**
	 * mSize / 2 is integer division before it is widened to float, so an odd size loses its half
	 * pixel: a size of 25 gives an offset of 12, not 12.5.
	 */
	public float getCentreX() { return mPosition.getX() + mSize / 2; }
	public float getX() { return mPosition.getX(); }
	public float getCentreY() { return mPosition.getY() + mSize / 2; }
	public float getY() { return mPosition.getY(); }
	public void setX(float x) { mPosition.setX(x); }
	public void setY(float y) { mPosition.setY(y); }

	/**
	 * Tile.drawPattern(Canvas)
	 * Draws the tile pattern to the supplied canvas
	 * @param Canvas
	 */
	public void drawPattern(Canvas canvas)
	{
		// Unlike the debug drawing, this uses the raw map position with no World.sMapStartX/Y
		// offset, so the canvas passed in must already be in map coordinates.
		canvas.drawBitmap(sPattern, mPosition.getX(), mPosition.getY(), null);		
	}
	
	/**
	 * Tile.drawDebug(Canvas, Paint)
	 * Draws the tile's debug outline and index to the supplied canvas
	 * @param Canvas
	 */
	public void drawDebug(Canvas canvas, Paint paint)
	{
		if (mOccupationCode != 0)
		{
			// Occupied tiles get the translucent debug paint instead of the caller's paint, which
			// shows occupation while debugging.
			canvas.drawRect(mPosition.getX() - World.sMapStartX, mPosition.getY() - World.sMapStartY, (mPosition.getX() - World.sMapStartX) + mSize - 1, (mPosition.getY() - World.sMapStartY) + mSize - 1, World.getPaintDebugTrans());			
		}
		else
		{
			canvas.drawRect(mPosition.getX() - World.sMapStartX, mPosition.getY() - World.sMapStartY, (mPosition.getX() - World.sMapStartX) + mSize - 1, (mPosition.getY() - World.sMapStartY) + + mSize - 1, paint);
		}
		
		// Only every tenth index is labelled, which keeps the debug overlay readable.
		if (mIndex % 10 == 0)
		{
			canvas.drawText(String.valueOf(mIndex), getX() - World.sMapStartX, getCentreY() - World.sMapStartY, World.getPaintDebug());			
		}
	}

	public void drawConstructionGrid(Canvas canvas, Paint paint)
	{
		// Only tiles with even indices get an outline, which gives the checkered construction
		// grid.
		if (mIndex % 2 == 0)
		{
			canvas.drawRect(mPosition.getX() - World.sMapStartX, mPosition.getY() - World.sMapStartY, (mPosition.getX() - World.sMapStartX) + mSize - 1, (mPosition.getY() - World.sMapStartY) + + mSize - 1, paint);
		}
	}
	
	/**
	 * setTileParent
	 * 
	 * Sets the tile's parent
	 * @param Tile
	 */
	public void setTileParent(Tile parent)
	{
		mTileParent = parent;
	}
	
	/**
	 * getTileParent
	 * 
	 * Gets the tile's parent
	 * @return Tile
	 */
	public Tile getTileParent()
	{
		return mTileParent;
	}

	/**
	 * clone
	 * Creates a copy of the tile without its parent
	 * @return Tile
	 */
	@Override
	public Tile clone()
	{
		// The copy takes its own new Position, so moving the clone never moves the original. The
		// parent link is not copied and stays null.
		Tile tileNew = new Tile(mIndex, mSize);
		tileNew.f = f;
		tileNew.g = g;
		tileNew.h = h;
		tileNew.mIsOccupiable = mIsOccupiable;
		tileNew.mOccupationCode = mOccupationCode;
		Position p = new Position(getX(), getY());
		tileNew.setPosition(p);
		tileNew.setPosition(new Position(getX(), getY()));
		return tileNew;
	}
}
