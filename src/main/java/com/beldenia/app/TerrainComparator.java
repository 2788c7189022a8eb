/*
 * Sorts terrain items in ascending order of getZ, then getCentreY; if either item is null, the
 * result is 1.
 */
package com.beldenia.app;

import com.beldenia.terrain.TerrainItem;

import java.util.Comparator;

public class TerrainComparator implements Comparator<TerrainItem>
{
	public int compare(TerrainItem item1, TerrainItem item2)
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
