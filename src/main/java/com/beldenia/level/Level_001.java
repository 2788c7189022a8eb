/*
 * Sets up level 1 from its XML data and scripts it by tag. Tag 1 is an oil source that starts with
 * a quarter of its original energy, and tag 2 is a missile tank weakened on lower difficulties.
 * The level is won once that oil source is inactive and lost when the unit count reaches zero.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.building.OilSource;
import com.beldenia.unit.MissileTank;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_001 extends Level {
	
	private final int LEVEL_INDEX = 1;
	
	private OilSource mOilSource;
	private MissileTank mTank;

	public Level_001(Context context, Handler handler, int difficulty) throws XmlPullParserException, IOException {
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
		
		// Casting fails with ClassCastException if the XML puts something other than an oil source
		// at tag 1.
		mOilSource = (OilSource) getItemByTag(1);		
		// Removes three quarters of the original energy; for example an original of 1000 drops by
		// 750, leaving 250.
		mOilSource.decreaseEnergy(mOilSource.getEnergyOriginal()*.75f, null);
		
		difficultySetup();
	}
	
	/**
	 * Difficulty 0 takes 90 energy from the tank and difficulty 1 takes 70; any other difficulty
	 * leaves it untouched.
	 */
	private void difficultySetup() {	
		mTank = (MissileTank) getItemByTag(2);
		
		switch(mDifficulty) {
		
		case 0:
			mTank.decreaseEnergy(90, null);
			break;			
		case 1:
			mTank.decreaseEnergy(70, null);
			break;
		}
	}

	@Override
	protected boolean isLevelAccomplished() {
		return !mOilSource.isActive();
	}

	@Override
	protected boolean isLevelFailed() {
		return mUnitCount <= 0;
	}
}
