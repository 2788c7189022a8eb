package com.beldenia.building;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.interfaces.IRegister;
import com.beldenia.interfaces.IUnitTrainListener;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteLiftTankMediumBlue;
import com.beldenia.sprite.SpriteLiftTankMediumRed;
import com.beldenia.sprite.SpriteLiftTankMissileBlue;
import com.beldenia.sprite.SpriteLiftTankMissileRed;
import com.beldenia.sprite.SpriteLiftTankOilBlue;
import com.beldenia.sprite.SpriteLiftTankOilRed;
import com.beldenia.sprite.SpriteLiftTankParalBlue;
import com.beldenia.sprite.SpriteLiftTankParalRed;
import com.beldenia.sprite.SpriteLiftTankSiegeBlue;
import com.beldenia.sprite.SpriteLiftTankSiegeRed;
import com.beldenia.sprite.SpriteLiftTrack;
import com.beldenia.sprite.SpriteLiftTrikeBlue;
import com.beldenia.sprite.SpriteLiftTrikeRed;
import com.beldenia.sprite.SpriteWarFactoryBlue;
import com.beldenia.sprite.SpriteWarFactoryRed;
import com.beldenia.texturepacker.AnimationPointer;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A class that represents a War Factory.
 */
public class WarFactory extends Building implements IRegister  {

	private static final int TRAINING_ANIMATION_FRAME_DELAY = 100;
	private static final int BODY_FRAME_INDEX_BLUE = 0;
	private static final int BODY_FRAME_INDEX_RED = 0;
	
	private static final int FRAME_SIZE_156_OFFSET = (int)Config.Screen.getManagedSize(104) / 2;
	private SpriteWarFactoryBlue spriteBlue;
	private SpriteWarFactoryRed spriteRed;
	private static Bitmap sMapOverlay;

	protected Rect mClipSourceLift;
	protected RectF mClipDestinationLift;
	protected Rect mClipSourceLiftBase;
	protected RectF mClipDestinationLiftBase;

	private SpriteLiftTrack spriteTrack;
	
	private boolean mIsTrainingTank;
	private boolean mIsNewTankPlayerItem;
	private long mLastTickUpdateTrainingAnimation;
	private final AnimationPointer LIFT_TANK_TRACK = new AnimationPointer(0, 15);
	private final AnimationPointer LIFT_TANK = new AnimationPointer(0, 7);
	private Resources mResources;
	private IUnitTrainListener mUnitTrainListener;
	private int mNewTankCode;
	
	private Queue<Integer> mQueueTankCode;

	// The offset of the rectangle that is occupied
	public static final int[] OCCUPATION_LIST = new int[] {2,3,4,8,9,10,11,12,13,16,17,18,19,20,21,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,41,42,43,44,45,46,47,50};

	/**
	 * Constructor. Required resources are loaded.
	 */
	public WarFactory(Resources resources, Map map, boolean isPlayerItem) {
		super(resources, map, isPlayerItem);
        
		mResources = resources;
		// The overlay is static and shared by every War Factory; each constructor overwrites it
		// with the one for its map's terrain.
		sMapOverlay = FrameLoader.Overlays.getWarFactory(resources, map.getTerrainType());
		this.mCode = 505;

		this.mClipSourceLift = new Rect();
		this.mClipSourceLiftBase = new Rect();
		this.mClipDestinationLift = new RectF();
		this.mClipDestinationLiftBase = new RectF();
		
		// Initialize the build queue
		if(this.mQueueTankCode == null) this.mQueueTankCode = new LinkedList<Integer>();
	}
	

	/** Registers the listener that is notified when a unit has been trained. **/
	public void registerForUnitTraining(IUnitTrainListener unitTrainListener) {
		this.mUnitTrainListener = unitTrainListener;
	}

