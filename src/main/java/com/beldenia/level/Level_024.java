/*
 * Runs a VIP escort level. A VIP unit is placed on the map and must survive a six-minute countdown
 * while random raids arrive from the west. After the briefing a Timer's ticks advance a game-time
 * counter, and a raid is launched every WAVE_INTERVAL of counted time until the countdown ends and
 * sets attacksEnded. Every 5 seconds, idle enemy units are sent at the VIP. The level is won once
 * attacks have ended, no enemies remain and the VIP is alive, and it is lost as soon as the VIP is
 * gone.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.ai.Raid;
import com.beldenia.ai.RaidPackage;
import com.beldenia.app.Helper;
import com.beldenia.building.Base;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Timer;
import com.beldenia.unit.Vip;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_024 extends Level implements Timer.ITimer {

	private final int LEVEL_INDEX = 24;
	private final int WAVE_INTERVAL = 35000;

	private int mElapsed;
	private int mStep;
	private Timer mTimerIn;
	private int mNextRaid;
	private Base mBase;
	/**
	 * Lower and upper bounds passed to Helper.getRandomInt for raid sizes; each difficulty sets
	 * its own.
	 */
	private int mRaidInfantryCountFrom;
	private int mRaidInfantryCountTo;
	private int mRaidTankSiegeCountFrom;
	private int mRaidTankSiegeCountTo;
	private int mRaidTankOtherCountFrom;
	private int mRaidTankOtherCountTo;
	/**
	 * Set when the countdown ends; it stops wave counting and is one of the conditions for the
	 * win.
	 */
	private boolean attacksEnded = false;
	Vip mVipUnit;

	public Level_024(Context context, Handler messageHandler, int difficulty)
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

		mBase = (Base) getItemByTag(13);
		// The VIP is made by the item factory instead of being read from the level data, given
		// position 1683 and direction 5, and then added to the game.
		mVipUnit = mItemFactory.getVip(mMap);

		mVipUnit.setPosition(1683);
		mVipUnit.setDirection(5);
		this.addGameItem(mVipUnit, true);

		// Set Timer announce
		this.sendMessage(5007,
				"timer_description",
				this.mContext.getString(R.string.defend_vip_for));

		mTimerIn = new Timer();
		mTimerIn.register(this);

		difficultySetup();

	}

	private void difficultySetup() {

		// Difficulty values other than 0, 1 and 2 leave every bound at 0.
		switch (mDifficulty) {

		case 0: // easy
			mRaidInfantryCountFrom = 2;
			mRaidInfantryCountTo = 4;

			mRaidTankSiegeCountFrom = 1;
			mRaidTankSiegeCountTo = 2;

			mRaidTankOtherCountFrom = 1;
			mRaidTankOtherCountTo = 2;

			break;
		case 1: // Medium
			mRaidInfantryCountFrom = 3;
			mRaidInfantryCountTo = 5;

			mRaidTankSiegeCountFrom = 2;
			mRaidTankSiegeCountTo = 4;

			mRaidTankOtherCountFrom = 1;
			mRaidTankOtherCountTo = 2;

			break;

		case 2: // HARD
			mRaidInfantryCountFrom = 4;
			mRaidInfantryCountTo = 6;

			mRaidTankSiegeCountFrom = 4;
			mRaidTankSiegeCountTo = 6;

			mRaidTankOtherCountFrom = 3;
			mRaidTankOtherCountTo = 6;

			break;
		}
	}

	@Override
	public void briefingEnd() {
		super.briefingEnd();
		if (!mTimerIn.isStarted()) {
			// The player-facing countdown is 360000 ms, or six minutes. It is separate from the
			// internal Timer, which is started with 600000 and drives the ticks.
			this.sendTimerMessage(5004, 360000L);
			mTimerIn.start(600000);
			mElapsed = 0;
			mNextRaid = WAVE_INTERVAL;
			mStep = 1000;
		}
	}

	@Override
	public void timerEnd() {
		// Flagged here so that no further raids are counted from this point on.
		attacksEnded = true;
		super.timerEnd();
	}

	@Override
	public void OnFinish() {
	}

	@Override
	public void speedToFastForward() {
		mStep = 2000;

	};

	@Override
	public void speedToNormal() {
		mStep = 1000;

	}

	/**
	 * Counts ticks once the first wave time is reached. The first raid waits for the third such
	 * tick; later raids fire as soon as their time comes, because the count only grows. For
	 * example, at normal speed the ticks at 35000 and 36000 only count, and the tick at 37000
	 * fires a raid and sets the next one at 72000.
	 */
	private int mTickCount = 0;

	@Override
	public void OnTick(long millisUntilFinished) {

		// Counting happens only in the Playing state, and it stops for good once attacksEnded is
		// set.
		if (mGameState == Constants.GamePlay.State.Playing && !attacksEnded) {
			mElapsed = mElapsed + mStep;
			if (mElapsed >= mNextRaid) {
				mTickCount++;
				if (mTickCount >= 3) {
					// append next wave time
					this.sendPlayerMessage(mContext
							.getString(R.string.enemy_wave));
					mNextRaid = mElapsed + WAVE_INTERVAL;
					this.randomRaid();
					this.chargeIdleEnemyUnits();
				}

			}
		}
	}

	private void randomRaid() {

		// build raid package
		RaidPackage rPack = new RaidPackage();

		// Infantry
		rPack.Infantry = Helper.getRandomInt(mRaidInfantryCountFrom,
				mRaidInfantryCountTo, System.currentTimeMillis());
		// Siege tank
		rPack.TankSiege = Helper.getRandomInt(mRaidTankSiegeCountFrom,
				mRaidTankSiegeCountTo, System.currentTimeMillis());
		// Other tanks
		int rand = Helper.getRandomInt(0, 3, System.currentTimeMillis());

		switch (rand) {

		// Case 0 has no break and falls into case 1, so results 0 and 1 both add medium tanks.
		case 0:

		case 1: // tank medium
			rPack.TankMedium = Helper.getRandomInt(mRaidTankOtherCountFrom,
					mRaidTankOtherCountTo, System.currentTimeMillis());
			break;

		case 2: // tank missile
			rPack.TankMissile = Helper.getRandomInt(mRaidTankOtherCountFrom,
					mRaidTankOtherCountTo, System.currentTimeMillis());

			break;
		case 3: // tank paralyser
			rPack.TankParalyser = Helper.getRandomInt(mRaidTankOtherCountFrom,
					mRaidTankOtherCountTo, System.currentTimeMillis());

			break;
		}

		// Every raid is sent from the west toward mBase.
		this.fireRaid(Raid.RaidDirection.WEST, rPack, mBase,
				mMap.getTileByIndex(800), 1000);

	}

	private long mLastCheck;

	@Override
	protected boolean isLevelAccomplished() {

		// Throttled to once every 5000 ms; mLastCheck starts at 0, so the first call sends units
		// at once.
		if ((System.currentTimeMillis() > (mLastCheck + 5000))) {
			// send idle enemy units against the VIP
			this.chargeIdleEnemyUnits(mVipUnit);
			mLastCheck = System.currentTimeMillis();
		}

		// All three conditions must hold, so enemies still on the map after the countdown have to
		// be destroyed before the level is won.
		return (attacksEnded && mEnemyCount == 0 && mVipUnit.isActive());
	}

	@Override
	protected boolean isLevelFailed() {
		return !mVipUnit.isActive();
	}

}
