/*
 * Loads a level in which the item tagged 1 is made immune to attack, and every player-owned siege
 * tank loses 99 energy at the start. Three tagged tanks must all survive, or the level fails.
 * Difficulty removes more tagged items at the start. The level is won when the enemy count reaches
 * zero.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.item.Item;
import com.beldenia.unit.SiegeTank;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Level 10: Your siege tanks start badly damaged and the three tagged ones
 *           must survive. The repair pad cannot be attacked.
 *           Clear all enemy units to win.
 * Difficulty setting:
 *          Easy: all tagged items stay
 *          Normal: three tagged items are removed at the start
 *          Hard: five tagged items are removed at the start
 *          
 * */
public class Level_010 extends Level {

	/***************************************************************************************
	 * Pre-coding section
	 ***************************************************************************************/	

	private final int LEVEL_INDEX = 10;
	/**
	 * Items tagged 2, 3 and 4; losing any one fails the level.
	 */
	SiegeTank mSiegeTank1;
	SiegeTank mSiegeTank2;
	SiegeTank mSiegeTank3;
	
	public Level_010(Context context, Handler handler, int difficulty) throws XmlPullParserException, IOException {
		super(context, handler, difficulty);
	}

	/***************************************************************************************
	 * Level preparation
	 ***************************************************************************************/
	
	@Override
	public int getLevelIndex() {
		return LEVEL_INDEX;
	}
	
	@Override
	public void createLevelItems() throws XmlPullParserException, IOException {
		
		LevelXMLParser xmlParser = new LevelXMLParser(mContext.getResources(), LEVEL_INDEX);
		
		LevelXMLParser.LevelMeta levelMeta = xmlParser.getLevelData(mMap, getLevelIndex());
		setLevelMetaData(levelMeta);
		Item repairPad = getItemByTag(1);
		if (repairPad != null) {
			// Skipped if no item carries tag 1.
			repairPad.setAttackable(false);
		}
		// Scans every item in the list, so the three tagged tanks are damaged as well.
		for (int i = 0; i < mItemList.size(); i++) {
			
			Item itemActive = mItemList.get(i);
			
			if (itemActive.isPlayerItem() && itemActive instanceof SiegeTank) {
				itemActive.decreaseEnergy(99f, null);
			}
		}
		
		mSiegeTank1 = (SiegeTank) getItemByTag(2);
		mSiegeTank2 = (SiegeTank) getItemByTag(3);
		mSiegeTank3 = (SiegeTank) getItemByTag(4);
		
		// Runs after the damage pass and the tag lookups.
		difficultySetup();
	}
	
	/***************************************************************************************
	 * Difficulty setting
	 ***************************************************************************************/
	
	private void difficultySetup() {
		
		switch (mDifficulty) {

		case 0:
			break;
		case 1:
			// Normal removes tagged items 10 to 12, and hard also removes 13 and 14.
			getItemByTag(10).dieNow(false, false);
			getItemByTag(11).dieNow(false, false);
			getItemByTag(12).dieNow(false, false);
			break;
		case 2:
			getItemByTag(10).dieNow(false, false);
			getItemByTag(11).dieNow(false, false);
			getItemByTag(12).dieNow(false, false);
			getItemByTag(13).dieNow(false, false);
			getItemByTag(14).dieNow(false, false);
			break;
		}
	}
	
	/***************************************************************************************
	 * Timer related (optional)
	 ***************************************************************************************/
	
	@Override
	public void timerEnd() {
		
		// No level-specific timer action; it only defers to Level.
		super.timerEnd();
	}
	
	/***************************************************************************************
	 * Level accomplished
	 ***************************************************************************************/
	
	@Override
	protected boolean isLevelAccomplished() {
		
		// No other condition is checked, so clearing the enemies wins even on the first check.
		return mEnemyCount == 0;
	}
	
	@Override
	protected boolean isLevelFailed() {
		
		// Each tagged tank is read directly, so all three tags must resolve to siege tanks.
		return !mSiegeTank1.isActive() || !mSiegeTank2.isActive() || !mSiegeTank3.isActive();
	}
}
