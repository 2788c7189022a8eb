/*
 * Runs a capture-and-hold level. Six oil sources start damaged, and the player captures them by
 * walking infantry next to them while also earning more than 10000 in money. The capture scan runs
 * from the win check at most every 3 seconds. After the briefing a countdown of mTimeGiven starts,
 * and when it ends two raids of 20 siege tanks each come from the west. Losing the base or any oil
 * source fails the level.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.ai.Raid;
import com.beldenia.ai.RaidPackage;
import com.beldenia.app.Helper;
import com.beldenia.building.Base;
import com.beldenia.building.OilSource;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.item.Item;
import com.beldenia.unit.Infantry;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class Level_023 extends Level {

	private final int LEVEL_INDEX = 23;

	private Base mBase;
	private OilSource mOilSource1;
	private OilSource mOilSource2;
	private OilSource mOilSource3;
	private OilSource mOilSource4;
	private OilSource mOilSource5;
	private OilSource mOilSource6;
	/**
	 * Capture radius for infantry around an oil source, computed once when the level object is
	 * built.
	 */
	private final int mBuildingCaptureDistance = (int) Config.Screen
			.getManagedSize(100);
	private int mTimeGiven;
	private long mLastCheck;
	private boolean mTimerStarted = false;

	/**
	 * Running total of every amount passed to increaseMoney, including the easy start bonus; it is
	 * compared against the money goal.
	 */
	int moneyMade = 0;

	public Level_023(Context context, Handler messageHandler, int difficulty)
			throws XmlPullParserException, IOException {
		super(context, messageHandler, difficulty);
	}

	@Override
	public int getLevelIndex() {
		return LEVEL_INDEX;
	}

	@Override
	public void createLevelItems() throws XmlPullParserException, IOException {
		LevelXMLParser parser = new LevelXMLParser(mContext.getResources(),
				LEVEL_INDEX);

		LevelXMLParser.LevelMeta meta = parser.getLevelData(mMap, getLevelIndex());

		this.setLevelMetaData(meta);

		this.sendMessage(5007,
				"timer_description",
				this.mContext.getString(R.string.enemy_attacks_in));

		mBase = (Base) getItemByTag(1);
		mOilSource1 = (OilSource) getItemByTag(6);
		mOilSource2 = (OilSource) getItemByTag(7);
		mOilSource3 = (OilSource) getItemByTag(8);
		mOilSource4 = (OilSource) getItemByTag(9);
		mOilSource5 = (OilSource) getItemByTag(10);
		mOilSource6 = (OilSource) getItemByTag(11);

		// Each oil source starts 600 energy down from what the level data gave it.
		mOilSource1.decreaseEnergy(600f, null);
		mOilSource2.decreaseEnergy(600f, null);
		mOilSource3.decreaseEnergy(600f, null);
		mOilSource4.decreaseEnergy(600f, null);
		mOilSource5.decreaseEnergy(600f, null);
		mOilSource6.decreaseEnergy(600f, null);

		// Level - specific difficulty setup
		difficultySetup();

	}

	private void difficultySetup() {

		switch (mDifficulty) {

		case 0: // easy
			// This goes through the overridden increaseMoney, so on easy moneyMade already starts
			// at 1200 and the player needs more than 8800 further.
			this.increaseMoney(1200);
			// Countdown lengths in milliseconds are 15 minutes on easy and medium and 10 minutes
			// on hard; any other difficulty value leaves the length at 0.
			mTimeGiven = 900000;
			break;
		case 1: // Medium
			mTimeGiven = 900000;
			break;

		case 2: // HARD
			mTimeGiven = 600000;
			break;
		}
	}

	@Override
	public void briefingEnd() {
		super.briefingEnd();
		// start timer
		if (!mTimerStarted) {
			sendTimerMessage(5004, mTimeGiven);
			mTimerStarted = true;
		}

	}

	@Override
	public void timerEnd() {
		super.timerEnd();
		// When the countdown shown after the briefing runs out, both raids are launched.
		charge();
	}

	private void charge() {
		// build raid package
		RaidPackage rPack = new RaidPackage();
		// The first package of 20 siege tanks targets the base, and a fresh package is built so
		// the second raid can go to a random building.
		rPack.TankSiege = 20;
		// start walk to target
		this.fireRaid(Raid.RaidDirection.WEST, rPack, mBase, 0);

		// build raid package
		rPack = new RaidPackage();
		rPack.TankSiege = 20;

		// start walk to target
		this.fireRaid(Raid.RaidDirection.WEST, rPack, this.getRandomBuilding(true), 0);
	}

	private void checkBuildingCapture() {

		// Get Building
		ArrayList<Item> buildings = getItemsByCode(
				501, false);
		// Every item with code 501 is cast to OilSource, so on this map that code must belong only
		// to oil sources.
		if (buildings != null) {
			for (int i = 0; i < buildings.size(); i++) {
				OilSource building = (OilSource) buildings.get(i);
				if (building != null && building.isActive()) {
					ArrayList<Item> units = getItemsByCode(
							106, true);
					if (units != null) {
						for (int j = 0; j < units.size(); j++) {
							// Likewise, every item with code 106 is cast to Infantry.
							Infantry unit = (Infantry) units.get(j);
							if (unit != null && unit.isActive()) {
								boolean inrange = Helper.isInRange(
										mBuildingCaptureDistance,
										building.getCentreX(),
										building.getCentreY(), unit.getCentreX(),
										unit.getCentreY());
								// Every active infantry unit in range is consumed, so two soldiers
								// near one source in the same pass are both removed; the source
								// becomes the player's and the unit counts are refreshed.
								if (inrange) {
									unit.dieNow(false, false);
									building.setAsPlayerItem();
									updateUnitCounts();
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected boolean isLevelAccomplished() {
		// Throttles the capture scan to once every 3000 ms; mLastCheck starts at 0, so the first
		// call scans at once.
		if ((System.currentTimeMillis() > (mLastCheck + 3000))) {
			checkBuildingCapture();
			mLastCheck = System.currentTimeMillis();
		}

		// The money part needs moneyMade above 10000 alongside the oil source checks; for example,
		// the 1200 easy bonus plus 9000 earned gives 10200, which passes.
		return (moneyMade > 10000 && mOilSource1.isActive()
				&& mOilSource2.isActive() && mOilSource4.isActive()
				&& mOilSource4.isActive() && mOilSource5.isActive()
				&& mOilSource6.isActive() && mOilSource1.isPlayerItem()
				&& mOilSource2.isPlayerItem() && mOilSource3.isPlayerItem()
				&& mOilSource4.isPlayerItem() && mOilSource5.isPlayerItem() && mOilSource6
				.isPlayerItem());

	}

	@Override
	protected boolean isLevelFailed() {
		// The base or any oil source being destroyed fails the level, whether or not that source
		// has been captured.
		return (!mBase.isActive() || !mOilSource1.isActive()
				|| !mOilSource2.isActive() || !mOilSource3.isActive()
				|| !mOilSource4.isActive() || !mOilSource5.isActive() || !mOilSource6
					.isActive());
	}

	@Override
	public void increaseMoney(int amount) {
		// Keeps the normal money update and also adds the amount to moneyMade.
		super.increaseMoney(amount);
		moneyMade += amount;
	}

}
