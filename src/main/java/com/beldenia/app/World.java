/*
 * Holds global state in static fields: game info, custom font, rank, game settings, map origin,
 * touch coordinates and two debug paints. reset derives the default margin from
 * Config.Screen.getManagedSize(40) and moves the map origin to it. Each debug paint is created on
 * its first request and then shared.
 */
package com.beldenia.app;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.beldenia.configuration.Config;

public class World
{
	public static GameInfo sGameInfo;
	public static Typeface sFontCustom;
	public static Rank sRank;
	
	public static int marginDefault = 0;
	public static int sGameMode;
	public static int sLevelDifficulty;
	public static int sMap;
	/**
	 * At class load marginDefault is 0, so the map origin starts at 0 until reset runs.
	 */
	public static int sMapStartX = marginDefault;
	public static int sMapStartY = marginDefault;
	
	public static float sTouchX = 0;
	public static float sTouchY = 0;
	public static float sTouchPreviousX = 0;
	public static float sTouchPreviousY = 0;
	
	public static int sItemCount = 1000;
	
	public static float sPowerPlayerMultiplier = 1.0f;
	
	public static Paint mPaintDebug;
	public static Paint mPaintDebugTrans;
	
	public static void reset()
	{
		marginDefault = (int) Config.Screen.getManagedSize(40);
		sMapStartX = marginDefault;
		sMapStartY = marginDefault;
	}
	
	/**
	 * Red paint with 12-unit text, built once and returned on every later call.
	 */
	public static Paint getPaintDebug()
	{
		if(mPaintDebug == null)
		{
			mPaintDebug = new Paint();

			mPaintDebug.setColor(Color.RED);
			mPaintDebug.setAntiAlias(true);
			mPaintDebug.setSubpixelText(true);
			mPaintDebug.setTextSize(12.0f);

		}
		return mPaintDebug;
	}

	/**
	 * Blue paint at alpha 100 out of 255 with 30-unit text.
	 */
	public static Paint getPaintDebugTrans()
	{
		if(mPaintDebugTrans == null)
		{
			mPaintDebugTrans = new Paint();

			mPaintDebugTrans.setColor(Color.BLUE);
			mPaintDebugTrans.setAntiAlias(true);
			mPaintDebugTrans.setAlpha(100);
			mPaintDebugTrans.setSubpixelText(true);
			mPaintDebugTrans.setTextSize(30.0f);

		}
		return mPaintDebugTrans;
	}	
}
