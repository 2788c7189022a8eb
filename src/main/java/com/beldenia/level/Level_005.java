/*
 * Runs a base defence level driven by two clocks. The level countdown brings eight siege tanks as
 * reinforcements in timerEnd, and an inner Timer drives OnTick, which fires up to nine scripted
 * enemy waves. OnTick keeps its own elapsed game time, adding mStep per tick only while the game
 * is Playing, so fast forward doubles the pace of waves and any other state freezes it. Both
 * clocks are started once, in briefingEnd. The level is won once reinforcements have arrived and
 * mEnemyCount has dropped to zero, and lost when the base tagged 1 is inactive; either outcome
 * stops the inner timer.
 */
package com.beldenia.level;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.beldenia.ai.Raid;
import com.beldenia.ai.RaidPackage;
import com.beldenia.app.Helper;
import com.beldenia.building.Base;
import com.beldenia.building.Building;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Timer;
import com.beldenia.item.ItemFactory;
import com.beldenia.unit.SiegeTank;
import com.beldenia.unit.Unit;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * Hold the base against enemy waves until reinforcements arrive, then wipe out
 * all enemies.
 *
 */
public class Level_005 extends Level implements Timer.ITimer {
	private final int LEVEL_INDEX = 5;

	/**
	 * Created and registered in createLevelItems but started only in briefingEnd; its isStarted
	 * state keeps that start from repeating.
	 */
	private Timer mTimerIn;
	/**
	 * Elapsed game time in ms, summed from mStep on each tick rather than read from a clock.
	 */
	private int mElapsed;
	/**
	 * Milliseconds added per tick: 1000 at normal speed and 2000 at fast forward.
	 */
	private int mStep;

	/**
	 * The elapsed value at which the next wave slot opens.
	 */
	private int mNextRaid;

	private Base mBase;
	/**
	 * Counts the wave slots used so far. Slot 0 fires nothing, slots 1 to 9 call tick1 to tick9,
	 * and no slot opens once the count passes 9.
	 */
	private int mTickCount = 0;
	private boolean mReinforcementsArrived = false;
	private final int WAVE_INTERVAL = 30000;

	public Level_005(Context context, Handler messageHandler, int difficulty) throws XmlPullParserException, IOException {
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

		sendMessage(5007, "timer_description", mContext.getString(R.string.reinforcements_arrive_in));
		
		// Tag 1 must be a Base, because isLevelFailed dereferences this field on every check.
		mBase = (Base)getItemByTag(1);
		
		mTimerIn = new Timer();
		mTimerIn.register(this);
		difficultySetup();
	}

	/**
	 * Sets starting money by difficulty: 5500, 3000 or 1500; any other value adds none.
	 */
	private void difficultySetup() {
		switch (mDifficulty) {
		case 0:
			increaseMoney(5500);
			break;
		case 1:
			increaseMoney(3000);
			break;
		case 2:
			increaseMoney(1500);
			break;
		}
	}
		
	private void tick1() {
		RaidPackage package1 = new RaidPackage();
		package1.Infantry = 2;
		package1.Trike = 2;
		package1.TankMedium = 1;
		fireRaid(Raid.RaidDirection.NORTH, package1, mBase, 3);
	}
	
	private void tick2() {
		Building b = getBuildingNearest(true, 0, 0);
		// The wave is skipped when no building is returned.
		if (b != null) {
			RaidPackage package2 = new RaidPackage();
			package2.Infantry = 7;
			fireRaid(Raid.RaidDirection.EAST, package2, b, 7);
		}
	}
	
	private void tick3() {
		RaidPackage package3 = new RaidPackage();
		package3.TankMedium = 5;
		fireRaid(Raid.RaidDirection.SOUTH, package3, mBase, 3);
	}
	
	private void tick4() {
		Building b1 = getBuildingNearest(true, Config.Screen.width, 0);
				
		RaidPackage package4 = new RaidPackage();
		package4.TankMedium = 3;
		package4.TankMissile = 2;
		fireRaid(Raid.RaidDirection.WEST, package4, b1, 5);
	}
	
	private void tick5() {
		Building b = getBuildingNearest(true, Config.Screen.width, 0);
		
		RaidPackage package5 = new RaidPackage();
		package5.Infantry = 3;
		fireRaid(Raid.RaidDirection.EAST, package5, b, 4);
		
		RaidPackage package6 = new RaidPackage();
		package6.Infantry = 7;
		fireRaid(Raid.RaidDirection.NORTH, package6, mBase, 10);
	}
	
	private void tick6() {
		Building b = getBuildingNearest(true, Config.Screen.width, Config.Screen.height);
		
		RaidPackage package7 = new RaidPackage();
		package7.TankSiege = 2;
		package7.TankMissile = 2;
		fireRaid(Raid.RaidDirection.WEST, package7, b, 2);
		
		RaidPackage package8 = new RaidPackage();
		package8.Infantry = 5;
		fireRaid(Raid.RaidDirection.SOUTH, package8, mBase, 5);
	}

	private void tick7() {
		Building b = getBuildingNearest(true, Config.Screen.width, Config.Screen.height);
		RaidPackage package1 = new RaidPackage();
		package1.TankSiege = 1;
		fireRaid(Raid.RaidDirection.WEST, package1, b, 2);
		
		
		RaidPackage package11 = new RaidPackage();
		package11.Infantry = 3;
		fireRaid(Raid.RaidDirection.NORTH, package11, mBase, 5);
	}
	
