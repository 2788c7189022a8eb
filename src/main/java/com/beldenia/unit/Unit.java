package com.beldenia.unit;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.ammo.Ammo;
import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.building.Building;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.infrastructure.Position;
import com.beldenia.interfaces.IAttack;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.interfaces.IAttackerUpdate;
import com.beldenia.interfaces.IRegister;
import com.beldenia.interfaces.IUnitUpdate;
import com.beldenia.item.Item;
import com.beldenia.item.ItemFactory;
import com.beldenia.map.Map;
import com.beldenia.map.Route;
import com.beldenia.map.Tile;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

import java.util.ArrayList;
import java.util.Vector;

public abstract class Unit extends Item {
	
	protected static final int[] MOVING_00 = new int[]{0};
	protected static final int[] MOVING_01 = new int[]{1};
	protected static final int[] MOVING_02 = new int[]{2};
	protected static final int[] MOVING_03 = new int[]{3};
	protected static final int[] MOVING_04 = new int[]{4};
	protected static final int[] MOVING_05 = new int[]{5};
	protected static final int[] MOVING_06 = new int[]{6};
	protected static final int[] MOVING_07 = new int[]{7};
	protected static final int[] MOVING_08 = new int[]{8};
	protected static final int[] MOVING_09 = new int[]{9};
	protected static final int[] MOVING_10 = new int[]{10};
	protected static final int[] MOVING_11 = new int[]{11};
	protected static final int[] MOVING_12 = new int[]{12};
	protected static final int[] MOVING_13 = new int[]{13};
	protected static final int[] MOVING_14 = new int[]{14};
	protected static final int[] MOVING_15 = new int[]{15};
	protected static final int[] TURRET = new int[] {0, 1,  2,  3,  4,  5,  6,  7,  8,  9,  10,  11,  12,  13,  14,  15 };
	protected static final int[] TURRET_COVER = new int[] {16, 17,  18,  19,  20,  21,  22,  23,  24,  25,  26,  27,  28,  29,  30,  31 };
	
	protected static Bitmap sSelector;
	protected static float sSelectorXOffset;
	protected static Bitmap sTeamMark1;
	protected static Bitmap sTeamMark2;
	protected static Bitmap sTeamMark3;
	
	// When set, the unit keeps moving even when its detection point is on an occupied tile.
	protected boolean mIsFreeMove = false;
	
	protected static Paint mPaintMoveLine;
	protected static Paint mPaintAttackLine;
	
	/** Indicates how fast the unit is. **/
	protected int mSpeed;
	
	/** X Position on the map when the destination is reached. **/
	protected float mDestinationX;
	
	/** Y Position on the map when the destination is reached. **/
	protected float mDestinationY;
	
	/** Distance moved along the X axis per update. **/
	protected float mMoveUnitX;
	
	/** Distance moved along the Y axis per update. **/
	protected float mMoveUnitY;
	
	/** X Position the guard returns to. **/
	protected float mGuardX;

	/** Y Position the guard returns to. **/
	protected float mGuardY;
	
	protected int mArrayActive;
	private Item mTargetBackup = null;
	
	protected boolean mDrawingTargetLines;
	protected long mLastTickDrawTargetLines;
	
	/**
	 * Indicates the direction in which the unit
	 * will move next and the final direction
	 * it will face when the unit has arrived
	 * at its destination.
	 */
	protected int mDirection;
	
	/**
	 * When set, the unit returns to its guard position
	 * when it gets too far away from it.
	 */
	protected boolean mIsGuard;
	
	/**
	 * Indicates if the unit should follow it target.
	 */
	protected boolean mFollowTargetOnAttack;
	
	/**
	 * Indicates if the unit should respond to attacking targets.
	 */
	protected boolean mIsResponsiveWhenAttacked;
	
	/** Move units below this value count as arrived. **/
	public static final float MIN_MOVE_UNIT = 0.01f;
	
	/**
	 * Indicates that the attack range should be drawn around the selected unit.
	 */
	protected boolean mDrawAttackRange;
	
	private int mTeam;
	
	// pathfinding
	protected boolean isLookingForPath = false;
	protected boolean isPathFound = false;
	private float pathFinderStartedAtX;
	private float pathFinderStartedAtY;
	protected Vector<Tile> pathFinderTileList;
	protected Route mRoute;	// this holds the tiles to travel through
	
	// Listeners
	private IAttack mAttackListener;
	protected IUnitUpdate unitUpdateListener;
	private IAttackerUpdate sAmmoListener;
	
	protected long mLastTickParalyzed;
	private boolean mIsParalyzed;
	
	// Object detection
	protected int mDirectionDetection = -1;
	protected float mDetectionOffsetX;
	protected float mDetectionOffsetY;
	/**
	 * Half a 96 pixel frame plus 5, so the point lies just outside the sprite's edge.
	 */
	private static final float DETECTION_DISTANCE = FRAME_SIZE_96 / 2 + 5;	// Distance of the detection point from the unit centre
	protected Position mDetectionPoint;
	
	// Textures
	protected Resources mResources;
	protected Rect mClipSource;
	protected RectF mClipDestination;

	protected static ItemFactory sItemFactory;
	
	// Range Control
	protected long mLastTickRangeControl;
	
	public Unit(Resources resources, Map map, boolean isPlayerItem) {
		super(map);
		
		init(resources, map, isPlayerItem, 0, 0);
		setSprite(resources);
	}
	
