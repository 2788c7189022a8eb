/*
 * Loads a fixed set of effect clips into a shared SoundPool keyed by the constants below, plays
 * them by key at a given volume and a per-key priority, and drives one looping MediaPlayer for
 * background music. All state is static. init must run once before any playSound call, because it
 * creates the pool and the key-to-sample map that playSound reads. The music player is created
 * lazily on the first playGameMusic call and then reused, so the pause, restart and volume calls
 * act on it only after that first call and do nothing before it.
 */
package com.beldenia.infrastructure;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;

import java.util.HashMap;

public class Sound {

	/**
	 * Holds every loaded effect and is created with room for four simultaneous streams, so a fifth
	 * play competes by priority.
	 */
	private static SoundPool soundPool;
	/**
	 * Maps each identifier constant to the sample ID returned by soundPool.load; the pool plays by
	 * that sample ID, not by the constant.
	 */
	private static HashMap<Integer, Integer> soundPoolMap;

	/**
	 * Single background music player, null until playGameMusic first runs with music enabled.
	 */
	private static MediaPlayer mMpGameMusic;

	// Sound identifiers used as keys into the sound pool map
	public static final int MACHINE_GUN = 1;
	public static final int SIEGE_TANK = 2;
	public static final int MEDIUM_TANK = 3;
	public static final int MISSILE_TANK = 4;
	public static final int INFANTRY_DEATH = 5;
	public static final int TESLA = 6;
	public static final int SELL = 7;
	public static final int UPGRADE = 8;
	public static final int REPAIR = 9;
	public static final int MISSION_BROWSE = 10;
	public static final int HELI = 11;
	public static final int MISSION_END = 12;
	public static final int AA_GUN = 13;
	public static final int ENGINE = 14;
	public static final int EXPLOSION = 15;
	public static final int WARNING = 16;
	public static final int UNIT_SMASH = 17;
	public static final int CONSTRUCTION = 18;
	/**
	 * The helicopter voice lines are numbered from 100, apart from the effect numbers, and each
	 * gets priority 2 in getSoundPriority.
	 */
	public static final int HELI_AFFIRMATIVE = 100;
	public static final int HELI_CONTACT = 101;
	public static final int HELI_FIVE_BY_FIVE = 102;
	public static final int HELI_GOOD_GUNS = 103;
	public static final int HELI_I_AM_HIT = 104;
	public static final int HELI_ROGER_THAT = 105;

	public static void init(Context context) {
		// Set up the sound pool and load sounds in
		soundPool = new SoundPool(4/* max stream */, AudioManager.STREAM_MUSIC,
				100);
		soundPoolMap = new HashMap<Integer, Integer>();
		// Each load returns a sample ID at once while decoding continues in the background, so a
		// play issued right after init may find its sample not yet ready.
		soundPoolMap.put(MACHINE_GUN,
				soundPool.load(context, R.raw.machine_gun, 1));
		soundPoolMap.put(MEDIUM_TANK,
				soundPool.load(context, R.raw.tank_single, 1));
		soundPoolMap.put(SIEGE_TANK,
				soundPool.load(context, R.raw.tank_double, 1));
		soundPoolMap.put(MISSILE_TANK,
				soundPool.load(context, R.raw.rocket, 1));
		soundPoolMap.put(INFANTRY_DEATH,
				soundPool.load(context, R.raw.infantry_die, 1));
		soundPoolMap.put(TESLA, soundPool.load(context, R.raw.tesla, 1));
		soundPoolMap.put(SELL, soundPool.load(context, R.raw.ching, 1));
		soundPoolMap.put(UPGRADE, soundPool.load(context, R.raw.upgrade, 1));
		soundPoolMap.put(REPAIR, soundPool.load(context, R.raw.repair, 1));
		soundPoolMap.put(MISSION_BROWSE, soundPool.load(context, R.raw.browse, 1));
		soundPoolMap.put(HELI, soundPool.load(context, R.raw.heli, 1));
		soundPoolMap.put(MISSION_END, soundPool.load(context, R.raw.mission_end, 1));
		soundPoolMap.put(AA_GUN, soundPool.load(context, R.raw.aagun, 1));
		soundPoolMap.put(ENGINE, soundPool.load(context, R.raw.engine, 1));
		soundPoolMap.put(EXPLOSION, soundPool.load(context, R.raw.explosion, 1));
		soundPoolMap.put(WARNING, soundPool.load(context, R.raw.warning, 1));
		soundPoolMap.put(UNIT_SMASH, soundPool.load(context, R.raw.unit_smash, 1));
		soundPoolMap.put(CONSTRUCTION, soundPool.load(context, R.raw.construction, 1));
		soundPoolMap.put(HELI_AFFIRMATIVE, soundPool.load(context, R.raw.heli_affirmative2, 1));
		soundPoolMap.put(HELI_CONTACT, soundPool.load(context, R.raw.heli_contact, 1));
		soundPoolMap.put(HELI_FIVE_BY_FIVE, soundPool.load(context, R.raw.heli_five_by_five2, 1));
		soundPoolMap.put(HELI_GOOD_GUNS, soundPool.load(context, R.raw.heli_good_guns, 1));
		soundPoolMap.put(HELI_I_AM_HIT, soundPool.load(context, R.raw.heli_i_am_hit, 1));
		soundPoolMap.put(HELI_ROGER_THAT, soundPool.load(context, R.raw.heli_roger_that2, 1));
	}

