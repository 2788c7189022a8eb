/*
 * Runs a level in which a convoy of five loaded oil trucks and two lanes of siege tanks is built
 * off the west edge and set moving when a two-minute countdown ends. The trucks head for the base,
 * and the tanks advance a fixed distance east. A second Timer, with this level registered as its
 * listener, re-sends any active truck that has stopped. The level is won when all five trucks are
 * inactive and lost when any active truck comes within range of the base; both outcomes stop that
 * second timer. draw overlays three indicator arrows at fixed map positions.
 */
package com.beldenia.level;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.building.Base;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.infrastructure.Timer;
import com.beldenia.unit.OilTruck;
import com.beldenia.unit.SiegeTank;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Level 9: A convoy of five loaded oil trucks escorted by siege tanks sets off from
 *          the west when the two minute timer ends and heads for the base.
 *          All trucks must be destroyed before one of them reaches the base.
 * Difficulty setting:
 *          Easy: 16 siege tanks in the convoy.
 *          Normal: 24 siege tanks in the convoy, additional 2000 money.
 *          Hard: 30 siege tanks in the convoy.
 * */
public class Level_009 extends Level implements Timer.ITimer{

	/***************************************************************************************
	 * Pre-coding section
	 ***************************************************************************************/	
	

	private final int LEVEL_INDEX = 9;

	/**
	 * The arrow positions are in map coordinates; draw turns them into screen coordinates by
	 * subtracting the map scroll offset.
	 */
	private final int mArrowLeft = (int) Config.Screen.getManagedSize(50);
	private final int mArrowLeft2 = (int) Config.Screen.getManagedSize(130);
	private final int mArrowLeft3 = (int) Config.Screen.getManagedSize(210);
	private final int mArrowTop = (int) Config.Screen.getManagedSize(225);
	/**
	 * Tagged 1 to 5 in setConvoyPosition; a truck stays null if the factory threw.
	 */
	OilTruck mOilTruck1;
	OilTruck mOilTruck2;
	OilTruck mOilTruck3;
	OilTruck mOilTruck4;
	OilTruck mOilTruck5;
	Base mBase;
	/**
	 * Negative start positions place the convoy beyond the left map edge, with the trucks 200
	 * managed units further west than the tanks.
	 */
	int mStartX_Trucks;
	int mStartX_Tanks;
	private boolean timerOutStarted = false;
	/**
	 * Set by difficultySetup and read by the tank loop in setConvoyPosition, so difficultySetup
	 * must run first.
	 */
	int mTankCount;
	private ArrayList<SiegeTank> mTanks;
	/**
	 * The base's x and y, captured in setConvoyPosition; every truck is sent to this point and the
	 * failure range is measured from it.
	 */
	float mBaseX;
	float mBaseY;
	/**
	 * A separate five-minute timer whose ticks keep the trucks moving; it is not the level
	 * countdown.
	 */
	private Timer mTimerIn;
	/**
	 * Set only by timerEnd; OnTick ignores ticks until the convoy has been released.
	 */
	private boolean mTrucksArrived;	
	/**
	 * A truck this close to the base point fails the level.
	 */
	int mRange;
	private Bitmap mArrow;
	
    public Level_009(Context context, Handler handler, int difficulty) throws XmlPullParserException, IOException {
        super(context, handler, difficulty);
    }

	/***************************************************************************************
	 * Level preparation section
	 ***************************************************************************************/	

	@Override
	public int getLevelIndex() {
		return LEVEL_INDEX;
	}
	
	@Override
	public void createLevelItems() throws XmlPullParserException, IOException {
		
		LevelXMLParser xmlParser = new LevelXMLParser(mContext.getResources(), LEVEL_INDEX);
		LevelXMLParser.LevelMeta levelMeta = xmlParser.getLevelData(mMap, getLevelIndex());
		
		setLevelMetaData(levelMeta);
		mTrucksArrived = false;
		
		// Must precede setConvoyPosition, which reads mTankCount.
		difficultySetup();
		setConvoyPosition();
		sendMessage(5007, "timer_description", mContext.getString(R.string.convoy_arrives_in));
		mRange = (int) Config.Screen.getManagedSize(60);
		// The same tag 6 lookup as in setConvoyPosition, repeated here.
		mBase = (Base) getItemByTag(6);
		mTimerIn = new Timer();
		mTimerIn.register(this);
		// Loads the arrow bitmap only if it is not already held.
		if (mArrow == null) {
			mArrow = FrameLoader.General.getIndicatorArrow00(mContext.getResources());
		}
	}
	
