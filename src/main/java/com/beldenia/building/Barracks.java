/*
 * Runs a two-team barracks that fills a fixed block of map tiles, plays an idle animation and a
 * 28-frame training animation, and hands each finished infantry unit to a registered listener.
 * trainInfantry counts a request and starts training when idle. update then advances the training
 * frame on a timed tick. When the sequence ends, update clears the training flag, lowers the queue
 * count and notifies the listener. setClipDestination and draw place and paint either the current
 * training frame or the static gate frame over the body drawn by the superclass. register and
 * unregister mark and clear the footprint on the map.
 */
package com.beldenia.building;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.interfaces.IHaveAnimation;
import com.beldenia.interfaces.IRegister;
import com.beldenia.interfaces.IUnitTrainListener;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteBarracks;
import com.beldenia.texturepacker.AnimationPointer;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/** Handles Barracks. */
public class Barracks extends Building implements IRegister, IHaveAnimation {
  
  /** Index of the blue body frame. */
  private static final int BODY_FRAME_INDEX_BLUE = 0;
  
  /** Index of the red body frame. */
  private static final int BODY_FRAME_INDEX_RED = 2;
  
  /** Index of the gate frame in the sprite sheet. */
  private static final int GATE_FRAME_INDEX = 1;
  
  /** The amount of frames in the infantry training animation. */
  private static final int TRAINING_ANIMATION_FRAME_COUNT = 28;
  
  /** The delay in milliseconds between infantry training animation frame changes. */
  private static final int TRAINING_ANIMATION_FRAME_DELAY = 100;

  /** Cached copy of the map overlay image. */
  private static Bitmap sMapOverlay;
  
  /** Tile offsets within the 8-tile-wide footprint that this building occupies. */
  public static final int[] OCCUPATION_LIST = new int[]{ 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 14, 16, 17, 18, 19, 20, 21, 22, 24, 25, 26, 27, 28, 29, 30, 33, 34, 35, 36, 37, 38, 42, 43, 44, 45 };

  /** The IDs of the blue animated frames in animation sequence order. */
  private static final int[] ARRAY_ANIMATION_BLUE = new int[] { 3, 4, 5, 6 };
  
  /** The IDs of the red animated frames in animation sequence order. */
  private static final int[] ARRAY_ANIMATION_RED = new int[] { 7, 8, 9, 10 };
  
  /** Pointers to the training animation frames. */
  private AnimationPointer apPressBlue = new AnimationPointer(11, TRAINING_ANIMATION_FRAME_COUNT);
  /**
   * Red training frames start at 39, directly after the blue range 11 to 38 (11 plus 28 frames).
   */
  private AnimationPointer apPressRed = new AnimationPointer(39, TRAINING_ANIMATION_FRAME_COUNT);
  
  /**
   * Sprite-sheet pixel areas: the gate area is fixed in the constructor, while the training area
   * is rewritten in draw for each new frame.
   */
  protected Rect mClipSourceTrainingAnimation;
  protected Rect mClipSourceGate;
  
  /**
   * Screen-space targets, recomputed by setClipDestination from the current map scroll position.
   */
  protected RectF mClipDestinationTrainingAnimation;
  protected RectF mClipDestinationGate;
  
  /**
   * Assigned by setSprite and set to null in freeResources; every frame lookup below dereferences
   * it.
   */
  SpriteBarracks sprite;
  
  /** The object that will receive the trained infantry. */
  private IUnitTrainListener mUnitTrainListener;
  
  /**
   * Wall-clock time in ms of the last training frame step; trainInfantry resets it to 0 so the
   * first update after a start steps at once.
   */
  private long mLastTickUpdateTrainingAnimation;
  
  /**
   * Runs from 0 to 28; at 28 no press frame is returned, and the next tick ends training.
   */
  private int mFrameIndexTrainingAnimation;
  
  /** Indicates if this Item is currently training a new infantry unit.*/
  private boolean mIsTrainingInfantry;
  
  /**
   * Team of the unit in training, captured only when training starts and passed to the listener on
   * completion.
   */
  private boolean mIsNewInfantryPlayerItem;
  
  /** The amount of infantry units that should be in the queue, including those in training. */
  private int mUnitsInQueue;
  
  /** Constructor. */
  public Barracks(Resources resources, Map map, boolean isPlayerItem) {
    super(resources, map, isPlayerItem);
    
    // The overlay is static, so each new Barracks replaces the bitmap used by every Barracks,
    // chosen by the map's terrain type.
    Barracks.sMapOverlay = FrameLoader.Overlays.getBarracks(resources, map.getTerrainType());
    
    this.mCode = 502;
    
    this.mClipSourceTrainingAnimation = new Rect();
    
    this.mClipSourceGate = new Rect();
    // getFrameGate reads this.sprite, so the sprite must already be assigned here or this throws
    // NullPointerException.
    TexturePackerFrame frameGate = getFrameGate();
    this.mClipSourceGate.set(frameGate.x, frameGate.y, frameGate.x + frameGate.w, frameGate.y + frameGate.h);
    
    this.mClipSourceTrainingAnimation.set(0, 0, 1, 1); // Placeholder until the first training frame is set.
    
    this.mClipDestinationTrainingAnimation = new RectF();
    this.mClipDestinationGate = new RectF();
  }
  
