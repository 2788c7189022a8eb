/*
 * Runs an elimination level: the player wins when the enemy count reaches zero and loses when
 * their own unit count does. The oil source is made unattackable. Difficulty removes tagged items
 * before play begins. After the briefing, a Timer drives OnTick, which advances a game-time
 * counter. Every 20000 ms of that time, enemy infantry may be trained and idle enemy units are
 * sent toward a random building.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.building.Building;
import com.beldenia.building.OilSource;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Timer;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_012 extends Level implements Timer.ITimer {
	
	private final int LEVEL_INDEX = 12;
	private final int WAVE_INTERVAL = 20000;
	
	private int mElapsed;
	private int mStep;
	private int mNextRaid;
	
	private Timer mTimerIn;	
	OilSource mOilsource;

	public Level_012(Context context, Handler gameEventHandler, int difficulty) throws XmlPullParserException, IOException {
		super(context, gameEventHandler, difficulty);
	}
	
	@Override
	public int getLevelIndex() {
		return LEVEL_INDEX;
	}
	
	@Override
	public void createLevelItems() throws XmlPullParserException, IOException {
		
		LevelXMLParser levelXMLParser = new LevelXMLParser(mContext.getResources(), LEVEL_INDEX);
		LevelXMLParser.LevelMeta levelMeta = levelXMLParser.getLevelData(mMap, getLevelIndex());
		setLevelMetaData(levelMeta);
		
		mOilsource = (OilSource)getItemByTag(1);
		
		// Exempts the oil source from attack so it cannot be lost to raids.
		mOilsource.setAttackable(false);
		
		mTimerIn = new Timer();
		mTimerIn.register(this);
		
		difficultySetup();
	}
	
	private void difficultySetup() {
		
		// Easy adds 600 money, normal removes item 11, and hard removes items 10 and 11.
		switch(mDifficulty) {
			case 0:
				increaseMoney(600);
				break;
			case 1:
				getItemByTag(11).dieNow(false, false);
				break;
			case 2:
				getItemByTag(10).dieNow(false, false);
				getItemByTag(11).dieNow(false, false);
				break;
		}
	}

	@Override
	public void briefingEnd() {
		
		super.briefingEnd();
		
		// The isStarted check keeps repeated briefingEnd calls from resetting the counters or
		// training a second opening group.
		if(!mTimerIn.isStarted()) {
			mTimerIn.start(1200 * 1000);
			mElapsed = 0;
			mNextRaid = WAVE_INTERVAL;
			mStep = 1 * 1000;
			
			// Trains an opening group of enemy infantry as soon as play starts.
			trainInfantry(false);
		}
	}
	
	@Override
	protected boolean isLevelAccomplished() {

		return mEnemyCount <= 0;
	}

	@Override
	protected boolean isLevelFailed() {

		return mUnitCount <= 0;
	}
	
	@Override
	public void speedToFastForward() {
		mStep = 2 * 1000;
	}
	
	@Override
	public void speedToNormal() {
		mStep = 1 * 1000;
	}
	
	@Override
	public void OnFinish() {		
	}

	@Override
	public void OnTick(long millisUntilFinished) {
		if(mGameState == Constants.GamePlay.State.Playing) {
			mElapsed += mStep;
			if(mElapsed >= mNextRaid) {
				mNextRaid = mElapsed + WAVE_INTERVAL;
				
				// A null result skips training, but idle units are still charged with that null
				// target below.
				Building buildingAttack = getRandomBuilding(true);
				if(buildingAttack != null) {
					int newInfantriesSpawned = trainInfantry(false);
					// The raid warning is shown only when training actually produced new units.
					if(newInfantriesSpawned > 0)
						sendPlayerMessage(mContext.getString(R.string.enemy_raid_detected));
				}
				
				chargeIdleEnemyUnits(buildingAttack);		
			}
		}
	}
}
