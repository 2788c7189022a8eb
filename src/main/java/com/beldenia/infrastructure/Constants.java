/*
 * Central store of game-wide constants, grouped into nested classes of int codes, enums and string
 * keys. Nothing in the file holds state or logic; the abstract outer class only serves as a
 * namespace, and callers refer to values as Constants.Group.NAME. Several groups reuse the same
 * numbers, for example 101 in ItemStatus, Menu and HandlerMessages, so a value only has meaning
 * together with its group.
 */
package com.beldenia.infrastructure;

public abstract class Constants {

	/**
	 * Two-valued int codes, Lite 0 and Full 1; compare against these names rather than raw
	 * numbers.
	 */
	public static class GameType {
		
		public static final int Lite = 0;
		public static final int Full = 1;
	}
	
	/**
	 * InGame 0 and FromMenu 1; the string key BRIEFING_START_TYPE in HandlerMessages has a
	 * matching name.
	 */
	public static class BriefingStartType {
		
		public static final int InGame = 0;
		public static final int FromMenu = 1;
	}
	
	/**
	 * Millisecond durations kept as int; the largest, TWENTY_MINUTES at 60 * 1000 * 20 =
	 * 1,200,000, fits well within int range.
	 */
	public static class TimeInMillis {
		
		public static final int ONE_MINUTE = 60 * 1000;
		/**
		 * 60000 + 30000 = 90000 ms, a minute and a half.
		 */
		public static final int ONE_HALF_MINUTE = ONE_MINUTE + (ONE_MINUTE / 2);
		public static final int TWO_MINUTES = ONE_MINUTE * 2;
		public static final int THREE_MINUTES = ONE_MINUTE * 3;
		public static final int FOUR_MINUTES = ONE_MINUTE * 4;
		public static final int FIVE_MINUTES = ONE_MINUTE * 5;
		public static final int SIX_MINUTES = ONE_MINUTE * 6;
		public static final int TEN_MINUTES = ONE_MINUTE * 10;
		public static final int FIFTEEN_MINUTES = ONE_MINUTE * 15;
		public static final int TWENTY_MINUTES = ONE_MINUTE * 20;
	}
	
	public static class LevelDifficulty {
		
		/**
		 * Easy 0 < Medium 1 < Hard 2, so a numeric comparison follows the order of difficulty.
		 */
		public static final int Easy = 0;
		public static final int Medium = 1;
		public static final int Hard = 2;
	}
	
	/**
	 * Enum, so ordinals follow declaration order: Grass 0, Winter 1, Desert 2.
	 */
	public enum TerrainType {
		
		Grass,
		Winter,
		Desert
	}
	
	/**
	 * Seven float values in strictly ascending order from 0.0F to 5.1418F.
	 */
	public static class Tangent {
		
		public static final float TANGENT_0 = 0.0F;
		public static final float TANGENT_11 = 0.1944F;
		public static final float TANGENT_225 = 0.414F;
		public static final float TANGENT_34 = 0.6744F;
		public static final float TANGENT_56 = 1.4823F;
		public static final float TANGENT_675 = 2.4125F;
		public static final float TANGENT_79 = 5.1418F;
	}
	
	/**
	 * SHARED_PREFERENCES is a preferences file name; UUID and EULA_AGREED are key strings, not
	 * stored values.
	 */
	public static class Preferences {
		
		public static final String SHARED_PREFERENCES = "beldenia_shared_preferences_1";
		public static final String UUID = "player_uuid";
		public static final String EULA_AGREED = "is_eula_agreed";
	}
	
	/**
	 * Test -1, Tutorial 1000 and Skirmish 2000 all lie outside the campaign range 1 to 26, so no
	 * level id belongs to both sets.
	 */
	public static class Levels {
		
		public static final int Test = -1;
		public static final int Tutorial = 1000;
		public static final int Skirmish = 2000;
		
		public static final int Campaign_001 = 1;
		public static final int Campaign_002 = 2;
		public static final int Campaign_003 = 3;
		public static final int Campaign_004 = 4;
		public static final int Campaign_005 = 5;
		public static final int Campaign_006 = 6;
		public static final int Campaign_007 = 7;
		public static final int Campaign_008 = 8;
		public static final int Campaign_009 = 9;
		public static final int Campaign_010 = 10;
		public static final int Campaign_011 = 11;
		public static final int Campaign_012 = 12;
		public static final int Campaign_013 = 13;
		public static final int Campaign_014 = 14;
		public static final int Campaign_015 = 15;
		public static final int Campaign_016 = 16;
		public static final int Campaign_017 = 17;
		public static final int Campaign_018 = 18;
		public static final int Campaign_019 = 19;
		public static final int Campaign_020 = 20;
		public static final int Campaign_021 = 21;
		public static final int Campaign_022 = 22;
		public static final int Campaign_023 = 23;
		public static final int Campaign_024 = 24;
		public static final int Campaign_025 = 25;
		public static final int Campaign_026 = 26;
	}
	
