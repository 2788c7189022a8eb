/*
 * Runs a convoy escort level. Once the briefing ends a countdown starts, and timerEnd spawns three
 * loaded oil trucks just left of the map, drives them east in a column and aims enemy raids at
 * them. The truck fields stay null until then, so isLevelAccomplished and isLevelFailed both
 * return false before the convoy exists. The level is won when all three trucks are active and the
 * lead truck is within mRange of the destination. It is lost as soon as any truck is inactive.
 * Difficulty decides which tagged items are removed and how long the countdown runs, and draw
 * overlays three route arrows and a destination marker that scroll with the map.
 */
package com.beldenia.level;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.beldenia.ai.Raid;
import com.beldenia.ai.RaidPackage;
import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.item.ItemFactory;
import com.beldenia.map.Tile;
import com.beldenia.unit.OilTruck;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Three oil trucks arrive when the timer ends and must all reach the
 * destination alive.
 */
public class Level_004 extends Level {
	/**
	 * The centre Y of this tile sets the row the convoy spawns on and drives along.
	 */
	private static final int START_TILE_INDEX = 600;
	private final int LEVEL_INDEX = 4;
	private OilTruck mOilTruck1, mOilTruck2, mOilTruck3;
	/**
	 * Set in sendTrucks to a point 1000 managed units right of the spawn x, on the same row;
	 * isLevelAccomplished reads it.
	 */
	float destinationX;
	float destinationY;
	private int mTimeGiven;
	/**
	 * Ensures the countdown is requested only once, even if briefingEnd runs again.
	 */
	private boolean mTimerStarted = false;

	private Bitmap mArrow;
	private Bitmap mArrowDestination;
	/**
	 * Marker positions are map coordinates in managed units; draw subtracts the map scroll offset
	 * to place them on screen.
	 */
	private final int mArrowLeft = (int) Config.Screen.getManagedSize(50);
	private final int mArrowLeft2 = (int) Config.Screen.getManagedSize(130);
	private final int mArrowLeft3 = (int) Config.Screen.getManagedSize(210);
	private final int mArrowDestinationLeft = (int) Config.Screen.getManagedSize(800);
	private final int mArrowTop = (int) Config.Screen.getManagedSize(190);
	private final int mArrowDestinationTop = (int) Config.Screen.getManagedSize(150);
	/**
	 * Radius, in managed units, within which the lead truck counts as having reached the
	 * destination.
	 */
	int mRange;

	public Level_004(Context context, Handler messageHandler, int difficulty) throws XmlPullParserException, IOException {
		super(context, messageHandler, difficulty);
	}

	@Override
	public int getLevelIndex() {
		return LEVEL_INDEX;
	}

	// ***************************************************************************************************
	// INIT
	// ***************************************************************************************************
	@Override
	public void createLevelItems() throws XmlPullParserException, IOException {
		// The level data is loaded and applied first because difficultySetup, at the end of this
		// method, looks up items by tag.
		Resources resources = mContext.getResources();
		LevelXMLParser xmlParser = new LevelXMLParser(resources, LEVEL_INDEX);
		LevelXMLParser.LevelMeta meta = xmlParser.getLevelData(mMap, getLevelIndex());
		super.setLevelMetaData(meta);

		sendMessage(5007, "timer_description", mContext.getString(R.string.oil_trucks_arrive_in));

		mRange = (int) Config.Screen.getManagedSize(50);

		// The null checks keep the bitmaps from being reloaded if this method runs again.
		if (mArrow == null) {
			mArrow = FrameLoader.General.getIndicatorArrow00(mContext.getResources());
		}

		if (mArrowDestination == null) {
			mArrowDestination = FrameLoader.General.getIndicatorBuilding(mContext.getResources());
		}

		difficultySetup();
	}

	/**
	 * Lower difficulty values remove more tagged items and give a longer countdown. 0 removes tags
	 * 1 to 7 and gives 300000 ms (5 minutes), 1 removes tags 4 to 7 and gives 200000 ms, and 2
	 * removes tags 4 and 5 and gives 150000 ms. Any other value removes nothing and leaves
	 * mTimeGiven at 0. Each listed tag must resolve to an item, since the result is dereferenced
	 * directly.
	 */
	private void difficultySetup() {
		switch (mDifficulty) {
		case 0:
			getItemByTag(1).dieNow(false, false);
			getItemByTag(2).dieNow(false, false);
			getItemByTag(3).dieNow(false, false);
			getItemByTag(4).dieNow(false, false);
			getItemByTag(5).dieNow(false, false);
			getItemByTag(6).dieNow(false, false);
			getItemByTag(7).dieNow(false, false);
			mTimeGiven = 300000;
			break;
		case 1:
			getItemByTag(4).dieNow(false, false);
			getItemByTag(5).dieNow(false, false);
			getItemByTag(6).dieNow(false, false);
			getItemByTag(7).dieNow(false, false);
			mTimeGiven = 200000;
			break;
		case 2:
			getItemByTag(4).dieNow(false, false);
			getItemByTag(5).dieNow(false, false);
			mTimeGiven = 150000;
			break;
		}
	}

	@Override
	public void briefingEnd() {
		super.briefingEnd();

		// the trucks are sent when the timer ends
		if (!mTimerStarted) {
			sendTimerMessage(5004, mTimeGiven);
			mTimerStarted = true;
		}
	}