	/**
	 * Updates the buildings frame.
	 * @param itemList A list containing all items displayed on the screen.
	 */
	@Override
	public void update(ArrayList<Item> itemList) {
		super.update(itemList);
		
		// Frames advance at most once per 100 ms scaled by Config.Speed.Constant; with a constant
		// of 1.5 that is one frame every 150 ms.
		if(mIsTrainingTank && System.currentTimeMillis() >= mLastTickUpdateTrainingAnimation + (int)(TRAINING_ANIMATION_FRAME_DELAY * Config.Speed.Constant)) {
			mLastTickUpdateTrainingAnimation = System.currentTimeMillis();
			
			
			// Trikes have no track, so their lift animates from the first tick and training ends
			// when the lift reaches its last frame.
			if(isBuildingTrike()) {
				if(this.LIFT_TANK != null && this.LIFT_TANK.isOnLastFrame()) { 
					finishTraining();
				} else {
					// Update the lift
					TexturePackerFrame frameLift = getLiftSprite().getFrame(this.LIFT_TANK.getCurrentIndex());
					this.mClipSourceLift.set(frameLift.x, frameLift.y, frameLift.x + frameLift.w, frameLift.y + frameLift.h);
					this.LIFT_TANK.next();	
				}
			} else {
				// Process the trainee just before it leaves. This will assemble the actual trainee
				if(this.LIFT_TANK_TRACK != null && this.LIFT_TANK_TRACK.getCurrentIndexOrder() >= 8) {
					
					if(this.LIFT_TANK != null && this.LIFT_TANK.isOnLastFrame()) { 
						finishTraining();
						// Returning here skips the track step, so the track is not advanced on the
						// tick that finishes training.
						return;
					} else {
						// Update the lift
						TexturePackerFrame frameLift = getLiftSprite().getFrame(this.LIFT_TANK.getCurrentIndex());
						this.mClipSourceLift.set(frameLift.x, frameLift.y, frameLift.x + frameLift.w, frameLift.y + frameLift.h);
						this.LIFT_TANK.next();	
					}
				}
				
				// Always animate belt
				TexturePackerFrame frameLiftBase = this.spriteTrack.getSprite().getFrame(this.LIFT_TANK_TRACK.getCurrentIndex());
				this.mClipSourceLiftBase.set(frameLiftBase.x, frameLiftBase.y, frameLiftBase.x + frameLiftBase.w, frameLiftBase.y + frameLiftBase.h);
				this.LIFT_TANK_TRACK.next();
			}                   
		}                                                            
	}

	private void finishTraining() {
		this.mIsTrainingTank = false;

		// Removes the head of the queue, the unit just finished; the next one is not started here,
		// so it only begins when buildUnit is called again with processFromQueue true.
		if(this.mQueueTankCode.size() > 0) {
			this.mQueueTankCode.poll();
		}
		
		if(this.mUnitTrainListener != null) {
			// Define an offset for the exit
			// This will place the unit at a suitable location
			float buildUnitOffsetX = Config.Screen.getManagedSize(34);
			float buildUnitOffsetY = Config.Screen.getManagedSize(24);
				
			// Code 100 is the trike, reported through OnTrikeBuilt; every other code goes to
			// OnTankBuilt with the code passed along.
			if(this.mNewTankCode == 100) {
				try {
					// Parser and IO failures raised by the listener are swallowed, so a failed
					// spawn still counts as finished and the unit is already gone from the queue.
					this.mUnitTrainListener.OnTrikeBuilt(this, this.map, this.mIsNewTankPlayerItem, 4 , getX() + buildUnitOffsetX, getY() + buildUnitOffsetY);
				} catch (XmlPullParserException e) {
				} catch (IOException e) {
				}
			} else {
				try {
					this.mUnitTrainListener.OnTankBuilt(this, this.map, this.mNewTankCode, this.mIsNewTankPlayerItem, 5 , getX() + buildUnitOffsetX, getY() + buildUnitOffsetY);
				} catch (XmlPullParserException e) {
				} catch (IOException e) {
				}
			}	
		}
	}
	
	/**
	 * Draws the item on the screen.
	 * @param c Canvas to draw onto.
	 */
	@Override
	public void draw(Canvas c) {
		super.draw(c);
		
		// Nothing lift related is drawn when idle; the clip rectangles may still hold frames from
		// the last unit.
		if(mIsTrainingTank) {
			setLiftDestination();

			// Draw the track base, trikes have none
			if(!isBuildingTrike()) {
				c.drawBitmap(this.spriteTrack.getSprite().getSpriteSheet(), this.mClipSourceLiftBase, this.mClipDestinationLiftBase, null);	
			}

			// Draw the unit lift
			c.drawBitmap(this.getLiftSprite().getSpriteSheet(), this.mClipSourceLift, this.mClipDestinationLift, null);	
		}
	}
	
