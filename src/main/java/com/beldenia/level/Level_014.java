/*
 * Runs a survival level: the player must hold the base, reach 8000 money and clear all enemies to
 * win, and loses as soon as the base is inactive. Four tagged items are made unattackable. The
 * difficulty sets min/max ranges for raid sizes. After the briefing, a Timer drives OnTick. Every
 * 50000 ms of game time it alternates between a west and a north raid, charges idle enemies, and
 * either orders the tagged helicopter to attack the base or asks the factory for a helicopter.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.ai.Raid;
import com.beldenia.ai.RaidPackage;
import com.beldenia.app.Helper;
import com.beldenia.building.Base;
import com.beldenia.building.Building;
import com.beldenia.building.Helipad;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Timer;
import com.beldenia.unit.Heli;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_014 extends Level implements Timer.ITimer {
	
	private final int LEVEL_INDEX = 14;
	private final int WAVE_INTERVAL = 50000;
	
	private int mElapsed;
	private int mStep;
	private int mNextRaid;
	
	/**
	 * Inclusive-named bounds passed to Helper.getRandomInt for wave sizes. They stay 0 when the
	 * difficulty is outside 0 to 2.
	 */
	int mInfantryMin;
	int mInfantryMax;
	int mTankMin;
	int mTankMax;
	
	int tick;
	
	private Timer mTimerIn;
	
	Base mBase;
	
	Heli mHeli1;

	public Level_014(Context context, Handler gameEventHandler, int difficulty)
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
		
		getItemByTag(2).setAttackable(false);
		getItemByTag(3).setAttackable(false);
		getItemByTag(4).setAttackable(false);
		getItemByTag(5).setAttackable(false);
		
		// Taken before difficultySetup, so on easy this still refers to the item removed there.
		mHeli1 = (Heli)getItemByTag(10);		
		
		mTimerIn = new Timer();
		mTimerIn.register(this);
		
		difficultySetup();
	}
	
	private void difficultySetup() {
		
		switch(mDifficulty) {
		// Easy removes helicopter 10 and uses the smallest ranges; hard doubles normal's ranges,
		// for example infantry 10 to 20 against 5 to 10.
		case 0:
			getItemByTag(10).dieNow(false, false);
			mInfantryMin = 1;
			mInfantryMax = 5;
			
			mTankMin = 1;
			mTankMax = 2;
			break;
		case 1:
			mInfantryMin = 5;
			mInfantryMax = 10;
			
			mTankMin = 3;
			mTankMax = 5;
			break;
		case 2:
			mInfantryMin = 10;
			mInfantryMax = 20;
			
			mTankMin = 5;
			mTankMax = 10;			
			break;
		}
	}

	@Override
	public void briefingEnd() {
		super.briefingEnd();
		if(!mTimerIn.isStarted()) {
			mTimerIn.start(600 * 1000);
			mElapsed = 0;
			mNextRaid = WAVE_INTERVAL;
			mStep = 1 * 1000;
		}
	}
	
	@Override
	public void timerEnd() {
		super.timerEnd();
	}
	
	@Override
	protected boolean isLevelAccomplished() {

		// All three conditions must hold on the same check: money of at least 8000, an active base
		// and no enemies left.
		if(getMoney() >= 8000) {
			if(mBase.isActive() && mEnemyCount == 0) {
				mTimerIn.stop();
				return true;
			}
		}

		return false;
	}

	@Override
	protected boolean isLevelFailed() {

		if(!mBase.isActive()) {
			mTimerIn.stop();
			return true;
		}

		return false;
	}

	@Override
	public void OnFinish() {
	}

	@Override
	public void OnTick(long millisUntilFinished) {
		
		if(mGameState == Constants.GamePlay.State.Playing) {
			
			mElapsed += mStep;
			if(mElapsed >= mNextRaid) {
				// The first wave makes tick 1, which is odd, so the north raid runs first and the
				// west raid follows on even waves.
				tick++;
				sendPlayerMessage(mContext.getString(R.string.enemy_wave));
				mNextRaid = mElapsed + WAVE_INTERVAL;
				
				if(tick % 2 == 0) {
					tick1();
				} else {
					tick2();
				}
				
				chargeIdleEnemyUnits();
	
				// While the tagged helicopter is alive, every wave also sends it at the base.
				if(mHeli1 != null && mHeli1.isActive()) {
					mHeli1.attack(mBase);
				} else {
					// On easy, a lost helicopter is not followed by a factory request.
					if(mDifficulty != 0) {
						Helipad helipad = getHelipad();
						if(helipad != null) {
							mItemFactory.getHeli(helipad, false, mMap);
						}
					}
				}
			}
		}
	}
		
	private void tick1() {
				
		// The random building is passed to fireRaid even if the lookup returns null.
		Building building = getRandomBuilding(true);			
		RaidPackage raidPack = new RaidPackage();
		raidPack.Infantry = Helper.getRandomInt(mInfantryMin, mInfantryMax, System.currentTimeMillis());
		// Siege and medium tank counts are drawn separately from the same range, so one wave can
		// have for example 2 siege and 1 medium.
		raidPack.TankSiege = Helper.getRandomInt(mTankMin, mTankMax, System.currentTimeMillis());
		raidPack.TankMedium = Helper.getRandomInt(mTankMin, mTankMax, System.currentTimeMillis());
		fireRaid(Raid.RaidDirection.WEST, raidPack, building, 5);
	}
	
	private void tick2() {
		// Targets the player building nearest the origin; the north raid is skipped when there is
		// none.
		Building itemNearest = getBuildingNearest(true, 0, 0);	
		if(itemNearest != null) {
			RaidPackage raidPack = new RaidPackage();
			raidPack.Infantry = Helper.getRandomInt(mInfantryMin, mInfantryMax, System.currentTimeMillis());
			fireRaid(Raid.RaidDirection.NORTH, raidPack, itemNearest, 10);
		}
	}
}