	@Override
	public void timerEnd() {
		// If spawning throws, the method returns before raid(), so no raid is aimed at a truck
		// that was not created; the arrival message has already been sent by then.
		sendPlayerMessage(mContext.getResources().getString(R.string.oil_trucks_arrived));
		try {
			sendTrucks();
		} catch (Exception e) {
			return;
		}
		raid();
	}

	private void sendTrucks() throws XmlPullParserException, IOException {
		ItemFactory factory = new ItemFactory(mContext.getResources());

		mOilTruck1 = factory.getOilTruck(true, mMap);
		mOilTruck1.setAsSelectable(false);
		mOilTruck1.setDirection(4, true);
		mOilTruck1.setLoaded();
		mOilTruck1.setAutoMove(false); // ! NO AI

		addGameItem(mOilTruck1, true);

		mOilTruck2 = factory.getOilTruck(true, mMap);
		mOilTruck2.setAsSelectable(false);
		mOilTruck2.setDirection(4, true);
		mOilTruck2.setLoaded();
		mOilTruck2.setAutoMove(false); // ! NO AI

		addGameItem(mOilTruck2, true);

		mOilTruck3 = factory.getOilTruck(true, mMap);
		mOilTruck3.setAsSelectable(false);
		mOilTruck3.setDirection(4, true);
		mOilTruck3.setLoaded();
		mOilTruck3.setAttackable(false);

		addGameItem(mOilTruck3, true);

		// The spawn x is 50 managed units left of x = 0, so the convoy enters from outside the
		// map; the destination then lies at x = 950 managed units.
		float x = 0.0F - Config.Screen.getManagedSize(50);
		float y = mMap.getTileByIndex(START_TILE_INDEX).getCentreY();

		destinationX = x + Config.Screen.getManagedSize(1000);
		destinationY = y;

		// Trucks 2 and 3 start one and two gaps behind the lead. Their move targets are shifted by
		// the same amounts, so the column keeps its spacing when it stops; truck 3, for example,
		// stops at 950 minus twice the gap.
		mOilTruck1.setPosition(x, y);
		mOilTruck2.setPosition(x - Config.Unit.GAP_BETWEEN_RAID_UNITS, y);
		mOilTruck3.setPosition(x - (Config.Unit.GAP_BETWEEN_RAID_UNITS * 2), y);

		mOilTruck1.move(true, false, destinationX, destinationY, false);

		mOilTruck2.move(true, false, destinationX - Config.Unit.GAP_BETWEEN_RAID_UNITS, destinationY, false);

		mOilTruck3.move(true, false, destinationX - (Config.Unit.GAP_BETWEEN_RAID_UNITS * 2), destinationY, false);
	}

	@Override
	protected boolean isLevelAccomplished() {
		// Only the lead truck is measured against the destination, since the other two stop one
		// and two gaps short of it; they only need to be active.
		return (mOilTruck1 != null &&
				mOilTruck2 != null &&
				mOilTruck3 != null &&
				mOilTruck1.isActive() &&
				mOilTruck2.isActive() &&
				mOilTruck3.isActive() &&
				Helper.isInRange(mRange,
						destinationX, destinationY,
						mOilTruck1.getCentreX(), mOilTruck1.getCentreY()));
	}

	@Override
	protected boolean isLevelFailed() {
		// Returns false before the trucks exist; afterwards any single inactive truck fails the
		// level.
		return (mOilTruck1 != null &&
				mOilTruck2 != null &&
				mOilTruck3 != null &&
				(!mOilTruck1.isActive() ||
						!mOilTruck2.isActive() ||
				!mOilTruck3.isActive()));
	}

	/**
	 * Sends one raid per truck: two infantry from the west at truck 1, three infantry from the
	 * west at truck 2, and two infantry from the north at truck 3. The last raid passes tile 2880
	 * and is skipped when that tile does not exist.
	 */
	private void raid() {
		RaidPackage p1 = new RaidPackage();
		p1.Infantry = 2;
		Raid.RaidDirection d1 = Raid.RaidDirection.WEST;
		fireRaid(d1, p1, mOilTruck1, 3);

		RaidPackage p2 = new RaidPackage();
		p2.Infantry = 3;
		Raid.RaidDirection d2 = Raid.RaidDirection.WEST;
		fireRaid(d2, p2, mOilTruck2, 3);

		RaidPackage p3 = new RaidPackage();
		p3.Infantry = 2;
		Raid.RaidDirection d3 = Raid.RaidDirection.NORTH;

		Tile t = mMap.getTileByIndex(2880);

		if (t != null) {
			fireRaid(d3, p3, mOilTruck3, t, 3);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The markers are drawn after super.draw so they sit on top of the map; the three route
		// arrows share one top edge at x 50, 130 and 210 managed units.
		canvas.drawBitmap(mArrow, mArrowLeft - World.sMapStartX, mArrowTop - World.sMapStartY, null);
		canvas.drawBitmap(mArrow, mArrowLeft2 - World.sMapStartX, mArrowTop - World.sMapStartY, null);
		canvas.drawBitmap(mArrow, mArrowLeft3 - World.sMapStartX, mArrowTop - World.sMapStartY, null);

		canvas.drawBitmap(mArrowDestination, mArrowDestinationLeft - World.sMapStartX, mArrowDestinationTop - World.sMapStartY, null);
	}
}