	private boolean isBuildingTrike() {
		return this.mNewTankCode == 100;
	}
	
	
	
	/**
	 * Sets the location of the units lift.
	 */
	protected void setLiftDestination() {
        // Both lift layers are drawn relative to the building centre minus half the managed frame
        // size and the map scroll; each frame's originalX and originalY then restore the trimmed
        // offset inside the packed sheet.
        float tempDrawX = getCentreX() - World.sMapStartX - FRAME_SIZE_156_OFFSET;
        float tempDrawY = getCentreY() - World.sMapStartY - FRAME_SIZE_132_OFFSET;
		
		TexturePackerFrame frame = getLiftSprite().getFrame(this.LIFT_TANK.getCurrentIndex());
		float drawX = tempDrawX + frame.originalX;
		float drawY = tempDrawY + frame.originalY;
		this.mClipDestinationLift.set(drawX, drawY, drawX + frame.w, drawY + frame.h);
		
		TexturePackerFrame frameBase = this.spriteTrack.getSprite().getFrame(this.LIFT_TANK_TRACK.getCurrentIndex());
		drawX = tempDrawX + frameBase.originalX;
		drawY = tempDrawY + frameBase.originalY;
		this.mClipDestinationLiftBase.set(drawX, drawY, drawX + frameBase.w, drawY + frameBase.h);
    }
	
	public void resetQueue() {
		this.mQueueTankCode.clear();
	}
	
	public int getUnitCountInQueue() {
		return this.mQueueTankCode.size();
	}
	
	/**
	 * Builds a randomly chosen unit.
	 */
	public int buildUnit(boolean isPlayerItem) {
		int tankItemCode = 102;
		
		// The random helper is seeded with the current time, so two calls in the same millisecond
		// receive the same seed.
		switch(Helper.getRandomInt(0, 9,System.currentTimeMillis())) {
			case 0:	tankItemCode = 100; 	break;
			case 1: tankItemCode = 102; 	break;
			case 2: tankItemCode = 102; 	break;
			case 3: tankItemCode = 103; 	break;
			case 4: tankItemCode = 103; 	break;
			case 5: tankItemCode = 103; 	break;
			case 6: tankItemCode = 103; 	break;
			case 7: tankItemCode = 104; 	break;
			case 8: tankItemCode = 104; 	break;
			case 9: tankItemCode = 104; 	break;
		}
		
		return buildUnit(isPlayerItem, tankItemCode, false);
	}
	
	/** 
	 * Builds specific tank
	 */
	public int buildUnit(boolean isPlayerItem, int tankItemCode) {
		return buildUnit(isPlayerItem, tankItemCode, false);
	}
	
	/**
	 * With processFromQueue true nothing is enqueued; the head of the queue supplies the code and
	 * the passed tankItemCode is kept only when the queue is empty. Otherwise the code is appended
	 * and the call returns the new queue length.
	 */
	public int buildUnit(boolean isPlayerItem, int tankItemCode, boolean processFromQueue) {
		if(!processFromQueue) {
			this.mQueueTankCode.add(tankItemCode);	
		} else {
			Integer i = this.mQueueTankCode.peek();
			if(i != null) {
				tankItemCode = i;
			}
		}
		
		// A call made while training is already running only grows the queue; the running unit's
		// code, owner and animation are left untouched until finishTraining clears the flag.
		if(!mIsTrainingTank) {
			if(spriteTrack == null) { 
				spriteTrack = SpriteLiftTrack.getInstance(mResources);
			}
			
			this.LIFT_TANK.reset();
			this.LIFT_TANK_TRACK.reset();
			
			mIsTrainingTank = true;
			mIsNewTankPlayerItem = isPlayerItem;
			mNewTankCode = tankItemCode;
			
			// Store the current frame coordinates
			TexturePackerFrame frameLift =  getLiftSprite().getFrame(this.LIFT_TANK.getStartIndex());
			this.mClipSourceLift.set(frameLift.x, frameLift.y, frameLift.x + frameLift.w, frameLift.y + frameLift.h);
			TexturePackerFrame frameLiftBase =  spriteTrack.getSprite().getFrame(this.LIFT_TANK_TRACK.getStartIndex());
			this.mClipSourceLiftBase.set(frameLiftBase.x, frameLiftBase.y, frameLiftBase.x + frameLiftBase.w, frameLiftBase.y + frameLiftBase.h);
			
			// Zero makes the next update tick pass the frame delay check at once, so the animation
			// starts without waiting.
			mLastTickUpdateTrainingAnimation = 0;
		}
		
		return this.mQueueTankCode.size();
	}

