/*
 * Runs an escort level in which a trike must reach the base before a three-minute countdown ends.
 * The first check that finds both active and within range spawns missile tanks at the east side,
 * and the player must then clear all enemies. Difficulty drains the trike's energy and removes
 * tagged items at the start. The level fails on timeout, on losing the trike or the base, or when
 * only one unit is left while enemies remain.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.ai.Raid;
import com.beldenia.app.Helper;
import com.beldenia.building.Base;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.item.ItemFactory;
import com.beldenia.unit.MissileTank;
import com.beldenia.unit.Trike;
import com.beldenia.unit.Unit;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class Level_008 extends Level {
	
	/***************************************************************************************
	 * Pre-coding section
	 ***************************************************************************************/	
	
	private final int LEVEL_INDEX = 8;
	/**
	 * The item tagged 2 in the level data; it must stay active and is the unit measured against
	 * the base range.
	 */
	private Trike mTrike;
	/**
	 * The item tagged 1 in the level data; losing it fails the level.
	 */
	private Base mBase;
	/**
	 * Defaults to false and is set once reinforcements spawn, so they are created a single time.
	 */
	private boolean mReinforcementsArrived;
	/**
	 * Set by timerEnd; isLevelFailed fails the level on the next check.
	 */
	private boolean mTimeEnd;
	private boolean mTimerStarted = false;	

	public Level_008(Context context, Handler handler, int difficulty) throws XmlPullParserException, IOException {
		super(context, handler, difficulty);
	}

	/***************************************************************************************
	 * Level preparation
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
		sendMessage(5007, "timer_description", mContext.getString(R.string.comm_base));
		mBase = (Base) getItemByTag(1);
		mTrike = (Trike) getItemByTag(2);

		// Must run after the tag lookups because it changes mTrike.
		difficultySetup();
	}
	
	/***************************************************************************************
	 * Difficulty setting
	 ***************************************************************************************/
	
	private void difficultySetup() {
		
		switch (mDifficulty) {

		case 0:
			break;
		case 1:
			// Normal takes 60 energy from the trike and removes tagged items 10 to 13; hard below
			// takes 99 and removes 10 to 17.
			mTrike.decreaseEnergy(60f, null);
			getItemByTag(10).dieNow(false, false);
			getItemByTag(11).dieNow(false, false);
			getItemByTag(12).dieNow(false, false);
			getItemByTag(13).dieNow(false, false);
			break;
		case 2:
			mTrike.decreaseEnergy(99f, null);
			getItemByTag(10).dieNow(false, false);
			getItemByTag(11).dieNow(false, false);
			getItemByTag(12).dieNow(false, false);
			getItemByTag(13).dieNow(false, false);
			getItemByTag(14).dieNow(false, false);
			getItemByTag(15).dieNow(false, false);
			getItemByTag(16).dieNow(false, false);
			getItemByTag(17).dieNow(false, false);
			break;
		}
	}
	
	/***************************************************************************************
	 * Timer related (optional)
	 ***************************************************************************************/
	
	@Override
	public void briefingEnd() {
		
		super.briefingEnd();
		if(!mTimerStarted) {
			// The same 3 × 60000 = 180000 ms for every difficulty.
			int countDown = 3 * 60000;
			sendTimerMessage(5004, countDown);
			mTimeEnd = false;
			mTimerStarted = true;
		}
	}
	
	@Override
	public void timerEnd() {
		
		sendPlayerMessage(mContext.getResources().getString(R.string.too_late));
		mTimeEnd = true;
	}
	
	/***************************************************************************************
	 * Reinforcements and private methods
	 ***************************************************************************************/
	
	private void reinforcements() {
		
		ItemFactory itemFactory = new ItemFactory(mContext.getResources());
		ArrayList<Unit> listReinforcements = new ArrayList<Unit>();
		// Ten attempts; a failed parse skips that tank, so fewer than ten may arrive.
		for (int i = 0; i < 10; i++) {
			MissileTank tank = null;
			try {
				tank = itemFactory.getMissileTank(true, mMap);
			} catch (XmlPullParserException e) {}
			  catch (IOException e) {}
			if (tank != null) {
				listReinforcements.add(tank);
			}
		}
		// Helper lays the list out for an east entry using the given offset and spacing, before
		// any unit is added to the game.
		Helper.positionUnits(listReinforcements, Raid.RaidDirection.EAST, -1f * Config.Screen.getManagedSize(100), Config.Screen.getManagedSize(50), 2);
		for (int i = 0; i < listReinforcements.size(); i++) {
			Unit unit = listReinforcements.get(i);
			addGameItem(unit);
			// The target x is the absolute centre x plus 175 managed units, so a unit placed at a
			// negative x still drives into the map; for example, a centre x of -80 heads for 80 +
			// 175 = 255 when managed sizes are unscaled.
			listReinforcements.get(i).startMoving(Math.abs(unit.getCentreX()) + Config.Screen.getManagedSize(175), unit.getCentreY());
		}
	}
	
	@Override
	protected boolean isLevelAccomplished() {
		
		boolean accomplished = true;
		
		// One trike and the base remain active, reinforcements arrive
		// if mTrike is within range of mBase for reinforcements
		int range = (int) Config.Screen.getManagedSize(100);
		// Reinforcements spawn only while both the trike and the base are active, and only on the
		// first check that finds them in range.
		if (!mReinforcementsArrived && mTrike.isActive() && mBase.isActive()
				  && Helper.isInRange(range, mBase.getCentreX(), mBase.getCentreY(), mTrike.getCentreX(), mTrike.getCentreY())) {
			reinforcements();
			mReinforcementsArrived = true;
			sendPlayerMessage(mContext.getResources().getString(R.string.reinforcements_arrived_clear_all));
		} else if (mEnemyCount == 0) {			
			return accomplished;
		}	
		
		return false;
	}
	
	@Override
	protected boolean isLevelFailed() {
		
		// The && binds tighter than ||, so the last test is "exactly one unit left and enemies
		// still present".
		return mTimeEnd || !mTrike.isActive() || !mBase.isActive() || mUnitCount == 1 && mEnemyCount != 0;
	}
}
