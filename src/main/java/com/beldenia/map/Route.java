/*
 * Holds a route as an ordered tile list, usually a pathFinder result given through setTileList,
 * plus a cursor that getNextTile advances one tile per call. The cursor starts at -1 and returns
 * to -1 whenever the list is replaced or cleared. Emerge and exit positions are drawn as debug
 * circles. Clones share positions and tiles but get their own list.
 */
package com.beldenia.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Position;

import java.util.Vector;

public class Route implements Cloneable
{
    /**
     * One paint, taken from World when the class loads, for all routes.
     */
    private static Paint mPaintDebug = World.getPaintDebug();
    private int mTailDirection;
    private Position mPositionEmerge;
    private Position mPositionExit;
    private Vector<Tile> mTileList = new Vector<Tile>();
    /**
     * Position of the current target tile; -1 means getNextTile has not been called yet.
     */
    private int mTargetTileListIndex = -1;

    public void addTile(Tile tile)
    {
        mTileList.add(tile);
    }

    public void removeTile(Tile tile)
    {
        // Removes the first equal tile; the cursor is not adjusted, so it may then point one tile
        // further on.
        mTileList.remove(tile);
    }

    public void removeLastTile()
    {
        int size = mTileList.size() - 1;
		if (size >= 0) 
		{
			mTileList.remove(size);
		}
    }

    /**
     * The given vector itself is kept, not copied, so later changes by the caller show up in the
     * route.
     */
    public void setTileList(Vector<Tile> list)
    {
        mTileList = list;
        mTargetTileListIndex = -1;
    }

    public void addEmergePosition(Position position)
    {
		mPositionEmerge = position;
    }

	public void addExitPosition(Position position)
	{
		mPositionExit = position;
	}

	public Position getPositionEmerge()
	{
		return mPositionEmerge;
	}

	public Position getPositionExit()
	{
		return mPositionExit;
	}

	/**
	 * The cursor moves even past the end: with 3 tiles the calls return positions 0, 1 and 2, then
	 * null, with the cursor at 3 and still growing.
	 */
	public Tile getNextTile()
	{
        if (mTileList != null)
        {
            mTargetTileListIndex++;
            if (mTileList.size() > mTargetTileListIndex)
            {
                return mTileList.get(mTargetTileListIndex);
            }
        }

        return null;
    }

    public Tile getLastTile()
    {
        return mTileList.size() > 0 ? mTileList.get(mTileList.size() - 1) : null;
    }

    public Tile getTargetTile()
    {
        // The cursor is clamped at 0, so before the first getNextTile the first tile is the
        // target.
        return (mTileList != null && mTileList.size() > Math.max(mTargetTileListIndex, 0)) ? mTileList.get(Math.max(mTargetTileListIndex, 0)) : null;
    }

    public Tile getLastVisitedTile()
    {
		// Returns the tile before the cursor, clamped to the first; an empty list makes Vector.get
		// throw.
		return mTileList.get(Math.max(mTargetTileListIndex -1, 0));
    }

    public Tile getFirstTile()
    {
        // Throws on an empty list.
        return mTileList.get(0);
    }
    
    public void clearRoute()
    {
        mTileList.clear();
        mTargetTileListIndex = -1;
    }

    public int getLength()
    {
        return mTileList.size();
    }

    /**
     * Both positions must be set, or this throws.
     */
    public void draw(Canvas c)
    {
        c.drawCircle(this.mPositionEmerge.getX(), this.mPositionEmerge.getY(), Config.Map.POSITION_RADIUS, Route.mPaintDebug);
        c.drawCircle(this.mPositionExit.getX(), this.mPositionExit.getY(), Config.Map.POSITION_RADIUS, Route.mPaintDebug);
    }

	public void setTailDirection(int direction)
	{
		mTailDirection = direction;
	}

	public int getTailDirection()
	{
		return mTailDirection;
	}

    @Override
    public Route clone()
    {
        return clone(false);
    }

    /**
     * With ignoreTileList the clone keeps an empty list but still copies the cursor.
     */
    public Route clone(boolean ignoreTileList)
    {
        Route r = new Route();
        // Positions are shared, not copied
        r.mPositionEmerge = this.mPositionEmerge;
		r.mPositionExit = this.mPositionExit;
        r.mTargetTileListIndex = this.mTargetTileListIndex;

        if (!ignoreTileList && this.mTileList != null)
        {
            // Do a shallow copy so any additions to the original list don't affect the clone
            r.mTileList = (Vector<Tile>)this.mTileList.clone();
        }

		r.mTailDirection = mTailDirection;

        return r;
    }

    /**
     * Linear search by grid index; returns the first match or null.
     */
    public Tile getTileByIndex(int index)
    {
        if (mTileList != null)
        {
            for (int i = 0; i < mTileList.size(); i++)
            {
                if (this.mTileList.get(i).getIndex() == index)
                    return this.mTileList.get(i);
            }
        }

        return null;
    }

	/**
	 * The cursor moves to the first tile with this grid index, and stays put if none matches; the
	 * next getNextTile then returns the tile after it.
	 */
	public void setTargetTileListIndex(int targetTileIndex)
	{
		if (mTileList != null)
		{
			for (int i = 0; i < mTileList.size(); i++)
			{
				if (mTileList.get(i).getIndex() == targetTileIndex)
				{
					mTargetTileListIndex = i;
					break;
				}
			}
		}
	}
}
