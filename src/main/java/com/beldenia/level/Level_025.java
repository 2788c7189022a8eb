/*
 * Runs a hunt level. Six enemy infantry sit on the map, and the first attack on any of them makes
 * them all flee toward fixed map edges. The player wins by killing all six, and loses if any
 * player infantry or paralyser tank is lost or a fleeing soldier gets past the map edge. runAway
 * is issued again every second from the win check, so soldiers that stop keep moving. After the
 * briefing a countdown starts, and when it ends helicopters are launched from up to two helipads
 * against player infantry.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.building.Helipad;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Sound;
import com.beldenia.interfaces.IAttack;
import com.beldenia.item.Item;
import com.beldenia.unit.Heli;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.ParalyserTank;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class Level_025 extends Level implements IAttack {

	private final int LEVEL_INDEX = 25;

	/**
	 * Enemy infantry tagged 1 to 6; each has its own escape edge in runAway and a matching check
	 * in isLevelFailed.
	 */
	Infantry inf1;
	Infantry inf2;
	Infantry inf3;
	Infantry inf4;
	Infantry inf5;
	Infantry inf6;

	/**
	 * Player units; losing any one of these fails the level.
	 */
	Infantry infPlayer1;
	Infantry infPlayer2;
	Infantry infPlayer3;

	Infantry infPlayer4;

	Infantry infPlayer5;

	ParalyserTank tankParal1;
	ParalyserTank tankParal2;
	ParalyserTank tankParal3;
	ParalyserTank tankParal4;

	private long mLastCheck;
	private boolean mRunawayStarted;
	private boolean mTimerStarted;
	/**
	 * Countdown in milliseconds; 120000 stays on hard and is replaced on easy and medium.
	 */
	private long timeGiven = 120000;

	/**
	 * Makes the siren and the message play only on the first runaway.
	 */
	boolean isSirenWent = false;

	/**
	 * Margin beyond the map edge for the escape check. It is smaller than the 100 used for the
	 * escape target, so a soldier counts as escaped before it reaches that target.
	 */
	private float OFFSET = Config.Screen.getManagedSize(20);

	public Level_025(Context context, Handler messageHandler, int difficulty)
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
				this.mContext.getString(R.string.helicopters_arrives_in));

		inf1 = (Infantry) getItemByTag(1);
		inf2 = (Infantry) getItemByTag(2);
		inf3 = (Infantry) getItemByTag(3);
		inf4 = (Infantry) getItemByTag(4);
		inf5 = (Infantry) getItemByTag(5);
		inf6 = (Infantry) getItemByTag(6);

		// Each enemy soldier reports attacks to OnAttack, which starts the runaway.
		inf1.RegisterForAttackStart(this);
		inf2.RegisterForAttackStart(this);
		inf3.RegisterForAttackStart(this);
		inf4.RegisterForAttackStart(this);
		inf5.RegisterForAttackStart(this);
		inf6.RegisterForAttackStart(this);

		infPlayer1 = (Infantry) getItemByTag(10);
		infPlayer2 = (Infantry) getItemByTag(11);
		infPlayer3 = (Infantry) getItemByTag(12);
		infPlayer4 = (Infantry) getItemByTag(13);
		infPlayer5 = (Infantry) getItemByTag(14);
		tankParal1 = (ParalyserTank) getItemByTag(15);
		tankParal2 = (ParalyserTank) getItemByTag(16);
		tankParal3 = (ParalyserTank) getItemByTag(17);
		tankParal4 = (ParalyserTank) getItemByTag(18);

		// Level - specific difficulty setup
		difficultySetup();
	}

	private void difficultySetup() {

		switch (mDifficulty) {

		case 0: // easy
			// Removed soldiers are inactive from the start, so they already count toward the win
			// and are skipped by runAway and by the escape checks.
			inf1.dieNow(false, false);
			inf5.dieNow(false, false);
			// 300000 ms is five minutes on easy; medium gets 240000, which is four minutes.
			timeGiven = 300000;

			break;
		case 1: // Medium
			inf5.dieNow(false, false);
			timeGiven = 240000;
			break;

		}
	}

	@Override
	public void briefingEnd() {
		super.briefingEnd();
		// start timer
		if (!mTimerStarted) {
			sendTimerMessage(5004, timeGiven);
			mTimerStarted = true;
		}
	}

	private void runAway() {
		mRunawayStarted = true;

		// runAway is called again every second, so this flag limits the siren and the message to
		// the first call.
		if (!isSirenWent) {
			Sound.playSound(16);
			sendPlayerMessage(mContext.getString(R.string.running_away));
			isSirenWent = true;
		}

		// Only standing soldiers get a new order, so a soldier already moving keeps its path. inf1
		// and inf6 head above the top edge, inf2 and inf3 below the bottom edge, and inf4 and inf5
		// past the right edge.
		if (inf1.isActive() && inf1.isStanding())
			inf1.startMoving(inf1.getCentreX(), 0 - Config.Screen
					.getManagedSize(100));

		if (inf2.isActive() && inf2.isStanding())
			inf2.startMoving(inf2.getCentreX(), mMap.getHeight()
					+ +Config.Screen.getManagedSize(100));

		if (inf3.isActive() && inf3.isStanding())
			inf3.startMoving(inf3.getCentreX(), mMap.getHeight()
					+ +Config.Screen.getManagedSize(100));

		if (inf4.isActive() && inf4.isStanding())
			inf4.startMoving(mMap.getWidth() + Config.Screen.getManagedSize(100),
					inf4.getCentreY());

		if (inf5.isActive() && inf5.isStanding())
			inf5.startMoving(mMap.getWidth() + Config.Screen.getManagedSize(100),
					inf5.getCentreY());

		if (inf6.isActive() && inf6.isStanding())
			inf6.startMoving(inf6.getCentreX(), 0 - Config.Screen
					.getManagedSize(100));
	}

	@Override
	protected boolean isLevelAccomplished() {

		// Once the runaway has started, it is repeated at most every 1000 ms.
		if (mRunawayStarted && System.currentTimeMillis() > mLastCheck + 1000) {

			runAway();
			mLastCheck = System.currentTimeMillis();
		}

		// The level is won only when all six enemy soldiers are inactive, whether they were killed
		// or removed at setup.
		if (!inf1.isActive() && !inf2.isActive() && !inf3.isActive()

		&& !inf4.isActive() && !inf5.isActive() && !inf6.isActive()) {
			return true;
		}

		return false;
	}

	@Override
	protected boolean isLevelFailed() {

		// Losing any single one of the nine player units fails the level.
		if (!infPlayer1.isActive() || !infPlayer2.isActive()
				|| !infPlayer3.isActive() || !infPlayer4.isActive()
				|| !infPlayer5.isActive()

				|| !tankParal1.isActive() || !tankParal2.isActive()
				|| !tankParal3.isActive() || !tankParal4.isActive()) {
			return true;
		}

		// If running then check is running out of them
		if (inf1.isActive()) {
			// Escape edges mirror runAway: above minus OFFSET at the top, and beyond the map
			// height or width plus OFFSET at the bottom and the right. For example, with OFFSET
			// from getManagedSize(20), a soldier sent toward minus getManagedSize(100) fails the
			// level once it passes minus OFFSET.
			if (inf1.getY() < 0 - OFFSET)
				return true;
		}

		if (inf2.isActive()) {
			if (inf2.getY() > mMap.getHeight() + OFFSET)
				return true;
		}

		if (inf3.isActive()) {
			if (inf3.getY() > mMap.getHeight() + OFFSET)
				return true;
		}

		if (inf4.isActive()) {
			if (inf4.getX() > mMap.getWidth() + OFFSET)
				return true;
		}

		if (inf5.isActive()) {
			if (inf5.getX() > mMap.getWidth() + OFFSET)
				return true;
		}

		if (inf6.isActive()) {
			if (inf6.getY() < 0 - OFFSET)
				return true;
		}
		return false;
	}

	@Override
	public void timerEnd() {
		super.timerEnd();

		// send helicopters against the player units
		sendPlayerMessage(mContext.getString(R.string.too_late));
		// Helipads are the items with code 506; each of the first two found launches one
		// helicopter if it is active and has no helicopter.
		ArrayList<Item> helipads = getItemsByCode(506,
				false);
		Heli heli;
		if (helipads != null && helipads.size() != 0) {
			Helipad helipad = (Helipad) helipads.get(0);
			if (helipad != null && helipad.isActive() && !helipad.hasHeli()) {
				heli = mItemFactory.getHeli(helipad, false, mMap);
				heli.setHelipad(helipad);
				// The helicopter spawns at the map's right edge above the top, and is then ordered
				// against a player soldier.
				heli.setPosition(mMap.getWidth(), -100f);
				addGameItem(heli);
				if (infPlayer1 != null)
					heli.attack(infPlayer1);
				else if (infPlayer2 != null)
					heli.attack(infPlayer2);
			}
			
			// The second helipad's helicopter targets infPlayer3, or infPlayer4 instead.
			if (helipads!=null && helipads.size()>1){
				Helipad helipad1 = (Helipad) helipads.get(1);
				if (helipad1 != null && helipad1.isActive() && !helipad1.hasHeli()) {
					heli = mItemFactory.getHeli(helipad1, false, mMap);
					heli.setHelipad(helipad1);
					heli.setPosition(mMap.getWidth(), -100f);
					addGameItem(heli);
					if (infPlayer3 != null)
						heli.attack(infPlayer3);
					else if (infPlayer4 != null)
						heli.attack(infPlayer4);
				}
			}
			
			}
	}

	@Override
	public boolean OnAttack(Item attacker, Item target) {

		// Only the first reported attack starts the runaway; later attacks fall through to the
		// return.
		if (!mRunawayStarted) {
			mRunawayStarted = true;
			runAway();
		}
		return false;
	}

}
