/*
 * Sets up level 3: two oil sources lose energy, two oil trucks start their routes, and a level
 * timer starts when the briefing ends. The timer drives the level's own elapsed-time count, which
 * advances faster at fast-forward speed. Winning means clearing all enemies. Losing requires both
 * too little money and no units or buildings.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.building.OilSource;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Timer;
import com.beldenia.unit.OilTruck;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_003 extends Level implements Timer.ITimer {
	
	private final int LEVEL_INDEX = 3;
	private Timer mTimerIn;
	private final int WAVE_INTERVAL = 60000;
	private int mNextRaid;
	private int mElapsed;
	private int mStep;

	public Level_003(Context context, Handler handler, int difficulty) throws XmlPullParserException, IOException {
		super(context, handler, difficulty);	
	}

	@Override
	public int getLevelIndex() {
		return LEVEL_INDEX;
	}

	@Override
	public void createLevelItems() throws XmlPullParserException, IOException {	
		LevelXMLParser xmlParser = new LevelXMLParser(mContext.getResources(), LEVEL_INDEX);		
		LevelXMLParser.LevelMeta levelMeta = xmlParser.getLevelData(mMap, getLevelIndex());		
		setLevelMetaData(levelMeta);
		
		OilTruck truck11 = (OilTruck)getItemByTag(11);
		OilTruck truck12 = (OilTruck)getItemByTag(12);
		// Both oil sources, tags 1 and 2, lose the same fixed 850 energy.
		int decreaseEnergy = 850;
		OilSource source1 = (OilSource)getItemByTag(1);
		source1.decreaseEnergy(decreaseEnergy, null);
		OilSource source2 = (OilSource)getItemByTag(2);
		source2.decreaseEnergy(decreaseEnergy, null);

		//scripting
		truck11.startRoute(false);
		truck12.startRoute(false);
		
		// The timer is created and registered here but only started in briefingEnd, so the clock
		// does not run during the briefing.
		mTimerIn = new Timer();
    	mTimerIn.register(this);

    	difficultySetup();
	}
	
	/**
	 * Only difficulty 2 changes anything: it removes the item tagged 20.
	 */
	private void difficultySetup() {
		switch(mDifficulty) {
		
		case 2:
			getItemByTag(20).dieNow(false, false);
			break;
		}
	}

	int tankSentCount = 0;	
	
	@Override
	public void briefingEnd() {
		super.briefingEnd();
		
		//Level specific from now
		if(!mTimerIn.isStarted()) {
			// The isStarted check keeps a repeated briefingEnd from restarting the timer or
			// resetting the counters. The run length is 2*60*1000 = 120000 ms.
			mTimerIn.start(2*60*1000);
			
			mElapsed = 0;
        	mNextRaid = WAVE_INTERVAL;
        	mStep = 1000;
		}
	}
		
	/**
	 * Counts only while the game state is Playing. Three ticks add 3000 at normal speed and 6000
	 * at fast forward.
	 */
	@Override
    public void OnTick(long millisUntilFinished) {	
		if(mGameState == Constants.GamePlay.State.Playing) {
			// advance the level's own clock by the current step
			mElapsed += mStep;
		}
    }
	
	/**
	 * Doubling the step makes each later tick count twice; speedToNormal sets it back to 1000.
	 */
	@Override
	public void speedToFastForward() {	
		mStep = 2 * 1000;
	}
	
	@Override
	public void speedToNormal() {
		mStep = 1000;
	}

	@Override
	public void OnFinish() {
	}

	@Override
	protected boolean isLevelAccomplished() {
		return mEnemyCount <= 0;
	}

	/**
	 * Both parts must hold: with 149 money and no units or buildings the level fails, but with 150
	 * it does not.
	 */
	@Override
	protected boolean isLevelFailed() {
		return (getMoney() < 150) && (mUnitCount + mBuildingCount <= 0);
	}
}
