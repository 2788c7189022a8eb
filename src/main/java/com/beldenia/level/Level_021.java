/*
 * Runs level 21 as a survival and clear-out mission. After the briefing a 180000 ms countdown
 * message is sent once. When timerEnd runs, idle enemies are ordered to charge, and again on every
 * later win check. The level is won when mEnemyCount reaches zero and lost as soon as the base,
 * oil source or barracks tagged 1 to 3 is inactive.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.building.Barracks;
import com.beldenia.building.Base;
import com.beldenia.building.MissileTurret;
import com.beldenia.building.OilSource;
import com.beldenia.controls.Construction;
import com.beldenia.defensecommand.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_021 extends Level {

	private final int LEVEL_INDEX = 21;
	private Base mBase1;
	private OilSource mOilSource1;
	private Barracks mBarracks;
	private boolean mTimerStarted;
	private boolean mTimerEnded;

	public Level_021(Context context, Handler starter, int difficulty)
			throws XmlPullParserException, IOException {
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
				mContext.getString(R.string.enemy_attacks_in));

		mBase1 = (Base) getItemByTag(1);
		mOilSource1 = (OilSource) getItemByTag(2);
		mBarracks = (Barracks) getItemByTag(3);
		
		// start one missile turret damaged
		MissileTurret missileTurret = (MissileTurret)getItemByTag(5);
		missileTurret.decreaseEnergy(950.0F,null);
		
		difficultySetup();
	}
	
	private void difficultySetup(){
		
		switch(mDifficulty){
		// Only easy changes anything here, by granting 2000 extra money.
		case 0:
			increaseMoney(2000);
			break;
		}
	}

	@Override
	public void briefingEnd() {
		super.briefingEnd();

		if (!mTimerStarted) {
			sendTimerMessage(5004, 180000L);
			mTimerStarted = true;
		}
	}

	@Override
	public void timerEnd() {
		super.timerEnd();
		mTimerEnded = true;
		chargeIdleEnemyUnits(true);
	}

	@Override
	protected boolean isLevelAccomplished() {
		// Keeps pushing idle enemies after the countdown, so units that fall idle again still
		// attack.
		if(mTimerEnded){
			chargeIdleEnemyUnits();
		}
		
		if (mEnemyCount <= 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean isLevelFailed() {
		if (!mBase1.isActive() || !mOilSource1.isActive()
				|| !mBarracks.isActive()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected int getAllowedDistanceToBase(Construction construction) {
		// Fixed distance for every construction, whatever its code.
		return 10000;
	}
}