	/* private Unit (not to be called from outside of this class) */
	private void init(Resources resources, Map map, boolean isPlayerItem, 
			int startX, int startY) {
		
		mResources = resources;
		mIsPlayerItem = isPlayerItem;
		mPositionCentre = new Position(startX, startY);
		mDetectionPoint = new Position(startX, startY);
		
		mSpeed = getSpeedOriginal();
		
		// setting clip source and destination will prevent having to
		// recreate the object every time we need to draw an animation
		mClipSource = new Rect();
		mClipDestination = new RectF();
		
		createPaints();
		
		if (sItemFactory == null) {
			sItemFactory = new ItemFactory(resources);
		}
		
		if (sTeamMark1 == null) {
			sTeamMark1 = FrameLoader.Team.getTeamMark1(mResources);
			sTeamMark2 = FrameLoader.Team.getTeamMark2(mResources);
			sTeamMark3 = FrameLoader.Team.getTeamMark3(mResources);
		}
		
		if (sSelector == null) {
			sSelector = FrameLoader.General.getSelectionArrow(mResources);
			sSelectorXOffset = sSelector.getWidth() / 2;
		}
	}
	
	/**
	 * Updates the state this unit is currently in (mStatus).
	 */
	@Override
	public void update(ArrayList<Item> itemList) {
		// A finished path search takes priority over the normal timed update; its result is
		// consumed on this thread and both flags are cleared so a new search can start.
		if (isPathFound) {
			
			isPathFound = false;
			isLookingForPath = false;
			pathFound(pathFinderTileList);
			
		} else if (System.currentTimeMillis() >= (mLastTickUpdate + (int) (mFrameDelay * Config.Speed.Constant))) {
			mLastTickUpdate = System.currentTimeMillis();
			
			switch (mStatus) {
			// Idle / Standing
			case 100:
				updateStateChilling(itemList);
				break;
				
			// Moving
			case 101:
				updateStateMoving();
				break;
				
			// Attacking
			case 102:
				updateStateAttacking();
				break;
				
			// Paralyzed
			case 105:
				// Paralysis lasts about 6.5 seconds scaled by the game speed constant, then stop()
				// clears it.
				if (System.currentTimeMillis() > (mLastTickParalyzed + (int) (6500f * Config.Speed.Constant))) {
					stop();
				}
				break;
				
			default:
				break;
			}
			
			if (mIsEnergyBeingDisplayedNow && System.currentTimeMillis() > mLastTickEnergyBarDisplay + 5000) {
				stopDisplayingEnergyBar();
			}
		}
	}
	
	public void registerDeactivationListener(IUnitUpdate unitUpdateListener) {
		this.unitUpdateListener = unitUpdateListener;
	}
	
	public void startMoving(float destinationX, float destinationY) {
		clearTarget();
		move(true, true, destinationX, destinationY, false);
	}
	
	public void move(boolean isDirectMove, boolean drawTargetLines, float destinationX, float destinationY, boolean isFreeMove) {
		
		// A standing infantry unit restarts its animation from the first frame; other units keep
		// their frame index.
		if (this instanceof Infantry) {
			if (mStatus == 100) {
				resetFrameIndex();
			}
		}
		
		// Forces the next update to act at once.
		mLastTickUpdate = 0;
		mStatus = 101;
		mFrameDelay = 50;
		mIsFreeMove = isFreeMove;
		mDestinationX = destinationX;
		mDestinationY = destinationY;
		
		updateMoveUnits();
		calculateAndSetDirection();
		updateDetectionPoint();
		mFrameArrayActive = getMovingFrameArray();
		
		// A direct move discards any route; route steps pass false so the route is kept.
		if (isDirectMove) {
			mRoute = null;
			mStatusSub = -1;
		}
		
		if (drawTargetLines) {
			mLastTickDrawTargetLines = System.currentTimeMillis();
			mDrawingTargetLines = true;
		}
	}
	
	/**
	 * Internal use: a listener that will be notified when a unit is being asked to attack another unit.
	 * @param attackListener
	 */
	public void RegisterForAttackStart(IAttack attackListener) {
		mAttackListener = attackListener;
	}
	
	/**
	 * Start attacking another unit or building.
	 * @param target
	 */
	public void attack(Item target) {
		attack(target, true);
	}
	
	@Override
	public void attack(Item target, boolean followTarget) {
		
		// the target cannot be attacked by this unit
		if (target == null || !target.isAttackable() || !canAttack(target)) {
			stop();
			return;
		}
		
		// ask the listener if the attack is okay
		if (mAttackListener == null || mAttackListener.OnAttack(this, target)) {
			
			// unable to attack while paralyzed
			if (isParalyzed()) {
				return;
			}
			
			mDrawingTargetLines = true;
			mLastTickDrawTargetLines = System.currentTimeMillis();
			mTarget = target;

			// Clearing the last tick makes a standing unit act on the very next update instead of
			// waiting out its long standing frame delay.
			if (isStanding()) {
				mLastTickUpdate = 0;
			}
			
			mStatus = 102;
			
			// Infantry faces the target and starts the attack animation from the second frame.
			if (this instanceof Infantry) {
				calculateAndSetDirection();
				resetFrameIndex(1);
			}
			
			mFollowTargetOnAttack = followTarget;
			
			// The destination is set to the target so the move units are ready if the unit has to
			// follow it.
			mDestinationX = target.getCentreX();
			mDestinationY = target.getCentreY();
			updateMoveUnits();
			
			mFirePower = getFirePower();
			super.attack(target, followTarget);
		}
	}
	
