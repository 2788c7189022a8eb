/*
 * Builds level 17 from its XML data and keeps the two Barrels tagged 4 and 5. On easier
 * difficulties it calls dieNow on some tagged items before play. The level is won once both
 * barrels are inactive and lost when mUnitCount reaches zero.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.building.Barrels;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_017 extends Level {

	private final int LEVEL_INDEX = 17;
	private Barrels mOilBarrel1;
	private Barrels mOilBarrel2;

	public Level_017(Context context, Handler starter, int difficulty)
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
		
		// The casts assume the level XML puts Barrels under tags 4 and 5.
		mOilBarrel1 = (Barrels) getItemByTag(4);
		mOilBarrel2 = (Barrels) getItemByTag(5);
		difficultySetup();
	}

	private void difficultySetup() {
		// Difficulty 0 drops items 10, 11 and 12, and difficulty 1 drops only item 12. Any other
		// value keeps all three.
		switch (mDifficulty) {
		case 0:
			getItemByTag(10).dieNow(false, false);
			getItemByTag(11).dieNow(false, false);
			getItemByTag(12).dieNow(false, false);
			break;
		case 1:
			getItemByTag(12).dieNow(false, false);
			break;
		}
	}

	@Override
	public void timerEnd() {
		super.timerEnd();
	}

	@Override
	protected boolean isLevelAccomplished() {

		// Both barrels must have been found and both must be inactive, so a null lookup means the
		// level is never won this way.
		if (mOilBarrel1 != null && mOilBarrel2 != null && !mOilBarrel1.isActive() && !mOilBarrel2.isActive()) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isLevelFailed() {
		return (mUnitCount == 0);
	}
}