	public static class GamePlay {
		
		/**
		 * Four game states; as an enum, its ordinals run Paused 0 through Accomplished 3.
		 */
		public enum State {
			
			Paused,
			Playing,
			Failed,
			Accomplished
		}
		
		public static class Speed {
			
			/**
			 * Fast is 0 and Normal is 1, so the lower value is the faster speed.
			 */
			public static final int Fast = 0;
			public static final int Normal = 1;
		}
	}
	
	/**
	 * How the game is started: as a new game or from a loaded one.
	 */
	public static class GameStartType {
		
		public static final int New = 0;
		public static final int Loaded = 1;
	}
	
	public static class Team {
		
		/**
		 * Team ids 0 to 3, where 0 is named Team_None and the other three are numbered teams.
		 */
		public static final int Team_None = 0;
		public static final int Team_1 = 1;
		public static final int Team_2 = 2;
		public static final int Team_3 = 3;
	}
	
	public static class Directions {

		/**
		 * Sixteen indices, D_00 to D_15, each equal to its own number, so a value n can index a
		 * 16-entry array directly.
		 */
		public static final int D_00 = 0;
		public static final int D_01 = 1;
		public static final int D_02 = 2;
		public static final int D_03 = 3;
		public static final int D_04 = 4;
		public static final int D_05 = 5;
		public static final int D_06 = 6;
		public static final int D_07 = 7;
		public static final int D_08 = 8;
		public static final int D_09 = 9;
		public static final int D_10 = 10;
		public static final int D_11 = 11;
		public static final int D_12 = 12;
		public static final int D_13 = 13;
		public static final int D_14 = 14;
		public static final int D_15 = 15;
	}
	
	public static class TouchAction {
		
		public static final int Regular = 0;
	}
	
	public static class DirectionCount {
		
		/**
		 * These are selector codes, not counts: Direction16 is 2, not 16, so they cannot serve as
		 * array sizes.
		 */
		public static final int Direction4 = 0;
		public static final int Direction8 = 1;
		public static final int Direction16 = 2;
	}
	
	public static class Ammo {
		
		/**
		 * Ammo colour codes 0 to 3, one per colour.
		 */
		public static final int Blue = 0;
		public static final int Red = 1;
		public static final int Yellow = 2;
		public static final int Green = 3;
	}
	
	public static class Item {
		
		public static class Codes {
			
			/**
			 * NOT_ASSIGNED -1 lies below every real code. Units take 100 to 107, buildings 501 to
			 * 506, and other items 507 to 512, with no 509. HELI at 2000 sits outside every band.
			 */
			public static final int NOT_ASSIGNED = -1;
			
			//units: 100's
			public static final int TRIKE = 100;			
			public static final int OIL_TRUCK = 101;
			public static final int MEDIUM_TANK = 102;
			public static final int SIEGE_TANK = 103;
			public static final int MISSILE_TANK = 104;
			public static final int PARALYZER_TANK = 105;
			
			public static final int INFANTRY = 106;
			public static final int VIP = 107;
			
			//heli
			public static final int HELI = 2000;
			
			//buildings: 500's range
			public static final int OIL_SOURCE = 501;
			public static final int BARRACKS = 502;
			public static final int BASE = 503;
			public static final int REPAIR_PAD = 504;
			public static final int WAR_FACTORY = 505;
			public static final int HELIPAD = 506;

			//other items
			public static final int BARRELS = 507;
			
			public static final int ANTI_AIR_GUN = 508;			

			public static final int MISSILE_TURRET = 510;
			
			public static final int SENTRY_GUN = 511;	
			
			public static final int MINE = 512;
		}
	}
	
	public static class ItemStatus {
		
		/**
		 * Ignore -1 sits below the regular statuses 100 to 105, which skip 103 and 104;
		 * AttackingAsSubStatus at 1001 stands apart from both.
		 */
		public static final int Ignore = -1;
		
		public static final int Chilling = 100;
		public static final int Moving = 101;
		public static final int Attacking = 102;
		public static final int Paralyzed = 105;
		
		public static final int AttackingAsSubStatus = 1001;
	}
	
	/**
	 * In-game menu.
	 * 
	 */
	public static class Menu {
		
		/**
		 * In-game menu item ids 0 to 5; SaveGame 100 and DropDatabase 101 below use a separate
		 * range, so they cannot clash with these.
		 */
		public static class Item {
			
