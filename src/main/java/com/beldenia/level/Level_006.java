/*
 * Runs an escort level for three infantry units and a siege tank, tagged 1 to 4. They start unable
 * to attack or be attacked and must be brought within range of the base tagged 5. Their protection
 * ends in terminationStart, which runs when the countdown ends or, through the check in
 * isLevelFailed, when any of the four is selected. It then sends the helicopter tagged 6 after the
 * first unit still active. The level is won when all four are active and within range of the base,
 * and lost when any of them is inactive.
 */
package com.beldenia.level;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.building.Base;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.unit.Heli;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.SiegeTank;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The three infantry units and the tank must not be destroyed.
 * 
 * They must be moved into the area around the base. Selecting any of them, or
 * running out of time, makes them targets.
 */
public class Level_006 extends Level {
	private Base mBase;
	private final int LEVEL_INDEX = 6;
	private Bitmap mArrow;
	private final int mArrowTop = (int) Config.Screen.getManagedSize(160);
	private final int mArrowLeft = (int) Config.Screen.getManagedSize(250);
	private Infantry mInf1, mInf2, mInf3;
	private SiegeTank mTank;
	private boolean mTimerStarted = false;
	/**
	 * Radius, in managed units, around the base centre that each of the four units must reach.
	 */
	int range = (int) Config.Screen.getManagedSize(180);

	public Level_006(Context context, Handler messageHandler, int difficulty) throws XmlPullParserException, IOException {
		super(context, messageHandler, difficulty);
	}

	@Override
	public int getLevelIndex() {
		return LEVEL_INDEX;
	}

	@Override
	public void createLevelItems() throws XmlPullParserException, IOException {
		Resources resources = mContext.getResources();		
		LevelXMLParser xmlParser = new LevelXMLParser(resources, LEVEL_INDEX);
		LevelXMLParser.LevelMeta meta = xmlParser.getLevelData(mMap, getLevelIndex());
		super.setLevelMetaData(meta);

		sendMessage(5007, "timer_description", mContext.getString(R.string.termination_starts_in));
		// Tags 1 to 3 must be Infantry, tag 4 a SiegeTank and tag 5 a Base; the casts fail
		// otherwise, and the units are dereferenced right away.
		mInf1 = (Infantry) getItemByTag(1);
		mInf2 = (Infantry) getItemByTag(2);
		mInf3 = (Infantry) getItemByTag(3);
		mTank = (SiegeTank) getItemByTag(4);
		mBase = (Base) getItemByTag(5);

		mInf1.setAttackable(false);
		mInf2.setAttackable(false);
		mInf3.setAttackable(false);
		mTank.setAttackable(false);
		mInf1.setCanAttack(false);
		mInf2.setCanAttack(false);
		mInf3.setCanAttack(false);
		mTank.setCanAttack(false);
		
		if (mArrow == null) {			
			mArrow = FrameLoader.General.getIndicatorBuilding(mContext.getResources());
		}		
	}

	@Override
	public void timerEnd() {
		sendPlayerMessage(mContext.getResources().getString(R.string.too_late));
		terminationStart();
	}

	@Override
	public void briefingEnd() {
		super.briefingEnd();
		// the units become targets when the timer ends
		if (!mTimerStarted) {
			// Sets the countdown by difficulty: 1200000 ms (20 minutes), 600000 ms (10) or 360000
			// ms (6); any other value sends 0.
			int terminationStartsIn = 0;
			switch (mDifficulty) {
			case 0:
				terminationStartsIn = 1200000;
				break;
			case 1:
				terminationStartsIn = 600000;
				break;
			case 2:
				terminationStartsIn = 360000;
				break;
			}
			sendTimerMessage(5004, terminationStartsIn);
			mTimerStarted = true;
		}
	}

	@Override
	protected boolean isLevelAccomplished() {
		// Every unit is measured against the base centre, so all four must have arrived, not just
		// one.
		if (mInf1 != null &&
				mInf2 != null &&
				mInf3 != null &&
				mTank != null &&
				mBase != null &&
				mInf1.isActive() &&
				mInf2.isActive() &&
				mInf3.isActive() &&
				mTank.isActive() &&
				Helper.isInRange(range, mInf1.getCentreX(), mInf1.getCentreY(), mBase.getCentreX(), mBase.getCentreY()) &&
				Helper.isInRange(range, mInf2.getCentreX(), mInf2.getCentreY(), mBase.getCentreX(), mBase.getCentreY()) &&
				Helper.isInRange(range, mInf3.getCentreX(), mInf3.getCentreY(), mBase.getCentreX(), mBase.getCentreY()) &&
				Helper.isInRange(range, mTank.getCentreX(), mTank.getCentreY(),	mBase.getCentreX(), mBase.getCentreY())) {
			return true;
		}

		return false;
	}

	@Override
	protected boolean isLevelFailed() {
		// While all four are active, each check also looks for a selection, so selecting one
		// starts termination and repeats the attack order on every later check while it stays
		// selected.
		if (mInf1.isActive() &&
				mInf2.isActive() &&
				mInf3.isActive() &&
				mTank.isActive()) {
			isAnySelected();
			return false;
		}
		return true;
	}

	private void isAnySelected() {
		if (mInf1.isSelected() ||
				mInf2.isSelected() ||
				mInf3.isSelected() ||
				mTank.isSelected()) {
			terminationStart();
		}
	}

	private void terminationStart() {
		mInf1.setAttackable(true);
		mInf2.setAttackable(true);
		mInf3.setAttackable(true);
		mTank.setAttackable(true);
		mInf1.setCanAttack(true);
		mInf2.setCanAttack(true);
		mInf3.setCanAttack(true);
		mTank.setCanAttack(true);
		// Tag 6 must be a Heli or absent for this cast. The helicopter attacks only the first
		// active unit in the order infantry 1, 2, 3, then the tank; if it is missing or inactive,
		// only the flags change.
		Heli h = (Heli) getItemByTag(6);
		
		if (h != null && h.isActive()) {			
			if (mInf1.isActive()) {
				h.attack(mInf1);
			} else if (mInf2.isActive()) {
				h.attack(mInf2);
			} else if (mInf3.isActive()) {
				h.attack(mInf3);
			} else if (mTank.isActive()) {
				h.attack(mTank);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The marker sits at (250, 160) managed units in map coordinates, shifted by the scroll
		// offset so it moves with the map.
		canvas.drawBitmap(mArrow, mArrowLeft - World.sMapStartX, mArrowTop - World.sMapStartY, null);
	}
}
