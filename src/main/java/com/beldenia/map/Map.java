/*
 * Models the playing field as a row-major grid of square tiles that fills the terrain minus its
 * margins, where tile i sits at column i % mTileCountInRow and row i / mTileCountInRow. Each tile
 * carries an occupation code, which terrain blocks, placed items and callers set and clear, and
 * which the A* search in pathFinder reads to decide where a route may pass. resetMap sets the
 * terrain, grid size, tiles and tile paint, so the query, path and drawing methods depend on it
 * having run first. pathFinder writes its g, h, f and parent scores into the shared Tile objects
 * of mTileList, and it is synchronized so two searches cannot interleave those writes.
 */
package com.beldenia.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Position;
import com.beldenia.terrain.TerrainItem;
import com.beldenia.terrain.Tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class Map
{
    protected Resources mResources;
    /**
     * Total tiles, columns times rows; the pathfinder's search limit is also this value.
     */
    private int mTileCount;
    /**
     * Number of columns, which is also the index step from one row to the next.
     */
    private int mTileCountInRow;
    /**
     * Number of rows.
     */
    private int mTileCountInCol;
    public ArrayList<Tile> mTileList;
    protected Terrain mTerrain;
    private Paint mPaintTile;
    /**
     * Screen-sized window onto the map, moved by updateClipSource.
     */
    private Rect mClipSourceRect;
    private Rect mClipDestinationRect;

    /**
     * Only the clip rectangles are prepared here; there is no terrain and there are no tiles until
     * resetMap.
     */
    public Map(Resources rs)
    {
        mResources = rs;
        mClipSourceRect = new Rect();
        mClipDestinationRect = new Rect();
        mClipDestinationRect.set(0, 0, Config.Screen.width, Config.Screen.height);
    }

	/**
	 * Order matters: the counts must exist before createTiles loops over them, and the tiles must
	 * exist before the occupation blocks and item positions are applied to them.
	 */
	public void resetMap(Terrain terrain)
	{
		mTerrain = terrain;

		/* Tile occupation */
		setTileCounts();
		// A fresh tile list replaces the old one, so all earlier occupation and search scores are
		// dropped.
		createTiles();
        createTilePaint();

		// Occupy specified areas by codes
		if (mTerrain.mOccupyList != null)
		{
			for (int i = 0; i < mTerrain.mOccupyList.size(); i++)
			{
				TerrainOccupy occ = mTerrain.mOccupyList.get(i);
				if (occ == null)
				{
					continue;
				}
				// Blocks that run past the last tile are cut off there, because setOccupied skips
				// invalid indices.
				setOccupied(occ.StartTileIndex, Config.Map.OCCUPATION_CODE_TERRAIN, occ.TileCountX, occ.TileCountY);
			}
		}

		/* Update placed objects */
		if (mTerrain.mTerrainItemList != null)
		{
			for (int i = 0; i < mTerrain.mTerrainItemList.size(); i++)
			{
				// Calculate x and y of the TerrainItem
				TerrainItem item = mTerrain.mTerrainItemList.get(i);
				// For an index outside the grid t is null, so the item keeps its previous
				// coordinates but is still registered.
				Tile t = getTileByIndex(item.getTileIndex());
				if (t != null)
				{
					item.setX((int)t.getX());
					item.setY((int)t.getY());
				}
				item.register(this);
			}
		}
    }

    public Constants.TerrainType getTerrainType()
    {
        return this.mTerrain.Type;
    }

	public void setTerrain(Terrain ter)
	{
		mTerrain = ter;
	}

	public Terrain getTerrain()
	{
		return mTerrain;
	}

    /**
     * False when there are no tiles; otherwise true exactly for 0 through size - 1.
     */
    public boolean isValidTileIndex(int tileIndex)
    {

        return mTileList != null && mTileList.size() != 0 && tileIndex >= 0 && tileIndex <= mTileList.size() - 1;
    }

    /**
     * True only if every tile of the block lies in the grid on the rows it starts on and none is
     * occupied for the code; a zero width or height gives true.
     */
    public boolean isValidTileGroup(int occupationCode, int startIndex, int tileCountX, int tileCountY)
    {
        // Check to see if a tile group is within bounds and cleared

        for (int y = 0; y < tileCountY; y++)
        {
            for (int x = 0; x < tileCountX; x++)
            {
                // Rows are mTileCountInRow apart; a group wider than the space left in its row
                // fails instead of wrapping onto the next row.
                int index = startIndex + x + (y * mTileCountInRow);
                // With 10 columns, start 18 and width 3: 18 % 10 = 8, and at x = 2 we get 8 + 2 =
                // 10, which is not below 10, so the group is rejected.
                if (startIndex % mTileCountInRow + x >= mTileCountInRow
                    || !isValidTileIndex(index) || isOccupied(index, occupationCode))
                    return false;
            }
        }

        return true;
    }
	
	protected Margins createMargins()
	{
		return new Margins();
	}

	/**
	 * A point right of or below the grid maps to -1, which isOccupied(int, int) reports as free.
	 */
	public boolean isOccupied(float x, float y, int occupationCode)
	{
		// Is the calculated tileIndex occupied
		int tileIndex = getTileIndex(x, y);
		return isOccupied(tileIndex, occupationCode);
    }

    /**
     * Only the neighbours are checked, not the tile itself, so an occupied tile counts as
     * accessible when at least one tile next to it is free for the code.
     */
    private boolean isTileAccessible(int targetTileIndex, int occupationCode)
    {
        if (isValidTileIndex(targetTileIndex))
        {
            int neighbours[] = getNeighbours(targetTileIndex);

            for (int i = 0; i < neighbours.length; i++)
                if (!isOccupied(neighbours[i], occupationCode))
                    return true;
        }

        return false;
    }

    /**
     * Returns the in-grid tiles around tileIndex, diagonals included, with the case picked by
     * column and row; with 10 columns, tile 0 gives {1, 10, 11} and tile 15 gives {5, 16, 25, 14,
     * 26, 24, 6, 4}. Interior tiles list the four straight neighbours before the diagonals, and
     * that order decides which tile getNearestFreeTile picks first.
     */
    private int[] getNeighbours(int tileIndex)
    {
        if (!isValidTileIndex(tileIndex))
            return new int[0];

        // Left column
        if (tileIndex % mTileCountInRow == 0 || tileIndex == 0)
        {
            // In top left corner
            if (tileIndex == 0)
                return new int[]{tileIndex + 1,
                                 tileIndex + mTileCountInRow,
                                 tileIndex + mTileCountInRow + 1};

            // In bottom left corner
            if (tileIndex == mTileCount - mTileCountInRow)
                return new int[]{tileIndex - mTileCountInRow,
                                 tileIndex + 1,
                                 tileIndex - mTileCountInRow + 1};
            else
                return new int[]{tileIndex - mTileCountInRow,
                                 tileIndex + 1,
                                 tileIndex + mTileCountInRow,
                                 tileIndex + mTileCountInRow + 1,
                                 tileIndex - mTileCountInRow + 1};
        }

        // Right column
        else if (tileIndex % mTileCountInRow == mTileCountInRow - 1)
        {
            // Top-right corner.
            if (tileIndex == mTileCountInRow - 1)
                return new int[]{tileIndex - 1,
                                 tileIndex + mTileCountInRow,
                                 tileIndex + mTileCountInRow - 1};

            // Bottom-right corner.
            if (tileIndex == mTileCount - 1)
                return new int[]{tileIndex - mTileCountInRow,
                                 tileIndex - 1,
                                 tileIndex - mTileCountInRow - 1};
            else
                return new int[]{tileIndex - mTileCountInRow,
                                 tileIndex - 1,
                                 tileIndex + mTileCountInRow,
                                 tileIndex + mTileCountInRow - 1,
                                 tileIndex - mTileCountInRow - 1};
        }

        // In top row (remaining after the previous two conditions)
        else if (tileIndex < mTileCountInRow)
            return new int[]{tileIndex - 1,
                             tileIndex + 1,
                             tileIndex + mTileCountInRow,
                             tileIndex + mTileCountInRow + 1,
                             tileIndex + mTileCountInRow - 1};

        // Bottom row
        else if (tileIndex > mTileCount - mTileCountInRow - 1)
            return new int[]{tileIndex - 1,
                             tileIndex + 1,
                             tileIndex - mTileCountInRow,
                             tileIndex - mTileCountInRow + 1,
                             tileIndex - mTileCountInRow - 1};

        // Somewhere in the middle
        else
            return new int[]{tileIndex - mTileCountInRow,
                             tileIndex + 1,
                             tileIndex + mTileCountInRow,
                             tileIndex - 1,
                             tileIndex + mTileCountInRow + 1,
                             tileIndex + mTileCountInRow - 1,
                             tileIndex - mTileCountInRow + 1,
                             tileIndex - mTileCountInRow - 1};
    }

    /**
     * Searches two rings around the tile in getNeighbours order and returns the first tile not
     * occupied for the code, or -1. The second ring contains the starting tile itself, so it can
     * be returned when all its neighbours are taken.
     */
    private int getNearestFreeTile(int tileIndex, int occupationCode)
    {
        getTileByIndex(tileIndex);

        int neighbours[] = getNeighbours(tileIndex);

        for (int i = 0; i < neighbours.length; i++)
            if (!isOccupied(neighbours[i], occupationCode))
                return neighbours[i];

        for (int i = 0; i < neighbours.length; i++)
        {
            int nb[] = getNeighbours(neighbours[i]);
            for (int j = 0; j < nb.length; j++)
                if (!isOccupied(nb[j], occupationCode)) return nb[j];
        }

        return -1;
    }
    
    /*
     * A* path finding
     */
    public synchronized Vector<Tile> pathFinder(int startTileIndex, int targetTileIndex, int occupationCode)
    {
        // A target with no free neighbour is swapped for the nearest free tile within two rings;
        // if none exists there is no route.
        if (!isTileAccessible(targetTileIndex, occupationCode))
        {
            int nearestFreeTile = getNearestFreeTile(targetTileIndex, occupationCode);

            if (-1 != nearestFreeTile)
                targetTileIndex = nearestFreeTile;
            else
                return null;
        }

        Vector<Tile> routePosition; // the path we have found up to date

        // distance between startPoint is targetTileIndex, so no need to calculate a path
        if (startTileIndex == targetTileIndex)
        {
            // Start equal to target yields a one-tile route; for an index outside the grid that
            // single entry is null.
            routePosition = new Vector<Tile>();
            routePosition.add(getTileByIndex(startTileIndex));

            return routePosition;
        }

        isOccupied(targetTileIndex, occupationCode);

        // We can do the path finding
        if (startTileIndex < 0 || startTileIndex >= mTileCount || targetTileIndex < 0 || targetTileIndex >= mTileCount)
        {
            return null;
        }

        // targets in the first column are shifted one tile to the right
        if (targetTileIndex % mTileCountInRow == 0)
        {
            // With 10 columns a target of 20 becomes 21, so the search aims at 21 and the route
            // ends there.
            targetTileIndex++;
        }

        Vector<Tile> listTileOpen = new Vector<Tile>();
        Vector<Tile> listTileClose = new Vector<Tile>();

        Vector<Integer> listTileIndexOpen = new Vector<Integer>();  // fastet access method to determine if tileIndex exist in listTileOpen
        Vector<Integer> listTileIndexClose = new Vector<Integer>();// fastet access method to determine if tileIndex exist in listTileClose

        // Scores are compared by f only, so the tile with the lowest g + h is expanded next.
        ComparatorTile comparatorTile = new ComparatorTile();

        // Each loop pass closes one tile, so the search gives up after as many passes as the grid
        // has tiles; the parent walk uses the same limit.
        final int SEARCH_LIMIT = mTileCount;
        int searchCount = 0;
        // Scores live on the shared tiles, so values from earlier searches remain; every tile is
        // rescored when it enters the open list, and the parent walk stops at the start index, so
        // the start tile's stale parent is never followed.
        Tile tileStart = getTileByIndex(startTileIndex);

        tileStart.g = 0;
        // Every step, diagonal ones included, adds 1 to g, while h is Manhattan distance; a
        // diagonal neighbour of the target has h 2 but is one step away, so the first route found
        // need not be the shortest.
        tileStart.h = getManhattanDistance(mTileCountInRow, startTileIndex, targetTileIndex);
        tileStart.f = tileStart.g + tileStart.h; // f(n) = g(n) + h(n)
        listTileOpen.add(tileStart);
        listTileIndexOpen.add(tileStart.getIndex());

        while (searchCount < SEARCH_LIMIT)
        {
            searchCount++;

            // Every reachable tile was closed without meeting the target.
            if (listTileOpen.size() == 0)
            {
                // no path
                return null;
            }

            // containers are not sorted by itself, we must resort after adding a new element
            try
            {
                // Collections.sort is stable, so among equal f values the tile added earlier stays
                // first.
                Collections.sort(listTileOpen, comparatorTile);
            }
            catch (Exception e)
            {
                // sorting failures are ignored; the list is sorted again in the next loop
            }

            Tile tileCurrent = listTileOpen.elementAt(0); // to achieve node in open list with lowest f-value.

            // Target tile reached
            if (tileCurrent.getIndex() == targetTileIndex)
            {
                // now path must through parent nodes back to starter node.
                int searchCountInner = 0;
                routePosition = new Vector<Tile>();
                while (searchCountInner < SEARCH_LIMIT)
                {
                    searchCountInner++;

                    // A tile with no parent before the start was reached means no route.
                    if (tileCurrent == null)
                        return null;

                    // Start tile
                    if (tileCurrent.getIndex() == startTileIndex)
                    {
                        // patch routePosition has target in first array index, so we'll reverse our collection before returning
                        Collections.reverse(routePosition);
                        return routePosition;
                    }

                    Tile t = getTileByIndex(tileCurrent.getIndex());
                    routePosition.add(t);
                    tileCurrent = tileCurrent.getTileParent();
                }

                // The parent chain was longer than the grid has tiles.
                return null;
            }

            // The tile moves from the open to the closed lists, and each tile list's index list is
            // updated with it so contains() stays accurate.
            listTileClose.add(tileCurrent); // add to closed list
            listTileIndexClose.add(tileCurrent.getIndex());

            int neighbours[] = getNeighbours(tileCurrent.getIndex());

            listTileOpen.remove(tileCurrent);
            listTileIndexOpen.removeElement(tileCurrent.getIndex());

            for (int i = 0; i < neighbours.length; i++)
            {
                int tileNeighbourIndex = neighbours[i];

                // A neighbour must be free for the code unless it is the target, so a route may
                // end on an occupied target tile.
                if ((tileNeighbourIndex < mTileCount)
                    && ((tileNeighbourIndex == targetTileIndex) ||!isOccupied(tileNeighbourIndex, occupationCode)))
                {
                    if (listTileIndexClose.contains(tileNeighbourIndex)) // check whether this transition is already in the closed node.
                    {
                        continue;
                    }

                    // Already open: re-parent the tile only if the path through the current tile
                    // gives it a lower g; its h is recomputed unchanged and f follows the new g.
                    if (listTileIndexOpen.contains(tileNeighbourIndex))
                    {
                        int size = listTileOpen.size();

                        for (int sc = 0; sc < size; sc++) // search in open node, which tile to  transition
                        {

                            if (listTileOpen.elementAt(sc).getIndex() == tileNeighbourIndex)
                            {
                                if (tileCurrent.g + 1 < listTileOpen.elementAt(sc).g)
                                {
                                    listTileOpen.elementAt(sc).g = tileCurrent.g + 1;
                                    listTileOpen.elementAt(sc).h = getManhattanDistance(mTileCountInRow,
                                                                                        listTileOpen.elementAt(sc)
                                                                                                    .getIndex(),
                                                                                        targetTileIndex);
                                    listTileOpen.elementAt(sc).f = listTileOpen.elementAt(sc).g
                                                                   + listTileOpen.elementAt(sc).h;
                                    listTileOpen.elementAt(sc).setTileParent(tileCurrent);
                                }

                                // Each index appears only once in the open list, so the scan can
                                // stop at the first match.
                                break;
                            }
                        }
                    }
                    else // outside of closed and open node
                    {
                        // Never null here, because getNeighbours only returns tiles inside the
                        // grid.
                        Tile t1 = getTileByIndex(tileNeighbourIndex);

                        t1.g = tileCurrent.g + 1;
                        t1.h = getManhattanDistance(mTileCountInRow, tileNeighbourIndex, targetTileIndex);

                        t1.f = t1.g + t1.h;
                        t1.setTileParent(tileCurrent);
                        listTileOpen.add(t1);
                        listTileIndexOpen.add(t1.getIndex());
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds the position from tileIndex % row and tileIndex / row, offset by the terrain margins
     * like the tiles themselves.
     */
    public Position getTilePosition(int tileIndex)
    {
        // Returns null for an index outside the grid.
        if (!isValidTileIndex(tileIndex))
        {
            return null;
        }

        // With 10 columns, tile 23 is column 3 and row 2, so the position is marginLeft + 3 *
        // TILE_SIZE, marginTop + 2 * TILE_SIZE, matching createTiles.
        int col = tileIndex % mTileCountInRow;
        int row = tileIndex / mTileCountInRow;
        return new Position(mTerrain.Margins.getMarginLeft() + col * Config.Map.TILE_SIZE,
                            mTerrain.Margins.getMarginTop() + row * Config.Map.TILE_SIZE);
    }

    /**
     * Columns are taken as remainder plus 1. E.g. 10 columns, tiles 9 and 10: col 10 and 1, row 1
     * and 2, distance 9 + 1 = 10.
     */
    public static int getManhattanDistance(int mapColCount, int tileIndex1, int tileIndex2)
    {

        // A column count of 0 throws ArithmeticException from the integer division.
        int col1 = tileIndex1 % mapColCount + 1;
        int col2 = tileIndex2 % mapColCount + 1;
        int row1 = tileIndex1 / mapColCount + 1;
        int row2 = tileIndex2 / mapColCount + 1;

        // first row/col in map is count 1
        // 0 ... 9
        // 10 ...19

        int deltaCols = Math.abs(col2 - col1);
        // The +1 offsets cancel in the differences, so this is the plain column plus row distance.
        int deltaRows = Math.abs(row2 - row1);

        return deltaCols + deltaRows;
    }

	/**
	 * The window spans from left to left plus screen width and from top to top plus screen height.
	 */
	public void updateClipSource(int left, int top)
	{
		mClipSourceRect.set(left, top, left + Config.Screen.width, top + Config.Screen.height);
	}

	/**
	 * Items paint in list order after the background, so later items cover earlier ones; unlike
	 * resetMap, this assumes mTerrainItemList is not null.
	 */
	public void draw(Canvas canvas)
	{
        canvas.drawColor(mTerrain.Color);

		// PlacedObjects
		for (int i = 0; i < mTerrain.mTerrainItemList.size(); i++)
		{
			TerrainItem item = mTerrain.mTerrainItemList.get(i);
			item.draw(canvas);
		}
	}

    /**
     * Paints only the crowns of Tree items, as a pass of its own apart from draw.
     */
    public void drawTreeCrowns(Canvas c)
    {
        for (int i = 0; i < mTerrain.mTerrainItemList.size(); i++)
        {
            TerrainItem item = mTerrain.mTerrainItemList.get(i);
            if (item instanceof Tree)
                ((Tree)item).drawCrown(c);
        }
    }

    public void drawDebugGrid(Canvas c)
    {
        for (int i = 0; i < this.mTileCount; i++)
        {
            Tile tile = this.mTileList.get(i);

            // setColor on a Paint also sets alpha, so the alpha of 80 must follow it; red tiles
            // are drawn with the fully opaque alpha of Color.RED.
            if (0 == tile.getOccupationCode() && tile.isOccupiable())
            {
                mPaintTile.setColor(Color.GRAY);
                mPaintTile.setAlpha(80);
            }
            else mPaintTile.setColor(Color.RED);

            tile.drawDebug(c, mPaintTile);
        }
    }

    public void drawConstructionGrid(Canvas c)
    {
        for (int i = 0; i < this.mTileCount; i++)
        {
            Tile tile = this.mTileList.get(i);
            tile.drawConstructionGrid(c, mPaintTile);
        }
    }

    private void createTilePaint()
    {
        mPaintTile = new Paint();
        mPaintTile.setAntiAlias(true);
        // The alpha of 30 must follow setColor, which would otherwise override it.
        mPaintTile.setColor(Color.parseColor("#BE0000"));
        mPaintTile.setAlpha(30);
    }

	/**
	 * Uses the full terrain size minus margins, truncated to whole tiles; e.g. width 800, margins
	 * 20 and 20, tile size 40 gives 760 / 40 = 19 columns, with leftover pixels outside the grid.
	 */
	private void setTileCounts()
	{
		float width = getWidth() - mTerrain.Margins.getMarginLeft() - mTerrain.Margins.getMarginRight();
		float height = getHeight() - mTerrain.Margins.getMarginTop() - mTerrain.Margins.getMarginBottom();

		mTileCountInRow = (int)(width / Config.Map.TILE_SIZE);
		mTileCountInCol = (int)(height / Config.Map.TILE_SIZE);

		mTileCount = mTileCountInRow * mTileCountInCol;
	}

	/// <summary>
    /// Returns the tile index of the targeted position
    /// </summary>
    /// <param name="x">x coordinate</param>
    /// <param name="y">y coordinate</param>
    /// <returns>Tile index</returns>
    public int getTileIndex(float x, float y)
    {
        // With margins 20, tile size 40 and 19 columns, the point (100, 70) is (80, 50) inside the
        // grid, i.e. column 2, row 1, index 21.
        float actualX = x - mTerrain.Margins.getMarginLeft();
        float actualY = y - mTerrain.Margins.getMarginTop();

        // Negative offsets clamp to column or row 0, so points left of or above the grid map to
        // the first column or row; only points past the right or bottom edge give -1.
        int tileX = Math.max((int)(actualX / Config.Map.TILE_SIZE), 0);
        int tileY = Math.max((int)(actualY / Config.Map.TILE_SIZE), 0);

		// Within the bounds of the tile grid
		if (tileX >= 0 && tileY >= 0 &&
            tileX < mTileCountInRow && tileY < mTileCountInCol)
        {
            return mTileCountInRow * tileY + tileX;
        }

		// Outside of the tile grid
		else return -1;
    }



    public Tile getTileByIndex(int tileIndex)
    {
        // Null for any index outside the grid.
        if (mTileList == null || !isValidTileIndex(tileIndex))
            return null;

        return mTileList.get(tileIndex);
    }

    public boolean isOccupied(int tileIndex, int code)
    {
        // An index outside the grid counts as free.
        if (!isValidTileIndex(tileIndex)) 
			return false;

        return mTileList.get(tileIndex).isOccupied(code);
    }

    private void createTiles()
    {
        // create logical map

        mTileList = new ArrayList<Tile>();
        int width = Config.Map.TILE_SIZE;

        for (int i = 0; i < mTileCount; i++)
        {
            Tile t = new Tile(i, width);
            // The same column and row formula as getTilePosition, so a tile's position and
            // getTilePosition agree.
            int px =  mTerrain.Margins.getMarginLeft() + i % mTileCountInRow * width;
            int py =  mTerrain.Margins.getMarginTop() + i / mTileCountInRow * width;   
            Position p = new Position(px, py);
            t.setPosition(p);
            mTileList.add(t);
        }
    }

    /**
     * Marks a block of num_x by num_y tiles, starting at startIndex and stepping by rows. There is
     * no column check, so with 10 columns, start 8 and num_x 3, index 10 on the next row is marked
     * too; tiles outside the grid are skipped.
     */
    public void setOccupied(int startIndex, int code, int num_x, int num_y)
    {
        // Iterate through the rectangular area defined by the coordinates
        for (int y = 0; y < num_y; y++)
        {
            for (int x = 0; x < num_x; x++)
            {
                int index = startIndex + x + (y * mTileCountInRow);
                if (isValidTileIndex(index))
                {
                    Tile tile = mTileList.get(index);
                    if (tile !=null && !tile.isOccupied(code)) // don't overwrite occupied slots
                        tile.setOccupied(code);
                }
            }
        }
    }

	/**
	 * Leaves the tile alone when it is outside the grid or its isOccupied already reports true for
	 * this code.
	 */
	public void setOccupied(int index, int code)
	{
		if (isValidTileIndex(index))
		{
			Tile t = mTileList.get(index);
			if (t !=null && !t.isOccupied(code))
            {
				t.setOccupied(code);
            }
		}
	}

    public int getTileCountInRow()
    {
        return this.mTileCountInRow;
    }

    /**
     * Clears every valid tile in the block whatever its code, with the same row stepping as
     * setOccupied.
     */
    public void unregister(int startIndex, int num_x, int num_y)
    {
        for (int x = 0; x < num_x; x++)
        {
            for (int y = 0; y < num_y; y++)
            {
                int index = startIndex + x + (y * mTileCountInRow);
                if (isValidTileIndex(index))
					{
						mTileList.get(index).setUnoccupied();
					}
            }
        }
    }

	/**
	 * Clears the tile only if it holds exactly this code, so another code's occupation survives.
	 */
	public void unregister(int index, int code)
	{
		if (isValidTileIndex(index))
		{
			Tile t = mTileList.get(index);
            if (t !=null && t.getOccupationCode() == code)
			{
				t.setUnoccupied();
			}
		}
	}

    /**
     * Full terrain width including margins; setTileCounts subtracts the margins itself.
     */
    public int getWidth()
    {
        return mTerrain.Width;
    }

    public int getScrollWidth()
    {
        return mTerrain.ScrollWidth;
    }

    public int getHeight()
    {
        return mTerrain.Height;
    }

    public int getScrollHeight()
    {
        return mTerrain.ScrollHeight;
    }
}