	/**
	 * 
	 * @param attacker Can be null
	 */
	@Override
	public void underAttack(Item attacker) {
		if (shouldResponseToAttack(attacker)) {
			mLastTickUpdate = 0;
			
			// Buildings cannot move, so they are only attacked back when already in range; units
			// are chased.
			if (attacker instanceof Building && isInRange(getAttackRange(), attacker.getCentreX(), attacker.getCentreY())) {
				// buildings are only attacked back when in range
				attack(attacker, true);
				
			} else if (attacker instanceof Unit) {
				attack(attacker, true);
			}
		}
	}
	
	/**
	 * Indicates if a unit should respond to a possible attack and start defending itself.
	 * @param attacker
	 * @return
	 */
	private boolean shouldResponseToAttack(Item attacker) {
		
		// Only units implementing IAttacker can fight back.
		if (!(this instanceof IAttacker)) {
			return false;
		}
		
		if (attacker == null || !attacker.isAttackable() || !canAttack(attacker)) {
			return false;
		}
		
		// a standing unit always responds; a moving computer unit only when it is responsive
		// and the attacker is a new target within attack range
		if (!isStanding() && (isPlayerItem() || mStatus != 101 || !isResponsiveWhenAttacked() ||
			getTarget() == attacker || !isInRange(getAttackRange(), attacker.getCentreX(), attacker.getCentreY()))) {
					
			return false;
		}
		
		return true;
	}
	
	public boolean isStanding() {
		return mStatus == 100;
	}
	
	protected boolean isMoving() {
		return mStatus == 101;
	}
	
	/**
	 * Stops the unit from doing whatever it is doing.
	 */
	@Override
	public void stop() {
		mIsParalyzed = false;
		
		// a guard too far away from its guard position returns to it
		if (mIsGuard && !isInRange(Config.Unit.MAX_DISTANCE_FROM_GUARD_POSITION, mGuardX, mGuardY)) {
			move(true, false, mGuardX, mGuardY, false);
		} else {
			// position set when standing
			mTarget = null;
			mRoute = null;
			mStatus = 100;
			mStatusSub = -1;
			mFrameDelay = getFrameDelayStanding();
			
			setStandingPosition();
			
			// Unit has just stopped and the repair pad
			// listener can be notified to check if this unit
			// needs to be repaired.
			if (this.isRepairable() && this.unitUpdateListener != null) {
				this.unitUpdateListener.OnReadyForRepairPad(this);
			}
		}
	}
	
	protected void setDestination() {
		float tempDrawX = getCentreX() - World.sMapStartX;
		float tempDrawY = getCentreY() - World.sMapStartY;
		
		TexturePackerFrame frame = getCurrentFrame();
		
		// specify the horizontal and vertical start point for the sprite
		float drawX = tempDrawX - FRAME_SIZE_96_OFFSET + frame.originalX;
		float drawY = tempDrawY - FRAME_SIZE_96_OFFSET + frame.originalY;
		
		// area of the canvas the sprite is drawn to
		mClipDestination.set(drawX, drawY, frame.w + drawX, frame.h + drawY);
	}
	
	/**
	 * Get direction of unit when it stands still.
	 * @return [int] Direction
	 */
	public int setStandingPosition() {
		int directionStanding;
		
		// Directions 0 and 8 map to 1 and 9 for standing; the value is only returned, not stored
		// in mDirection.
		switch (mDirection) {
		case 0:
			directionStanding = 1;
			break;
		case 8:
			directionStanding = 9;
			break;
		default:
			directionStanding = mDirection;
			break;
		}
		
		mFrameArrayActive = getChillingFrameArray();
		
    	setCurrentFrame();
    	
    	return directionStanding;
	}
	
	protected void setCurrentFrame() {
		TexturePackerFrame frame = getCurrentFrame();
    	
    	// area of the sprite sheet holding the current frame
    	mClipSource.set(frame.x, frame.y, frame.x + frame.w, frame.y + frame.h);
	}
	
	protected int getFrameSize() {
		return FRAME_SIZE_96;
	}
	
	@Override
	public int getRepairCost() {
		// Two credits per missing energy point; for example 70 energy gives (100 - 70) * 2 = 60.
		return ((int) (100f - mEnergy)) * 2;
	}
	
	/**
	 * This needs to be called after a destination has been set.
	 */
	protected void updateMoveUnits() {
		float distanceX = Math.abs(mDestinationX - getCentreX());
		float distanceY = Math.abs(mDestinationY - getCentreY());
		
		// Number of updates needed to cover the straight-line distance at mSpeed per update; both
		// axes are split by the same count so the unit moves in a straight line. Example: distance
		// 30,40 at speed 5 gives 50/5 = 10 updates, so 3 and 4 per update. A zero distance gives
		// zero move units.
		float turnCount = (float) (Math.sqrt( Math.pow(distanceX, 2) + Math.pow(distanceY, 2) ) / mSpeed);
		if (turnCount == 0) {
			mMoveUnitX = 0;
			mMoveUnitY = 0;
			return;
		}
		
		// Move units are magnitudes only; checkMoving() chooses the sign by comparing position and
		// destination.
		mMoveUnitX = distanceX / turnCount;
		mMoveUnitY = distanceY / turnCount;
	}
	
	protected boolean attackInRange() {
		if (mTarget == null || !mTarget.isAttackable() || !(this instanceof IAttacker)) {
			stop();
			return false;
		}
		
		mFrameDelay = getFrameDelayAttacking();
		mStatus = 102;
		
		fire(((IAttacker) this).getAmmo());
		
		return true;
	}
	
