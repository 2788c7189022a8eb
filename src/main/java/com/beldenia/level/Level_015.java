/*
 * Runs an escort level: a VIP unit is created and placed, and the player wins once it is active
 * and within a set distance of the tagged barracks. The level is lost when the VIP becomes
 * inactive. There is no wave timer here: the outcome rests only on the two checks, while setup
 * halves the range of two sentry guns and deactivates tagged items by difficulty.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.app.Helper;
import com.beldenia.building.Barracks;
import com.beldenia.building.SentryGun;
import com.beldenia.configuration.Config;
import com.beldenia.unit.Vip;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_015 extends Level {
	
	private final int LEVEL_INDEX = 15;
	
	Vip mVipUnit;
	Barracks mBarracks;
	/**
	 * Win radius around the barracks centre, 80 managed screen units converted by Config.Screen.
	 */
	final int mWinDistance;

	public Level_015(Context context, Handler gameEventHandler, int difficulty)
			throws XmlPullParserException, IOException {
		super(context, gameEventHandler, difficulty);
		mWinDistance = (int)Config.Screen.getManagedSize(80);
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
		
		mVipUnit = mItemFactory.getVip(mMap);
		mVipUnit.setPosition(2414);
		// The VIP cannot attack, so it relies on the other units to get through.
		addGameItem(mVipUnit, true);
		mVipUnit.setCanAttack(false);
		
		((SentryGun)getItemByTag(1)).setAttackRange(Config.Building.SentryGun.AttackRange / 2);
		((SentryGun)getItemByTag(2)).setAttackRange(Config.Building.SentryGun.AttackRange / 2);
		
		mBarracks = (Barracks)getItemByTag(3);
		
		difficultySetup();
	}
	
	private void difficultySetup() {
		
		// Each difficulty turns off a different set of tagged items: easy 12 and 13, normal 10, 11
		// and 13, hard 10 and 11.
		switch(mDifficulty) {
		case 0:
			getItemByTag(12).setAsActive(false);
			getItemByTag(13).setAsActive(false);
			break;
		case 1:
			getItemByTag(13).setAsActive(false);
			getItemByTag(10).setAsActive(false);
			getItemByTag(11).setAsActive(false);
			break;
		case 2:
			getItemByTag(10).setAsActive(false);
			getItemByTag(11).setAsActive(false);
			break;
		}
	}

	@Override
	public void timerEnd() {
		super.timerEnd();
	}
	
	@Override
	protected boolean isLevelAccomplished() {

		if(mVipUnit.isActive()) {
			// Compares the straight-line distance between the two centres with the radius, so
			// reaching exactly 80 units already counts as a win.
			double distanceFromBarracks = Helper.getDistance(mBarracks.getCentreX(), mBarracks.getCentreY(), mVipUnit.getCentreX(), mVipUnit.getCentreY());
			if(distanceFromBarracks <= mWinDistance) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected boolean isLevelFailed() {
		return !mVipUnit.isActive();
	}
}
