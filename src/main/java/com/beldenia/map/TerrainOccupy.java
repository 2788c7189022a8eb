/*
 * A tile rectangle: its top-left tile index and its width and height in tiles.
 */
package com.beldenia.map;

public class TerrainOccupy 
{
	public int StartTileIndex;
	public int TileCountX;
	public int TileCountY;
}
