/*
 * Runs a test level from the level XML for index -1 that neither wins nor fails and exercises
 * enemy raids and the replacement of lost enemy items. After the briefing, a Timer drives OnTick,
 * which adds a simulated step on each playing tick. Every 10000 simulated ms it trains enemy
 * infantry and sends idle enemy units at a random building, and every 5000 it checks the
 * replacement queue. The deactivation callbacks fill that queue with dead enemy buildings, helis
 * and non-infantry guards. checkItemsToReplace revives or respawns each entry once its real-time
 * delay has passed.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.app.Helper;
import com.beldenia.building.Barracks;
import com.beldenia.building.Building;
import com.beldenia.building.Helipad;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Timer;
import com.beldenia.item.Item;
import com.beldenia.unit.Heli;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.Unit;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class Level_Test extends Level implements Timer.ITimer
{
	private final int LEVEL_INDEX = -1;

	private Timer mTimerIn;
	/**
	 * Raid counter, increased by one each time a raid fires.
	 */
	private int mTickRaidCount = 0;

	// timing
	private final int ReplaceIn = 90000;

	// raid packages
	private Barracks mBarracksEnemy0;
	private Barracks mBarracksEnemy1;
	private Barracks mBarracksEnemy3;

	// Simulationgame speed
	private int mElapsed;
	private int mNextRaid;
	/**
	 * Not set in briefingEnd, so it starts at zero and the first playing tick runs a replacement
	 * check; after that it moves forward by 5000 on each check.
	 */
	private int mNextReplacement;
	private final int INTERVAL_RAID = 10000;
	private final int INTERVAL_REPLACE_CHECK = 5000;
	private int mStep;

	// Replace
	private ArrayList<ReplaceAIItems> mReplaceItems;
	/**
	 * Offset past the map width where respawned units and helis appear, taken from
	 * Config.Screen.getManagedSize(50).
	 */
	private final int SCREEN_OFFSET = (int) Config.Screen.getManagedSize(50);

	public Level_Test(Context context, Handler handler, int levelDifficulty) throws XmlPullParserException, IOException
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

		// Creates the queue only if absent, so a second createLevelItems call keeps the entries
		// already queued.
		if (mReplaceItems == null)
			mReplaceItems = new ArrayList<ReplaceAIItems>();
	}

	private void getItemsByTag()
	{
		mBarracksEnemy0 = (Barracks) getItemByTag(40);
		mBarracksEnemy1 = (Barracks) getItemByTag(41);
		mBarracksEnemy3 = (Barracks) getItemByTag(43);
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

	@Override
	public void briefingEnd()
	{
		super.briefingEnd();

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
		// Asks for one infantry's power plus one, which is enough to enter the training loop in
		// trainEnemyInfantries.
		trainEnemyInfantries(Config.Unit.POWER_INFANTRY + 1);
	}

	private void trainEnemyInfantries(int power)
	{
		boolean hasTrained = false;

		// Each pass tries barracks 40, 41 and 43 in that order and subtracts one infantry's power
		// per unit trained. The loop stops once the remainder is no more than that power, and the
		// break ends it when no barracks has trained yet.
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

	@Override
	public void OnBuildingDeactivated(Building building, boolean displayAnimation, boolean displayWrack)
	{
		super.OnBuildingDeactivated(building, displayAnimation, displayWrack);

		if (!building.isPlayerItem() && building.canEnemyReplace())
		{
			// Only a draw of 0 from Helper.getRandomInt with bounds 0 and 5 queues the building,
			// so most enemy building losses are not replaced.
			int rnd = Helper.getRandomInt(0, 5, System.currentTimeMillis());
			if (rnd == 0)
			{
				ReplaceAIItems replaceItem = new ReplaceAIItems();
				replaceItem.Item = building;
				// Wall-clock time, so fast forward does not shorten the replacement delay measured
				// from here.
				replaceItem.DeactivationTime = System.currentTimeMillis();
				mReplaceItems.add(replaceItem);
			}
		}
	}

	@Override
	public void OnUnitDeactivated(Unit unit, boolean displayAnimation, boolean displayWrack)
	{
		super.OnUnitDeactivated(unit, displayAnimation, displayWrack);

		// Any enemy heli or enemy non-infantry guard is queued; && binds tighter than ||.
		if (!unit.isPlayerItem() && (unit instanceof Heli || unit.isGuard() && !(unit instanceof Infantry)))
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
			// The delay is ReplaceIn scaled by Config.Speed.Constant and cast to int; with a
			// constant of 1.0, an item deactivated at time T is handled on the first check after T
			// + 90000 ms.
			if (System.currentTimeMillis() > item.DeactivationTime + (int) (ReplaceIn * Config.Speed.Constant))
			{
				int x = mMap.getWidth() + SCREEN_OFFSET;
				int y = Config.Screen.height / 2;

				if (item.Item instanceof Building)
				{
					item.Item.activate();
					addGameItem(item.Item);
					// A revived building keeps its own coordinates and is reactivated in place
					// rather than sent in from the map edge.
					item.Item.setPosition(item.Item.getX(), item.Item.getY());
					mReplaceItems.remove(i);
					i--;
				}
				else if (item.Item instanceof Heli)
				{
					Helipad helipad = getHelipad(false);

					// With no helipad, the entry stays queued and is tried again at the next
					// check.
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
				else if (item.Item instanceof Unit)
				{
					Unit unit = null;

					try
					{
						unit = getUnitByCode(item.Item.getCode(), item.Item.isPlayerItem());
					}
					catch (XmlPullParserException e)
					{
						// Returning leaves this entry and all later ones queued for the next
						// check.
						return;
					}
					catch (IOException e)
					{
						return;
					}

					unit.setPosition(x, y);
					unit.setResponseWhenAttacked(true);
					addGameItem(unit);

					// The new unit spawns off the map, then guards and walks to the position of
					// the unit it replaces.
					unit.setAsGuard(true, item.Item.getX(), item.Item.getY());
					unit.startMoving(item.Item.getX(), item.Item.getY());

					// Clearing the reference before removal drops the queue's hold on the dead
					// unit.
					item.Item = null;
					mReplaceItems.remove(i);
					i--;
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
