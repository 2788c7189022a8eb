/*
 * Sets up level 2 from its XML data. Three helipads tagged 1 to 3 are made unattackable, and a
 * difficulty-dependent set of tagged items is removed at once. The level is won when no enemies
 * remain. It is lost when the player has no units or any helipad becomes inactive.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.building.Helipad;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_002 extends Level {
	
	private final int LEVEL_INDEX = 2;
	private Helipad mHelipad1;
	private Helipad mHelipad2;
	private Helipad mHelipad3;

	public Level_002(Context context, Handler handler, int difficulty) throws XmlPullParserException, IOException {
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
		
		mHelipad1 = (Helipad) getItemByTag(1);
		mHelipad2 = (Helipad) getItemByTag(2);	
		mHelipad3 = (Helipad) getItemByTag(3);	
		
		// All three helipads take part in the failure check, so their references are kept in
		// fields after this call.
		mHelipad1.setAttackable(false);
		mHelipad2.setAttackable(false);
		mHelipad3.setAttackable(false);
		
		difficultySetup();
	}
	
	/**
	 * Difficulty 0 removes tags 4 and 5, difficulty 1 removes 4, 10 and 11, and difficulty 2
	 * removes 10 to 13. Each tag must exist, or getItemByTag's result is dereferenced regardless.
	 */
	private void difficultySetup() {
		switch(mDifficulty) {
		
		case 0:
			getItemByTag(4).dieNow(false, false);
			getItemByTag(5).dieNow(false, false);
			break;
		case 1:
			getItemByTag(4).dieNow(false, false);
			getItemByTag(10).dieNow(false, false);
			getItemByTag(11).dieNow(false, false);
			break;
		case 2:
			getItemByTag(10).dieNow(false, false);
			getItemByTag(11).dieNow(false, false);
			
			getItemByTag(12).dieNow(false, false);
			getItemByTag(13).dieNow(false, false);
			break;
		}
	}

	@Override
	protected boolean isLevelAccomplished() {
		return mEnemyCount <= 0;
	}

	/**
	 * The level is lost when any one of the four conditions holds; for example a single inactive
	 * helipad ends it even with units left.
	 */
	@Override
	protected boolean isLevelFailed() {
		return (mUnitCount <= 0) || !mHelipad1.isActive() || !mHelipad2.isActive() || !mHelipad3.isActive();
	}
}
