/*
 * Runs a level whose items come from the level XML for index 26. It then adds ten guard infantry
 * traitors, doubles the attack range of the paralyser tanks tagged 1 and 2, and removes some enemy
 * units according to difficulty. After the briefing, a Timer drives OnTick, which adds a simulated
 * step on each playing tick. Each time the elapsed count passes the next wave mark, it launches a
 * westward traitor raid at a random building. The level is won when the barracks tagged 100 is
 * inactive. It is lost when no units remain or either barracks tagged 300 or 301 goes inactive.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.ai.Raid;
import com.beldenia.ai.RaidPackage;
import com.beldenia.app.Helper;
import com.beldenia.building.Barracks;
import com.beldenia.building.Building;
import com.beldenia.controls.Construction;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Timer;
import com.beldenia.unit.InfantryTraitor;
import com.beldenia.unit.ParalyserTank;
import com.beldenia.unit.SiegeTank;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_026 extends Level implements Timer.ITimer
{

	private final int LEVEL_INDEX = 26;

	/**
	 * Spacing between raids in simulated milliseconds: at 1000 per normal tick a wave comes every
	 * 25 ticks, and at 2000 per fast tick every 13 ticks, since 12 reach only 24000.
	 */
	private final int WAVE_INTERVAL = 25000;
	/**
	 * Simulated milliseconds added per playing tick; set by briefingEnd and the two speed methods.
	 */
	private int mStep;
	private int mElapsed;
	private int mNextRaid;
	private Timer mTimerIn;

	private Barracks mBarracksEnemy;
	private Barracks mBarracks1;
	private Barracks mBarracks2;

	private ParalyserTank t1;
	private ParalyserTank t2;

	private SiegeTank mSiegeEnemy1;
	private SiegeTank mSiegeEnemy2;

	public Level_026(Context context, Handler handler, int levelDifficulty) throws XmlPullParserException, IOException
	{
		super(context, handler, levelDifficulty);
	}

	@Override
	public int getLevelIndex()
	{
		return LEVEL_INDEX;
	}

	@Override
	public void createLevelItems() throws XmlPullParserException, IOException
	{
		LevelXMLParser xmlParser = new LevelXMLParser(mContext.getResources(), LEVEL_INDEX);
		LevelXMLParser.LevelMeta levelMeta = xmlParser.getLevelData(mMap, getLevelIndex());
		this.setLevelMetaData(levelMeta);

		// Each of the ten traitors faces direction 12, guards a fixed position, and is added to
		// the game before it is placed.
		InfantryTraitor infTraitor1 = mItemFactory.getInfantryTraitor(mMap);
		addGameItem(infTraitor1);
		infTraitor1.setDirection(12);
		infTraitor1.setPosition(1004);
		infTraitor1.setAsGuard(true);

		infTraitor1 = mItemFactory.getInfantryTraitor(mMap);
		addGameItem(infTraitor1);
		infTraitor1.setDirection(12);
		infTraitor1.setPosition(1076);
		infTraitor1.setAsGuard(true);

		infTraitor1 = mItemFactory.getInfantryTraitor(mMap);
		addGameItem(infTraitor1);
		infTraitor1.setDirection(12);
		infTraitor1.setPosition(1079);
		infTraitor1.setAsGuard(true);

		infTraitor1 = mItemFactory.getInfantryTraitor(mMap);
		addGameItem(infTraitor1);
		infTraitor1.setDirection(12);
		infTraitor1.setPosition(1155);
		infTraitor1.setAsGuard(true);

		infTraitor1 = mItemFactory.getInfantryTraitor(mMap);
		addGameItem(infTraitor1);
		infTraitor1.setDirection(12);
		infTraitor1.setPosition(1153);
		infTraitor1.setAsGuard(true);

		infTraitor1 = mItemFactory.getInfantryTraitor(mMap);
		addGameItem(infTraitor1);
		infTraitor1.setDirection(12);
		infTraitor1.setPosition(1222);
		infTraitor1.setAsGuard(true);

		infTraitor1 = mItemFactory.getInfantryTraitor(mMap);
		addGameItem(infTraitor1);
		infTraitor1.setDirection(12);
		infTraitor1.setPosition(1224);
		infTraitor1.setAsGuard(true);

		infTraitor1 = mItemFactory.getInfantryTraitor(mMap);
		addGameItem(infTraitor1);
		infTraitor1.setDirection(12);
		infTraitor1.setPosition(1294);
		infTraitor1.setAsGuard(true);

		infTraitor1 = mItemFactory.getInfantryTraitor(mMap);
		addGameItem(infTraitor1);
		infTraitor1.setDirection(12);
		infTraitor1.setPosition(1296);
		infTraitor1.setAsGuard(true);

		infTraitor1 = mItemFactory.getInfantryTraitor(mMap);
		addGameItem(infTraitor1);
		infTraitor1.setDirection(12);
		infTraitor1.setPosition(1370);
		infTraitor1.setAsGuard(true);

		// Tags 1 and 2 must name paralyser tanks in the level XML or the casts fail, and
		// difficultySetup later relies on t1 being set.
		t1 = (ParalyserTank) getItemByTag(1);
		t2 = (ParalyserTank) getItemByTag(2);
		
		t1.setAttackRange(t1.getAttackRange() * 2);
		t2.setAttackRange(t2.getAttackRange() * 2);

		mTimerIn = new Timer();
		mTimerIn.register(this);

		this.mBarracksEnemy = (Barracks) this.getItemByTag(100);
		this.mBarracks1 = (Barracks) this.getItemByTag(300);
		this.mBarracks2 = (Barracks) this.getItemByTag(301);
		this.mSiegeEnemy1 = (SiegeTank) this.getItemByTag(200);
		mSiegeEnemy2 = (SiegeTank) getItemByTag(201);

		// Must run last, after every tagged reference above is resolved, because it calls dieNow
		// on them.
		difficultySetup();
	}

	private void difficultySetup()
	{
		// Difficulty 0 removes both siege tanks and tank t1, 1 removes only the siege tank tagged
		// 200, and 2 or any other value keeps all of them.
		switch (mDifficulty)
		{
			case 0:
				mSiegeEnemy1.dieNow(false, false);
				mSiegeEnemy2.dieNow(false, false);
				t1.dieNow(false, false);
				break;
			case 1:
				mSiegeEnemy1.dieNow(false, false);
				break;
			case 2:
			default:
				break;
		}		
	}

	@Override
	public void briefingEnd()
	{
		super.briefingEnd();

		// The started check keeps a repeated briefingEnd from restarting the timer and resetting
		// the wave counters mid-game.
		if (!mTimerIn.isStarted())
		{
			mTimerIn.start(600000);
			mElapsed = 0;
			mNextRaid = WAVE_INTERVAL;
			mStep = 1000;
		}
	}

	@Override
	public void speedToFastForward()
	{
		mStep = 2000;
	}

	@Override
	public void speedToNormal()
	{
		mStep = 1000;
	}

	@Override
	public void OnFinish()
	{
	}

	@Override
	public void OnTick(long millisUntilFinished)
	{
		// Ticks outside the Playing state add nothing, so paused time does not bring the next wave
		// closer.
		if (mGameState == Constants.GamePlay.State.Playing)
		{
			mElapsed += mStep;

			if (mElapsed >= mNextRaid)
			{
				// Scheduling from mElapsed rather than adding to the old mark keeps the full
				// interval after an overshoot: a switch to fast forward at 24000 reaches 26000, so
				// the next wave is at 51000.
				mNextRaid = mElapsed + WAVE_INTERVAL;
				raid();
			}
		}
	}

	private void raid()
	{
		RaidPackage pack = new RaidPackage();
		// The traitor count for the raid comes from Helper.getRandomInt with bounds 1 and 2,
		// seeded with the current time.
		pack.InfantryTraitor = Helper.getRandomInt(1, 2, System.currentTimeMillis());
		
		Building b = getRandomBuilding(true);
		// With no building returned there is no raid this wave, though OnTick has already set the
		// next mark.
		if (b != null)
			this.fireRaid(Raid.RaidDirection.WEST, pack, b, mMap.getTileByIndex(800), 1000);
	}

	@Override
	protected boolean isLevelAccomplished()
	{
		// A null reference, meaning tag 100 was not found, keeps the level from ever being won.
		return this.mBarracksEnemy != null && !this.mBarracksEnemy.isActive();
	}

	@Override
	protected boolean isLevelFailed()
	{
		// Assumes both barracks tagged 300 and 301 exist; either one going inactive fails the
		// level, as does a unit count of zero.
		return mUnitCount == 0 || !this.mBarracks1.isActive() || !this.mBarracks2.isActive();
	}

	@Override
	protected int getAllowedDistanceToBase(Construction c)
	{
		// The same fixed allowance applies to every construction, whatever its type.
		return 10000;
	}
}