	protected void fire(Ammo ammo) {
		
		if (ammo != null) {
			if (sAmmoListener != null) {
				sAmmoListener.OnAmmoFired(ammo);
			}
		}
	}
	
	protected void updateStateChilling(ArrayList<Item> itemList) {
		mFrameArrayActive = getChillingFrameArray();
		mFrameDelay = getFrameDelayStanding();
		
		++mArrayFrameIndex;
		
		// Wraps the frame index so the animation loops.
		if (mArrayFrameIndex > (mFrameArrayActive.length - 1)) {
			mArrayFrameIndex = 0;	
		}
		
		setCurrentFrame();
		
		if (this instanceof IAttacker) {
			rangeControl(itemList);
		}
	}
	
	protected boolean updateStateAttacking() {
		boolean attackingNow = false;
		
		if (mTarget == null || !mTarget.isAttackable()) {
			stop();
			return attackingNow;
		}
		
		if (isInRange(getAttackRange(), mTarget.getCentreX(), mTarget.getCentreY())) {
			attackingNow = this.attackInRange();
			
		} else {
			if (mFollowTargetOnAttack) {
				attackFollow();
				
			} else {
				stop();
			}
		}
		
		return attackingNow;
	}
	
	protected void attackFollow() {
		move(true, false, mTarget.getCentreX(), mTarget.getCentreY(), false);
		// Set after move(), which would otherwise reset the sub status to -1.
		mStatusSub = 1001;
	}
	
	protected void updateStateMoving() {
		++mArrayFrameIndex;
		
        if (mArrayFrameIndex > (mFrameArrayActive.length - 1)) {
        	mArrayFrameIndex = 0;
        }
		
        checkMoving();
        
        setCurrentFrame();
	}
	
	protected void checkMoving() {
		
		// Following a target
        if (mStatusSub == 1001 && mTarget != null) {
        	if (isInRange(getAttackRange(), mTarget.getCentreX(), mTarget.getCentreY())) {
        		mStatus = 102;
        		mStatusSub = -1;
        		attackInRange();
        		return;
        		
        	} else {
        		// do not let the distance get to a point where too much time is spent on moving
        		if (mIsGuard && Helper.getDistance(mPositionCentre.getX(), mPositionCentre.getY(), mGuardX, mGuardY) > Config.Unit.MAX_FOLLOWING_DISTANCE_FOR_A_GUARD) {
        			move(true, false, mGuardX, mGuardY, false);
        			return;
        			
        		} else {
	        		// when a target has moved, the route should also be repositioned to match with the new position
	            	if (mDestinationX != mTarget.getCentreX() || mDestinationY != mTarget.getCentreY()) {
	            		
	            		// With a route, only the final tile is moved onto the target's tile so
	            		// intermediate tiles still guide the unit; without one the unit aims
	            		// straight at the target.
	            		if (mRoute != null) {
	            			synchronized (mRoute) {
	            				
		            			// replace the last tile of the route with the target's tile
			            		Tile lastStop = mRoute.getLastTile();
			            		Tile tile = mTarget.getTile();
			            		
			            		if (tile != null && lastStop != null) {
		            				// A clone is altered so the tile object owned by the target or
		            				// the map is not changed.
		            				Tile newLastStop = lastStop.clone();
		            				newLastStop.setX(tile.getX());
		            				newLastStop.setY(tile.getY());
		                    		mRoute.removeLastTile();
		                    		mRoute.addTile(newLastStop);
			            		}
	            			}
	                    	
	            		} else {
	            			
		                    mDestinationX = mTarget.getCentreX();
		                    mDestinationY = mTarget.getCentreY();
		                    
		                    updateMoveUnits();
		                    calculateAndSetDirection();
		                    mFrameArrayActive = getMovingFrameArray();
	            		}
	            		
	            	}
        		}
            	
        	}
        }
        
        // The move units double as the arrival tolerance: within one step on both axes counts as
        // arrived.
        if (hasArrived(mMoveUnitX, mMoveUnitY)) {
            
            // When following a route, check if the client has any more tiles to move through
            if (mRoute == null && mStatus == 101) {
            	// Unit was not moving using a route but directly moving to a set destination
                stop();
            	
            } else {
            	Tile tile = null;
            	
            	if (mRoute != null) {
	            	synchronized (mRoute) {
		            	tile = mRoute.getNextTile();
	            	}
            	}
            	
            	if (tile == null && mStatus == 101) {
            		stop();
            		
            	} else {
            		// Reached when a route tile exists, or when the status is no longer moving
            		// (for example after attackInRange() set it to attacking) with a route
            		// present.
            		move(false, false, tile.getCentreX(), tile.getCentreY(), false);
            	}
            }
            
        } else {
        	float tempPositionX = mPositionCentre.getX();
        	float tempPositionY = mPositionCentre.getY();
        	
        	// Move the distance between the current location
        	// and the destination set (center of the first tile)
        	if (Math.abs(mDestinationX - mPositionCentre.getX()) > mMoveUnitX) {
        		if (mDestinationX > mPositionCentre.getX()) {
        			tempPositionX += mMoveUnitX;
        		} else {
        			tempPositionX -= mMoveUnitX;
        		}
        	}
        	if (Math.abs(mDestinationY - mPositionCentre.getY()) > mMoveUnitY) {
        		if (mDestinationY > mPositionCentre.getY()) {
        			tempPositionY += mMoveUnitY;
        		} else {
        			tempPositionY -= mMoveUnitY;
        		}
        	}
        	
        	Position detectionPoint = getDetectionPoint(); 
        	
        	// Position not yet set
        	if (detectionPoint.getX() == 0 && detectionPoint.getY() == 0) {
        		updateDetectionPoint();
        	}
        	
        	// check if any item on the map is occupying this unit's detection point
        	int tempTileIndex = map.getTileIndex(detectionPoint.getX(), detectionPoint.getY());
        	
        	// The check uses the detection point ahead of the unit, not its centre, so blocking is
        	// detected before the unit overlaps the occupying item. Free moves ignore occupation.
        	if (map.isOccupied(tempTileIndex, mItemId) && !mIsFreeMove) {
        		
        		if (mRoute != null) {
        			synchronized (mRoute) {
	        			Tile activeStop = mRoute.getTargetTile();
	        			
	        			// Only when the blocked tile is the route's current target tile is the
	        			// route abandoned and a new path searched to the route's last tile.
	        			if (activeStop != null && activeStop.getIndex() == tempTileIndex) {
		            		// unit is going to a tile which is occupied, look for a new path to the last stop
			        		Tile lastStop = mRoute.getLastTile();
		    	        	
		    	        	// The target is saved because stop() clears it; pathFound() restores
		    	        	// it once a route exists.
		    	        	mTargetBackup = mTarget;
		    	        	stop();	// without doing this, it could be possible for the unit to be set as occupied.
		    	        	pathFinderStartedAtX = getX();
		    	        	pathFinderStartedAtY = getY();
		    	        	int tileIndex = map.getTileIndex(lastStop.getCentreX(), lastStop.getCentreY());
		    	        	new PathFinderThread(mTileIndex, tileIndex).start();
	        			} else {
	        				// keep moving and release the tile the unit is leaving
	                		updateCentrePosition(tempPositionX, tempPositionY);
	            	    	
	            	    	if (this instanceof IRegister) {
	            	    		Tile tile = map.getTileByIndex(mTileIndex);
	            	    		tile.setUnoccupied();
	            	    	}
	        			}
        			}
        			
        		} else {
	        		// Without a route there is nothing to reroute around, so a path search to the
	        		// direct destination is started from the current tile and position.
	        		mTargetBackup = mTarget;
	        		stop();	// without doing this, it could be possible for the unit to be set as occupied.
	        		// Records the start position so pathFound() can discard the result if the unit
	        		// moves before the search finishes.
	        		pathFinderStartedAtX = getX();
	        		pathFinderStartedAtY = getY();
	        		new PathFinderThread(mTileIndex, map.getTileIndex(mDestinationX, mDestinationY)).start();
        		}
        		
        	} else {
        		
        		// Move unit slightly towards destination (for example tile centre)
        		updateCentrePosition(tempPositionX, tempPositionY);
        		
				// handle occupation
    	    	if (this instanceof IRegister) {
					((IRegister) this).register(tempTileIndex, mItemId);
    	    	}
    	    	
				// update TileIndex
				mTileIndex = tempTileIndex;
        	}
        }
		
	}
	
