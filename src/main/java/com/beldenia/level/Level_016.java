/*
 * Runs a timed assault level: the player must clear every enemy before a countdown ends, using a
 * missile tank that must survive. createLevelItems sends the timer caption, boosts the tank's
 * range and removes tagged enemies by difficulty. briefingEnd sends the countdown length once.
 * timerEnd sets the flag that the failure check reads.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.defensecommand.R;
import com.beldenia.unit.MissileTank;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_016 extends Level {
	
	private final int LEVEL_INDEX = 16;
	
	MissileTank mTankMissile;
	
	/**
	 * Countdown length in ms chosen by difficulty: 600 s easy, 360 s normal, 300 s hard.
	 */
	int mTimeGiven;
	
	/**
	 * Set only by timerEnd. Once true, isLevelFailed reports a loss from then on.
	 */
	boolean mTimerEnds;
	
	/**
	 * Keeps the countdown from being sent again if briefingEnd runs more than once.
	 */
	private boolean mTimerStarted;

	public Level_016(Context context, Handler gameEventHandler, int difficulty)
			throws XmlPullParserException, IOException {
		super(context, gameEventHandler, difficulty);
		
		mTimerStarted = false;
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
		
		sendMessage(5007, "timer_description", mContext.getString(R.string.termination_starts_in));
		
		mTankMissile = (MissileTank)getItemByTag(1);
		// Range grows by 40% and the int cast truncates, so 105 becomes 147.
		mTankMissile.setAttackRange((int)(mTankMissile.getAttackRange() * 1.4));
		
		difficultySetup();
	}
	
	private void difficultySetup() {
		// Easy removes six tagged items, normal two, and hard none. Easier levels therefore get
		// both fewer enemies and more time.
		switch(mDifficulty) {
			case 0:
				getItemByTag(10).dieNow(false, false);
				getItemByTag(11).dieNow(false, false);
				getItemByTag(12).dieNow(false, false);
				getItemByTag(13).dieNow(false, false);
				getItemByTag(20).dieNow(false, false);
				getItemByTag(21).dieNow(false, false);
							
				mTimeGiven = 600 * 1000;
			break;
			case 1:
				getItemByTag(12).dieNow(false, false);
				getItemByTag(13).dieNow(false, false);
				
				mTimeGiven = 360 * 1000;
			break;
			case 2:				
				mTimeGiven = 300 * 1000;
				break;
		}
	}
	
	@Override
	public void briefingEnd() {
		super.briefingEnd();
		if(!mTimerStarted) {
			sendTimerMessage(5004, mTimeGiven);
			mTimerStarted = true;
		}
	}
	
	@Override
	public void timerEnd() {
		sendPlayerMessage(mContext.getResources().getString(R.string.too_late));
		mTimerEnds = true;
	}
	
	@Override
	protected boolean isLevelAccomplished() {
		if(mEnemyCount == 0)
			return true;
		
		return false;
	}

	@Override
	protected boolean isLevelFailed() {
		// The level fails if time runs out or the missile tank is lost, whichever comes first.
		if(mTimerEnds || !mTankMissile.isActive())
			return true;
		
		return false;
	}
}
