/*
 * Sorts items in ascending order of getZ, breaking ties by getCentreY; if either item is null, the
 * result is 1.
 */
package com.beldenia.app;

import com.beldenia.item.Item;

import java.util.Comparator;

public class ItemComparator implements Comparator<Item>
{
	public int compare(Item item1, Item item2)
	{
		int result = 1;
		
		if(item1 != null && item2 != null)
		{
			if(item1.getZ() > item2.getZ())
				result = 1;
			else if(item1.getZ() < item2.getZ())
				result = -1;
			else
			{
				if(item1.getCentreY() > item2.getCentreY())
					result = 1;
				else if(item1.getCentreY() < item2.getCentreY())
					result = -1;
				else
					result = 0;
			}
		}

		return result;
	}
}