	public void pathFound(Vector<Tile> tileList) {
		// the found path is dropped when the unit has moved since the search started
		if (hasMoved()) {
			clearTarget();
			return;
			
		} else if (tileList != null) {
			
	        mRoute = new Route();
	        mRoute.setTileList(tileList);
	        
	    	// The first tile is taken off the route immediately and becomes the next destination;
	    	// an empty list leaves the unit standing.
	    	Tile newStop = mRoute.getNextTile();
	    	
	    	if (newStop != null) {
	    		// A target saved before stopping for the path search is restored so the unit
	    		// resumes following it (sub status 1001) along the new route.
	    		if (mTargetBackup != null) {
	    			// this unit was once given the order to attack an item
	    			mStatusSub = 1001;
	    			mTarget = mTargetBackup;
	    			mTargetBackup = null;
	    		}
	    		
	    		move(false, false, newStop.getCentreX(), newStop.getCentreY(), false);
	    	}
		}
	}
	
	private boolean hasMoved() {
		return (pathFinderStartedAtX != getX() || pathFinderStartedAtY != getY());
	}
	
	/**
	 * Can be overridden to provide a different detection point.
	 * @return [Position] DetectionPoint
	 */
	protected Position getDetectionPoint() {
		return mDetectionPoint;
	}
	
	/**
	 * In this method, all positional values are updated.
	 * @param x
	 * @param y
	 */
	private void updateCentrePosition(float x, float y) {
		
		if (mPositionCentre != null) {
			mPositionCentre.setX(x);
			mPositionCentre.setY(y);
		} else {
			mPositionCentre = new Position(x, y);
		}
		
		if (mPosition != null) {
			mPosition.setX(mPositionCentre.getX() - getFrameWidth() / 2);
			mPosition.setY(mPositionCentre.getY() - getFrameHeight() / 2);
		} else {
			mPosition = new Position(mPositionCentre.getX() - getFrameWidth() / 2, mPositionCentre.getY() - getFrameHeight() / 2);
		}
		
		updateDetectionPoint();
	}
	
	@Override
	public int getDirection() {
		return mDirection;
	}
	
