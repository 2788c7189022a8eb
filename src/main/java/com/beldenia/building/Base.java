/*
 * Runs the base building, which has a 44-tile footprint and a 16-frame idle animation per team.
 * Its body is centred using half of a 104 by 88 screen-scaled frame. It cannot be sold, reports an
 * upgrade cost of 800 and raises its energy bar by 50. setAsPlayerItem moves an existing base to
 * the player's side and rebuilds its body source so the blue frame is drawn. Tile registration
 * uses the same anchored 8-wide grid as the other buildings, and freeResources releases the static
 * overlay and the sprite.
 */
package com.beldenia.building;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.interfaces.IHaveAnimation;
import com.beldenia.interfaces.IRegister;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteBase;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

/** Handles the Base. */
public class Base extends Building implements IRegister, IHaveAnimation {

  /** Index of the blue base frame. */
  private static final int BODY_FRAME_INDEX_BLUE = 0;
  
  /** Index of the red base frame. */
  private static final int BODY_FRAME_INDEX_RED = 1;
  
  /** Cached copy of the map overlay image. */
  private static Bitmap sMapOverlay;
  
  /** Tile offsets within the 8-tile-wide footprint that this building occupies. */
  public static final int[] OCCUPATION_LIST = new int[]{ 2, 3, 4, 5, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 43, 44, 45, 46, 47, 51, 52, 53, 54 };

  /** The IDs of the blue animated frames in animation sequence order. */
  private static final int[] ARRAY_ANIMATION_BLUE = new int[] { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 };
  
  /** The IDs of the red animated frames in animation sequence order. */
  private static final int[] ARRAY_ANIMATION_RED = new int[] { 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33 };
  
  @SuppressWarnings("unused")
  protected float mBodyDrawOffsetY;
  
  /**
   * Half the scaled frame width and height, used as body offsets to centre the body on its
   * position; for example, a scaled width of 104 gives an offset of 52.
   */
  protected float BODY_DRAW_OFFSET_X = Config.Screen.getManagedSize(104) / 2.0f;
  protected float BODY_DRAW_OFFSET_Y = Config.Screen.getManagedSize(88) / 2.0f;
  
  private SpriteBase sprite;
  
  /** Constructor. */
  public Base(Resources resources, Map map, boolean isPlayerItem) {
    super(resources, map, isPlayerItem);
    
    // Static like the Barracks overlay, so each new Base replaces the bitmap shared by all bases.
    Base.sMapOverlay = FrameLoader.Overlays.getBase(resources, map.getTerrainType());
    
    this.mCode = 503;
  }
  
  @Override
  public TexturePackerFrame getCurrentFrameBody() {
    int frameIndex = (this.mIsPlayerItem) ? BODY_FRAME_INDEX_BLUE : BODY_FRAME_INDEX_RED;
    return this.sprite.getSprite().getFrame(frameIndex);
  }
  
  /**
   * Switches to the player's team and rebuilds the body source so blue frame 0 replaces red frame
   * 1. The animation frames follow mIsPlayerItem directly.
   */
  public void setAsPlayerItem() {
    this.mIsPlayerItem = true;
    this.setClipSource();
  }

  @Override
  public void stop() {
    // Set before delegating, so the superclass stop runs with a 50 delay.
    this.mFrameDelay = 50;
    super.stop();
  }

  /**
   * The scaled size is truncated to int here, while the body offsets keep the float half.
   */
  @Override
  public int getFrameWidth() {
    return (int)Config.Screen.getManagedSize(104);
  }

  @Override
  public int getFrameHeight() {
    return (int)Config.Screen.getManagedSize(88);
  }
  
  @Override
  protected Bitmap getMapOverlay() {
    return Base.sMapOverlay;
  }
  
  @Override
  public String getFriendlyName() {
    return "Base";
  }
  
  @Override
  public int getItemCost() {
    return Config.Building.Base.ItemCost;
  }
  
  @Override
  protected float getEnergyBarOffsetY() {
    return 50f;
  }
  
  @Override
  protected float getBodyOffsetX() {
    return BODY_DRAW_OFFSET_X;
  }
  
  @Override
  protected float getBodyOffsetY() {
    return BODY_DRAW_OFFSET_Y;
  }
  
  @Override
  public boolean isSellable() {
    return false;
  }
  
  @Override
  public int getUpgradeCost() {
    return 800;
  }

  /**
   * The offsets span rows 0 to 6 and columns 0 to 7 of the grid anchored one row up and one column
   * left of tileIndex. Offset 54 (column 6, row 6) maps to tileIndex + 5 + 5 rows, and offset 10
   * (column 2, row 1) maps to tileIndex + 1.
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
   * Clears from the stored mTileIndex, ignoring the argument, and passes occupationCode to the map
   * for each tile.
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
  
  @Override
  protected SpriteMaster getSprite() {
    return this.sprite.getSprite();
  }
  
  /**
   * mArrayFrameIndex must stay within 0 to 15, the length of both 16-frame arrays.
   */
  @Override
  public TexturePackerFrame getCurrentAnimationFrame() {
    int frameIndex = (this.mIsPlayerItem) ? ARRAY_ANIMATION_BLUE[this.mArrayFrameIndex] : ARRAY_ANIMATION_RED[this.mArrayFrameIndex];
    return this.sprite.getSprite().getFrame(frameIndex);
  }

  @Override
  public int[] getFrameIndexArray() {
    return (this.mIsPlayerItem) ? ARRAY_ANIMATION_BLUE : ARRAY_ANIMATION_RED;
  }

  @Override
  protected void setClipSource() {
    int startIndex = (this.mIsPlayerItem) ? BODY_FRAME_INDEX_BLUE : BODY_FRAME_INDEX_RED;
    
    TexturePackerFrame frame = sprite.getSprite().getFrame(startIndex);
    
    this.mClipSourceBody = new Rect();
    this.mClipSourceBody.set(frame.x, frame.y, frame.x + frame.w, frame.y + frame.h);
  }

  @Override
  protected void setSprite(Resources resources) {
    this.sprite = SpriteBase.getInstance(resources);
  }
  
  /**
   * Recycles the static overlay, so getMapOverlay returns null for every Base until one is
   * constructed again. It then disposes the sprite before the superclass cleanup.
   */
  @Override
  public void freeResources() {
    if (Base.sMapOverlay != null) {
      synchronized (Base.sMapOverlay) {
        Base.sMapOverlay.recycle();
      }
    }
    Base.sMapOverlay = null;
    if (this.sprite != null) {
      this.sprite.dispose();
    }
    this.sprite = null;
    
    super.freeResources();
  }
}