	/***************************************************************************************
	 * Difficulty setting
	 ***************************************************************************************/
	
	private void difficultySetup() {
		
		switch (mDifficulty) {

		case 0:
			mTankCount = 16;
			break;
		case 1:
			// Normal is the only setting that also grants extra money.
			increaseMoney(2000);
			mTankCount = 24;
			break;
		case 2:
			mTankCount = 30;
			break;
		}
	}
	
	/***************************************************************************************
	 * Convoy formation
	 ***************************************************************************************/
	
	private void setConvoyPosition() {

		mStartX_Trucks = (int) Config.Screen.getManagedSize(-500);
		mStartX_Tanks = (int) Config.Screen.getManagedSize(-300);
		// All trucks share the row of one fixed map tile; the tank lanes are offset from it.
		int startY = (int) mMap.getTileByIndex(880).getCentreY();
		
		mBase = (Base) getItemByTag(6);
		mBaseX = mBase.getX();
		mBaseY = mBase.getY();
		
		// A parse failure is swallowed, leaving the truck null so the setup below is skipped.
		try {
			mOilTruck1 = mItemFactory.getOilTruck(false, mMap);
		} catch (XmlPullParserException e) {} catch (IOException e) {}
		
		if (mOilTruck1 != null) {
			mOilTruck1.setTag(1);
			mOilTruck1.setAutoMove(false);
			mOilTruck1.setSpeed(2);
			mOilTruck1.setLoaded();
			addGameItem(mOilTruck1, true);
			mOilTruck1.setPosition(mStartX_Trucks, startY);
		}
	
		try {
			mOilTruck2 = mItemFactory.getOilTruck(false, mMap);
		} catch (XmlPullParserException e) {} catch (IOException e) {}

		if (mOilTruck2 != null) {
			mOilTruck2.setTag(2);
			mOilTruck2.setAutoMove(false);
			mOilTruck2.setSpeed(2);
			mOilTruck2.setLoaded();
			addGameItem(mOilTruck2, true);
			// Each later truck sits one raid gap further west, so truck n starts at start - (n -
			// 1) × gap.
			mOilTruck2.setPosition(mStartX_Trucks - Config.Unit.GAP_BETWEEN_RAID_UNITS, startY);
		}

		try {
			mOilTruck3 = mItemFactory.getOilTruck(false, mMap);
		} catch (XmlPullParserException e) {} catch (IOException e) {}
		
		if (mOilTruck3 != null) {
			mOilTruck3.setTag(3);
			mOilTruck3.setAutoMove(false);
			mOilTruck3.setSpeed(2);
			mOilTruck3.setLoaded();
			addGameItem(mOilTruck3, true);
			mOilTruck3.setPosition(mStartX_Trucks - (2 * Config.Unit.GAP_BETWEEN_RAID_UNITS), startY);
		}

		try {
			mOilTruck4 = mItemFactory.getOilTruck(false, mMap);
		} catch (XmlPullParserException e) {} catch (IOException e) {}
		
		if (mOilTruck4 != null) {
			mOilTruck4.setTag(4);
			mOilTruck4.setAutoMove(false);
			mOilTruck4.setSpeed(2);
			mOilTruck4.setLoaded();
			addGameItem(mOilTruck4, true);
			mOilTruck4.setPosition(mStartX_Trucks - (3 * Config.Unit.GAP_BETWEEN_RAID_UNITS), startY);
		}

		try {
			mOilTruck5 = mItemFactory.getOilTruck(false, mMap);
		} catch (XmlPullParserException e) {} catch (IOException e) {}
		
		if (mOilTruck5 != null) {
			mOilTruck5.setTag(5);
			mOilTruck5.setAutoMove(false);
			mOilTruck5.setSpeed(2);
			mOilTruck5.setLoaded();
			addGameItem(mOilTruck5, true);
			mOilTruck5.setPosition(mStartX_Trucks - (4 * Config.Unit.GAP_BETWEEN_RAID_UNITS), startY);
		}

		// Two tank lanes, one 50 managed units above the trucks and one 40 below.
		int tankY_up = startY - (int) Config.Screen.getManagedSize(50);
		int tankY_down = startY + (int) Config.Screen.getManagedSize(40);
	
		mTanks = new ArrayList<SiegeTank>();
		int gapTank = Config.Unit.GAP_BETWEEN_RAID_UNITS;
		// The first half fills the upper lane and the rest the lower one; i % half restarts the
		// spacing. For example, 16 tanks gives half = 8: i 0 to 7 sit 0 to 7 gaps back in the
		// upper lane, and i 8 to 15 repeat those offsets in the lower lane.
		int half = mTankCount / 2;
		for (int i = 0; i < mTankCount; i++) {			
			SiegeTank siegeTank = null;
			try {
				siegeTank = mItemFactory.getSiegeTank(false, mMap);
			} catch (XmlPullParserException e) {} catch (IOException e) {}
			
			if (siegeTank != null) {
				addGameItem(siegeTank, true);
				if (i < half) { // Two layers
					siegeTank.setPosition(mStartX_Tanks - (i % half) * gapTank, tankY_up);
				} else {
					siegeTank.setPosition(mStartX_Tanks - (i % half) * gapTank, tankY_down);
				}
				// Tanks move at speed 6 against the trucks' 2, so the escort soon pulls ahead.
				siegeTank.setSpeed(6);
				siegeTank.setResponseWhenAttacked(true);
				mTanks.add(siegeTank);
			}
		}	
	}
	