	public void calculateAndSetDirection() {
		int direction;
		
		switch (getDirectionCount()) {
			case 0:
				direction = Helper.getFacingDirection(mPositionCentre.getX(), mPositionCentre.getY(), mDestinationX, mDestinationY);
				break;
				
			// 8 directions
			case 1:
				direction = Helper.getFacingDirection8(mPositionCentre.getX(), mPositionCentre.getY(), mDestinationX, mDestinationY);
				break;
				
			// 16 directions (default)
			default:
				direction = Helper.getFacingDirection16(mPositionCentre.getX(), mPositionCentre.getY(), mDestinationX, mDestinationY);
				break;
		}
		
		setDirection(direction);
	}
	
	@Override
	public void setDirection(int direction) {
		mDirection = direction;
	}
	
	public void setResponseWhenAttacked(boolean value) {
		mIsResponsiveWhenAttacked = value;
	}
	
	public boolean isResponsiveWhenAttacked() {
		return mIsResponsiveWhenAttacked;
	}
	
	/**
	 * Indicates that movement towards a certain point is ended.
	 * @param unitX Move to X Width
	 * @param unitY Move to Y Height
	 * @return
	 */
	protected boolean hasArrived(float unitX, float unitY) {
		
		// A move unit below MIN_MOVE_UNIT counts as arrived on that axis, so purely horizontal or
		// vertical moves do not wait on the axis with no movement.
		return ((Math.abs(mDestinationX - mPositionCentre.getX()) <= unitX || unitX < MIN_MOVE_UNIT) &&
				(Math.abs(mDestinationY - mPositionCentre.getY()) <= unitY || unitY < MIN_MOVE_UNIT));
	}
	
	public void setGuardPosition(float guardX, float guardY) {
		this.mGuardX = guardX;
		this.mGuardY = guardY;
	}
	
	public float getGuardX() {
		return mGuardX;
	}
	
	public float getGuardY() {
		return mGuardY;
	}	
	
	/**
	 * A guard returns to its guard position when it
	 * gets too far away from it.
	 * @return TRUE if a guard
	 */
	public boolean isGuard() {
		return mIsGuard;
	}
	
	/**
	 * Sets the unit as guard of its current position.
	 * Helicopters cannot be guards.
	 * @param isGuard TRUE when guarding
	 */
	public void setAsGuard(boolean isGuard) {
		if (this instanceof Heli) {
			return;
		}
		
		this.mIsGuard = isGuard;
		mGuardX = mPositionCentre.getX();
		mGuardY = mPositionCentre.getY();
	}
	
	/**
	 * Only to be used internal.
	 * @param guardX
	 * @param guardY
	 */
	public void setAsGuard(boolean isGuard, float guardX, float guardY) {
		mIsGuard = isGuard;
		mGuardX = guardX;
		mGuardY = guardY;
	}
	
	/**
	 * Looks for an enemy item within patrol range and attacks the first one found.
	 * @param itemList
	 * @return The attacked item, or null
	 */
	public Item rangeControl(ArrayList<Item> itemList) {
		if (System.currentTimeMillis() >= mLastTickRangeControl + (int) (Config.Building.RangeControlDefault * Config.Speed.Constant)) {
			for (int i = 0; i < itemList.size(); i++) {
				Item activeItem = itemList.get(i);
				
				// The two team conditions together require exactly one of the pair to be a player
				// item, so only opposing sides are picked. The first match in list order is
				// attacked.
				if (activeItem.isAttackable() && activeItem.isAutoAttackable()
						&& (!mIsPlayerItem || !activeItem.isPlayerItem())
						&& (mIsPlayerItem || activeItem.isPlayerItem()) && this instanceof IAttacker && canAttack()
						&& canAttack(activeItem)
						&& isInRange(getPatrolRange(), activeItem.getCentreX(), activeItem.getCentreY())) {
					
					// Every non-paralyser attacks the first match; a paralyser skips buildings and
					// units that are already paralyzed.
					if (!(this instanceof ParalyserTank)) {
						attack(activeItem, true);
						return activeItem;
					}
					
					// a paralyser only attacks units that are not paralyzed yet
					if (activeItem instanceof Unit && !((Unit) activeItem).isParalyzed()) {
						attack(activeItem, true);
						return activeItem;
					}
				}
			}
			
			// The timer is only reset when nothing was attacked, so a unit that found a target can
			// scan again right away once it is standing.
			mLastTickRangeControl = System.currentTimeMillis();
		}
		
		return null;
	}
	
	@Override
	public void setAsSelected(boolean isSelected) {
		super.setAsSelected(isSelected);
		
		if (!isSelected) {
			mDrawAttackRange = false;
		}
	}
	
	public void setAsDrawAttackRange(boolean drawAttackRange) {
		if (this instanceof IAttacker) {
			mDrawAttackRange = drawAttackRange;
		}
	}
	
	/**
	 * Add a listener which will be notified when ammo is fired.
	 * @param missileListener
	 */
	public void registerAmmoListener(IAttackerUpdate missileListener) {
		sAmmoListener = missileListener;
	}
	
	protected int getFrameDelayAttacking() {
		return 300;
	}
	
	protected int getFrameDelayStanding() {
		return 3000;
	}
	
	protected int getFrameDelayDeactivating() {
		return 100;
	}
	
	/**
	 * Deactivates the unit immediately.
	 */
	@Override
	public void dieNow(boolean displayAnimation, boolean displayWrack) {
		
		// Prevents reporting the same unit's deactivation twice.
		if (isActive()) {
			super.dieNow(displayAnimation, displayWrack);
			
			if (unitUpdateListener != null) {
				unitUpdateListener.OnUnitDeactivated(this, displayAnimation, displayWrack);
			}
		}
	}
	
