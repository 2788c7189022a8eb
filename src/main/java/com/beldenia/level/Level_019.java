/*
 * Runs level 19 as an interception mission with a countdown whose length depends on difficulty.
 * When the countdown ends, getTrucks spawns up to ten enemy oil trucks in a column above the map.
 * All of them drive straight down the lane at mStartX to below the bottom edge. OnUnitDeactivated
 * counts each non-player oil truck that is deactivated, and ten of these win the level. The level
 * fails if the base is lost, or once the trucks have arrived and none of them is still active and
 * moving.
 */
package com.beldenia.level;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.beldenia.app.World;
import com.beldenia.building.Base;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.unit.OilTruck;
import com.beldenia.unit.Unit;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class Level_019 extends Level {

	private final int LEVEL_INDEX = 19;
	private Bitmap mArrow;
	private boolean isTimerStarted;
	private boolean isTrucksArrived;
	private ArrayList<OilTruck> mListOilTrucks;
	private float mStartX;
	private Base mBase;
	/**
	 * Raised by OnUnitDeactivated and compared against TRUCKS_TO_BE_DESTROYLED in both the win
	 * check and the fail check.
	 */
	private int mOilTrucksDestroyed = 0;
	private final int TRUCKS_TO_BE_DESTROYLED = 10;
	private final int mArrowTop = (int) Config.Screen.getManagedSize(50);
	private final int mArrowTop2 = (int) Config.Screen.getManagedSize(130);
	private final int mArrowTop3 = (int) Config.Screen.getManagedSize(210);
	private int mTimeGiven;

	public Level_019(Context context, Handler starter, int difficulty) throws XmlPullParserException,
			IOException {
		super(context, starter, difficulty);

		isTimerStarted = false;
		isTrucksArrived = false;

		// Managed x of the truck lane, shared by truck spawning and the three drawn arrows.
		mStartX = Config.Screen.getManagedSize(970);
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

		mBase = (Base) getItemByTag(1);
		mListOilTrucks = new ArrayList<OilTruck>();

		if (mArrow == null) {
			mArrow = FrameLoader.General.getIndicatorArrow04(mContext.getResources());
		}
		difficultySetup();
	}

	private void difficultySetup() {

		switch (mDifficulty) {
		case 0:

			// Countdown lengths are 180000, 120000 and 60000 ms, and easy also grants 2000 money.
			// Any other difficulty leaves mTimeGiven at 0.
			mTimeGiven = 180000;
			increaseMoney(2000);
			break;
		case 1:
			mTimeGiven = 120000;
			break;
		case 2:
			mTimeGiven = 60000;
			break;
		}
	}

	@Override
	public void briefingEnd() {
		super.briefingEnd();

		// Only the first briefingEnd starts the countdown and resets the truck state.
		if (!isTimerStarted) {

			sendTimerMessage(5004, mTimeGiven);

			sendMessage(5007, "timer_description",
					mContext.getString(R.string.oil_trucks_arrive_in));

			isTimerStarted = true;
			isTrucksArrived = false;
			mListOilTrucks.clear();
		}
	}

	@Override
	public void timerEnd() {
		super.timerEnd();
		getTrucks();
		isTrucksArrived = true;
	}

	private void getTrucks() {

		sendPlayerMessage(mContext.getString(R.string.oil_trucks_arrived));
		OilTruck truck = null;
		float startX = mStartX;
		// The first truck starts one managed gap above the top edge, and each later truck sits one
		// more GAP_BETWEEN_RAID_UNITS higher. Truck i therefore starts i gaps above startY, and
		// the trucks enter the map one after another.
		float startY = -1 * Config.Screen.getManagedSize(Config.Unit.GAP_BETWEEN_RAID_UNITS);
		float endX = startX;
		float endY = Config.Screen.height + Config.Unit.GAP_BETWEEN_RAID_UNITS;
		for (int i = 0; i < TRUCKS_TO_BE_DESTROYLED; i++) {
			truck = null;

			try {
				truck = mItemFactory.getOilTruck(false, mMap);
			} catch (XmlPullParserException e) {
			} catch (IOException e) {
			}

			// A factory failure is swallowed and that truck is skipped, so fewer than ten trucks
			// may spawn.
			if (truck != null) {
				truck.setPosition(mStartX, startY);
				startY -= Config.Unit.GAP_BETWEEN_RAID_UNITS;

				mListOilTrucks.add(truck);
				addGameItem(truck);
				truck.startMoving(endX, endY);
			}
		}
	}

	@Override
	protected boolean isLevelAccomplished() {

		if (mOilTrucksDestroyed >= TRUCKS_TO_BE_DESTROYLED) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean isLevelFailed() {

		if (mBase == null || !mBase.isActive()) {
			return true;
		}

		else if (mOilTrucksDestroyed >= TRUCKS_TO_BE_DESTROYLED) {
			// This is checked before the truck scan, so after ten kills the level cannot fail
			// through stopped trucks.
			return false;
		}

		else if (isTrucksArrived) {

			// Any truck that is still active and not standing keeps the level running. Only when
			// no truck is moving is the list cleared and failure reported.
			for (int i = 0; i < mListOilTrucks.size(); i++) {

				if (mListOilTrucks.get(i) != null && mListOilTrucks.get(i).isActive()
						&& !mListOilTrucks.get(i).isStanding()) {
					return false;
				}
			}
			mListOilTrucks.clear();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void OnUnitDeactivated(Unit unit, boolean displayAnimation, boolean displayWrack) {
		super.OnUnitDeactivated(unit, displayAnimation, displayWrack);

		// Only enemy oil trucks count; player units and other unit types are ignored.
		if (unit != null && !unit.isPlayerItem() && unit instanceof OilTruck) {
			mOilTrucksDestroyed++;
		}
	}

	@Override
	public void draw(Canvas c) {
		super.draw(c);
		// Arrow positions are map coordinates, shifted by the World map start so the arrows scroll
		// with the view.
		c.drawBitmap(mArrow, mStartX - World.sMapStartX, mArrowTop - World.sMapStartY, null);
		c.drawBitmap(mArrow, mStartX - World.sMapStartX, mArrowTop2 - World.sMapStartY, null);
		c.drawBitmap(mArrow, mStartX - World.sMapStartX, mArrowTop3 - World.sMapStartY, null);
	}
}
