/*
 * Runs a convoy level: a truck shuttles between an oil source and the base while timed enemy waves
 * hit one of the three. The player wins by reaching the money target and loses if any of the three
 * becomes inactive first. createLevelItems binds the tagged items and registers this class with
 * its own Timer. briefingEnd starts that timer and the route. After that, each OnTick advances a
 * game-time counter and fires a raid whenever the counter passes the next wave mark.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.ai.RaidPackage;
import com.beldenia.app.Helper;
import com.beldenia.building.Base;
import com.beldenia.building.OilSource;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Timer;
import com.beldenia.item.Item;
import com.beldenia.unit.OilTruck;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_011 extends Level implements Timer.ITimer {
	
	private final int LEVEL_INDEX = 11;
	
	/**
	 * Money target shared by both end checks: reaching it wins, and the loss check only applies
	 * while money is still below it.
	 */
	private final int ACCOMPLISH_OIL = 7000;
	private final int WAVE_INTERVAL = 20000;
	
	private int mElapsed;
	private int mStep;
	private int mNextRaid;
	
	private Timer mTimerIn;
	
	private Base mBase;
	private OilSource mOilSource;
	private OilTruck mOilTruck;
	
	/**
	 * Upper bound for the random infantry count per raid. It stays 0 when the difficulty is
	 * outside 0 to 2.
	 */
	private int mMaxInfantryCount;
	
	boolean mIsPauseResume;

	public Level_011(Context context, Handler gameEventHandler, int difficulty)
			throws XmlPullParserException, IOException {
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
		
		mBase = (Base)getItemByTag(1);
		mOilSource = (OilSource)getItemByTag(2);
		mOilTruck = (OilTruck)getItemByTag(3);
		
		// Stops the truck from reacting when hit, so raids cannot pull it off its route.
		mOilTruck.setResponseWhenAttacked(false);
		
		mTimerIn = new Timer();
		mTimerIn.register(this);
		
		// Difficulty adjusts starting money (+700 easy, -600 hard) and the raid size cap.
		difficultySetup();
	}
	
	private void difficultySetup() {
		
		switch(mDifficulty) {
			case 0:
				mMaxInfantryCount = 3;
				increaseMoney(700);
			break;
			case 1:
				mMaxInfantryCount = 3;
			break;
			case 2:
				mMaxInfantryCount = 5;
				decreaseMoney(600);
			break;
		}
	}
	
	@Override
	public void briefingEnd() {

		// Guard so a repeated briefingEnd does not restart the timer, the route or the wave
		// counters.
		if(!mTimerIn.isStarted()) {
			mTimerIn.start(600 * 1000);
			mOilTruck.startRoute(mOilSource, mBase);
			mElapsed = 0;
			// The first wave comes after 20000 ms of game time: 20 ticks at normal speed, or 10
			// fast-forwarded.
			mNextRaid = WAVE_INTERVAL;
			mStep = 1 * 1000;
		}
	}
	
	public int getBriefingScreenCount() {
		return 3;
	}
	
	@Override
	protected boolean isLevelAccomplished() {

		if(getMoney() >= ACCOMPLISH_OIL) {
			mTimerIn.stop();
			return true;
		}

		return false;
	}

	@Override
	protected boolean isLevelFailed() {

		// A destroyed item does not cost the level once the target is already met.
		if(getMoney() < ACCOMPLISH_OIL && (!mOilSource.isActive() || !mBase.isActive() || !mOilTruck.isActive())) {
			mTimerIn.stop();
			return true;
		}

		return false;
	}
	
	@Override
	public void speedToFastForward() {
		// Fast-forward doubles the game time added per tick, so waves arrive in half as many
		// ticks.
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
			// Game time only advances in the Playing state, so pauses also freeze the wave
			// schedule.
			mElapsed += mStep;
			if(mElapsed >= mNextRaid) {
				sendPlayerMessage(mContext.getString(R.string.enemy_wave));
				// The next wave is scheduled from the current elapsed value. With mStep 2000 and
				// elapsed 20000, the next wave lands at 40000.
				mNextRaid = mElapsed + WAVE_INTERVAL;
				
				int result = Helper.getRandomInt(0, 2, System.currentTimeMillis());
				Item targetItem = null;
				// 0 targets the base, 1 the oil source, and any other result the truck.
				if(result == 0)
					targetItem = mBase;
				else if(result == 1)
					targetItem = mOilSource;
				else
					targetItem = mOilTruck;
					
				RaidPackage raidPack = new RaidPackage();
				raidPack.Infantry = Helper.getRandomInt(1, mMaxInfantryCount, System.currentTimeMillis());
				fireRaid(Helper.getRandomRaidDirection(), raidPack, targetItem, 7);
			}
		}		
	}
}
