/*
 * Stores the sound, music, message, menu, difficulty and purchase settings, the per-mission
 * completion flags and the player rank in one private shared preferences file, and copies them
 * into static fields of Config and World. loadPreferences reads everything once and rebuilds
 * World.sGameInfo and World.sRank, so it has to run before anything reads those two. Every setter
 * except setRank first changes the in-memory value and then commits the same value to the file,
 * which keeps both in step. The music setters also act on Sound straight away.
 */
package com.beldenia.infrastructure;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldenia.app.GameInfo;
import com.beldenia.app.Rank;
import com.beldenia.app.World;
import com.beldenia.configuration.Config;

/**
 * Keeps the user's settings, mission progress, rank and purchase in the shared preferences file
 * and mirrors them into Config and World, where the screens read them.
 */
public class UserPreferences {

	/**
	 * These strings are the stored keys; renaming one leaves existing saved values unread, and
	 * loadPreferences then falls back to its defaults.
	 */
	private static final String KEY_SOUND_ENABLED = "key_sound_enabled";
	private static final String KEY_MUSIC_ENABLED = "key_music_enabled";
	private static final String KEY_SOUND_VOLUME = "key_sound_volume";
	private static final String KEY_MUSIC_VOLUME = "key_music_volume";
	private static final String KEY_PLAYER_MESSAGES = "key_player_messages";
	private static final String KEY_HIDE_MENU_AUTOMATICALLY = "key_hide_menu_automatically";
	private static final String KEY_DIFFICULTY = "key_difficulty";
	private static final String KEY_PURCHASE_MISSION_PACK_1 = "key_purchase_mission_pack_1";
	/**
	 * Prefix only: the mission number is appended, so mission 7 is stored under
	 * key_mission_accomplished_7.
	 */
	private static final String KEY_MISSION_ACCOMPLISHED = "key_mission_accomplished_";

	/**
	 * Reads every setting into Config and creates the game info and rank of World
	 */
	public static void loadPreferences(Context context) {
		SharedPreferences pref = getPreferences(context);

		// Each read passes the current Config value as its default, so a key that was never
		// written keeps the value Config already holds.
		Config.Sound.IsSoundEnabled = pref.getBoolean(KEY_SOUND_ENABLED, Config.Sound.IsSoundEnabled);
		Config.Sound.IsMusicEnabled = pref.getBoolean(KEY_MUSIC_ENABLED, Config.Sound.IsMusicEnabled);
		Config.Sound.VolumeSound = pref.getFloat(KEY_SOUND_VOLUME, Config.Sound.VolumeSound);
		Config.Sound.VolumeMusic = pref.getFloat(KEY_MUSIC_VOLUME, Config.Sound.VolumeMusic);
		Config.General.isPlayerMessagesEnabled = pref.getBoolean(KEY_PLAYER_MESSAGES, Config.General.isPlayerMessagesEnabled);
		Config.General.HideMenuAutomatically = pref.getBoolean(KEY_HIDE_MENU_AUTOMATICALLY, Config.General.HideMenuAutomatically);
		Config.General.MissionDifficultyDefault = pref.getInt(KEY_DIFFICULTY, Config.General.MissionDifficultyDefault);
		// Unlike the settings above, the purchase flag defaults to false rather than to Config, so
		// an absent key always reads as not purchased.
		Config.Purchase.hasPurchasedMissionPack1 = pref.getBoolean(KEY_PURCHASE_MISSION_PACK_1, false);

		// A fresh GameInfo replaces any earlier one, so only the missions stored in the file end
		// up marked.
		World.sGameInfo = new GameInfo();
		// Covers the same 1 to 26 range as setAccomplished.
		for (int missionIndex = 1; missionIndex <= 26; missionIndex++) {
			if (pref.getBoolean(KEY_MISSION_ACCOMPLISHED + missionIndex, false)) {
				setAccomplished(World.sGameInfo, missionIndex);
			}
		}

		// The rank is stored under a key owned by StatsShared and defaults to 0 when it was never
		// saved.
		World.sRank = new Rank(context, pref.getInt(StatsShared.KEY_PLAYER_RANK, 0));
	}

	public static void enableSound(Context context) {
		Config.Sound.IsSoundEnabled = true;
		putBoolean(context, KEY_SOUND_ENABLED, true);
	}

	public static void disableSound(Context context) {
		Config.Sound.IsSoundEnabled = false;
		putBoolean(context, KEY_SOUND_ENABLED, false);
	}

	public static void enableMusic(Context context) {
		Config.Sound.IsMusicEnabled = true;
		putBoolean(context, KEY_MUSIC_ENABLED, true);
		// Music starts only after both the flag and the file have been updated.
		Sound.playGameMusic(context);
	}

	public static void disableMusic(Context context) {
		Config.Sound.IsMusicEnabled = false;
		putBoolean(context, KEY_MUSIC_ENABLED, false);
		Sound.pauseBackgroundMusic();
	}

