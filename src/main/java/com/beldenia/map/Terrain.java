/*
 * Plain data for one map: size, scroll size, background colour, type, margins, occupied blocks and
 * placed items, read by Map.
 */
package com.beldenia.map;

import com.beldenia.infrastructure.Constants;
import com.beldenia.terrain.TerrainItem;

import java.util.ArrayList;

public class Terrain
{
	public int Width;
	public int ScrollWidth;
	public int Height;
	public int ScrollHeight;
	public int Color;
	public Constants.TerrainType Type;
	public ArrayList<TerrainOccupy> mOccupyList;
	public ArrayList<TerrainItem> mTerrainItemList;
	public Margins Margins;
}
