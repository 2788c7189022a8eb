package com.beldenia.map;

import java.util.Comparator;

/**
 * Orders tile indices by Manhattan distance to the source tile, nearer first; equal distances are
 * ordered by tile index, so only a tile compared with itself compares as equal.
 */
public class ComparatorManhattan implements Comparator<Integer>
{
    private int mSourceTileIndex;
    private int mColumnCount;

    @Override
    public int compare(Integer tile1, Integer tile2)
    {
        int distance1 = Map.getManhattanDistance(mColumnCount, tile1, mSourceTileIndex);
        int distance2 = Map.getManhattanDistance(mColumnCount, tile2, mSourceTileIndex);
        if (distance1 > distance2)
            return 1;
        if (distance1 < distance2)
            return -1;

		return tile1.compareTo(tile2);
    }

    /**
     * Must be called before sorting, since both values start at 0 and the distance divides by the
     * column count.
     */
    public void setSourceTileIndex(int columnCount, int sourceTileIndex)
    {
        mSourceTileIndex = sourceTileIndex;
        mColumnCount = columnCount;
    }
}