	public static void enablePlayerMessages(Context context) {
		Config.General.isPlayerMessagesEnabled = true;
		putBoolean(context, KEY_PLAYER_MESSAGES, true);
	}

	public static void disablePlayerMessages(Context context) {
		Config.General.isPlayerMessagesEnabled = false;
		putBoolean(context, KEY_PLAYER_MESSAGES, false);
	}

	public static void hideMenuAutomatically(Context context, boolean isEnabled) {
		Config.General.HideMenuAutomatically = isEnabled;
		putBoolean(context, KEY_HIDE_MENU_AUTOMATICALLY, isEnabled);
	}

	public static void setSoundVolume(Context context, float volume) {
		Config.Sound.VolumeSound = volume;
		// The volume is kept exactly as passed; no range is applied here.
		getPreferences(context).edit().putFloat(KEY_SOUND_VOLUME, volume).commit();
	}

	public static void setMusicVolume(Context context, float volume) {
		Config.Sound.VolumeMusic = volume;
		getPreferences(context).edit().putFloat(KEY_MUSIC_VOLUME, volume).commit();
		// Also applies the new volume to Sound at once.
		Sound.setGameMusicVolume(volume);
	}

	/**
	 * Keeps the difficulty (0 easy, 1 medium, 2 hard) that MissionSelect offers next time
	 */
	public static void updateDifficultySelection(Context context, int difficulty) {
		// Stored as passed, with no check against the 0 to 2 range.
		Config.General.MissionDifficultyDefault = difficulty;
		getPreferences(context).edit().putInt(KEY_DIFFICULTY, difficulty).commit();
	}

	public static void purchasedMissionPack1(Context context) {
		Config.Purchase.hasPurchasedMissionPack1 = true;
		putBoolean(context, KEY_PURCHASE_MISSION_PACK_1, true);
	}

	/**
	 * Marks a mission as won; indexes outside 1..26 (the skirmish) are stored but have no flag
	 */
	public static void saveAccomplishedMission(Context context, int missionIndex) {
		// World.sGameInfo is null until loadPreferences has run; the flag is still committed
		// below, so the next load marks the mission.
		if (World.sGameInfo != null) {
			setAccomplished(World.sGameInfo, missionIndex);
		}
		// Called with 27, this commits key_mission_accomplished_27, which loadPreferences never
		// reads because its loop stops at 26.
		putBoolean(context, KEY_MISSION_ACCOMPLISHED + missionIndex, true);
	}

	public static void setRank(int rank, Context context) {
		// Only the file changes here; World.sRank keeps its old value until loadPreferences builds
		// a new Rank.
		getPreferences(context).edit().putInt(StatsShared.KEY_PLAYER_RANK, rank).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		// Every accessor opens this one file name in private mode, so all keys share one store.
		return context.getSharedPreferences(Constants.Preferences.SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously on the calling thread, one edit per call.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	private static void setAccomplished(GameInfo gameInfo, int missionIndex) {
		// Maps 1 to 26 onto the matching field; any other index, including 0 or negatives, is
		// ignored.
		switch (missionIndex) {
		case 1: gameInfo.Mission01_Accomplished = true; break;
		case 2: gameInfo.Mission02_Accomplished = true; break;
		case 3: gameInfo.Mission03_Accomplished = true; break;
		case 4: gameInfo.Mission04_Accomplished = true; break;
		case 5: gameInfo.Mission05_Accomplished = true; break;
		case 6: gameInfo.Mission06_Accomplished = true; break;
		case 7: gameInfo.Mission07_Accomplished = true; break;
		case 8: gameInfo.Mission08_Accomplished = true; break;
		case 9: gameInfo.Mission09_Accomplished = true; break;
		case 10: gameInfo.Mission10_Accomplished = true; break;
		case 11: gameInfo.Mission11_Accomplished = true; break;
		case 12: gameInfo.Mission12_Accomplished = true; break;
		case 13: gameInfo.Mission13_Accomplished = true; break;
		case 14: gameInfo.Mission14_Accomplished = true; break;
		case 15: gameInfo.Mission15_Accomplished = true; break;
		case 16: gameInfo.Mission16_Accomplished = true; break;
		case 17: gameInfo.Mission17_Accomplished = true; break;
		case 18: gameInfo.Mission18_Accomplished = true; break;
		case 19: gameInfo.Mission19_Accomplished = true; break;
		case 20: gameInfo.Mission20_Accomplished = true; break;
		case 21: gameInfo.Mission21_Accomplished = true; break;
		case 22: gameInfo.Mission22_Accomplished = true; break;
		case 23: gameInfo.Mission23_Accomplished = true; break;
		case 24: gameInfo.Mission24_Accomplished = true; break;
		case 25: gameInfo.Mission25_Accomplished = true; break;
		case 26: gameInfo.Mission26_Accomplished = true; break;
		default: break;
		}
	}
}
