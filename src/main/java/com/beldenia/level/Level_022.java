/*
 * Runs a timed-wave level. After the briefing, a Timer's ticks advance a game-time counter, and
 * every WAVE_INTERVAL of counted time the player sees a wave message and all idle enemy units are
 * sent to charge. The level is won when no enemies remain. It is lost when the base is destroyed
 * or the player has no units left. Difficulty changes the starting money and whether the item
 * tagged 2 is kept.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.building.Base;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Timer;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_022 extends Level implements Timer.ITimer {

	private final int LEVEL_INDEX = 22;
	/**
	 * Counted game time between waves, in milliseconds: with mStep at 1000 a wave comes every 70
	 * ticks, and with 2000 every 35 ticks.
	 */
	private final int WAVE_INTERVAL = 70000;

	private int mElapsed;
	private int mStep;
	private int mNextRaid;
	private Timer mTimerIn;
	private Base mBase;

	public Level_022(Context context, Handler messageHandler, int difficulty)
			throws XmlPullParserException, IOException {
		super(context, messageHandler, difficulty);

	}

	@Override
	public int getLevelIndex() {
		return LEVEL_INDEX;
	}

	@Override
	public void createLevelItems() throws XmlPullParserException, IOException {
		LevelXMLParser parser = new LevelXMLParser(mContext.getResources(),
				LEVEL_INDEX);

		LevelXMLParser.LevelMeta meta = parser.getLevelData(mMap, getLevelIndex());

		this.setLevelMetaData(meta);

		// Tag 1 must resolve to a Base, because the cast fails otherwise and isLevelFailed reads
		// this field on every check.
		mBase = (Base) getItemByTag(1);

		mTimerIn = new Timer();
		mTimerIn.register(this);

		difficultySetup();

	}

	private void difficultySetup() {

		// Difficulty values other than 0, 1 and 2 leave the level exactly as the level data built
		// it.
		switch (mDifficulty) {

		case 0: // easy
			this.increaseMoney(3000);
			this.getItemByTag(2).dieNow(false, false);
			break;
		case 1: // Medium

			this.getItemByTag(2).dieNow(false, false);

			break;

		case 2: // HARD
			break;
		}
	}

	@Override
	public void speedToFastForward() {
		mStep = 2000;

	};

	@Override
	public void speedToNormal() {
		mStep = 1000;

	}

	@Override
	public void briefingEnd() {
		super.briefingEnd();
		// The guard keeps a repeated briefing end from restarting the timer and resetting the wave
		// counter.
		if (!mTimerIn.isStarted()) {
			mTimerIn.start(600000);
			mElapsed = 0;
			mNextRaid = WAVE_INTERVAL;
			mStep = 1000;
		}
	}

	@Override
	protected boolean isLevelAccomplished() {
		return (mEnemyCount <= 0);
	}

	@Override
	protected boolean isLevelFailed() {
		return (!mBase.isActive() || mUnitCount == 0);
	}

	@Override
	public void OnFinish() {

	}

	@Override
	public void OnTick(long millisUntilFinished) {

		if (mGameState == Constants.GamePlay.State.Playing) {
			// Counting happens only in the Playing state, so time spent outside it does not bring
			// a wave closer.
			mElapsed = mElapsed + mStep;
			if (mElapsed >= mNextRaid) {
				// append next wave time
				this.sendPlayerMessage(mContext.getString(R.string.enemy_wave));
				// The next wave is scheduled from the current count, so a wave at 70000 sets the
				// next one at 140000.
				mNextRaid = mElapsed + WAVE_INTERVAL;
				this.chargeIdleEnemyUnits();

			}
		}
	}
}
