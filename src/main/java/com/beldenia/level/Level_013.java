/*
 * Runs a base-versus-base level: destroying the enemy base wins, and losing the player base fails.
 * A Timer drives OnTick, which does two jobs on a game-time counter. Every 5000 ms it checks
 * destroyed helicopters to respawn. On normal and hard, every 50000 ms it sends a wave that
 * alternates between two raid patterns. On easy there are no waves, and idle enemies are only
 * charged every tick. OnUnitDeactivated queues each lost Heli with a wall-clock timestamp, and
 * checkItemsToReplace consumes that queue.
 */
package com.beldenia.level;

import android.content.Context;
import android.os.Handler;

import com.beldenia.ai.Raid;
import com.beldenia.ai.RaidPackage;
import com.beldenia.building.Base;
import com.beldenia.building.Building;
import com.beldenia.building.Helipad;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Timer;
import com.beldenia.item.Item;
import com.beldenia.unit.Heli;
import com.beldenia.unit.Unit;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class Level_013 extends Level implements Timer.ITimer {
	
	private final int LEVEL_INDEX = 13;
	
	/**
	 * Respawn delay for a destroyed helicopter in ms, scaled by Config.Speed.Constant when
	 * checked.
	 */
	private final int ReplaceIn = 70000;
	private final int INTERVAL_REPLACE_CHECK = 5000;
	private final int WAVE_INTERVAL = 50000;
	/**
	 * Respawned helicopters appear this far past the right edge of the map.
	 */
	private final int SCREEN_OFFSET = (int)Config.Screen.getManagedSize(50);
	
	private int mElapsed;
	private int mStep;
	private int mNextRaid;
	
	private Timer mTimerIn;
	
	private int mRaidInfantryCount;
	
	/**
	 * Game-time mark for the next respawn check. It starts at 0, so the first Playing tick checks
	 * at once.
	 */
	private int mNextReplacement;
	
	Base mBaseEnemy;
	Base mBasePlayer;
	
	/**
	 * Queue of destroyed helicopters waiting for respawn, filled by OnUnitDeactivated and drained
	 * by checkItemsToReplace.
	 */
	private ArrayList<ReplaceAIItems> mReplaceItems;

	public Level_013(Context context, Handler gameEventHandler, int difficulty)
			throws XmlPullParserException, IOException {
		super(context, gameEventHandler, difficulty);
	}

	@Override
	public int getLevelIndex() {
		return LEVEL_INDEX;
	}

	@Override
	public void createLevelItems() throws XmlPullParserException, IOException {
		
		LevelXMLParser levelXMLParser = new LevelXMLParser(mContext.getResources(), LEVEL_INDEX);
		LevelXMLParser.LevelMeta levelMeta = levelXMLParser.getLevelData(mMap, getLevelIndex());
		setLevelMetaData(levelMeta);
		
		getItemByTag(1).setAttackable(false);
		getItemByTag(2).setAttackable(false);
		
		
		mBaseEnemy = (Base)getItemByTag(3);
		mBasePlayer = (Base)getItemByTag(4);
		
		mTimerIn = new Timer();
		mTimerIn.register(this);
		
		// Creates the list only if absent, so a second createLevelItems call keeps any queued
		// entries.
		if(mReplaceItems == null)
			mReplaceItems = new ArrayList<Level_013.ReplaceAIItems>();		
		
		difficultySetup();
	}
	
	
	private void difficultySetup() {
		
		// Easy removes items 12 and 13 and zeroes the west raid size, normal removes item 12 and
		// sends 5 infantry, and hard keeps both and sends 10.
		switch(mDifficulty) {
			case 0:
				getItemByTag(12).dieNow(false, false);
				getItemByTag(13).dieNow(false, false);		
				
				mRaidInfantryCount = 0;
				break;
			case 1:
				getItemByTag(12).dieNow(false, false);
				
				mRaidInfantryCount = 5;
				break;
			case 2:
				mRaidInfantryCount = 10;
				
				break;
		}
	}
	
	@Override
	public void OnUnitDeactivated(Unit unit, boolean displayAnimation, boolean displayWrack) {
			
		super.OnUnitDeactivated(unit, displayAnimation, displayWrack);
		
		// Only helicopters are queued; other lost units are never replaced.
		if(unit instanceof Heli) {
			ReplaceAIItems replaceItem = new ReplaceAIItems();
			replaceItem.Item = unit;
			replaceItem.DeactivationTime = System.currentTimeMillis();
			mReplaceItems.add(replaceItem);
		} 
	}
	
	/**
	 * The wait is measured in wall-clock time since deactivation, not in the game-time counter, so
	 * fast-forwarding mStep does not shorten it. With a speed constant of 0.5, the wait is 35000
	 * ms.
	 */
	private void checkItemsToReplace() {
		
		for(int i = 0; i < mReplaceItems.size(); i++) {
			ReplaceAIItems currentItem = mReplaceItems.get(i);
			if(System.currentTimeMillis() > currentItem.DeactivationTime + (int)((float)ReplaceIn * Config.Speed.Constant)) {
				int xPos, yPos;
					xPos = mMap.getWidth() + SCREEN_OFFSET;
					yPos = Config.Screen.height / 2;

				if(currentItem.Item instanceof Heli) {
					// Without a free helipad, the entry stays queued and is retried on the next
					// 5000 ms check.
					Helipad helipad = getHelipad(false);
					if(helipad != null) {
						
						Heli heli = mItemFactory.getHeli(helipad, false, mMap);
						heli.setPosition(xPos, yPos);
						helipad.setHeli(heli);							
						heli.setHelipad(helipad);
						addGameItem(heli);							

						// Decrementing i after removal keeps the loop from skipping the entry that
						// slid into this slot.
						mReplaceItems.remove(i);
						i--;
					}
				}
			}
		}
	}

	@Override
	public void briefingEnd() {
		
		super.briefingEnd();
		
		if(!mTimerIn.isStarted()) {
			mTimerIn.start(600 * 1000);
			mElapsed = 0;
			mNextRaid = WAVE_INTERVAL;
			mStep = 1 * 1000;
		}
	}

	@Override
	public void timerEnd() {
		super.timerEnd();
	}
	
	@Override
	protected boolean isLevelAccomplished() {

		if(mBaseEnemy != null) {
			if(!mBaseEnemy.isActive()) {
				mTimerIn.stop();
				return true;
			}
		}

		return false;
	}

	@Override
	protected boolean isLevelFailed() {

		if(mBasePlayer != null) {
			if(!mBasePlayer.isActive()) {
				mTimerIn.stop();
				return true;
			}
		}

		return false;
	}

	@Override
	public void OnFinish() {
	}

	@Override
	public void OnTick(long millisUntilFinished) {
		
		if(mGameState == Constants.GamePlay.State.Playing) {
	
			// The respawn check runs before elapsed is advanced, so it uses the previous tick's
			// value.
			if(mElapsed >= mNextReplacement) {
				mNextReplacement += INTERVAL_REPLACE_CHECK;
				checkItemsToReplace();
			}
			mElapsed += mStep;
			
			
			// Easy has no waves; every tick only sends idle enemy units into action.
			if(mDifficulty == 0) {
				
				chargeIdleEnemyUnits();
				
			} else {
				
				if(mElapsed >= mNextRaid) {
					// The first wave makes tick 1, which is odd, so tick2's west raid comes first;
					// waves then alternate.
					tick++;
					sendPlayerMessage(mContext.getString(R.string.enemy_wave));
					mNextRaid = mElapsed + WAVE_INTERVAL;
	
					if(tick % 2 == 0) {
						tick1();
					} else {
						tick2();
					}
					
					chargeIdleEnemyUnits();	
				}
			}
		}
	}
	
	/**
	 * Pairs a deactivated item with the currentTimeMillis value at which it was lost.
	 */
	private class ReplaceAIItems {
		public Item Item;
		public long DeactivationTime;
	}
	
	int tick;
	
	/**
	 * South raid of 2 infantry and 1 trike aimed at the player base.
	 */
	private void tick1() {
		RaidPackage raidPack = new RaidPackage();
		raidPack.Infantry = 2;
		raidPack.Trike = 1;
		fireRaid(Raid.RaidDirection.SOUTH, raidPack, mBasePlayer, 3);
	}
	
	private void tick2() {
		// Targets the player building nearest the origin; no raid is sent if there is none.
		Building itemNearest = getBuildingNearest(true, 0, 0);	
		if(itemNearest != null) {
			RaidPackage raidPack = new RaidPackage();
			raidPack.Infantry = mRaidInfantryCount;
			fireRaid(Raid.RaidDirection.WEST, raidPack, itemNearest, 7);
		}
	}
}