	/***************************************************************************************
	 * Timer related (optional)
	 ***************************************************************************************/

	@Override
	public void briefingEnd() {
		
		super.briefingEnd();
		if(!timerOutStarted) {
			// 2 × 60000 = 120000 ms for every difficulty.
			long countDown = 2 * 60000;
			sendTimerMessage(5004, countDown);
			timerOutStarted = true;
		}
	}
	
	@Override
	public void timerEnd() {

		// Set before the move orders so OnTick starts re-sending stalled trucks from the next
		// tick.
		mTrucksArrived = true;
		sendPlayerMessage(mContext.getString(R.string.convoy_arrived));
		if (mOilTruck1 != null) {
			mOilTruck1.move(true, false, mBaseX, mBaseY, false);
		}
		if (mOilTruck2 != null) {
			mOilTruck2.move(true, false, mBaseX, mBaseY, false);
		}
		if (mOilTruck3 != null) {
			mOilTruck3.move(true, false, mBaseX, mBaseY, false);
		}
		if (mOilTruck4 != null) {
			mOilTruck4.move(true, false, mBaseX, mBaseY, false);
		}
		if (mOilTruck5 != null) {
			mOilTruck5.move(true, false, mBaseX, mBaseY, false);
		}
		// A tank at the start position moves (-300 + 1650) = 1350 managed units east of its own
		// centre.
		int distance = mStartX_Tanks + (int) Config.Screen.getManagedSize(1650);
		for (int i = 0; i < mTanks.size(); i++) {
			SiegeTank tank = mTanks.get(i);
			tank.move(true, false, tank.getCentreX() + distance, tank.getCentreY(), false);
		}
		// Started only once; it runs for 300000 ms, or five minutes.
		if (!mTimerIn.isStarted()) {
			mTimerIn.start(300000L);
		}
	}
	
	/***************************************************************************************
	 * Interface methods - from ITimer
	 ***************************************************************************************/