	// Plays a sound from the sound pool
	public static void playSound(int sound) {
		playSound(sound, Config.Sound.VolumeSound);
	}

	/**
	 * Does nothing when sound is disabled in Config. Otherwise the key must be one that init
	 * loaded, because looking up any other key yields null and unboxing it throws. The sound plays
	 * once (loop 0) at normal rate (1f), at the same volume on both channels.
	 */
	public static void playSound(int sound, float volume) {
		if (Config.Sound.IsSoundEnabled) {
			// Plays the sound using the sound pool
			soundPool.play(soundPoolMap.get(sound), volume, volume,
					getSoundPriority(sound), 0, 1f);
		}
	}
	
	/**
	 * Returns the SoundPool stream priority for a key. When all four streams are busy, the pool
	 * stops the lowest-priority one to make room, so a WARNING (3) can cut off a MACHINE_GUN (0),
	 * but a MACHINE_GUN cannot cut off a running EXPLOSION (1). Keys not listed get 0.
	 */
	private static int getSoundPriority(int sound){
		int priority = 0;
		switch (sound) {
		case HELI_AFFIRMATIVE:
			priority = 2;
			break;
		case HELI_CONTACT:
			priority = 2;
			break;
		case HELI_FIVE_BY_FIVE:
			priority = 2;
			break;
		case HELI_GOOD_GUNS:
			priority = 2;
			break;
		case HELI_I_AM_HIT:
			priority = 2;
			break;
		case HELI_ROGER_THAT:
			priority = 2;
			break;		
		case WARNING:
			priority = 3;
			break;
		case UNIT_SMASH:
			priority = 1;
			break;
		case CONSTRUCTION:
			priority = 3;
			break;
		case EXPLOSION:
			priority = 1;
			break;
		case INFANTRY_DEATH:
			priority = 1;
			break;
		case AA_GUN:
			priority = 2;
			break;
		default:
			priority = 0;
			break;
		}
		return priority;
	}

	/**
	 * Creates the player on first use, then starts it only if it is not already playing, so
	 * repeated calls do not restart the track. After pauseBackgroundMusic, the next call resumes
	 * from the paused position. Volume and looping are reapplied on every start.
	 */
	public static void playGameMusic(Context context) {
		if (Config.Sound.IsMusicEnabled) {
			if (null == mMpGameMusic) {
				mMpGameMusic = MediaPlayer.create(context, R.raw.bg_play);
			}
			if (!mMpGameMusic.isPlaying()) {
				mMpGameMusic.start();
				mMpGameMusic.setVolume(
						Config.Sound.VolumeMusic,
						Config.Sound.VolumeMusic);
				mMpGameMusic.setLooping(true);
			}
		}
	}
	
	/**
	 * Ignored until playGameMusic has created the player.
	 */
	public static void setGameMusicVolume(float volume) {
		if(null != mMpGameMusic)
			mMpGameMusic.setVolume(volume, volume);
	}

	public static void setSoundVolume() {

	}

	public static void playMenuMusic(Context context) {

	}

	/**
	 * Rewinds the track to the start without changing whether it is playing.
	 */
	public static void restartBackgroundMusic() {
		if (null != mMpGameMusic)
			mMpGameMusic.seekTo(0);
	}

	public static void pauseBackgroundMusic() {
		if (null != mMpGameMusic)
			mMpGameMusic.pause();
	}
}
