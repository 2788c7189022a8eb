/*
 * Runs a skirmish from the level XML for index 2000. The player wins when mEnemyCount drops to
 * zero or below and loses when the base tagged 1 is missing or inactive. After the briefing, a
 * Timer drives OnTick, which adds a simulated step on each playing tick. Every 30000 simulated ms,
 * setRaid sizes tank and infantry training at the tagged factories and barracks from the player's
 * army power, then idle enemy units are sent at a random building. Every 5000 simulated ms the
 * replacement queue is checked, and dead enemy helis queued by OnUnitDeactivated respawn at an
 * enemy helipad after a real-time delay.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.building.Barracks;
import com.beldenia.building.Base;
import com.beldenia.building.Building;
import com.beldenia.building.Helipad;
import com.beldenia.building.WarFactory;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Timer;
import com.beldenia.item.Item;
import com.beldenia.unit.Heli;
import com.beldenia.unit.Unit;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class Skirmish extends Level implements Timer.ITimer
{
	private final int LEVEL_INDEX = 2000;

	private Timer mTimerIn;
	/**
	 * Raid counter, increased by one each time a raid fires.
	 */
	private int mTickRaidCount = 0;

	// timing
	private final int ReplaceIn = 90000;

	// raid packages
	private Base mBase;

	private Barracks mBarracksEnemy0;
	private Barracks mBarracksEnemy1;
	private Barracks mBarracksEnemy3;

	private WarFactory mWarFactoryEnemy1;
	private WarFactory mWarFactoryEnemy2;
	private WarFactory mWarFactoryEnemy0;

	// Simulationgame speed
	private int mElapsed;
	private int mNextRaid;
	/**
	 * Starts at zero because briefingEnd does not set it, so the first playing tick runs a
	 * replacement check.
	 */
	private int mNextReplacement;
	private final int INTERVAL_RAID = 30000;
	private final int INTERVAL_REPLACE_CHECK = 5000;
	private int mStep;
	
	// Replace
	private ArrayList<ReplaceAIItems> mReplaceItems;
	/**
	 * Offset past the map width where respawned helis appear, taken from
	 * Config.Screen.getManagedSize(50).
	 */
	private final int SCREEN_OFFSET = (int) Config.Screen.getManagedSize(50);	

	public Skirmish(Context context, Handler handler, int levelDifficulty) throws XmlPullParserException, IOException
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
		// parse xml file
		LevelXMLParser xmlParser = new LevelXMLParser(mContext.getResources(), LEVEL_INDEX);
		LevelXMLParser.LevelMeta levelMeta = xmlParser.getLevelData(mMap, getLevelIndex());
		
		this.setLevelMetaData(levelMeta);
		
		// get references
		getItemsByTag();

		mTimerIn = new Timer();
		mTimerIn.register(this);
		
		if (mReplaceItems == null)
			mReplaceItems = new ArrayList<ReplaceAIItems>();
	}
	
	private void getItemsByTag()
	{
		mBase = (Base) getItemByTag(1);

		this.mBarracksEnemy0 = (Barracks) this.getItemByTag(40);
		this.mBarracksEnemy1 = (Barracks) this.getItemByTag(41);
		this.mBarracksEnemy3 = (Barracks) this.getItemByTag(43);

		this.mWarFactoryEnemy1 = (WarFactory) this.getItemByTag(10);
		this.mWarFactoryEnemy2 = (WarFactory) this.getItemByTag(11);
		this.mWarFactoryEnemy0 = (WarFactory) this.getItemByTag(12);
	}

	@Override
	protected boolean isLevelAccomplished()
	{
		return mEnemyCount <= 0;
	}

	@Override
	protected boolean isLevelFailed()
	{
		// A null base, meaning tag 1 was not found, counts as an immediate failure.
		return mBase == null || !mBase.isActive();
	}

	@Override
	public void briefingEnd()
	{
		super.briefingEnd();

		// The started check keeps a repeated briefingEnd from restarting the timer and resetting
		// the counters.
		if (!mTimerIn.isStarted())
		{
			mTimerIn.start(5400000);
			mElapsed = 0;
			mNextRaid = INTERVAL_RAID;
			mStep = 1000;
		}
	}

	@Override
	public void speedToFastForward()
	{
		mStep = 2000;
	}

	@Override
	public void speedToNormal()
	{
		mStep = 1000;
	}

	@Override
	public void OnFinish()
	{
	}

	@Override
	public void OnTick(long millisUntilFinished)
	{
		if (mGameState == Constants.GamePlay.State.Playing)
		{
			mElapsed += mStep;

			if (mElapsed >= mNextRaid)
			{
				// Scheduling from mElapsed keeps a full 30000 after any overshoot: with fast steps
				// of 2000 from 29000, the raid fires at 31000 and the next at 61000.
				mNextRaid = mElapsed + INTERVAL_RAID;
				setRaid();
				Building target = null;
				
				mTickRaidCount++;
				target = getRandomBuilding(true);
				
				chargeIdleEnemyUnits(target);
			}

			if (mElapsed >= mNextReplacement)
			{
				mNextReplacement += INTERVAL_REPLACE_CHECK;				
				checkItemsToReplace();
			}
		}
	}

	private void setRaid()
	{
		// Each arm gets 15% of the player's army power, truncated: a power of 1000 gives 150 for
		// tanks and 150 for infantry, each then raised to its floor if lower.
		int raidPowerTank = (int) (mArmyPowerPlayer * 0.15f);
		// Floor of one tank's power; trainEnemyTanks loops only while power exceeds POWER_TANK, so
		// a raid at exactly this floor builds no tank.
		raidPowerTank = Math.max(raidPowerTank, Config.Unit.POWER_TANK);
		trainEnemyTanks(raidPowerTank);

		int raidPowerInf = (int) (mArmyPowerPlayer * 0.15f);
		// Floor of six infantry's power.
		raidPowerInf = Math.max(raidPowerInf, Config.Unit.POWER_INFANTRY * 6);
		trainEnemyInfantries(raidPowerInf);
	}

	private void trainEnemyInfantries(int power)
	{
		boolean hasTrained = false;

		// Each pass tries barracks 40, 41 and 43 in order and subtracts one infantry's power per
		// unit trained; the break ends the loop only while no barracks has trained.
		while (power > Config.Unit.POWER_INFANTRY)
		{
			if (power >= Config.Unit.POWER_INFANTRY && mBarracksEnemy0 != null && mBarracksEnemy0.isActive())
			{
				mBarracksEnemy0.trainInfantry(false);
				power -= Config.Unit.POWER_INFANTRY;
				hasTrained = true;
			}
			if (power >= Config.Unit.POWER_INFANTRY && mBarracksEnemy1 != null && mBarracksEnemy1.isActive())
			{
				mBarracksEnemy1.trainInfantry(false);
				power -= Config.Unit.POWER_INFANTRY;
				hasTrained = true;
			}
			if (power >= Config.Unit.POWER_INFANTRY && mBarracksEnemy3 != null && mBarracksEnemy3.isActive())
			{
				mBarracksEnemy3.trainInfantry(false);
				power -= Config.Unit.POWER_INFANTRY;
				hasTrained = true;
			}

			if (!hasTrained)
				break;
		}
	}

	private void trainEnemyTanks(int power)
	{
		boolean hasTrained = false;

		// Each pass tries the factories in tag order 12, 10, 11, one unit per active factory, and
		// subtracts a tank's power per unit; the break applies only while nothing has been built.
		while (power > Config.Unit.POWER_TANK)
		{
			if (power >= Config.Unit.POWER_TANK && mWarFactoryEnemy0 != null && mWarFactoryEnemy0.isActive())
			{
				mWarFactoryEnemy0.buildUnit(false);
				power -= Config.Unit.POWER_TANK;
				hasTrained = true;
			}
			if (power >= Config.Unit.POWER_TANK && mWarFactoryEnemy1 != null && mWarFactoryEnemy1.isActive())
			{
				mWarFactoryEnemy1.buildUnit(false);
				power -= Config.Unit.POWER_TANK;
				hasTrained = true;
			}
			if (power >= Config.Unit.POWER_TANK && mWarFactoryEnemy2 != null && mWarFactoryEnemy2.isActive())
			{
				mWarFactoryEnemy2.buildUnit(false);
				power -= Config.Unit.POWER_TANK;
				hasTrained = true;
			}

			if (!hasTrained)
				break;
		}
	}
	
	@Override
	public void OnUnitDeactivated(Unit unit, boolean displayAnimation, boolean displayWrack)
	{
		super.OnUnitDeactivated(unit, displayAnimation, displayWrack);
		
		// Only enemy helis are queued; other enemy losses are not queued in this mode.
		if (unit instanceof Heli && !unit.isPlayerItem())
		{
			ReplaceAIItems replaceItem = new ReplaceAIItems();
			replaceItem.Item = unit;
			replaceItem.DeactivationTime = System.currentTimeMillis();
			mReplaceItems.add(replaceItem);	
		}
	}	
	
	private void checkItemsToReplace()
	{
		ReplaceAIItems item;
		
		// After a remove, i-- keeps the index on the entry that shifted into slot i.
		for (int i = 0; i < mReplaceItems.size(); i++)
		{
			item = mReplaceItems.get(i);
			// The delay is ReplaceIn scaled by Config.Speed.Constant and cast to int, measured in
			// wall-clock ms, so fast forward does not shorten it.
			if (System.currentTimeMillis() > item.DeactivationTime + (int) (ReplaceIn * Config.Speed.Constant))
			{
				// New helis appear past the right map edge at half the screen height.
				int x = mMap.getWidth() + SCREEN_OFFSET;
				int y = Config.Screen.height / 2;
				
				if (item.Item instanceof Heli)
				{
					Helipad helipad = getHelipad(false);

					// Without a helipad from getHelipad(false), the entry stays queued for the
					// next check.
					if (helipad != null)
					{
						Heli heli = mItemFactory.getHeli(helipad, false, mMap);
						heli.setPosition(x, y);
						helipad.setHeli(heli);
						heli.setHelipad(helipad);
						addGameItem(heli);		
						
						mReplaceItems.remove(i);
						i--;
					}
				}
			}
		}		
	}	

	private class ReplaceAIItems
	{
		public Item Item;
		public long DeactivationTime;		
	}
}
