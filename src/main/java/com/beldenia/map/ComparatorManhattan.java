package com.beldenia.map;

import java.util.Comparator;

/**
 * Orders tile indices by Manhattan distance to the source tile, nearer first; it never returns 0,
 * so equal distances do not compare as equal.
 */
public class ComparatorManhattan implements Comparator<Integer>
{
    private int mSourceTileIndex;
    private int mColumnCount;

    @Override
    public int compare(Integer tile1, Integer tile2)
    {
        if (Map.getManhattanDistance(mColumnCount, tile1, mSourceTileIndex) >
            Map.getManhattanDistance(mColumnCount, tile2, mSourceTileIndex))
            return 1;

		return -1;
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
