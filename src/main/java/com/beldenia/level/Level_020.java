/*
 * Runs level 20 as a capture mission in which an infantry unit must get within
 * mBuildingCaptureDistance of the enemy base. When it does, the enemy base becomes a player item
 * that must be held. The capture check sits in isLevelFailed, so it runs each time the fail state
 * is checked. On capture the infantry is removed, a countdown message is sent, idle enemies charge
 * the captured base and a large raid fires. After that, OnTick fires a random raid every 10000
 * counted ms. The level is won when timerEnd runs while the player base is still active.
 */
package com.beldenia.level;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.beldenia.ai.Raid;
import com.beldenia.ai.RaidPackage;
import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.building.Base;
import com.beldenia.building.OilSource;
import com.beldenia.configuration.Config;
import com.beldenia.controls.Construction;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.infrastructure.Timer;
import com.beldenia.unit.Infantry;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_020 extends Level implements Timer.ITimer {

	private final int LEVEL_INDEX = 20;
	private Bitmap mArrow;
	/**
	 * Set once the infantry reaches the enemy base; it gates the capture check, the failure on
	 * infantry loss and the periodic raids.
	 */
	private boolean mIsInfantryIn = false;
	private boolean mHasTimerEnd = false;
	private OilSource mOilSource;
	private Infantry mInfantry;
	private Base mBase;
	private float mArrowTop;
	private float mArrowLeft;
	/**
	 * Capture radius, measured between the centres of the enemy base and the infantry.
	 */
	private final int mBuildingCaptureDistance = (int) Config.Screen.getManagedSize(100);
	private Base mBaseEnemy;
	private int mInfantryCountFrom;
	private int mInfantryCountTo;
	private int mTankCountRaid = 0;
	private int mElapsed;
	private final int WAVE_INTERVAL = 10000;
	private int mNextRaid;
	private int mStep;
	private Timer mTimerIn;

	public Level_020(Context context, Handler starter, int difficulty) throws XmlPullParserException,
			IOException {
		super(context, starter, difficulty);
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

		sendMessage(5007, "timer_description",
				mContext.getString(R.string.uploading_in));

		mBase = (Base) getItemByTag(1);
		mBaseEnemy = (Base) getItemByTag(4);
		mInfantry = (Infantry) getItemByTag(2);
		mOilSource = (OilSource) getItemByTag(3);
		// Both start out unattackable, and the enemy base becomes attackable only after capture.
		mOilSource.setAttackable(false);
		mBaseEnemy.setAttackable(false);

		if (mArrow == null) {
			mArrow = FrameLoader.General.getIndicatorArrow00(mContext.getResources());
		}
		mArrowTop = mBaseEnemy.getY();
		// Places the arrow left of the enemy base, one arrow width plus a 20-unit managed gap
		// away, at the base's y.
		mArrowLeft = mBaseEnemy.getX() - mArrow.getWidth() - Config.Screen.getManagedSize(20);

		mTimerIn = new Timer();
		mTimerIn.register(this);
		difficultySetup();
	}

	private void difficultySetup() {

		// Sets the random raid size range and the tank count per difficulty, and easy also adds
		// 3000 money. Any other value leaves all three at 0.
		switch (mDifficulty) {
		case 0:
			mInfantryCountFrom = 1;
			mInfantryCountTo = 2;
			mTankCountRaid = 2;
			increaseMoney(3000);
			break;
		case 1:
			mInfantryCountFrom = 3;
			mInfantryCountTo = 5;
			mTankCountRaid = 4;
			break;
		case 2:
			mInfantryCountFrom = 5;
			mInfantryCountTo = 10;
			mTankCountRaid = 6;
			break;
		}
	}

	@Override
	public void briefingEnd() {
		super.briefingEnd();

		// Starts the 300000 ms tick timer only once, but raids still wait for the capture.
		if (!mTimerIn.isStarted()) {
			mTimerIn.start(300000L);
			mElapsed = 0;
			mNextRaid = WAVE_INTERVAL;
			mStep = 1000;
		}
	}

	@Override
	public void timerEnd() {
		super.timerEnd();

		// A timer that ends after the player base is lost does not count as a win.
		if (mBase != null && mBase.isActive()) {
			mHasTimerEnd = true;
		}
	}

	@Override
	protected boolean isLevelAccomplished() {
		return mHasTimerEnd;
	}

	@Override
	protected boolean isLevelFailed() {

		// Losing the infantry fails the level only before capture; after capture, dieNow has
		// removed it and it is no longer checked.
		if (mBase == null || !mBase.isActive() || mBaseEnemy == null || !mBaseEnemy.isActive()
				|| (!mIsInfantryIn && (mInfantry == null || !mInfantry.isActive()))) {
			return true;
		}

		if (!mIsInfantryIn) {

			boolean inBuildingRange = Helper.isInRange(mBuildingCaptureDistance, mBaseEnemy.getCentreX(),
					mBaseEnemy.getCentreY(), mInfantry.getCentreX(), mInfantry.getCentreY());

			if (inBuildingRange) {

				// The enemy base is switched to the player before updateUnitCounts runs, so the
				// refresh sees the base as the player's.
				mInfantry.dieNow(false, false);
				mIsInfantryIn = true;

				mBaseEnemy.setAsPlayerItem();
				updateUnitCounts();

				mBaseEnemy.setAttackable(true);

				// The countdown is 60000 ms at the fast constant speed and 120000 ms otherwise.
				if (Config.Speed.Constant == Config.Speed.ConstantFast) {
					sendTimerMessage(5004, 60000L);
				} else {
					sendTimerMessage(5004, 120000L);
				}

				chargeIdleEnemyUnits(mBaseEnemy);

				RaidPackage pack = new RaidPackage();
				pack.Infantry = 20;
				pack.TankMedium = mTankCountRaid;
				pack.TankMissile = mTankCountRaid;
				fireRaid(Raid.RaidDirection.WEST, pack, mBaseEnemy, 1000);
			}
		}

		return false;
	}

	@Override
	public void OnTick(long millisUntilFinished) {

		if (mGameState == Constants.GamePlay.State.Playing) {

			if (mIsInfantryIn) {

				mElapsed += mStep;

				// mElapsed grows only after capture, so the first raid comes 10 normal-speed ticks
				// (10 × 1000) after it, or 5 ticks in fast forward.
				if (mElapsed >= mNextRaid) {
					raid();
					sendPlayerMessage(mContext.getString(R.string.enemy_wave));
					mNextRaid = mElapsed + WAVE_INTERVAL;
				}
			}
		}
	}

	private void raid() {
		RaidPackage pack = new RaidPackage();
		// The raid size is drawn between the difficulty's from and to counts, with the current
		// time passed as the seed on each call.
		pack.Infantry = Helper.getRandomInt(mInfantryCountFrom, mInfantryCountTo,
				System.currentTimeMillis());

		int direction = Helper.getRandomInt(0, 3, System.currentTimeMillis());

		// On difficulty 0 and 1 every case sends the raid EAST or SOUTH. On difficulty 2, cases 1
		// and 2 switch to WEST and NORTH, so all four sides are used.
		switch (direction) {

		case 0:
			fireRaid(Raid.RaidDirection.EAST, pack, mBaseEnemy, 1000);
			break;

		case 1:
			if (mDifficulty == 0 || mDifficulty == 1) {
				fireRaid(Raid.RaidDirection.EAST, pack, mBaseEnemy, 1000);
			} else {
				fireRaid(Raid.RaidDirection.WEST, pack, mBaseEnemy, 1000);
			}
			break;

		case 2:
			if (mDifficulty == 0 || mDifficulty == 1) {
				fireRaid(Raid.RaidDirection.SOUTH, pack, mBaseEnemy, 1000);
			} else {
				fireRaid(Raid.RaidDirection.NORTH, pack, mBaseEnemy, 1000);
			}
			break;

		case 3:
			fireRaid(Raid.RaidDirection.SOUTH, pack, mBaseEnemy, 1000);
			break;
		}
	}

	@Override
	protected int getAllowedDistanceToBase(Construction construction) {

		// A construction with code 512 may be placed up to 1200 managed units from the base, and
		// all others use the normal limit.
		if (construction.getCode() == 512) {
			return (int) Config.Screen.getManagedSize(1200);
		} else {
			return Config.Building.MAX_DISTANCE_TO_BASE;
		}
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
	public void OnFinish() {
		// nothing
	}

	@Override
	public void draw(Canvas c) {
		super.draw(c);
		c.drawBitmap(mArrow, mArrowLeft - World.sMapStartX, mArrowTop - World.sMapStartY, null);
	}
}
