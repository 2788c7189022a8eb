/*
 * Runs an oil truck unit that shuttles between an oil source and a base, earning money each time
 * it unloads. update is the state machine: once the truck has been idle long enough with auto-move
 * on, it picks the nearest active source or base of its own side and moves there. In range it
 * loads or unloads over a timed phase, then turns round. loadOil and unloadOil flip mIsLoaded at
 * the start of each phase, so every later decision follows that flag. The carried-oil bar drawn
 * above the truck is derived from mOilBeingCarried via calculateOilBarWidth.
 */
package com.beldenia.unit;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.building.Base;
import com.beldenia.building.OilSource;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Sound;
import com.beldenia.interfaces.IMoneyChange;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteTankOil;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class OilTruck extends Tank {

    /**
     * Shared by every oil truck, so the money sound is throttled across all of them together.
     */
    protected static long sLastTickSound;

    /**
     * Static paints shared by all instances; each constructor sets the same anti-alias and colour
     * values on them again.
     */
    protected static final Paint PAINT_OIL = new Paint();
    protected static final Paint PAINT_OIL_WHITE = new Paint();
    /**
     * Distance from a building's centre within which the truck may load or unload.
     */
    private static final int RANGE_OIL = (int) Config.Screen.getManagedSize(90);
    /**
     * Sub-statuses stored in mSubStatus to mark which leg of the route the truck is on; the
     * loading and unloading values are also stored in mStatus as their own update cases.
     */
    private static final int TRUCK_STATUS_HEADING_TO_OIL_SOURCE = 1000;
    private static final int TRUCK_STATUS_HEADING_TO_OIL_REFINERY = 1001;
    private static final int TRUCK_STATUS_LOADING = 1002;
    private static final int TRUCK_STATUS_UNLOADING = 1003;
    /**
     * Length of one load or unload phase in milliseconds, also used as the full value of
     * mOilBeingCarried.
     */
    private static final int DURATION_LOADING = 3000;
    /**
     * Milliseconds after the last stop before auto-move sends the truck out again.
     */
    private static final int DURATION_STOP = 8000;
    private static final int FRAME_DELAY_LOADING = 200;
    private static final int FRAME_DELAY_UNLOADING = 200;
    private Base mBaseBuilding;
    private boolean mIsLoaded = false;
    private OilSource mOilSource;
    private long mLastTickLoadUnload;
    private long mLastTickStop;
    /**
     * Holds a heading sub-status, or -1 after stop.
     */
    private int mSubStatus;
    private float mOilBarWidth = 0;
    /**
     * Ranges from 0 to DURATION_LOADING and drives the width of the oil bar.
     */
    private float mOilBeingCarried = 0;
    /**
     * Distance to the destination below which hasArrived reports arrival.
     */
    private float mStopDistance = Config.Screen.getManagedSize(20);
    private final float mDetectionDistance = (int) Config.Screen.getManagedSize(40);
    private final float ENERGY_OFFSET_Y_OIL_TRUCK = Config.Screen.getManagedSize(50);
    private final float OIL_BAR_OFFSET = Config.Screen.getManagedSize(45);
    private final float OIL_BAR_FULL_WIDTH = Config.Screen.getManagedSize(35);
    SpriteTankOil sprite;
    private IMoneyChange mMoneyChangeListener;

    /**
     * When false, an idle truck never starts a route on its own; startRoute must be called.
     */
    private boolean mAutoMove;

    public OilTruck(Resources resources, Map map, boolean isPlayerItem)
            throws XmlPullParserException, IOException {

        super(resources, map, isPlayerItem);

        mCode = 101;

        PAINT_OIL.setAntiAlias(false);
        PAINT_OIL.setColor(Color.BLUE);
        PAINT_OIL_WHITE.setAntiAlias(false);
        PAINT_OIL_WHITE.setColor(Color.YELLOW);

        mAutoMove = true;

    }

    /**
     * Scales the carried amount to bar width; for example 1500 of 3000 gives half of
     * OIL_BAR_FULL_WIDTH, and 0 gives an empty bar.
     */
    protected void calculateOilBarWidth() {

        mOilBarWidth = (mOilBeingCarried * OIL_BAR_FULL_WIDTH)
                / DURATION_LOADING;

    }

    public void registerMoneyChangeListener(IMoneyChange listener) {

        mMoneyChangeListener = listener;

    }

    @Override
    public void draw(Canvas c) {

        super.draw(c);

        float x = getCentreX() - World.sMapStartX - getEnergyBarOffsetX();
        float y = getCentreY() - World.sMapStartY - OIL_BAR_OFFSET;

        // The blue part shows the oil carried, and the yellow part fills the rest of the
        // fixed-width bar.
        c.drawRect(x, y, x + mOilBarWidth, y + Config.Item.ENERGY_BAR_HEIGHT,
                PAINT_OIL);
        c.drawRect(x + mOilBarWidth, y, x + OIL_BAR_FULL_WIDTH, y
                + Config.Item.ENERGY_BAR_HEIGHT, PAINT_OIL_WHITE);

    }

    @Override
    public void update(ArrayList<Item> itemList) {

        // A finished path search is handled first and on its own; the timed state update waits for
        // a later call.
        if (isPathFound) {

            isPathFound = false;
            isLookingForPath = false;

            pathFound(pathFinderTileList);

        } else if (System.currentTimeMillis() >= (mLastTickUpdate + (int) ((mFrameDelay) * Config.Speed.Constant))) {

            mLastTickUpdate = System.currentTimeMillis();

            switch (mStatus) {

                case 100:

                    updateStateChilling(itemList);

                    // Auto-move waits DURATION_STOP after the last stop, which keeps a truck that
                    // failed to find a target from retrying on every tick.
                    if (mAutoMove
                            && (System.currentTimeMillis() > (mLastTickStop + DURATION_STOP))) {

                        if (mIsLoaded) {

                            // A cached base is kept while it is still active; otherwise the
                            // nearest active one is searched for, and nothing happens if none
                            // exists.
                            if (mBaseBuilding == null
                                    || !mBaseBuilding.isActive()) {
                                mBaseBuilding = getBase(itemList);
                            }

                            if (mBaseBuilding != null) {
                                headToOilRefinery();
                            }

                        } else {

                            if (mOilSource == null || !mOilSource.isActive()) {
                                mOilSource = getOilSource(itemList);
                            }

                            if (mOilSource != null) {
                                headToOilSource();
                            }

                        }
                    }
                    break;
                case 101:
                    // Each leg first checks its target is still active, stopping if not. In range
                    // it starts the phase the load flag calls for, or else turns to the other leg.
                    // Out of range it keeps moving.
                    if (mSubStatus == TRUCK_STATUS_HEADING_TO_OIL_REFINERY) {

                        if ((mBaseBuilding != null) && mBaseBuilding.isActive()) {

                            if (isInRange(RANGE_OIL, mBaseBuilding.getCentreX(),
                                    mBaseBuilding.getCentreY())) {

                                if (mIsLoaded) {
                                    unloadOil();
                                } else {
                                    headToOilSource();
                                }
                            } else {
                                updateStateMoving();
                            }
                        } else {
                            stop();
                        }

                    } else if (mSubStatus == TRUCK_STATUS_HEADING_TO_OIL_SOURCE) {

                        if ((mOilSource != null) && mOilSource.isActive()) {

                            if (isInRange(RANGE_OIL, mOilSource.getCentreX(),
                                    mOilSource.getCentreY())) {

                                if (!mIsLoaded) {
                                    loadOil();
                                } else {
                                    headToOilRefinery();
                                }
                            } else {
                                updateStateMoving();
                            }
                        } else {
                            stop();
                        }

                    } else {
                        // With no heading sub-status, for example after a plain move order, the
                        // truck just moves.
                        updateStateMoving();
                    }
                    break;
                case 105:
                    // Ends the timed state after 6500 ms scaled by the speed constant, by calling
                    // stop.
                    if (System.currentTimeMillis() > (mLastTickParalyzed + (int) (6500.0F * Config.Speed.Constant))) {
                        stop();
                    }
                    break;
                case TRUCK_STATUS_LOADING:
                    // The bar fills with raw elapsed time capped at 3000 ms, while the phase ends
                    // when the elapsed time passes 3000 ms scaled by the speed constant.
                    long timeElapsedLoading = System.currentTimeMillis()
                            - mLastTickLoadUnload;
                    mOilBeingCarried = Math.min(timeElapsedLoading,
                            DURATION_LOADING);
                    calculateOilBarWidth();
                    if (timeElapsedLoading > (int) (DURATION_LOADING * Config.Speed.Constant)) {
                        headToOilRefinery();
                    }
                    break;
                case TRUCK_STATUS_UNLOADING:
                    long timeElapsedUnloading = System.currentTimeMillis()
                            - mLastTickLoadUnload;
                    // Unloading empties the bar in reverse: after 1000 ms the carried value is
                    // 2000, and it never drops below 0.
                    mOilBeingCarried = Math.max(DURATION_LOADING
                            - timeElapsedUnloading, 0);
                    calculateOilBarWidth();
                    if (timeElapsedUnloading > (int) (DURATION_LOADING * Config.Speed.Constant)) {
                        headToOilSource();
                    }
                    break;
            }
        }
    }

    /**
     * Mirrors the in-range checks of update when a move ends. Loaded trucks unload at the base and
     * empty ones load at the source. Otherwise, while the status is 101, super.stop is called
     * directly, so mLastTickStop and mSubStatus keep their old values.
     */
    protected void arrivedDestination() {

        if (IsLoaded()) {

            if ((mBaseBuilding != null) && mBaseBuilding.isActive()) {
                if (isInRange(RANGE_OIL, mBaseBuilding.getCentreX(),
                        mBaseBuilding.getCentreY())) {
                    unloadOil();
                } else if (mStatus == 101) {
                    super.stop();
                }
            } else if (mStatus == 101) {
                super.stop();
            }

        } else {

            if ((mOilSource != null) && mOilSource.isActive()) {
                if (isInRange(RANGE_OIL, mOilSource.getCentreX(),
                        mOilSource.getCentreY())) {
                    loadOil();
                } else if (mStatus == 101) {
                    super.stop();
                }
            } else if (mStatus == 101) {
                super.stop();
            }

        }

    }

    /**
     * Returns the nearest active item of this truck's side whose code is 501, cast to OilSource,
     * or null when there is none. On equal distances the earlier item in the list wins.
     */
    private OilSource getOilSource(ArrayList<Item> itemList) {

        Item ret = null;
        Item scannedItem;

        double shortestDistance = Double.MAX_VALUE;
        double currentDistance;

        for (int i = 0; i < itemList.size(); i++) {

            scannedItem = itemList.get(i);

            if ((scannedItem.isPlayerItem() == mIsPlayerItem)
                    && scannedItem.getCode() == 501
                    && scannedItem.isActive()) {

                currentDistance = Helper.getDistance(getCentreX(),
                        getCentreY(), scannedItem.getCentreX(),
                        scannedItem.getCentreY());

                if (currentDistance < shortestDistance) {

                    shortestDistance = currentDistance;
                    ret = scannedItem;

                }

            }

        }

        return (OilSource) ret;

    }

    /**
     * Same nearest-item search as getOilSource, but for items with code 503, cast to Base.
     */
    private Base getBase(ArrayList<Item> itemList) {

        Item ret = null;
        Item scannedItem;

        double shortestDistance = Double.MAX_VALUE;
        double currentDistance;

        for (int i = 0; i < itemList.size(); i++) {

            scannedItem = itemList.get(i);

            if ((scannedItem.isPlayerItem() == mIsPlayerItem)
                    && scannedItem.getCode() == 503
                    && scannedItem.isActive()) {

                currentDistance = Helper.getDistance(getCentreX(),
                        getCentreY(), scannedItem.getCentreX(),
                        scannedItem.getCentreY());

                if (currentDistance < shortestDistance) {

                    shortestDistance = currentDistance;
                    ret = scannedItem;

                }

            }

        }

        return (Base) ret;

    }

    @Override
    protected int[] getChillingFrameArray() {
        // The idle animation reuses the moving frames.
        return getMovingFrameArray();
    }

    @Override
    public int getItemCost() {
        return Config.Unit.OilTruck.ItemCost;
    }

    @Override
    public int getSpeedOriginal() {
        return Config.Unit.OilTruck.MoveUnitBase;
    }

    @Override
    public int getAttackRange() {
        return 0;
    }

    @Override
    protected boolean attackInRange() {
        return false;
    }

    @Override
    public void setDirection(int direction) {
        super.setDirection(direction);
        // Keeps the turret sprite facing the same way as the hull, since this unit never aims.
        updateTurretDirection(direction);
    }

    /**
     * Only sets the targets; the truck leaves on the next auto-move or startRoute call.
     */
    public void setRoute(OilSource oilSource, Base base) {
        mOilSource = oilSource;
        mBaseBuilding = base;
    }

    /**
     * Sets both targets and starts moving at once with free move. Returns false, and stops the
     * truck, if the target for the current leg is null or inactive.
     */
    public boolean startRoute(OilSource oilSource, Base base) {
        mOilSource = oilSource;
        mBaseBuilding = base;
        return startRoute(true);
    }

    /**
     * The leg is chosen by the load flag: a loaded truck goes to the base, an empty one to the
     * source.
     */
    public boolean startRoute(boolean isFreeMove) {
        return mIsLoaded ? headToOilRefinery(isFreeMove)
                : headToOilSource(isFreeMove);
    }

    public void setAutoMove(boolean value) {
        mAutoMove = value;
    }

    /**
     * The truck counts as loaded from the start of the loading phase, not its end.
     */
    private void loadOil() {

        mStatus = TRUCK_STATUS_LOADING;
        mFrameDelay = FRAME_DELAY_LOADING;

        mLastTickLoadUnload = System.currentTimeMillis();
        mIsLoaded = true;

    }

    private void unloadOil() {

        mStatus = TRUCK_STATUS_UNLOADING;
        mFrameDelay = FRAME_DELAY_UNLOADING;

        // Money is credited at the start of unloading, and only for the player's trucks with a
        // registered listener; other trucks still go through the unloading phase.
        if (mIsPlayerItem && (mMoneyChangeListener != null)) {
            mMoneyChangeListener.OnMoneyChanged(1000);
            soundMoney();
        }

        mLastTickLoadUnload = System.currentTimeMillis();
        mIsLoaded = false;

    }

    private static void soundMoney() {

        // At most one money sound per 250 ms across all oil trucks.
        if (System.currentTimeMillis() > sLastTickSound + 250) {
            Sound.playSound(7);
            sLastTickSound = System.currentTimeMillis();
        }
    }

    private void headToOilSource() {
        headToOilSource(false);
    }

    private void headToOilRefinery() {
        headToOilRefinery(false);
    }

    /**
     * Resets the bar to empty before heading out; if the source is missing or inactive it stops
     * instead and returns false.
     */
    private boolean headToOilSource(boolean isFreeMove) {

        boolean isOK = true;

        if (mOilSource != null && mOilSource.isActive()) {

            mOilBeingCarried = 0;
            calculateOilBarWidth();

            mSubStatus = TRUCK_STATUS_HEADING_TO_OIL_SOURCE;
            move(true, true, (int) mOilSource.getCentreX(), (int) mOilSource.getCentreY(), isFreeMove);

        } else {
            isOK = false;
            stop();
        }

        return isOK;

    }

    private boolean headToOilRefinery(boolean isFreeMove) {

        boolean isOK = true;

        if (mBaseBuilding != null && mBaseBuilding.isActive()) {

            // Shows a full bar on the way to the base, whatever the loading phase reached.
            mOilBeingCarried = DURATION_LOADING;
            calculateOilBarWidth();

            mSubStatus = TRUCK_STATUS_HEADING_TO_OIL_REFINERY;
            move(true, true, (int) mBaseBuilding.getCentreX(),
                    (int) mBaseBuilding.getCentreY(), isFreeMove);

        } else {
            isOK = false;
            stop();
        }

        return isOK;

    }

    public void setLoaded() {
        mIsLoaded = true;
    }

    public boolean IsLoaded() {
        return mIsLoaded;
    }

    @Override
    public float getFirePower() {
        return 0;
    }

    @Override
    public void stop() {
        // Records the stop time for the auto-move delay, and clears the sub-status so the
        // status-101 branch of update falls back to plain movement.
        mLastTickStop = System.currentTimeMillis();
        mSubStatus = -1;
        super.stop();
    }

    @Override
    protected void updateDetectionPoint() {

        // The offset is recomputed only when the direction changes; the cached value is reused
        // otherwise.
        if (mDirectionDetection != getDirection()) {

            // Each direction step is 22.5 degrees, and the -90 offset makes direction 0 point
            // towards negative y; the factor converts degrees to radians.
            float angle = (-90f + (getDirection() * 22.5f));

            double radian = angle * 0.0174532925;

            // The point sits half the detection distance plus 5 pixels ahead of the centre.
            float distance = (mDetectionDistance / 2.0f) + 5;

            mDetectionOffsetX = (float) (distance * Math.cos(radian));
            mDetectionOffsetY = (float) (distance * Math.sin(radian));
            mDirectionDetection = getDirection();

        }

        float detectionX = mPositionCentre.getX() + mDetectionOffsetX;
        float detectionY = mPositionCentre.getY() + mDetectionOffsetY;

        mDetectionPoint.setX(detectionX);
        mDetectionPoint.setY(detectionY);

    }

    @Override
    protected boolean hasArrived(float unitX, float unitY) {

        // The unit coordinates passed in are ignored; arrival is judged from the centre's distance
        // to the destination.
        return (Helper.getDistance(mDestinationX, mDestinationY,
                mPositionCentre.getX(), mPositionCentre.getY()) < mStopDistance);

    }

    /**
     * Attacks trigger no reaction from this unit.
     */
    @Override
    public void underAttack(Item attacker) {
    }

    @Override
    protected float getEnergyBarOffsetY() {
        return ENERGY_OFFSET_Y_OIL_TRUCK;
    }

    @Override
    public int getPower() {
        return 0;
    }

    @Override
    protected TexturePackerFrame getTurretFrame() {
        int spriteTurretFrameIndex = TURRET[mTurretDirection];
        return getSpriteTurretMaster().getFrame(spriteTurretFrameIndex);
    }

    @Override
    protected TexturePackerFrame getTurretCoverFrame() {	
        int spriteTurretFrameIndex = TURRET_COVER[mTurretDirection];
        return getSpriteTurretMaster().getFrame(spriteTurretFrameIndex);
    }
    
	@Override
	public SpriteMaster getSpriteTurretMaster() {
		return sprite.getSprite();
	}
	@Override
	protected void setSprite(Resources resources) {
		sprite = SpriteTankOil.getInstance(resources);
		
	}
	
	@Override
	public void freeResources() {
		// The sprite and the money listener are released together, so the truck should not be
		// drawn or pay out after this call.
		if (sprite != null){
			sprite.dispose();
		}
		sprite = null;
		mMoneyChangeListener = null;
		
	}	

}