  /**
   * Registers a listener for the infantry units trained with this Barracks.
   */
  public void registerForUnitTraining(IUnitTrainListener listener) {
    // Only one listener is kept; a later call replaces it, and null turns off completion notices.
    this.mUnitTrainListener = listener;
  }
  
  /**
   * Clears the count only; a unit already in training keeps going, and its completion is clamped
   * so the count stays at 0.
   */
  public void resetQueue() {
    this.mUnitsInQueue = 0;
  }
  
  public int getUnitCountInQueue() {
    return this.mUnitsInQueue;
  }
  
  /**
   * Counts a new request unless fromQueue is set, and starts training only when idle; a call
   * during training only raises the count. Example: idle with count 0, trainInfantry(true) returns
   * 1 and starts the animation; a second call returns 2 and leaves the running animation alone.
   */
  public int trainInfantry(boolean isPlayerItem, boolean fromQueue) {
    if (!fromQueue) {
      this.mUnitsInQueue++;
    }
    
    if (!this.mIsTrainingInfantry) {
      this.mIsTrainingInfantry = true;
      this.mIsNewInfantryPlayerItem = isPlayerItem;
      this.mLastTickUpdateTrainingAnimation = 0;
      this.mFrameIndexTrainingAnimation = 0;
    }
    
    return this.mUnitsInQueue;
  }
  
  public int trainInfantry(boolean isPlayerItem) {
    return trainInfantry(isPlayerItem, false);
  }
  
  /**
   * While training, steps the frame once per delay. The first tick moves 0 to 1, the 28th reaches
   * 28 and the 29th finishes the unit, so one unit takes about 28 delays after it starts.
   */
  @Override
  public void update(ArrayList<Item> itemList) {
    super.update(itemList);
    
    if (this.mIsTrainingInfantry) {
      // The delay is 100 ms scaled by the game speed constant and truncated to int; with a
      // constant of 0.5 it is 50 ms.
      if (System.currentTimeMillis() >= this.mLastTickUpdateTrainingAnimation + (int)(Config.Speed.Constant * (float)TRAINING_ANIMATION_FRAME_DELAY)) {
        this.mLastTickUpdateTrainingAnimation = System.currentTimeMillis();
        
        // Completion: training stops here and is not restarted, even when the count is still above
        // zero.
        if (this.mFrameIndexTrainingAnimation > (TRAINING_ANIMATION_FRAME_COUNT - 1)) {
          this.mFrameIndexTrainingAnimation = 0;
          this.mIsTrainingInfantry = false;
          this.mUnitsInQueue--;
          if (this.mUnitsInQueue < 0) {
            this.mUnitsInQueue = 0;
          }
          
          // The unit is placed at the barracks position plus 36 by 12 screen-scaled units, with
          // unit code 5. XML and IO exceptions from the listener are swallowed, leaving the count
          // already lowered and training stopped.
          if (this.mUnitTrainListener != null) {
            float offsetX = Config.Screen.getManagedSize(36);
            float offsetY = Config.Screen.getManagedSize(12);
            try {
              this.mUnitTrainListener.OnInfantryTrained(this, this.map, this.mIsNewInfantryPlayerItem, 5, this.getX() + offsetX, this.getY() + offsetY);
            } catch (XmlPullParserException e) { } catch (IOException e) { }
          }
          
        } else {
          this.mFrameIndexTrainingAnimation++;
        }
      }
    }
  }
  
  /**
   * Returns the training frame for the current index from the team's range, or null once the index
   * reaches 28. Each call also advances that team's AnimationPointer, and both setClipDestination
   * and draw call it.
   */
  private TexturePackerFrame getCurrentFramePress() {
    TexturePackerFrame result = null;
    if (this.mFrameIndexTrainingAnimation < this.apPressBlue.getFrameCount()) {
      int index = -1;
      if (this.mIsPlayerItem) {
        index = this.apPressBlue.getStartIndex() + this.mFrameIndexTrainingAnimation;
        this.apPressBlue.next();
      } else {
        index = this.apPressRed.getStartIndex() + this.mFrameIndexTrainingAnimation;
        this.apPressRed.next();
      }
      
      result = this.sprite.getSprite().getFrame(index);
    }
    
    return result;
  }
  