	@Override
	public void OnTick(long remainingTime) {
		
		// Acts only while playing and after release; a truck that is active but standing gets its
		// order to the base again.
		if (mGameState == Constants.GamePlay.State.Playing && mTrucksArrived) {
			if (mOilTruck1.isActive() && mOilTruck1.isStanding()) {
				mOilTruck1.move(true, false, mBaseX, mBaseY, false);
			}
			if (mOilTruck2.isActive() && mOilTruck2.isStanding()) {
				mOilTruck2.move(true, false, mBaseX, mBaseY, false);
			}
			if (mOilTruck3.isActive() && mOilTruck3.isStanding()) {
				mOilTruck3.move(true, false, mBaseX, mBaseY, false);
			}
			if (mOilTruck4.isActive() && mOilTruck4.isStanding()) {
				mOilTruck4.move(true, false, mBaseX, mBaseY, false);
			}
			if (mOilTruck5.isActive() && mOilTruck5.isStanding()) {
				mOilTruck5.move(true, false, mBaseX, mBaseY, false);
			}
		}
	}
	
	/**
	 * No action when the five-minute timer finishes.
	 */
	@Override
	public void OnFinish() {
		
	}
	
	/***************************************************************************************
	 * Level accomplished predicate
	 ***************************************************************************************/
	
	@Override
	protected boolean isLevelAccomplished() {
		
		boolean accomplished = false;		
		// All five trucks must exist and be inactive; if any truck failed to build, this never
		// becomes true.
		if (mOilTruck1 != null && !mOilTruck1.isActive() && mOilTruck2 != null && !mOilTruck2.isActive()
				&& mOilTruck3 != null && !mOilTruck3.isActive() && mOilTruck4 != null && !mOilTruck4.isActive()
				&& mOilTruck5 != null && !mOilTruck5.isActive()) {
			// Stops the truck re-send ticks once the level is won.
			mTimerIn.stop();
			accomplished = true;
		}		
		return accomplished;		
	}
	
    /***************************************************************************************
     * Level failed predicate - an active truck has reached the base
     ***************************************************************************************/
	
	@Override
	protected boolean isLevelFailed() {
		
		// Starts as failed and is cleared only when no truck is active and in range; the first
		// matching truck stops the timer.
		boolean fail = true;
		if (mOilTruck1 != null && mOilTruck1.isActive() && Helper.isInRange(mRange, mOilTruck1.getCentreX(), mOilTruck1.getCentreY(),
        		mBaseX, mBaseY)) {
			mTimerIn.stop();
		} else if (mOilTruck2 != null && mOilTruck2.isActive() && Helper.isInRange(mRange, mOilTruck2.getCentreX(), mOilTruck2.getCentreY(),
        		mBaseX, mBaseY)) {
			mTimerIn.stop();
		} else if (mOilTruck3 != null && mOilTruck3.isActive() && Helper.isInRange(mRange, mOilTruck3.getCentreX(), mOilTruck3.getCentreY(),
        		mBaseX, mBaseY)) {
			mTimerIn.stop();
		} else if (mOilTruck4 != null && mOilTruck4.isActive() && Helper.isInRange(mRange, mOilTruck4.getCentreX(), mOilTruck4.getCentreY(),
        		mBaseX, mBaseY)) {
			mTimerIn.stop();
		} else if (mOilTruck5 != null && mOilTruck5.isActive() && Helper.isInRange(mRange, mOilTruck5.getCentreX(), mOilTruck5.getCentreY(),
        		mBaseX, mBaseY)) {
			mTimerIn.stop();
		} else {
			fail = false;
		}
			
		return fail;		
	}
	
	/***************************************************************************************
	 * Specific changes to draw method - this is to draw the indicator arrows here
	 ***************************************************************************************/
	
	@Override
	public void draw(Canvas canvas) {

		super.draw(canvas);
		// Draws after the map so the arrows stay on top, shifted by the current scroll so they
		// stay fixed to the map.
		canvas.drawBitmap(mArrow, mArrowLeft - World.sMapStartX, mArrowTop - World.sMapStartY, null);
		canvas.drawBitmap(mArrow, mArrowLeft2 - World.sMapStartX, mArrowTop - World.sMapStartY, null);
		canvas.drawBitmap(mArrow, mArrowLeft3 - World.sMapStartX, mArrowTop - World.sMapStartY, null);
	}
}