	/**
	 * Gets the static Overlay. 
	 * Overlays for the same terrain are the same images.
	 * @return Overlay for this specific class.
	 */
	@Override
	protected Bitmap getMapOverlay() {
		return sMapOverlay;
	}

	/** 
	 * Gets the name to display in the UI.
	 * @return the name of this item.
	 */
	@Override
	public String getFriendlyName() {
		return "War Factory";
	}

	/**
	 * Gets the sell price.
	 * @return Sell price of this item.
	 */
	@Override
	public int getSellPrice() {
		return 400;
	}

	/**
	 * Gets the cost of the item. 
	 * @return Cost of the item.
	 */
	@Override
	public int getItemCost() {
		return Config.Building.WarFactory.ItemCost;
	}

	/** 
	 * Gets the width of the frame of this object.
	 * @return Frame width.
	 */
	@Override
	public int getFrameWidth() {
		return (int)Config.Screen.getManagedSize(104);
	}

	/**
	 * Gets the height of the frame of this object.
	 * @return Frame height.
	 */
	@Override
	public int getFrameHeight() {
		return (int)Config.Screen.getManagedSize(88);
	}


	/**
	 * Gets the offset needed to draw the body within the frame given this class implements the body logic for multiple frames.
	 * @return The offset of the dimensions needed to render the body correctly.
	 */
	@Override
	protected float getBodyOffsetX() {
		return FRAME_SIZE_156_OFFSET;
	}

	@Override
	protected float getBodyOffsetY() {
		return FRAME_SIZE_132_OFFSET;
	}


	/**
	 * Marks the tiles covered by this building as occupied.
	 */
	@Override
	public void register(int tileIndex, int occupationCode) {
		this.mTileIndex = tileIndex;

		// Get the start occupation index
		int tileIndexStart = this.mTileIndex - map.getTileCountInRow() - 1;

		// Iterate through iteration list, which is based on the structure edge index of 8
		for (int i = 0; i < OCCUPATION_LIST.length; i++) {
			int column = OCCUPATION_LIST[i] % 8;  // calculate the column
			int row = OCCUPATION_LIST[i] / 8; // calculate the row

			// current tile index
			int tileIndexCurrent = tileIndexStart + column + (map.getTileCountInRow() * row); // move X rows below the start
			map.setOccupied(tileIndexCurrent, this.mItemId);
		}
	}

	@Override
	public void unregister(int tileIndex,int occupationCode) {
		// Get the start occupation index
		int tileIndexStart = this.mTileIndex - map.getTileCountInRow() - 1;

		// Iterate through iteration list, which is based on the structure edge index of 8
		for (int i = 0; i < OCCUPATION_LIST.length; i++) {
			int column = OCCUPATION_LIST[i] % 8;  // calculate the column
			int row = OCCUPATION_LIST[i] / 8; // calculate the row

			// current tile index
			int tileIndexCurrent = tileIndexStart + column + (map.getTileCountInRow() * row); // move X rows below the start
			this.map.unregister(tileIndexCurrent, occupationCode);                       // unregister
		}
	}

	@Override
	public int getOccupationCode() {
		return this.mItemId;
	}

	/**
	 * Gets the current Clip Source of the body
	 * @return Source of the current body frame.
	 */
	@Override
	public TexturePackerFrame getCurrentFrameBody() {
		if(this.mIsPlayerItem) {

		}
		return this.mIsPlayerItem
				? spriteBlue.getSprite().getFrame(BODY_FRAME_INDEX_BLUE)
						: spriteRed.getSprite().getFrame(BODY_FRAME_INDEX_RED);
	} 

