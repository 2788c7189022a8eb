/*
 * Runs a level that is lost when the war factory is destroyed. After the briefing, briefingEnd
 * starts a countdown once, with its length set by difficulty. When it ends, timerEnd fires three
 * raids from the west at the factory and orders idle enemies to charge. The level is won only once
 * that attack has started and no enemies remain. isLevelAccomplished also re-charges idle enemies,
 * at most once every two seconds.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.ai.Raid;
import com.beldenia.ai.RaidPackage;
import com.beldenia.building.WarFactory;
import com.beldenia.defensecommand.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Level 7: 3 raids coming from the west to destroy your war factory.
 * Difficulty setting: the number of siege tanks in raid 1 and medium tanks in
 *          raid 2 grows with the difficulty (5, 12 or 17).
 *          
 * */
public class Level_007 extends Level {

	/***************************************************************************************
	 * Pre-coding section
	 ***************************************************************************************/	
	
	private WarFactory mWarFactory;
	/**
	 * Used both to build the XML parser and as the value getLevelIndex reports.
	 */
	private final int LEVEL_INDEX = 7;
	
	/**
	 * Guards briefingEnd so the countdown is sent once, however many times the briefing ends.
	 */
	private boolean mTimerStarted = false;
	/**
	 * Set only by attackStart, so isLevelAccomplished cannot report a win while the enemy count is
	 * zero before any raid exists.
	 */
	private boolean mAttackStarted = false;
	/**
	 * Starts at 0, so the first isLevelAccomplished call passes the two-second check and charges
	 * at once.
	 */
	private long mLastCharge;

	public Level_007(Context context, Handler handler, int difficulty) throws XmlPullParserException, IOException {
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
		sendMessage(5007, "timer_description", mContext.getString(R.string.enemy_attacks_in));
		
		LevelXMLParser.LevelMeta levelMeta = xmlParser.getLevelData(mMap, getLevelIndex());
		setLevelMetaData(levelMeta);
		// The item tagged 1 in the level data is cast to WarFactory; every raid targets it, and
		// isLevelFailed reads it on each check.
		mWarFactory = (WarFactory) getItemByTag(1);
	}
	
	/***************************************************************************************
	 * Timer related (optional)
	 ***************************************************************************************/
	
	@Override
	public void timerEnd() {
		
		sendPlayerMessage(mContext.getResources().getString(R.string.enemy_raid_detected));
		attackStart();
	}
	
	/***************************************************************************************
	 * Private methods
	 ***************************************************************************************/
	
	private void attackStart() {
		
		RaidPackage raidPackage01 = new RaidPackage();
		raidPackage01.TankParalyser = 10;
		// getTankCount grows with difficulty; for example, difficulty 1 gives 10 paralysers plus
		// 12 siege tanks.
		raidPackage01.TankSiege = getTankCount();
		fireRaid(Raid.RaidDirection.WEST, raidPackage01, mWarFactory, 1000);
		
		RaidPackage raidPackage02 = new RaidPackage();
		raidPackage02.TankMissile = 15;
		raidPackage02.TankMedium = getTankCount();
		fireRaid(Raid.RaidDirection.WEST, raidPackage02, mWarFactory, 1000);
		
		RaidPackage raidPackage03 = new RaidPackage();
		raidPackage03.Infantry = 25;
		fireRaid(Raid.RaidDirection.WEST, raidPackage03, mWarFactory, 1000);
		
		// Runs after all three raids are fired, so the charge order also covers enemies already on
		// the map.
		chargeIdleEnemyUnits();
		mAttackStarted = true;
	}

	private int getTankCount() {
		
		int count = 0;
		// A difficulty outside 0 to 2 matches no case and leaves the count at 0.
		switch (mDifficulty) {

		case 0:
			count = 5;
			break;
		case 1:
			count = 12;
			break;
		case 2:
			count = 17;
			break;
		}
		
		return count;
	}
	
	@Override
	public void briefingEnd() {
		
		super.briefingEnd();
		if(!mTimerStarted) {
			// Less time on harder settings: 0 gives 5 × 60000 = 300000 ms, 1 gives 240000 ms and 2
			// gives 180000 ms.
			int attackStartsIn = 0;
			switch (mDifficulty) {

			case 0:
				attackStartsIn = 5 * 60000;
				break;
			case 1:
				attackStartsIn = 4 * 60000;
				break;
			case 2:
				attackStartsIn = 3 * 60000;
				break;
			}
			sendTimerMessage(5004, attackStartsIn);
			mTimerStarted = true;
		}
	}
	
	@Override
	protected boolean isLevelAccomplished() {
		
		// Throttles the charge order to one call per 2000 ms, even though this predicate is polled
		// far more often.
		if (System.currentTimeMillis() > mLastCharge + 2000L) {
			chargeIdleEnemyUnits();
			mLastCharge = System.currentTimeMillis();
		}
		
		return mAttackStarted && mEnemyCount <= 0;
	}
	
	@Override
	protected boolean isLevelFailed() {
		
		return !mWarFactory.isActive();
	}
}