	public int getTeam() {
		return mTeam;
	}
	
	public void setTeam(int team) {
		mTeam = team;
	}
	
	public void clearTeam() {
		mTeam = 0;
	}
	
	@Override
	public void clearTarget() {
		super.clearTarget();
		mTargetBackup = null;
		mStatusSub = -1;
	}
	
	/**
	 * This value represents 100% life.
	 * @return
	 */
	@Override
	public int getEnergyOriginal() {
		return 100;
	}
	
	@Override
	public boolean canOccupyLand() {
		return true;
	}
	
	public boolean isParalyzed() {
		return mIsParalyzed;
	}
	
	public void paralyze() {
		mIsParalyzed = true;
		
		// Switch to status paralyzed. The unit stays
		// paralyzed until the paralysis time is over
		// or the unit is stopped.
		mLastTickParalyzed = System.currentTimeMillis();
		setStatus(105);
		if (unitUpdateListener != null) {
			unitUpdateListener.OnParalyzed(this);
		}
	}
	
	@Override
	public int getLandRadius() {
		return Config.Unit.DEFAULT_LAND_RADIUS;
	}
	
	/**
	 * Sets the maximum value this unit can be moved in 1 frame.
	 * @param newSpeed
	 */
	public void setSpeed(int newSpeed) {
		mSpeed = newSpeed;
	}
	
	public int getSpeed() {
		return mSpeed;
	}
	
	public int getPatrolRange() {
		// equal to the attack range
		return getAttackRange();
	}
	
	@Override
	public int getFrameWidth() {
		return FRAME_SIZE_96;
	}
	
	@Override
	public int getFrameHeight() {
		return FRAME_SIZE_96;
	}
	
	/**
	 * Updates the detection point, a point in front of the unit in the direction it faces.
	 */
	protected void updateDetectionPoint() {
		// the offset only needs recalculating when the direction has changed
		if (mDirectionDetection != getDirection()) {
			// Direction index to angle: 16 steps of 22.5 degrees, with 0 pointing up (-90 degrees
			// in screen coordinates, where y grows downward). Example: direction 4 gives 0
			// degrees, to the right; direction 8 gives 90 degrees, down.
			float degree = -90 + (getDirection() * 22.5f); 
			// Degrees to radians (pi / 180).
			double radian = degree * 0.0174532925;
			
			mDetectionOffsetX = (float) (getDetectionDistance() * Math.cos((radian)));
	    	mDetectionOffsetY = (float) (getDetectionDistance() * Math.sin((radian)));
	    	
	    	mDirectionDetection = getDirection();
		}
    	
    	float detectionX = mPositionCentre.getX() + mDetectionOffsetX;
    	float detectionY = mPositionCentre.getY() + mDetectionOffsetY;
    	
    	mDetectionPoint.setX(detectionX);
    	mDetectionPoint.setY(detectionY);
	}
	
	protected float getDetectionDistance() {
		return DETECTION_DISTANCE;
	}
	
	private void resetFrameIndex() {
		resetFrameIndex(0);
	}
	
	private void resetFrameIndex(int index) {
		mArrayFrameIndex = index;
	}
	
	private void createPaints() {
		if (mPaintMoveLine == null) {
			mPaintMoveLine = new Paint();
			mPaintMoveLine.setARGB(255, 0, 255, 0);
			mPaintMoveLine.setAntiAlias(true);
			
			mPaintAttackLine = new Paint();
			mPaintAttackLine.setARGB(255, 255, 0, 0);
			mPaintAttackLine.setAntiAlias(true);
		}
	}
	
	protected abstract int[] getMovingFrameArray();
	
	protected abstract int[] getChillingFrameArray();
	
	protected abstract int[] getAttackingFrameArray();
	
	protected int getDirectionCount() {
		return 2;
	}
	
	public abstract int getAttackRange();
	
	public abstract int getSpeedOriginal();
	