  @Override
  protected void setClipDestination() {
    super.setClipDestination();
    
    float tempDrawX = getCentreX() - World.sMapStartX;
    float tempDrawY = getCentreY() - World.sMapStartY;
    
    TexturePackerFrame frame = getFrameGate();
    
    float drawX = tempDrawX - this.getBodyOffsetX();
    float drawY = tempDrawY - this.getBodyOffsetY();
    this.mClipDestinationGate.set(
      drawX + frame.originalX,
      drawY + frame.originalY,
      drawX + frame.w + frame.originalX,
      drawY + frame.h + frame.originalY
    );
    
    // When no press frame is returned, the previous training destination is kept.
    if (this.mIsTrainingInfantry) {
      TexturePackerFrame framePress = getCurrentFramePress();
      if (framePress != null) {
        this.mClipDestinationTrainingAnimation.set(
          drawX + framePress.originalX,
          drawY + framePress.originalY,
          drawX + framePress.w + framePress.originalX,
          drawY + framePress.h + framePress.originalY
        );
      }
    }
  }
  
  @Override
  public TexturePackerFrame getCurrentFrameBody() {
    int frameIndex = (this.mIsPlayerItem) ? BODY_FRAME_INDEX_BLUE : BODY_FRAME_INDEX_RED;
    return this.sprite.getSprite().getFrame(frameIndex);
  }
  
  public TexturePackerFrame getFrameGate() {
    return this.sprite.getSprite().getFrame(GATE_FRAME_INDEX);
  }
  
  /**
   * Draws the body through the superclass, then the training frame or the closed gate on top. A
   * null press frame reuses the previous source area, or the 1x1 placeholder if no frame was set
   * yet.
   */
  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    
    if (this.mIsTrainingInfantry) {
      TexturePackerFrame frame = getCurrentFramePress();
      if (frame != null) {
        this.mClipSourceTrainingAnimation.set(
          frame.x,
          frame.y,
          frame.x + frame.w,
          frame.y + frame.h
        );
      }
      
      canvas.drawBitmap(this.sprite.getSprite().getSpriteSheet(), this.mClipSourceTrainingAnimation, this.mClipDestinationTrainingAnimation, null);
    } else {
      canvas.drawBitmap(this.sprite.getSprite().getSpriteSheet(), this.mClipSourceGate, this.mClipDestinationGate, null);
    }
  }
  
  /**
   * The delay is set before delegating, so the superclass stop runs with 200.
   */
  @Override
  public void stop() {
    this.mFrameDelay = 200;
    super.stop();
  }

  @Override
  protected float getBodyOffsetX() {
    return FRAME_SIZE_132_OFFSET;
  }
  
  @Override
  protected float getBodyOffsetY() {
    return FRAME_SIZE_96_OFFSET;
  }
  
  @Override
  protected Bitmap getMapOverlay() {
    return Barracks.sMapOverlay;
  }
  
  @Override
  public String getFriendlyName() {
    return "Barracks";
  }
  
  @Override
  public int getFrameWidth() {
    return FRAME_SIZE_132;
  }
  
  @Override
  public int getFrameHeight() {
    return FRAME_SIZE_96;
  }

  /**
   * Marks each footprint tile with this item's ID; occupationCode is not used. The 8-wide grid is
   * anchored one row up and one column left of tileIndex, so offset 9 (column 1, row 1) lands on
   * tileIndex itself and offset 45 (column 5, row 5) on tileIndex + 4 + 4 rows.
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
   * Walks the same footprint from the stored mTileIndex, not the tileIndex argument, and passes
   * occupationCode to the map for each tile, so register must have run first.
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
  public int getItemCost() {
    return Config.Building.Barracks.ItemCost;
  }
  
  @Override
  public int getLandRadius() {
    return Config.Building.Barracks.LandRadius;
  }

  /**
   * mArrayFrameIndex must stay within 0 to 3, the length of both four-frame arrays.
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
  protected SpriteMaster getSprite() {
    return this.sprite.getSprite();
  }

  /**
   * Builds a fresh body source rectangle from the team's body frame, so a later call after a team
   * change picks the other colour.
   */
  @Override
  protected void setClipSource() {
    int frameIndex = (this.mIsPlayerItem) ? BODY_FRAME_INDEX_BLUE : BODY_FRAME_INDEX_RED;
    
    TexturePackerFrame frame = sprite.getSprite().getFrame(frameIndex);
    
    this.mClipSourceBody = new Rect();
    this.mClipSourceBody.set(frame.x, frame.y, frame.x + frame.w, frame.y + frame.h);
  }

  @Override
  protected void setSprite(Resources resources) {
    this.sprite = SpriteBarracks.getInstance(resources);
  }
  
  /**
   * Recycles the static overlay, so getMapOverlay returns null for every Barracks until one is
   * constructed again. It then disposes the sprite and drops the listener before the superclass
   * cleanup.
   */
  @Override
  public void freeResources() {
    if (Barracks.sMapOverlay != null) {
      synchronized (Barracks.sMapOverlay) {
        Barracks.sMapOverlay.recycle();
      }
    }
    Barracks.sMapOverlay = null;
    if (this.sprite != null) {
      this.sprite.dispose();
    }
    this.sprite = null;
    
    this.mUnitTrainListener = null;
    super.freeResources();
  }
}
