/*
 * Reads the player's lifetime counters (rank, time played, games, units trained, buildings and
 * units destroyed) from the app's private shared preferences into a new Stats object. Nothing here
 * writes them, so any writer must use the same file name and the KEY_ constants for getStats to
 * see its values.
 */
package com.beldenia.infrastructure;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldenia.app.Stats;

public class StatsShared {
	
	public static final String KEY_PLAYER_RANK = "key_player_rank";
	public static final String KEY_TIME_SPENT = "key_time_spent";
	public static final String KEY_GAMES_PLAYED = "key_games_played";
	public static final String KEY_GAMES_WON = "key_games_won";
	public static final String KEY_GAMES_LOST = "key_games_lost";
	public static final String KEY_INFANTRIES_TRAINED = "key_inf_trained";
	public static final String KEY_TANKS_TRAINED = "key_tanks_trained";
	public static final String KEY_HELI_TRAINED = "key_heli_trained";
	public static final String KEY_BUILDINGS_DEPLOYED = "key_buildings_deployed";
	public static final String KEY_BUILDINGS_DESTROYED = "key_buildings_destroyed";
	public static final String KEY_UNITS_DESTROYED = "key_units_destroyed";
	/**
	 * Replaced with a fresh lookup on every getStats call; nothing else here reads it.
	 */
	private static SharedPreferences mPrefs;
	
	public static Stats getStats(Context context){
		Stats stats = new Stats();
		
		// MODE_PRIVATE limits the file to this app.
		mPrefs = context.getSharedPreferences(
				"beldenia_shared_preferences_1",
				Context.MODE_PRIVATE);
		
		// Each counter defaults to 0 when its key is absent, so a first launch returns an all-zero
		// Stats instead of failing.
		stats.PlayerRank = mPrefs.getInt(KEY_PLAYER_RANK, 0);
		stats.TimeSpentPlaying = mPrefs.getInt(KEY_TIME_SPENT, 0);
		stats.GamesPlayed = mPrefs.getInt(KEY_GAMES_PLAYED, 0);
		stats.GamesWon = mPrefs.getInt(KEY_GAMES_WON, 0);
		stats.GamesLost = mPrefs.getInt(KEY_GAMES_LOST, 0);
		stats.InfantriesTrained = mPrefs.getInt(KEY_INFANTRIES_TRAINED, 0);
		stats.TanksTrained = mPrefs.getInt(KEY_TANKS_TRAINED, 0);
		stats.HelicoptersTrained = mPrefs.getInt(KEY_HELI_TRAINED, 0);
		stats.BuildingsDeployed = mPrefs.getInt(KEY_BUILDINGS_DEPLOYED, 0);
		stats.BuildingsDestroyed = mPrefs.getInt(KEY_BUILDINGS_DESTROYED, 0);
		stats.UnitsDestroyed = mPrefs.getInt(KEY_UNITS_DESTROYED, 0);
		
		return stats;
	}
}