	/**
	 * Draws the unit and its markers.
	 * @param c
	 */
	@Override
	public void draw(Canvas c) {
		
		SpriteMaster sprite = getSpriteMaster();
		
		setDestination();
		c.drawBitmap(sprite.getSpriteSheet(), mClipSource, mClipDestination, getPaint());
		
    	if (isSelected()) {
    		float x = getCentreX() - World.sMapStartX - sSelectorXOffset;
    		float y = getCentreY() - World.sMapStartY - Config.Item.SELECTOR_OFFSET_Y;
    		c.drawBitmap(sSelector, x, y, null);
    		
    		// draw attack range circle
    		if (mDrawAttackRange) {
    			c.drawCircle(getCentreX() - World.sMapStartX, getCentreY() - World.sMapStartY, ((IAttacker) this).getAttackRange(), PAINT_ATTACK_RANGE);
    		}
    	}
    	
    	if (mIsPlayerItem) {
	    	if (mDrawingTargetLines) {
	    		// A follow (sub status 1001) is drawn as an attack line, not as a move line.
	    		if (mStatus == 101 && mStatusSub != 1001) {
	    	    	// draw line to the destination
	    	    	c.drawLine(mPositionCentre.getX() - World.sMapStartX, mPositionCentre.getY() - World.sMapStartY, mDestinationX - World.sMapStartX, mDestinationY - World.sMapStartY, mPaintMoveLine);
	    	    	c.drawCircle(mDestinationX - World.sMapStartX, mDestinationY - World.sMapStartY, 3f, mPaintMoveLine);
	    	    	
	    		} else if (mTarget != null && (mStatus == 102 || mStatusSub == 1001) ) {
	    			// draw line to attack target
	    			c.drawLine(mPositionCentre.getX() - World.sMapStartX, mPositionCentre.getY() - World.sMapStartY, mTarget.getCentreX() - World.sMapStartX, mTarget.getCentreY() - World.sMapStartY, mPaintAttackLine);
	    			c.drawCircle(mTarget.getCentreX() - World.sMapStartX, mTarget.getCentreY() - World.sMapStartY, 3f, mPaintAttackLine);
	    		}
	    		
	    		// Target lines stay visible for one second after the order.
	    		if (System.currentTimeMillis() > mLastTickDrawTargetLines + 1000) {
	    			mDrawingTargetLines = false;
	    		}
	    	}
	    	
	    	// Team 0 means no team; only marks 1 to 3 are drawn.
	    	if (mTeam != 0) {
		    	float x = getX() - World.sMapStartX;
				float y = getY() - World.sMapStartY;
	    		if (mTeam == 1) {
	    			c.drawBitmap(sTeamMark1, x, y, null);
	    		} else if (mTeam == 2) {
	    			c.drawBitmap(sTeamMark2, x, y, null);
	    		} else if (mTeam == 3) {
	    			c.drawBitmap(sTeamMark3, x, y, null);
	    		}
	    	}
    	}
    	
	    if (mIsEnergyBeingDisplayedNow) {
			float x = getCentreX() - World.sMapStartX - getEnergyBarOffsetX();
			float y = getCentreY() - World.sMapStartY - getEnergyBarOffsetY();
			c.drawRect(x, y, x + mEnergyBarWidth, y + Config.Item.ENERGY_BAR_HEIGHT, PAINT_ENERGY_GREEN);
			c.drawRect(x + mEnergyBarWidth, y, x + Config.Item.ENERGY_BAR_FULL_WIDTH, y + Config.Item.ENERGY_BAR_HEIGHT, PAINT_ENERGY_RED);
	    }
    	
    	if (Config.Debug.isDebugMode) {
    		c.drawCircle(getCentreX() - World.sMapStartX, getCentreY() - World.sMapStartY, 3f, World.getPaintDebug());
    		c.drawCircle(mDetectionPoint.getX() - World.sMapStartX, mDetectionPoint.getY() - World.sMapStartY, 4f, World.getPaintDebug());
    	}
	}
	
	protected Paint getPaint() {
		// A paralyzed unit is drawn with the translucent debug paint; otherwise the default paint
		// is used.
		return isParalyzed() ? World.getPaintDebugTrans() : null;
	}
	
	/**
	 * Indicates what SpriteMaster to use along with this unit has.
	 * @return
	 */
	public abstract SpriteMaster getSpriteMaster();
	
	public abstract TexturePackerFrame getCurrentFrame();
	
	protected abstract void setSprite(Resources resources);

	@Override
	public boolean isForSale() {
		return false;
	}
	
	public boolean isRepairable() {
		return true;
	}

	/**
	 * Indicates if a mine can harm this unit.
	 * @return
	 */
	public boolean isMineHarmful() {
		return true;
	}
	
	/**
	 * Indicates if this unit can attack the item. Helicopters in the air cannot be attacked.
	 * @return
	 */
	@Override
	public boolean canAttack(Item item) {
		// Code 2000 is treated as Heli; the cast relies on every item with that code being a Heli.
		return (item.getCode() != 2000 || !((Heli) item).isInAir());
	}
	
	public boolean isUpgradeableDefence() {
		return false;
	}
	
	/**
	 * @return FALSE unless the unit is an air unit
	 */
	public boolean isAirUnit() {
		return false;
	}
	
	@Override
	public void loadState(Cursor c) {
		super.loadState(c);
	}
	
	@Override
	public long saveState(SQLiteDatabase db, long saveId) {
		ContentValues values = super.getSaveContent();
		// The unit adds no fields of its own; saveId is not used here.
		return db.insert("T_ITEM", null, values);
	}
	
	public float getDestinationX() {
		return mDestinationX;
	}
	
	public float getDestinationY() {
		return mDestinationY;
	}
	
	public abstract int getPower();
	
	/**
	 * This helper class will offset the initiation of the actual pathfinding
	 * algorithm to a thread, which makes it non-obtrusive.
	 */
	protected class PathFinderThread extends Thread {
		
		int fromTileIndex;
		int toTileIndex;
		
		public PathFinderThread(int fromTileIndex, int toTileIndex) {
			this.fromTileIndex = fromTileIndex;
			this.toTileIndex = toTileIndex;
		}
		
		@Override
		public void run() {
			// Guard flag is checked and set without synchronisation, so two threads started close
			// together can both pass it; the flag is only cleared on the update thread once the
			// result has been consumed.
			if (!isLookingForPath) {
				isLookingForPath = true;
		    	pathFinderTileList = map.pathFinder(fromTileIndex, toTileIndex, mItemId);
		    	// a path of a single occupied tile is no usable path
		    	if (pathFinderTileList != null && pathFinderTileList.size() == 1 && map.isOccupied(pathFinderTileList.elementAt(0).getIndex(), mItemId)) {
		    		pathFinderTileList = null;
		    	}
		    	// Set last: update() reads pathFinderTileList on the next tick only after seeing
		    	// this flag, so the list must be assigned first.
		    	isPathFound = true;
			}
		}
	}
	
}
