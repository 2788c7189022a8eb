/*
 * Minimal level that loads its items from the level XML for index 1000 and adds no logic of its
 * own; both end checks return false, so the level never finishes by a win or a loss.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class Level_Template extends Level
{

	private final int LEVEL_INDEX = 1000;

	public Level_Template(Context context, Handler handler, int levelDifficulty) throws XmlPullParserException, IOException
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
	}

	/**
	 * The empty body means the base class briefing-end behavior does not run here, unlike the
	 * levels that call super.
	 */
	@Override
	public void briefingEnd()
	{
	}
	
	@Override
	public void timerEnd()
	{
		super.timerEnd();
	}

	@Override
	protected boolean isLevelAccomplished()
	{
		return false;
	}

	@Override
	protected boolean isLevelFailed()
	{
		return false;
	}
}
