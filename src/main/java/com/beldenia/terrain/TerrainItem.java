/*
 * Base for map terrain: the constructor has the subclass pick its sprite, then copies the chosen
 * frame's rectangle from the sprite sheet and records the offset from the top-left position to
 * that frame's centre, using the crown frame for trees. draw maps the frame to screen coordinates
 * by subtracting World.sMapStartX and sMapStartY each time, drawLand paints a translucent circle
 * of getLandRadius at the centre, and register turns the subclass's 8-wide occupation grid into
 * map tiles around mTileIndex.
 */
package com.beldenia.terrain;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.map.Map;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

/**
 * Class to represent an item of Terrain on the map
 */
public abstract class TerrainItem {
	private String mName;

	/**
	 * Top-Left
	 */
	protected int mX;
	protected int mY;
	

	/**
	 * Offset from mX/mY to the centre of the reference frame, fixed in init and added by
	 * getCentreX and getCentreY.
	 */
	private int frameOffsetX;
	private int frameOffsetY;
	
	/**
	 * Map tile that register anchors the footprint on: cell 9, row 1 column 1 of the 8-wide grid,
	 * lands on this tile.
	 */
	private int mTileIndex;
	
	/**
	 * Sprite sheet rectangle of the drawn frame, set once in init; mClipDestination is its screen
	 * rectangle, refreshed on every draw.
	 */
	protected Rect mClipSource;
	protected RectF mClipDestination;
	/**
	 * Shared by every instance and created by the first one; drawLand recolours it on each call.
	 */
	protected static Paint sPaint;
	protected int mZOrder;

	
	/**
	 * setSprite has to run before init, because init and setSourceClip read frames through
	 * getSprite; both are overridable calls made before subclass constructors and field
	 * initializers run.
	 */
	public TerrainItem(Resources resources) {
		setSprite(resources);
		init(resources);
	}

	private void init(Resources resources) {
		mClipSource = new Rect();
		mClipDestination = new RectF();
		
		setSourceClip();
		
		//Set variables to represent the centre of the central frame
		TexturePackerFrame frameCurrent;
		
		// Trees measure their centre from the crown frame rather than the trunk frame, so drawLand
		// circles are centred on the crown.
		if (this instanceof Tree) {
			frameCurrent = getSprite().getFrame(((Tree)this).getCrownFrameIndex());
		} else {
			frameCurrent = getCurrentFrame();
		}
		
		// e.g. originalX 10 and w 64 give an offset of 42, so getCentreX returns mX + 42.
		this.frameOffsetX = frameCurrent.originalX+(frameCurrent.w/2);
		this.frameOffsetY = frameCurrent.originalY+(frameCurrent.h/2);
		
		if (sPaint == null) {
			sPaint = new Paint();
			sPaint.setAlpha(100);
			sPaint.setColor(0xFF00FF00);
			sPaint.setAntiAlias(true);
		}
	}

	public void draw(Canvas c) {
		setDestination();
		c.drawBitmap(getSprite().getSpriteSheet(), mClipSource, mClipDestination, null);
	}
	
	/**
	 * Recomputed on each draw because World.sMapStartX and sMapStartY move with the camera; e.g.
	 * mX 300, sMapStartX 100 and originalX 12 put the left edge at 212.
	 */
	protected void setDestination() {
		TexturePackerFrame frame = getCurrentFrame();
		//Update destination to allow for camera movement
		float clipX = getX()-World.sMapStartX+frame.originalX;
		float clipY = getY()-World.sMapStartY+frame.originalY;
		mClipDestination.set(clipX, clipY, clipX + frame.w, clipY + frame.h);
	}
	
	protected TexturePackerFrame getCurrentFrame() {
		return getSprite().getFrame(getFrameIndex());
	}
	
	protected void setSourceClip() {
		TexturePackerFrame frame = getCurrentFrame();
		mClipSource.set(frame.x, frame.y, frame.x+frame.w, frame.y+frame.h);
	}

