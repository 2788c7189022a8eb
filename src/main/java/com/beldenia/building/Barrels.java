/*
 * Places a single-frame barrels object that fills 12 tiles of an 8-wide footprint and reports 1 as
 * its original energy. It is selectable but excluded from auto-attack and from counting, and an
 * enemy cannot replace it. register marks its tiles with its item ID, and unregister clears them
 * starting from the stored anchor tile.
 */
package com.beldenia.building;

import android.content.res.Resources;
import android.graphics.Rect;

import com.beldenia.configuration.Config;
import com.beldenia.interfaces.IRegister;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteBarrel;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

/** Handles the barrels on the map. */
public class Barrels extends Building implements IRegister {
  
  /** Index of the barrels frame. */
  private static final int BODY_FRAME_INDEX = 0;
  
  /** Tile offsets within the 8-tile-wide footprint that this building occupies. */
  public static final int[] OCCUPATION_LIST = new int[]{ 10, 11, 17, 18, 19, 20, 25, 26, 27, 28, 34, 35 };

  /**
   * Set by setSprite and cleared in freeResources; the frame methods assume it is non-null.
   */
  private SpriteBarrel sprite;
  
  /** Constructor. */
  public Barrels(Resources resources, Map map, boolean isPlayerItem) {
    super(resources, map, isPlayerItem);
    
    this.mCode = 507;
  }
  
  @Override
  public int getEnergyOriginal() {
    return 1;
  }
  
  @Override
  protected float getBodyOffsetX() {
    return FRAME_SIZE_96_OFFSET;
  }

  @Override
  protected float getBodyOffsetY() {
    return FRAME_SIZE_96_OFFSET;
  }

  @Override
  public int getItemCost() {
    return Config.Building.Barrels.ItemCost;
  }

  @Override
  public int getFrameHeight() {
    return FRAME_SIZE_96;
  }

  @Override
  public int getFrameWidth() {
    return FRAME_SIZE_96;
  }
  
  @Override
  public boolean isSelectable() {
    return true;
  }

  /**
   * The offsets form a 4 by 4 block minus its corners, in columns 1 to 4 and rows 1 to 4 of the
   * grid anchored one row up and one column left of tileIndex. Offset 10 (column 2, row 1)
   * therefore maps to tileIndex + 1.
   */
  @Override
  public void register(int tileIndex, int occupationCode) {
    this.mTileIndex = tileIndex;
    
    int tileIndexStart = this.mTileIndex - this.map.getTileCountInRow() - 1;
    for (int i = 0; i < OCCUPATION_LIST.length; i++) {
      int column = OCCUPATION_LIST[i] % 8;
      int row = OCCUPATION_LIST[i] / 8;
      int tileIndexCurrent = tileIndexStart + column + this.map.getTileCountInRow() * row;
      this.map.setOccupied(tileIndexCurrent, this.mItemId);
    }
  }

  /**
   * Clears from the stored mTileIndex and ignores the tileIndex argument, so it relies on an
   * earlier register call.
   */
  @Override
  public void unregister(int tileIndex, int occupationCode) {
    int tileIndexStart = this.mTileIndex - this.map.getTileCountInRow() - 1;
    for (int i = 0; i < OCCUPATION_LIST.length; i++) {
      int column = OCCUPATION_LIST[i] % 8;
      int row = OCCUPATION_LIST[i] / 8;
      int tileIndexCurrent = tileIndexStart + column + this.map.getTileCountInRow() * row;
      this.map.unregister(tileIndexCurrent, occupationCode);
    }
  }

  @Override
  public int getOccupationCode() {
    return this.mItemId;
  }

  /**
   * Returns the configured occupation radius as the land radius.
   */
  @Override
  public int getLandRadius() {
    return Config.Building.Barrels.OccupationRadius;
  }

  @Override
  public TexturePackerFrame getCurrentFrameBody() {
    return sprite.getSprite().getFrame(BODY_FRAME_INDEX);
  }
  
  @Override
  public boolean isAutoAttackable() {
    return false;
  }

  @Override
  public boolean isCountable() {
    return false;
  }

  @Override
  public boolean canEnemyReplace() {
    return false;
  }

  @Override
  protected SpriteMaster getSprite() {
    return this.sprite.getSprite();
  }

  /**
   * Frame 0 is the same frame as BODY_FRAME_INDEX, and it is used for both teams.
   */
  @Override
  protected void setClipSource() {
    TexturePackerFrame frame = sprite.getSprite().getFrame(0);
    
    this.mClipSourceBody = new Rect();
    this.mClipSourceBody.set(frame.x, frame.y, frame.x + frame.w, frame.y + frame.h);
  }

  @Override
  protected void setSprite(Resources resources) {
    this.sprite = SpriteBarrel.getInstance(resources);
  }
  
  /**
   * Disposes the sprite and nulls it before the superclass cleanup, so frame lookups must not run
   * afterwards.
   */
  @Override
  public void freeResources() {
    if (this.sprite != null) {
      this.sprite.dispose();
    }
    this.sprite = null;
    super.freeResources();
  }

}