			public static final int MachineGun = 0;
			public static final int SlowDown = 1;
			public static final int Rocket = 2;
			public static final int Tesla = 3;
			public static final int Flame = 4;
			public static final int Howitzer = 5;
		}
		
		//general
		public static final int SaveGame = 100;
		public static final int DropDatabase = 101;
	}
	
	/**
	 * UI handler messages
	 * 
	 *
	 */
	public static class HandlerMessages {
		
		/**
		 * Int fields are message codes and String fields are bundle keys. The codes fall into
		 * bands: 101 to 119 for game and dialog events, 1002 for the briefing activity result,
		 * 3001 to 3002 for level setup, 4000 to 4002 for the tutorial, and 5000 to 5008 for player
		 * messages, money, enemy count and timer.
		 */
		public static final int GameLost = 101;
		public static final int GameWon = 102; 
		public static final int DISPLAY_BRIEFING = 104;
		
		public static final int DIALOG_PAUSE = 105;
		
		public static final int SAVE_FAILED = 106;
		public static final int SAVE_SUCCEEDED = 107;
		public static final int LOAD_FAILED = 108;
		public static final int LOAD_SUCCEEDED = 109;
		public static final int UPDATE_MENU_AVAILABILITY = 110;
		public static final int MISSION_FAILED = 111;
		public static final int MISSION_ACCOMPLISHED = 112;
		public static final int DISABLE_ALL_MENU_ITEMS = 113;
		public static final int UPDATE_MENU_ITEM_VISIBILITY = 117;
		public static final int DIALOG_NO_GAME_TO_SAVE = 118;
		public static final int UPDATE_RADAR = 119;
		
		public static final int LEVEL_INITIALIZED = 3001;
		public static final int NEW_GAME_INITIALIZATION_FAILED = 3002;
		
		//tutorial
		public static final int TUTORIAL_SET_TEXT = 4000;
		public static final int TUTORIAL_HIDE_NEXT_BUTTON = 4001;
		public static final int TUTORIAL_SHOW_NEXT_BUTTON = 4002;
		
		//activity results
		public static final int ACTIVITY_RESULT_BRIEFING = 1002;
		
		public static final int PLAYER_MESSAGE = 5000;
		public static final int CLEAR_PLAYER_MESSAGE = 5001;
		
		public static final int SET_MONEY = 5002;
		public static final int SET_ENEMY_COUNT = 5003;
		
		public static final int SET_TIMER = 5004;
		public static final int TIMER_ELAPSED = 5006;
		public static final int SET_TIMER_DESCRIPTION = 5007;
		public static final int HIDE_TIMER = 5008;
		
		/**
		 * The string keys below are matched by their exact text, so renaming a value breaks any
		 * reader still using the old text.
		 */
		public static final String BRIEFING_START_TYPE = "briefing_start_type";
		public static final String GAME_START_TYPE = "game_start_type";
		public static final String LEVEL_DIFFICULTY = "level_difficulty";
		public static final String MISSION_PACK = "mission_pack";
		public static final String MISSION_INDEX = "mission_index";
		public static final String BRIEFING_MISSION_PACK = "briefing_mission_pack";
		public static final String BRIEFING_MISSION_INDEX = "briefing_mission_index";
		public static final String BRIEFING_DIFFICULTY = "briefing_difficulty";
		public static final String TUTORIAL_TEXT = "tutorial_text";
		public static final String PLAYER_MESSAGE_TEXT = "player_message_text";
		public static final String TIMER_TIME_LEFT = "timer_count_down";
		
		public static final String TIMER_DESCRIPTION = "timer_description";
		
		public static final String ENEMY_COUNT = "enemy_count";
		public static final String MONEY = "money";
		
		public static final String MISSION_UNLOCKED = "mission_unlocked";
	}
	
	/**
	 * The trailing comma after the last constant is legal Java and adds no extra value.
	 */
	public static enum ReleaseType {
		
		IAP,
		FULL,
	}
	
	/**
	 * Lists the same six statuses as ItemStatus, but its ordinals 0 to 5 do not equal those int
	 * codes, so converting between the two needs an explicit mapping.
	 */
	public static enum ItemStatusE {
		
		STANDING,
		MOVING,
		ATTACKING,
		PARALYZED,
		ATTACKING_AS_SUB_STATUS,
		IGNORE
	}
	
	/**
	 * Two drawing styles, spelled COVER and SEPERATE; code compares against these exact enum
	 * names.
	 */
	public static enum EnemyTurretDrawStyle {
		
		COVER,
		SEPERATE,
	}
}