	private void tick8() {
		Building b = getBuildingNearest(true, Config.Screen.width, Config.Screen.height);
		RaidPackage package1 = new RaidPackage();
		package1.Trike = 3;
		fireRaid(Raid.RaidDirection.EAST, package1, b, 2);
		
		
		RaidPackage package11 = new RaidPackage();
		package11.Infantry = 5;
		fireRaid(Raid.RaidDirection.SOUTH, package11, mBase, 5);
	}
	
	private void tick9() {
		Building b = getBuildingNearest(true, Config.Screen.width, Config.Screen.height);
		RaidPackage package1 = new RaidPackage();
		package1.TankSiege = 1;
		package1.TankMissile = 1;
		fireRaid(Raid.RaidDirection.EAST, package1, b, 2);
		
		RaidPackage package11 = new RaidPackage();
		package11.Infantry = 5;
		fireRaid(Raid.RaidDirection.NORTH, package11, mBase, 5);
	}
	
	private void reinforcements() {
		ItemFactory factory = new ItemFactory(mContext.getResources());
		ArrayList<Unit> reinforcements = new ArrayList<Unit>();
		// Factory errors are swallowed for each tank, so fewer than eight tanks may be positioned
		// and sent.
		for (int i = 0; i < 8; i++) {
			SiegeTank tank = null;
			try {
				tank = factory.getSiegeTank(true, mMap);
			} catch (XmlPullParserException e) {
			} catch (IOException e) {
			}
			if (tank != null) {
				reinforcements.add(tank);
			}
		}
		
		Helper.positionUnits(reinforcements, Raid.RaidDirection.EAST, -1 * Config.Screen.getManagedSize(100), Config.Screen.getManagedSize(50), 2);		
		
		// Each tank is added to the game before it is ordered to move. Its target lies 175 managed
		// units right of the absolute value of its x, so a tank placed at x = -100 heads to x =
		// 275 on its own row.
		for (int i = 0; i < reinforcements.size(); i++) {
			Unit u = reinforcements.get(i);
			addGameItem(u);
			reinforcements.get(i).startMoving(
					Math.abs(u.getCentreX()) + Config.Screen.getManagedSize(175), u.getCentreY());
		}
	}
	
	@Override
	public void briefingEnd() {
		super.briefingEnd();
		// reinforcements arrive when the level timer ends; enemy waves run on the inner timer
		if (!mTimerIn.isStarted()) {
			// The 300000 ms (5 minute) countdown is for the reinforcements, while the inner timer
			// runs for 600000 ms; the first wave slot opens after 30000 ms of elapsed game time.
			sendTimerMessage(5004, 300000L);
			mTimerIn.start(600000L); // 10 min
			mElapsed = 0;
			mNextRaid = WAVE_INTERVAL;
			mStep = 1000;
		}
	}

	@Override
	public void timerEnd() {
		sendPlayerMessage(mContext.getResources().getString(R.string.reinforcements_arrived));
		// The flag is set before the tanks spawn, and the win check needs it before it can pass.
		mReinforcementsArrived = true;
		sendPlayerMessage(mContext.getString(R.string.reinforcements_arrived));
		reinforcements();
	}

	@Override
	protected boolean isLevelAccomplished() {
		if (mReinforcementsArrived && mEnemyCount <= 0) {
			// Stopping the inner timer here keeps further wave slots from opening after the win.
			mTimerIn.stop();
			return true;
		}

		return false;
	}

	@Override
	protected boolean isLevelFailed() {
		if (!mBase.isActive()) {
			mTimerIn.stop();
			return true;
		}

		return false;
	}

	@Override
	public void speedToFastForward() {
		// At 2000 per tick, a 30000 ms interval passes in 15 ticks instead of 30.
		mStep = 2000;
	}

	@Override
	public void speedToNormal() {
		mStep = 1000;
	}

	@Override
	public void OnTick(long millisUntilFinished) {
		// Time only accumulates while Playing, so other states do not bring waves closer.
		if (mGameState == Constants.GamePlay.State.Playing) {
			
			mElapsed += mStep;

			// Traced at normal speed: at tick 30 mElapsed reaches 30000, so slot 0 opens without a
			// message or wave and sets mNextRaid to 60000. At 60000 tick1 fires with a message,
			// and so on, so wave k fires at (k + 1) × 30000 ms of game time and wave 9 fires at
			// 300000.
			if (mElapsed >= mNextRaid && mTickCount <= 9) {				
				if (mTickCount != 0) {
					sendPlayerMessage(mContext.getString(R.string.enemy_wave));
				}
				
				// Measured from the current elapsed value, so the next slot always opens one full
				// interval after this one.
				mNextRaid = mElapsed + WAVE_INTERVAL;
					
				switch (mTickCount) {
				case 1:
					tick1();
					break;
				case 2:
					tick2();
					break;
				case 3:
					tick3();
					break;
				case 4:
					tick4();
					break;
				case 5:
					tick5();
					break;
				case 6:
					tick6();
					break;
				case 7:
					tick7();
					break;
				case 8:
					tick8();
					break;
				case 9:
					tick9();
					break;
				}
				
				mTickCount++;
				// Idle enemy units are charged at every slot, including slot 0, which sends no
				// wave of its own.
				chargeIdleEnemyUnits();
			}
		}
	}

	/**
	 * Nothing happens when the inner timer runs out; wave slots stop on their own after slot 9.
	 */
	@Override
	public void OnFinish() {
	}
	
}