	/**
	 * Circle centre is the frame centre minus the camera start, red when inConflict and green
	 * otherwise.
	 */
	public void drawLand(Canvas c, boolean inConflict) {
		int positionX = getCentreX() - World.sMapStartX;
		int positionY = getCentreY() - World.sMapStartY;

		if (inConflict) {
			// setColor replaces the alpha with the colour's own, so alpha 100 is applied after it.
			sPaint.setColor(0xFFFF0000);
			sPaint.setAlpha(100);
			c.drawCircle(positionX, positionY, getLandRadius(), sPaint);
		} else {
			sPaint.setColor(0xFF00FF00);
			sPaint.setAlpha(100);
			c.drawCircle(positionX, positionY, getLandRadius(), sPaint);
		}
	}

	/**
	 * Radius of the circle drawLand paints around the item's centre.
	 */
	public abstract int getLandRadius();

	public abstract boolean canOccupyLand();
	
	protected abstract SpriteMaster getSprite();
	/**
	 * Called from the constructor before subclass field initializers, so the field it sets must
	 * have no initializer or it would be reset once the subclass constructor body starts.
	 */
	protected abstract void setSprite(Resources resources);

	/**
	 * Frame drawn by draw, also read during construction, so it must not depend on subclass
	 * instance state.
	 */
	protected abstract int getFrameIndex();
	
	/**
	 * Marks the subclass footprint as Config.Map.OCCUPATION_CODE_TERRAIN on the map; mTileIndex
	 * must be set first, and items without an occupation list mark nothing.
	 */
	public void register(Map map) {
		int[] occupiedItems = getOccupationMap();
		
		if (occupiedItems != null){
			int rowAdjustment = 0;
			// Start one row above the anchor tile.
			int mapIndexTargetMapped = mTileIndex-map.getTileCountInRow();
			
			int mapIndexTarget;
			// Usually step one column left as well, so cell 9 lands on mTileIndex; when that
			// position is a row start, keep it and shift every column by -1 instead. With 20 tiles
			// per row, tile 45 gives start 24 and tile 40 gives start 20, both mapping cell 9 back
			// to the tile.
			if (mapIndexTargetMapped%map.getTileCountInRow() != 0){
				mapIndexTarget = mapIndexTargetMapped-1;
			} else {
				mapIndexTarget = mapIndexTargetMapped;
				rowAdjustment = 1;
			}
			
			
			for (int i = 0; i < occupiedItems.length; i++) {

				// Decode the footprint cell from an 8-wide grid, e.g. 18 is row 2, column 2.
				int indexRow = occupiedItems[i] / 8;
				int indexCol = occupiedItems[i] % 8;


				// Shift columns when the target tile sits at the start of a row
				indexCol -= rowAdjustment;
				
				int indexTile = mapIndexTarget + (map.getTileCountInRow() * indexRow);
				indexTile += indexCol;
				
				// Drop cells whose column falls off either side of the expected map row instead of
				// wrapping into a neighbouring row; with 20 per row, start 20 and column -1 in
				// grid row 1 give tile 39, which sits in row 1 rather than 2 and is skipped.
				int occupiedRow = (indexTile)/map.getTileCountInRow();
				int expectedRow = (mapIndexTarget+ (map.getTileCountInRow() * indexRow))/map.getTileCountInRow();
				
				if (occupiedRow == expectedRow) {
					map.setOccupied(indexTile, Config.Map.OCCUPATION_CODE_TERRAIN);
				}
			}

		}
	}

	/**
	 * Null by default, so register marks nothing; subclasses return cells of the 8-wide grid it
	 * decodes.
	 */
	protected int[] getOccupationMap() {
		return null;
	}

	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}
	
	public int getCentreX() {
		return mX + frameOffsetX;
	}
	
	public int getCentreY() {
		return mY + frameOffsetY;
	}
	
	public void setX(int x) {
		mX = x;
	}

	public void setY(int y) {
		mY = y;
	}
	
	public void setName(String mName) {
		this.mName = mName;
	}

	public String getName() {
		return mName;
	}
	
	
	/**
	 * Must be set before register, which anchors the footprint on this tile.
	 */
	public void setTileIndex(int tileIndex) {
		this.mTileIndex = tileIndex;
	}

	public int getTileIndex() {
		return mTileIndex;
	}
	
	/**
	 * Items that never set mZOrder report 0 unless a subclass overrides this.
	 */
	public int getZ() {
		return mZOrder;
	}
}
