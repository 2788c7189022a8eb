/*
 * Orders tiles by f value, lower first, for the open-list sort; ties and null tiles compare as
 * equal.
 */
package com.beldenia.map;

import java.util.Comparator;

public class ComparatorTile implements Comparator<Tile>
{
	@Override
	public int compare(Tile tile1, Tile tile2)
	{
        int value = 0;
        if (tile1 !=null && tile2 !=null)
        {
            if (tile1.f > tile2.f)
                value = 1;
            else if (tile1.f < tile2.f)
                value = -1;
        }
		return value;
	}
}