	/**
	 * Sets specific body frame
	 */
		@Override
    protected void setClipSource() {
       if(this.mIsPlayerItem) {
        	
        }
        
        TexturePackerFrame frame;
        
        if(mIsPlayerItem) {
        	frame = spriteBlue.getSprite().getFrame(BODY_FRAME_INDEX_BLUE);
        } else {
        	frame = spriteRed.getSprite().getFrame(BODY_FRAME_INDEX_RED);
        }
  
        // A new Rect is allocated on every call rather than reusing the existing one.
        mClipSourceBody = new Rect();
        mClipSourceBody.set(frame.x, frame.y, frame.x + frame.w, frame.y + frame.h);
        
    }

	/**
	 * Sets the look of the building by loading the appropriate sprites.
	 * @param resources Resources to load the sprites from.
	 */
	@Override
	protected void setSprite(Resources resources) {
		spriteBlue = SpriteWarFactoryBlue.getInstance(resources);
		spriteRed = SpriteWarFactoryRed.getInstance(resources);
	}
	
	@Override
	public int getLandRadius() {
		return Config.Building.WarFactory.LandRadius;
	}
	
	/**
	 * Holds the code of the unit being trained or most recently trained; it is not cleared when
	 * training ends.
	 */
	public int getLastBuiltTankCode() {
		return mNewTankCode;
	}
	
	/**
	 * Returns null for any code not listed, and draw and update would then fail on it; only codes
	 * 100 to 105 have lift sprites.
	 */
	private SpriteMaster getLiftSprite() {
		SpriteMaster s = null;
		
		switch(this.mNewTankCode) {
			case 100:
				s = this.mIsPlayerItem ? SpriteLiftTrikeBlue.getInstance(this.mResources).getSprite() : SpriteLiftTrikeRed.getInstance(this.mResources).getSprite();
				break;
			case 102:
				s = this.mIsPlayerItem ? SpriteLiftTankMediumBlue.getInstance(this.mResources).getSprite() : SpriteLiftTankMediumRed.getInstance(this.mResources).getSprite();
				break;
			case 101:
				s = this.mIsPlayerItem ? SpriteLiftTankOilBlue.getInstance(this.mResources).getSprite() : SpriteLiftTankOilRed.getInstance(this.mResources).getSprite();
				break;
			case 103:
				s = this.mIsPlayerItem ? SpriteLiftTankSiegeBlue.getInstance(this.mResources).getSprite() : SpriteLiftTankSiegeRed.getInstance(this.mResources).getSprite();
				break;
			case 104:
				s = this.mIsPlayerItem ? SpriteLiftTankMissileBlue.getInstance(this.mResources).getSprite() : SpriteLiftTankMissileRed.getInstance(this.mResources).getSprite();
				break;
			case 105:
				s = this.mIsPlayerItem ? SpriteLiftTankParalBlue.getInstance(this.mResources).getSprite() : SpriteLiftTankParalRed.getInstance(this.mResources).getSprite();
				break;
		}
		
		return s;
	}
	
	/**
	 * Gets the current active SpriteSheet.
	 */
	@Override
	protected SpriteMaster getSprite() {
		return mIsPlayerItem ? spriteBlue.getSprite() : spriteRed.getSprite();
	}

	/**
	 * Frees up all resources used by this class and the classes it extends.
	 */
	@Override
	public void freeResources() {

		// Recycling the shared static overlay also affects any other War Factory still using it,
		// until a new one is constructed.
		if(sMapOverlay != null) {
			synchronized(sMapOverlay) {
				sMapOverlay.recycle();
			}
		}
		sMapOverlay = null;


		mResources = null;
		mUnitTrainListener = null;
		
		if(spriteBlue != null) {
			spriteBlue.dispose();
		}
		spriteBlue = null;

		if(spriteRed != null) {
			spriteRed.dispose();
		}
		spriteRed = null;

		if(spriteTrack != null) {
			spriteTrack.dispose();
		}
		spriteTrack = null;
		
		// After this the queue is null, so any later buildUnit, resetQueue or getUnitCountInQueue
		// call on this object throws.
		if(mQueueTankCode != null) {
			mQueueTankCode.clear();
			mQueueTankCode = null;	
		}
		
		super.freeResources();
	}

}
