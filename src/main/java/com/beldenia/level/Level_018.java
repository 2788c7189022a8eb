/*
 * Runs level 18 as a timed defence in which six scripted enemy waves come in, one every 45000
 * counted ms. createLevelItems must run first, because it builds the Timer, fetches the Base and
 * two OilTrucks by tag, and sets wave sizes from difficulty. briefingEnd starts a 600000 ms Timer
 * whose OnTick calls drive the waves, and it also sends message 5004 with 360000 ms. timerEnd
 * marks reinforcements as arrived, which isLevelAccomplished reports as the win. Losing the base
 * or either truck fails the level, and either outcome stops the timer.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.ai.Raid;
import com.beldenia.ai.RaidPackage;
import com.beldenia.building.Base;
import com.beldenia.building.Building;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Timer;
import com.beldenia.unit.OilTruck;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_018 extends Level implements Timer.ITimer {

	private final int LEVEL_INDEX = 18;
	private final int WAVE_INTERVAL = 45000;
	private Base mBase;
	/**
	 * Set only by timerEnd; it is the sole win condition.
	 */
	private boolean mReinforcementsArrived;
	private OilTruck mOilTruck1;
	private OilTruck mOilTruck2;

	private Timer mTimerIn;
	private int mElapsed;
	/**
	 * Counted time at which the next wave fires; after each wave it is moved forward by
	 * WAVE_INTERVAL from the current elapsed value.
	 */
	private int mNextRaid;
	/**
	 * Counted ms added per timer tick: 1000 at normal speed and 2000 in fast forward.
	 */
	private int mStep;
	private int mTankCount;
	private int mInfantryCount;
	/**
	 * Index of the next scripted wave, from 0 to 5.
	 */
	private int mTickCount = 0;

	public Level_018(Context context, Handler starter, int difficulty)
			throws XmlPullParserException, IOException {
		super(context, starter, difficulty);
		mReinforcementsArrived = false;
	}

	@Override
	public int getLevelIndex() {
		return LEVEL_INDEX;
	}

	@Override
	public void createLevelItems() throws XmlPullParserException, IOException {
		LevelXMLParser levelParser = new LevelXMLParser(mContext.getResources(), LEVEL_INDEX);
		LevelXMLParser.LevelMeta meta = levelParser.getLevelData(mMap, getLevelIndex());

		setLevelMetaData(meta);

		mOilTruck1 = (OilTruck) getItemByTag(3);
		mOilTruck2 = (OilTruck) getItemByTag(4);
		mBase = (Base) getItemByTag(1);
		mTimerIn = new Timer();
		mTimerIn.register(this);
		difficultySetup();
	}

	private void difficultySetup() {

		// A difficulty other than 0, 1 or 2 leaves both counts at 0.
		switch (mDifficulty) {
		case 0:
			mTankCount = 3;
			mInfantryCount = 5;
			break;
		case 1:
			mTankCount = 6;
			mInfantryCount = 12;
			break;
		case 2:
			mTankCount = 8;
			mInfantryCount = 20;
			break;
		}
	}

	@Override
	public void briefingEnd() {
		super.briefingEnd();

		// The guard stops a repeated briefingEnd from restarting the timer and resetting the wave
		// clock.
		if (!mTimerIn.isStarted()) {
			sendTimerMessage(5004, 360000L);
			mTimerIn.start(600000L);
			mElapsed = 0;
			mNextRaid = WAVE_INTERVAL;
			mStep = 1000;
		}
	}

	@Override
	public void timerEnd() {

		sendPlayerMessage(mContext.getResources().getString(R.string.reinforcements_arrived));
		mReinforcementsArrived = true;
		sendPlayerMessage(mContext.getString(R.string.reinforcements_arrived));
	}

	@Override
	public void speedToFastForward() {
		mStep = 2000;
	}

	@Override
	public void speedToNormal() {
		mStep = 1000;
	}

	@Override
	public void OnTick(long millisUntilFinished) {

		if (mGameState == Constants.GamePlay.State.Playing) {

			// At normal speed the first wave fires on the 45th Playing tick (45 × 1000 = 45000).
			// In fast forward each tick counts 2000, so it fires on the 23rd tick (46000) and the
			// next wave is due at 91000.
			mElapsed += mStep;

			if (mElapsed >= mNextRaid) {

				// After the sixth wave mTickCount stays at 6, so later ticks fire nothing.
				if (mTickCount <= 5) {

					sendPlayerMessage(mContext.getString(R.string.enemy_wave));
					mNextRaid = mElapsed + WAVE_INTERVAL;

					switch (mTickCount) {

					case 0:
						tick1();
						break;

					case 1:
						tick2();
						break;

					case 2:
						tick3();
						break;

					case 3:
						tick4();
						break;

					case 4:
						tick5();
						break;

					case 5:
						tick6();
						break;
					}

					mTickCount++;
					// After every wave, any idle enemy units are also sent to charge.
					chargeIdleEnemyUnits();
				}
			}
		}
	}

	@Override
	public void OnFinish() {
		// nothing
	}

	private void tick1() {

		RaidPackage pack = new RaidPackage();
		pack.Infantry = mInfantryCount;
		fireRaid(Raid.RaidDirection.NORTH, pack, mBase, 3);
	}

	private void tick2() {

		// The whole wave is skipped if no matching building is found near the top-left corner.
		Building item = getBuildingNearest(true, 0, 0);
		if (item != null) {

			RaidPackage pack = new RaidPackage();
			pack.TankSiege = mTankCount;
			pack.Infantry = mInfantryCount;
			fireRaid(Raid.RaidDirection.EAST, pack, item, 7);
		}
	}

	private void tick3() {

		RaidPackage pack = new RaidPackage();
		pack.TankMedium = mTankCount;
		fireRaid(Raid.RaidDirection.SOUTH, pack, mBase, 3);
	}

	private void tick4() {

		Building item = getBuildingNearest(true, Config.Screen.width, 0);

		RaidPackage pack = new RaidPackage();
		pack.TankMedium = mTankCount;
		pack.TankMissile = mTankCount;
		fireRaid(Raid.RaidDirection.WEST, pack, item, 2);
	}

	private void tick5() {

		Building item = getBuildingNearest(true, Config.Screen.width, 0);

		RaidPackage pack = new RaidPackage();
		// Half again the base count, truncated by the cast: 5 gives 7, 12 gives 18 and 20 gives
		// 30.
		pack.Infantry = (int) (mInfantryCount * 1.5);
		fireRaid(Raid.RaidDirection.EAST, pack, item, 4);

		RaidPackage pack2 = new RaidPackage();
		pack2.Infantry = mInfantryCount;
		fireRaid(Raid.RaidDirection.NORTH, pack2, mBase, 10);
	}

	private void tick6() {

		Building item = getBuildingNearest(true, Config.Screen.width, Config.Screen.height);

		RaidPackage pack = new RaidPackage();
		pack.TankSiege = mTankCount;
		pack.TankMissile = mTankCount;
		fireRaid(Raid.RaidDirection.WEST, pack, item, 2);

		RaidPackage pack2 = new RaidPackage();
		pack2.Infantry = mInfantryCount * 2;
		// The last argument is half the infantry count, rounded down by integer division; on easy,
		// 5 gives 2.
		fireRaid(Raid.RaidDirection.SOUTH, pack2, mBase, mInfantryCount / 2);
	}

	@Override
	protected boolean isLevelAccomplished() {
		if (mReinforcementsArrived) {
			mTimerIn.stop();
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean isLevelFailed() {
		// If any of the three tracked items is missing or inactive the level ends, and the timer
		// is stopped so no further waves are scheduled.
		if (mBase == null || !mBase.isActive() || mOilTruck1 == null || !mOilTruck1.isActive()
				|| mOilTruck2 == null || !mOilTruck2.isActive()) {
			mTimerIn.stop();
			return true;
		} else {
			return false;
		}
	}
}
