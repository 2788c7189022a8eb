package com.beldenia.configuration;

/**
 * Settings grouped into nested static classes. Each nested class is initialised once, the first
 * time one of its members is used, and its static final values are fixed from then on.
 */
public abstract class Config 
{
	/**
	 * General game settings. Fields that are not final can be changed at run time, and every
	 * reader sees the new value.
	 */
	public static class General 
	{
		/** Default animation spin -- general purpose animations **/
		public static final int DefaultAnimationSpin = 50;
		
		/** Explosion spinning speed **/
		public static final int ExplosionAnimationSpin = 20;
		
		/** Color code for a dark red color **/
		public static final String COLOUR_DARK_RED = "#BE0000";
		
		/**
		 * Stored as a "#RRGGBB" string, the same format as COLOUR_DARK_RED.
		 */
		public static final String MAP_COLOUR_DEFAULT = "#E6EFFC";
		
		/** Currency notation used on sale texts **/
		public static final String Currency = "$";
				
		/**
		 * Has no initialiser, so it stays 0 until something assigns it.
		 */
		public static int MissionDifficultyDefault; 
		
		/** Coefficient used when calculating damage **/
		public static final float RoundExtraDamageConstant = 75.0f;
		
		/** The amount of time that a player message will be visible on the screen **/		
		public static final long PLAYER_MESSAGE_DURATION = 1750;
		
		/** Shows the map grids **/
		public static boolean ShowMapGrids = false;
		
		/**
		 * Not final, so a settings change here takes effect everywhere at once.
		 */
		public static boolean HideMenuAutomatically = false;
		
		/**
		 * One score constant per difficulty, rising from easy to hard. Keep them in this order if
		 * they are used to rank or scale scores.
		 */
		public static final int ScoreConstantEasy = 1;
		public static final int ScoreConstantMedium = 2;
		public static final int ScoreConstantHard = 3;
		
		/** Maximum upgrade level **/
		public static final int MAX_UPGRADE_LEVEL = 1;
		
		/**
		 * Starts at 0. Its meaning depends on the code that reads and writes it.
		 */
		public static int gameType = 0;
		
		/**
		 * Radar size as plain numbers. Unlike the map sizes, these are not passed through
		 * Screen.getManagedSize.
		 */
		public static int RADAR_WIDTH = 190;
		public static int RADAR_HEIGHT = 95;
		
		/** The indicator for displaying player messages or not **/
		public static boolean isPlayerMessagesEnabled = true;
		
		/**
		 * The gap between in-game menu taps, in the same millisecond units as the other delays
		 * here.
		 */
		public static int DELAY_BETWEEN_INGAME_MENU_TAPS = 150;
		
		/** Duration (in miliseconds) to draw a single target line **/
		public static final long TARGET_LINE_DRAW_DURATION = 1000;
		
		/** The facebook page url **/
		public static final String FB_URL = "http://www.facebook.com/ExamplePage";
	
		/** The market url string of the full version **/
		public static final String FullVersionURI = "market://search?q=pname:com.beldenia.fr";
		
		/** The index that will represent the last unlocked mission for the first mission pack **/
		public static int UnlockedMissionIndex_Pack1 = 0;
		
		/** The index that will represent the last unlocked mission for the second mission pack **/
		public static int UnlockedMissionIndex_Pack2 = 0;
	
		/** The indicator holds if user agreed EULA or not **/
		public static boolean isEulaAgreed = false;
		
		/** Delay used when playing sounds **/
		public static final long SOUND_PLAY_DELAY = 250;
		
		/** Delay which is used to show the Game-End screen (winning/losing screen) . START DELAY indicates for how long to hide
		 * everything upon game end and END DELAY indicates for how long to display the Game-End screen 
		 * 
		 * IMPORTANT: Please note that START_DELAY should always be less than END_DELAY!!!
		 */
		public static final long GAME_END_SCREEN_START_DELAY  = 4000;
		/**
		 * Must stay larger than GAME_END_SCREEN_START_DELAY, as the comment above requires. At
		 * 4000 and 5000 ms there is a 1000 ms gap.
		 */
		public static final long GAME_END_SCREEN_END_DELAY  = 5000;
		
		/** Universal ID of an Android device **/
		public static String UUID;
	}
	
	/**
	 * Switches and draw positions for debug overlays. All of them can be changed at run time.
	 */
	public static class Debug
	{
		/** It indicates if user decided to start the game in debug mode or NOT **/
		public static boolean isDebugMode = false;
		
		/** Indicates if FPS should be shown on the screen or not **/
		public static boolean displayFPS = false; 
		
		/** Indicates if TileIndex of tiles should be shown on the screen or NOT **/
		public static boolean displayTileIndex = false;
		
		/**
		 * Position of the FPS text. The memory text below uses the same X value and sits 50 units
		 * lower.
		 */
		public static int FPSDrawX = 30;
		public static int FPSDrawY = 90;
			
		/**
		 * Drawn at the same X as the FPS text, 50 units further down.
		 */
		public static int MemDrawX = 30 ;
		public static int MemDrawY = 140;
		
		/** Draw spots radius on bitmapfont texts -- for development environment use **/
		public static int debugSpotCircleRadius = 5;
	}
		
	/**
	 * Screen metrics. width, height and scale must be set before any nested class that uses
	 * getManagedSize is first touched. Otherwise those constants are computed with scale 0 and
	 * stay 0.
	 */
	public static class Screen 
	{
		/** Screen size of the device **/
		public static int width = 0; public static int height = 0;
		/** Scale file used when calculating sizes according to Android Resolutions **/
		public static float scale;
		
		/** Frame size of a sprite frame -- this is being used by some of the items **/
		public static int FRAME_SIZE_DEFAULT = 96;
				
		/**
		 * Returns the managed size up to screen size of the device
		 * for ex: scale if 130%, then all the given values will
		 * be returned in 130% amplitude
		 */
		public static float getManagedSize(int value) 
		{
			// scale has no initialiser and defaults to 0.0f, so every result is 0 until it is set.
			// Example: with scale 1.5, getManagedSize(16) gives 24.0.
			return value * scale;
		}
	}
		
	/**
	 * Map constants. Several are computed from Screen.scale when this class is first loaded, so
	 * scale must already be set by then.
	 */
	public static class Map
	{
		/** Number of tiles along a container tile **/
		public static final int CONTAINER_TILE_WIDE = 8;
			
		/** Tile size on a map **/
		public static final int TILE_SIZE = (int)Screen.getManagedSize(16);
	
		/** The value which will indicate that the position on the map is occupied by Terrain (like a hill, for ex) **/
		public static int OCCUPATION_CODE_TERRAIN = 40;
		
		/** The range of occupation by TERRAIN objects **/
		public static int TERRAIN_OCCUPATION_RADIUS_DEFAULT = (int)Screen.getManagedSize(50);
		
		/**
		 * Callers cast the result to int, which cuts off the fraction. Example: at scale 1.3, 20
		 * becomes 26.0 and then 26. At the same scale, 5 becomes 6.5 and then 6.
		 */
		public static int TERRAIN_OCCUPATION_RADIUS_SMALL = (int)Screen.getManagedSize(20);
		
		/** Radius used when retrieving a position from a direction **/
		public static int POSITION_RADIUS = 25;
		
		/** Minimum scroll difference among two scroll calls **/
		public static int MINIMUM_SCROLL_THRESHOLD = (int)Screen.getManagedSize(5);
	
		/** Alpha value of the grids on the map **/
		public static final int GridAlpha = 20;
	}
	
	/**
	 * Volume levels and on/off switches for sound and music.
	 */
	public static class Sound
	{
		/** Volume levels of the Sound and Music for the game **/
		public static float VolumeMusic = 0.2F;
		/**
		 * The volume values are floats in the 0 to 1 range, matching the Android volume scale.
		 */
		public static float VolumeSound = 0.6F;
		
		/** A boolean indicator that shows if Sound or Music is Enabled **/
		public static boolean IsSoundEnabled = true;
		/**
		 * Music and sound effects are switched on and off separately.
		 */
		public static boolean IsMusicEnabled = true;
	}
	
	/**
	 * Frame delays in milliseconds used by unit animations. A value of 0 advances the animation
	 * every frame.
	 */
	public static class FrameDelay
	{
		/** These frame delays are being used by all units of players **/
		public static final int Now = 0; // There's no delay here
		/**
		 * Standing frames change much more slowly than moving frames (3000 ms against 50 ms).
		 */
		public static final int Standing = 3000;
		public static final int Moving = 50;
		/**
		 * The comment on this line is placed after the field, so it is not attached to AmmoMove as
		 * a doc comment.
		 */
		public static final int AmmoMove = 100; /** This is used by only bullets **/
		public static final int Deactivating = 100;

		/** Delay of our units **/
		public static final int Attacking = 300;
	}
	
	/**
	 * Speed factors. The ammunition speeds are constant; the game-speed factors can be changed.
	 */
	public static class Speed 
	{
		/**
		 * Tank ammunition moves slightly faster than ordinary ammunition (10.0 against 9.5).
		 */
		public static final float Ammo = 9.5f;	
		public static final float AmmoTank = 10.0f;
		
		/**
		 * The Normal factor is 1.0 and the Fast factor is 0.5. Pick whichever value gives the
		 * right direction for the code that uses Constant.
		 */
		public static float ConstantNormal = 1.0f;
		public static float ConstantFast = 0.5f;
		
		/**
		 * Not final, so game speed can be adjusted while playing.
		 */
		public static float GamePlay = 1.0f;
		/**
		 * Copies ConstantNormal once, when the class is initialised. Later changes to
		 * ConstantNormal do not change Constant, so Constant must be assigned directly.
		 */
		public static float Constant = ConstantNormal;
	}
	
	/**
	 * Sprite frame sizes in unscaled pixels. The name of each constant is its value.
	 */
	public static class Sizes
	{
		/**
		 * These are not passed through getManagedSize, so they do not grow with the screen scale.
		 */
		public final static int FRAME_SIZE_10 = 10;
		public final static int FRAME_SIZE_16 = 16;
		public final static int FRAME_SIZE_24 = 24;
		public final static int FRAME_SIZE_32 = 32;
		public final static int FRAME_SIZE_36 = 36;
		public final static int FRAME_SIZE_40 = 40;
		public final static int FRAME_SIZE_42 = 42;
		public final static int FRAME_SIZE_48 = 48;
		public final static int FRAME_SIZE_56 = 56;
		/**
		 * Listed out of numeric order. Nothing here depends on the order of declaration.
		 */
		public final static int FRAME_SIZE_54 = 54;
		public final static int FRAME_SIZE_60 = 60;
		public final static int FRAME_SIZE_64 = 64;
		public final static int FRAME_SIZE_72 = 72;
		public final static int FRAME_SIZE_88 = 88;
		public final static int FRAME_SIZE_96 = 96;
		public final static int FRAME_SIZE_104 = 104;
		public final static int FRAME_SIZE_120 = 120;
		public final static int FRAME_SIZE_132 = 132;
		public final static int FRAME_SIZE_156 = 156;
	}
	
	/**
	 * Defaults shared by all items. The scaled values are frozen when this class is first loaded.
	 */
	public static class Item
	{
		/** 
		 * Item defaults
		 */
		
		/** The max distance which the item will attack as default 
		 * This is also used as DEFAULT_ATTACK_RANGE 
		 */
		public static final int RANGE_ATTACK_DEFAULT = (int)Screen.getManagedSize(50);
		
		/** The minimum speed which each Item must have .. **/
		public static final int MinimumSpeed = 3;
		
		/** How long the energy bar is displayed **/
		public static final int EnergyBarDisplayTime = 5000;
		
		/** The default position value on both x and y axis.
		 * This enables the items to always use a common pivot value 
		 * which is relatively center of each Item **/
		public static final int DEFAULT_POSITION_Z = 10;
		/**
		 * The X and Y pivot offsets are both 0.
		 */
		public static final float DEFAULT_POSITION_X = 0;
		public static final float DEFAULT_POSITION_Y = 0;
		
		/******************* ENERGY Bar and its properties ************************/ 
		/** The sizes of some critical Energy levels **/
		public static final int ENERGY_BAR_RED_LIMIT = 20;
		/**
		 * Together with ENERGY_BAR_RED_LIMIT, this splits the energy levels into three bands. The
		 * red limit must stay below this one.
		 */
		public static final int ENERGY_BAR_YELLOW_LIMIT = 70;
		
		/** This is the default height value of the energy bar **/
		public static final int ENERGY_BAR_HEIGHT = (int)Screen.getManagedSize(4);
		/** The maximum width an energy bar can have .. **/
		public static final float ENERGY_BAR_FULL_WIDTH = Screen.getManagedSize(35);
		/**
		 * The horizontal and vertical offsets of the energy bar, scaled like the bar's size.
		 */
		public static final float ENERGY_OFFSET_X = Screen.getManagedSize(20);
		public static final float ENERGY_OFFSET_Y = Screen.getManagedSize(23);
		
		/**
		 * A larger vertical offset used for tanks instead of ENERGY_OFFSET_Y.
		 */
		public static final float ENERGY_OFFSET_Y_TANKS = Screen.getManagedSize(35);

		/** A custom offset area for selection of the tanks by user **/
		public static final float SELECTOR_OFFSET_Y = Screen.getManagedSize(40);	
	}
		
	/**
	 * Unit constants, along with per-type nested classes for costs, ranges, movement and fire
	 * power.
	 */
	public static class Unit
	{
		/** Distances for selecting units by user **/
		public final static float SELECTION_DISTANCE_DEFAULT = Screen.getManagedSize(30);
		/**
		 * Trikes use a smaller selection distance than other units (20 against 30 before scaling).
		 */
		public final static float SELECTION_DISTANCE_TRIKE = Screen.getManagedSize(20);
		
		/** The default attack range of our units **/
		public static int ATTACK_RANGE_DEFAULT = (int)Screen.getManagedSize(50);
	
		/**
		 * Paralyze time
		 */
		public static final float PARALYZE_TIME = 6500.0f;
		
		/** The Default energy of our units **/
		public static final int ENERGY_DEFAULT = 100;

		/**
		 * Tanks and helis share the same patrol range before scaling.
		 */
		public static final int TANK_PATROL_RANGE = (int)Screen.getManagedSize(230);
		public static final int HELI_PATROL_RANGE = (int)Screen.getManagedSize(230);
		
		/** Occupation radius for a Unit item on the map **/
		public static final int DEFAULT_LAND_RADIUS = (int)Screen.getManagedSize(20);
		
		/** Gap between two units while gathering units in raid mode **/
		public static final int GAP_BETWEEN_RAID_UNITS = (int)Screen.getManagedSize(75);
	
		/**
		 * Infantry gather closer together than other units in raid mode (30 against 75 before
		 * scaling).
		 */
		public static final int GAP_BETWEEN_RAID_INFANTRIES = (int)Screen.getManagedSize(30);
		
		/** The amount of energy each mine should decrease **/
		public static final int MINE_ENERGY_DECREASE = 60;
		
		/** The amount of reduction to mine's energy when the target is a trike **/
		public static final int MINE_ENERGY_DECREASE_TRIKE = 90;
		
		/** Unit power values are used when calculating round damages of opponent Tanks **/
		public static int POWER_INFANTRY = 1;
		/**
		 * The power values rise by one per unit type, from infantry (1) to heli (5).
		 */
		public static int POWER_TANK_PARAL = 2;
		public static int POWER_TANK_MEDIUM = 3;
		public static int POWER_TANK = 4;
		public static int POWER_HELI = 5;
	
		/** The maximum distance a guarding unit may have from its guard position **/
		public static float MAX_DISTANCE_FROM_GUARD_POSITION = Screen.getManagedSize(20);
	
		/** The follow distance for the guard units **/
		public static float MAX_FOLLOWING_DISTANCE_FOR_A_GUARD = Screen.getManagedSize(100);
	
		/** The size of default tank wracks after units are destroyed**/
		public static float TANK_WRACK_SIZE = Screen.getManagedSize(64);
			
		/************************************ Price / Building Costs **************************************/
		public static class Infantry
		{
			/** The cost of an INFANTRY to create **/
			public static final int ItemCost = 150;
			
			/** Attack range values of an Infantry on each level **/
			public static final int AttackRange1 = (int)Screen.getManagedSize(40);
			/**
			 * Range grows by 10 per level before scaling: 40, 50, 60.
			 */
			public static final int AttackRange2 = (int)Screen.getManagedSize(50);
			public static final int AttackRange3 = (int)Screen.getManagedSize(60);
							
			/**
			 * Move Unit bases 2,4,8 etc..
			 */
			public static final int MoveUnitBase = (int)Screen.getManagedSize(2);
					
			/** Land occupation radius of an infantry **/
			public static final int LandRadius = (int)Screen.getManagedSize(10);
					
			/**************************** Power Values in Float *******************************/
			
			/** Each of these constants represents a target PIECE or DEFENSE system's energy will be reduce by this amount **/
			public static final float FirePowerDefault = 2.0f;
			/**
			 * Damage dealt to each kind of target. A target type without its own field presumably
			 * uses FirePowerDefault.
			 */
			public static final float FirePowerTank = 1.4f;
			public static final float FirePowerInfantry = 5.0f;
			public static final float FirePowerTrike = 3.0f;
						 
			/** Delays on frame animations **/
			public static final int FrameDelayAttack = 200;
			/**
			 * The standing frame delay is shorter than the attack frame delay (100 against 200
			 * ms).
			 */
			public static final int FrameDelayStanding = 100;
			
			/** How long an INF will stand until starting its cute standing animation **/
			public static final int StandingAnimationDelay = 5000;
			
			/** The patrol range of a PLAYER INF unit **/
			public static final int PatrolRange = (int)Screen.getManagedSize(150);
			
		} // END - Infantry
		
		/**
		 * Heli constants. Unlike the tanks, the heli has a single attack range with no levels.
		 */
		public static class Heli
		{
			/**
			 * The cost of HELI to create 
			 */
			public static final int ItemCost = 800;
			
			/**
			 * Attack range of a Heli unit
			 */
			public static final int AttackRange = (int)Screen.getManagedSize(100);
			
			/**
			 * Move Unit bases 1,2,4,8 etc..
			 */
			public static final int MoveUnitBase = (int)Screen.getManagedSize(6);
			
			/** Each of these constants represents a target PIECE or DEFENSE system's energy will be reduce by this amount **/
			public static final float FirePowerDefault = 30.0f; 
			/**
			 * Damage per hit for each target kind.
			 */
			public static final float FirePowerTank = 34.0f; 
			public static final float FirePowerInfantry = 28.0f; 
			public static final float FirePowerTurret = 40.0f; 
			public static final float FirePowerOilTruck = 40.0f;
			public static final float FirePowerTrike = 25.0f;
			
			/** Frame delays for attacking and moving **/
			public static final int FrameDelayAttack = 800;
			/**
			 * The heli moves frames at 100 ms and attacks at 800 ms.
			 */
			public static final int FrameDelayMove = 100;
		}
		
		/**
		 * Medium tank constants.
		 */
		public static class MediumTank
		{
			/**
			 * Costs and prices are in the same in-game credit units used by the other ItemCost
			 * fields.
			 */
			public static final int ItemCost = 400;
			
			/**
			 * Attack range values on each level. These ranges will be used relatively
			 * as a SHORT - MEDIUM - LONG ranges .. 
			 */
			public static final int AttackRange1 = (int)Screen.getManagedSize(105);
			/**
			 * Ranges go short, medium, long: 105, 120, 135 before scaling.
			 */
			public static final int AttackRange2 = (int)Screen.getManagedSize(120);
			public static final int AttackRange3 = (int)Screen.getManagedSize(135);
			
			/**
			 * Move Unit bases 1,2,4,8 etc..
			 */
			public static final int MoveUnitBase = (int)Screen.getManagedSize(5);
			
			/**  --------  MEDIUM TANK FIRE POWER VALUES   ------- **/
			/** Each of these constants represents a target PIECE or DEFENSE system's energy will be reduce by this amount **/
			public static final float FirePowerDefault = 40.0f;
			/**
			 * The medium tank does its most damage to turrets (55) and its least to infantry (30).
			 */
			public static final float FirePowerTurret = 55.0f;
			public static final float FirePowerInfantry = 30.0f; 
			public static final float FirePowerOilTruck = 45.0f; 
			public static final float FirePowerTank = 35.0f; 
			public static final float FirePowerTrike = 50.0f;
			
			/**
			 * Milliseconds between attack frames.
			 */
			public static final int FrameDelayAttacking = 2000;
		}
		
		/**
		 * Siege tank constants. It has the highest FirePowerDefault of the units and the slowest
		 * attack rate.
		 */
		public static class SiegeTank
		{
			/**
			 * Cost in credits.
			 */
			public static final int ItemCost = 650;
			
			/**
			 * Attack range values on each level. These ranges will be used relatively
			 * as a SHORT - MEDIUM - LONG ranges .. 
			 */
			public static final int AttackRange1 = (int)Screen.getManagedSize(135);
			/**
			 * Ranges are 135, 150, 165 before scaling, rising by 15 per level.
			 */
			public static final int AttackRange2 = (int)Screen.getManagedSize(150); 
			public static final int AttackRange3 = (int)Screen.getManagedSize(165);
			
			/**
			 * Move Unit bases 1,2,4,8 etc..
			 */
			public static final int MoveUnitBase = (int)Screen.getManagedSize(4);
			
			/**  --------  SIEGE TANK FIRE POWER VALUES   ------- **/
			/** Each of these constants represents a target PIECE or DEFENSE system's energy will be reduce by this amount **/
			public static final float FirePowerDefault = 110.0f;
			/**
			 * Damage for each target kind. Every specific target here takes less than
			 * FirePowerDefault.
			 */
			public static final float FirePowerInfantry = 60.0f;
			public static final float FirePowerTank = 55.0f;
			public static final float FirePowerOilTruck = 70.0f;
			public static final float FirePowerTurret = 80.0f;
			public static final float FirePowerTrike = 50.0f;
			
			/**
			 * Attacks once every 3500 ms.
			 */
			public static final int FrameDelayAttacking = 3500;
		}
		
		/**
		 * Missile tank constants. It has the longest attack ranges of the tanks.
		 */
		public static class MissileTank
		{
			/**
			 * Cost in credits.
			 */
			public static final int ItemCost = 600;
			
			/**
			 * Attack range values on each level. These ranges will be used relatively
			 * as a SHORT - MEDIUM - LONG ranges .. 
			 */
			public static final int AttackRange1 = (int)Screen.getManagedSize(140);
			/**
			 * Ranges are 140, 160, 175 before scaling.
			 */
			public static final int AttackRange2 = (int)Screen.getManagedSize(160); 
			public static final int AttackRange3 = (int)Screen.getManagedSize(175);
			
			/**
			 * Move Unit bases 1,2,4,8 etc..
			 */
			public static final int MoveUnitBase = (int)Screen.getManagedSize(2);
			
			/** Each of these constants represents a target PIECE or DEFENSE system's energy will be reduce by this amount **/
			public static final float FirePowerDefault = 30.0f;
			/**
			 * Damage for each target kind.
			 */
			public static final float FirePowerInfantry = 25.0f;
			public static final float FirePowerTank = 25.0f;
			public static final float FirePowerOilTruck = 35.0f;
			public static final float FirePowerTurret = 40.0f;
			public static final float FirePowerTrike = 25.0f;
			
			/**
			 * Attacks once every 1500 ms.
			 */
			public static final int FrameDelayAttacking = 1500;
		}
				
		/**
		 * Paralyzer tank constants.
		 */
		public static class ParalyzerTank
		{
			/**
			 * Costs the same as the medium tank.
			 */
			public static final int ItemCost = 400;
			
			/** Animation patterns of ParalyzerTank **/
			public final static long LightningStandingDelay = 75;
			/**
			 * Lightning animation timings in milliseconds.
			 */
			public final static long LightningAttackingLasts = 500;
					
			/**
			 * Offset values of the unit in which the attacking animation will be drawn
			 */
			public final static int AttackingAnimationOffsetY = (int)Screen.getManagedSize(20) * -1;
			
			/**
			 * Attack range of the unit
			 */
			public static final int AttackRange = (int)Screen.getManagedSize(70);
					
			/**
			 * Move Unit bases 1,2,4,8 etc..
			 */
			public static final int MoveUnitBase = (int)Screen.getManagedSize(4);
			/**
			 * Replaces the shared Item.ENERGY_OFFSET_Y (23) with a larger vertical offset (40) for
			 * this unit.
			 */
			public static final float ENERGY_OFFSET_Y = Screen.getManagedSize(40);

		}
		
		/**
		 * Oil truck constants.
		 */
		public static class OilTruck
		{
			/**
			 * The most expensive unit listed here.
			 */
			public static final int ItemCost = 1000;
			/**
			 * Uses the same value as the default attack range.
			 */
			public static final int AttackRange = (int)Screen.getManagedSize(50);
			
			/**
			 * Move Unit bases 1,2,4,8 etc..
			 */
			public static final int MoveUnitBase = (int)Screen.getManagedSize(1);
			
			/**
			 * Unscaled. The code using it decides its unit (credits or time).
			 */
			public static final int CREDIT_OIL_CYCLE = 1000;
		}
		
		/**
		 * Trike constants.
		 */
		public static class Trike
		{
			/**
			 * Attack range value
			 */
			public static final int AttackRange = (int)Screen.getManagedSize(60);
					
			/**
			 * Move Unit bases 2,4,8 etc..
			 */
			public static final int MoveUnitBase = (int)Screen.getManagedSize(5);
			
			/**
			 * Trike ItemCost
			 */
			public static final int ItemCost = 250;
					
			/** Each of these constants represents a target PIECE or DEFENSE system's energy will be reduce by this amount **/
			public static final float FirePowerDefault = 2.5f;
			/**
			 * Trikes deal most of their damage to infantry (10.0).
			 */
			public static final float FirePowerInfantry = 10.0f; 
			public static final float FirePowerTank = 2.0f;
			public static final float FirePowerOilTruck = 3.0f;
			public static final float FirePowerTurret = 3.2f;
			public static final float FirePowerTrike = 7.0f;
			
			/** The patrol range of a trike **/
			public static final int PatrolRange = (int)Screen.getManagedSize(130);
			
		}
		
		/**
		 * VIP constants. Only a movement base is defined.
		 */
		public static class Vip
		{
			/**
			 * Move Unit bases 1,2,4,8 etc..
			 */
			public static final int MoveUnitBase = (int)Screen.getManagedSize(1); // slow guy
								
		} // END - Vip Class
		
	} // END - Unit Class
	
	/**
	 * Building constants. The scaled values here are frozen when this class is first loaded.
	 */
	public static class Building
	{
		/**
		 * Duration for which the turret attack range is displayed
		 */
		public static final int TurretAttackRangeDisplayDuration = 2500;
		
		/**
		 * Declared as a float even though it holds a whole number of milliseconds.
		 */
		public static final float TurretDirectionUpdateDelay = 250; // in milliseconds
		
		/**
		 * The maximum distance which a building can have to be constructed as a base to enable the construction of 
		 * other buildings/defense systems
		 */
		public static final int MAX_DISTANCE_TO_BASE = (int)Screen.getManagedSize(400);
		/**
		 * Skirmish games allow a wider distance to the base than missions (720 against 400 before
		 * scaling).
		 */
		public static final int MAX_DISTANCE_TO_BASE_SKIRMISH = (int)Screen.getManagedSize(720);
		
		/** The occupation radius of main build items **/
		public static final int OccupationRadiusDefault = (int)Screen.getManagedSize(60);
		/**
		 * Turrets occupy less land than other buildings.
		 */
		public static final int OccupationRadiusTurret = (int)Screen.getManagedSize(40);
		
		/** Occupation radius for a Building item on the map **/
		public static final int DEFAULT_LAND_RADIUS = (int)Screen.getManagedSize(60);
		/**
		 * Matches OccupationRadiusTurret (40), just as DEFAULT_LAND_RADIUS matches
		 * OccupationRadiusDefault (60).
		 */
		public static final int TURRET_LAND_RADIUS = (int)Screen.getManagedSize(40);
		
		/** Default directions of the towers **/
		public static final int TurretDirectionDefault = 4;
		
		/**
		 * A separate starting direction for AI-owned turrets.
		 */
		public static final int TurretDirectionDefaultAI = 12;
				
		/**
		 * Not final, unlike most of the building constants, so it can be changed at run time.
		 */
		public static int RangeControlDefault = 1000;
		/**
		 * Buildings start with 1000 energy, ten times Unit.ENERGY_DEFAULT.
		 */
		public final static int ENERGY_DEFAULT = 1000;
		
		/**
		 * Construction placement offsets, scaled with the screen.
		 */
		public static final int ConstructionOffset = (int)Screen.getManagedSize(50);
		/**
		 * Start position X for construction, scaled with the screen.
		 */
		public static final int ConstructionStartX = (int)Screen.getManagedSize(100);
		/**
		 * Start position Y for construction, scaled with the screen.
		 */
		public static final int ConstructionStartY = (int)Screen.getManagedSize(150);
		
		/** The maximum distance which a building can have to be placed on a map **/
		public static final int MAX_DISTANCE_FULL = 10000;
		/**
		 * Unscaled. With the usual 0 to 255 alpha range, 100 is partly transparent.
		 */
		public static final int LAND_PAINT_ALPHA = 100;
				
		/*******************************************************************/
		/** Base Building **/
		public static class Base
		{
			/**
			 * Milliseconds between frames of the radar animation.
			 */
			public static final int AnimationRadarFrameDelay = 50;
			
			/**
			 * Cost of the base in credits.
			 */
			public static final int ItemCost = 2500;
		
			/**
			 * Vertical energy offset of the base
			 */
			public static final float ENERGY_OFFSET_Y = 50f;
			
			/**
			 * Cost in credits to upgrade the base to level 1, which is MAX_UPGRADE_LEVEL.
			 */
			public static final int UpgradeCostToLevel1 = 800;
			
		} // END - Base Building 
		
		/** HeliPad Building **/
		public static class HeliPad
		{
			/** Costs ... **/
			public static final int ItemCost = 200;
						
		} // END - HeliPad Building
		
		/** WarFactory Building **/
		public static class WarFactory
		{
			/** Costs ... **/
			public static final int ItemCost = 600;
					
			/**
			 * Sale price **/
			public static final int SellPrice = 400;
			
			/**
			 * Land radius of a warfactory
			 */
			public static final int LandRadius = (int)Screen.getManagedSize(80);
				
		} // END - WarFactory
			
		/** AntiAirGun Building **/
		public static class AntiAirGun
		{
			/** Costs ... **/
			public static final int ItemCost = 400;
			
			/** The range which these units will be able to find targets on **/
			public final static int AttackRange = (int)Screen.getManagedSize(260); 
			
			/** The time in which an AntiAirGun will pose making any attacks :) **/
			public static final int FrameDelayAttack = 750;
						
			/** Each of these constants represents a target PIECE or DEFENSE system's energy will be reduce by this amount **/
			public static final int FirePowerDefault = 15;
					
		} // END - AntiAirGun
	
		/** Barracks Building **/
		public static class Barracks
		{
			/** Costs ... **/
			public static final int ItemCost = 400;
						
			/**
			 * Land radius of a Barracks
			 */		
			public static final int LandRadius = (int)Screen.getManagedSize(65);
			
			/**
			 * Animation frame delay for the update of the Barracks frame
			 */
			public static final int AnimationFrameDelay = 200;
								
		} // END - Barracks
	
		/** Barrels Building **/
		public static class Barrels
		{	
			/** Costs ... **/
			public static final int ItemCost = 100;
					
			/** The DAMAGE RANGE of barrels -- this holds the range which the barrels explode **/
			public final static int DAMAGE_RANGE = (int)Screen.getManagedSize(60);
			
			/** The energy damage dealt when barrels explode **/
			public final static int DAMAGE_ENERGY = 25;
			
			/** The energy of barrels -- this may be used to destroy them **/
			public final static int Energy = 1;
						
			/**
			 * The occupation radius of a barrel
			 */
			public static final int OccupationRadius = (int)Screen.getManagedSize(35);
								
		} // END - Barrels
	
		/** HOWITZER Building **/
		public static class Howitzer
		{
			/** Costs ... **/
			public static final int ItemCost = 200;
					
			/** The range which this unit will be able to find targets on **/
			public final static int AttackRange = (int)Screen.getManagedSize(150); 
			
			/** The time in which an howitzer will pose making any attacks :) **/
			public static final int FrameDelayAttack = 1200; // a basic delay...
						
		} // END - HOWITZER
		
		/** Mine Building **/
		public static class Mine
		{
			/** Costs ... **/
			public static final int ItemCost = 150;
						
			/** The occupation radius of a Mine **/
			public final static int OccupationRadius = (int)Screen.getManagedSize(20); 
			
			/**
			 * Animation frame delay -- this adjusts the periodical shine effect
			 */
			public static final int AnimationFrameDelay = 350;
			
		} // END - Mine
	
		/** Missile Turret Building **/
		public static class MissileTurret
		{		
			/** Costs ... **/
			public static final int ItemCost = 550;
					
			/** Each of these constants represents a target PIECE or DEFENSE system's energy will be reduce by this amount **/
			public static final float FirePowerDefault = 15.0f;
			/**
			 * Damage for each target kind.
			 */
			public static final float FirePowerTank = 15.0f;
			public static final float FirePowerInfantry = 14.0f;
			public static final float FirePowerTurret = 30.0f;
			public static final float FirePowerOilTruck = 20.0f;
			public static final float FirePowerTrike = 18.0f;
			
			/** The range which this defense will be able to find targets on **/
			public final static int AttackRange = (int)Screen.getManagedSize(180);
						
			/** The time in which this defense will pose making any attacks :) **/
			public static final int FrameDelayAttack = 1200; // a basic delay...
			
		} // END - MissileTurret
		
		/** Oil Source Building **/
		public static class OilSource
		{	
			/** Costs ... **/
			public static final int ItemCost = 200;
			
			/** Animation of the oil source on build items area **/
			public static final int AnimationFrameDelay = 200;
				
		} // END - OilSource
	
		/** Repair Pad Building **/
		public static class RepairPad
		{	
			/** Costs ... **/
			public static final int ItemCost = 200;
					
			/**
			 * The distance within which units will be repaired
			 */
			public static final int RepairDistance = (int)Screen.getManagedSize(30);
				
			/**
			 * The animation frame delay of repair pad on BuildItems area
			 */
			public static final int AnimationFrameDelay = 200;
			
		} // END - RepairPad
	
		/** SentryGun Building **/
		public static class SentryGun
		{
			/** Cost of the SentryGun **/
			public static final int ItemCost = 350;
			
			/** Each of these constants represents a target PIECE or DEFENSE system's energy will be reduce by this amount **/
			public static final float FirePowerDefault = 9.0f;
			/**
			 * Damage for each target kind. There is no oil truck value.
			 */
			public static final float FirePowerTank = 10.0f;
			public static final float FirePowerInfantry = 20.0f;
			public static final float FirePowerTurret = 20.0f;
			public static final float FirePowerTrike = 15.0f;
			
			/** The range which this defense will be able to find targets on **/
			public final static int AttackRange = (int)Screen.getManagedSize(200); 
			
			/** The time in which this defense will pose making any attacks :) -- This is actually the FIRE RATE **/
			public static final int FrameDelayAttack = 750;
			
		} // END - Sentry Gun
		
	} // END - Building Class
	
	/**
	 * Logo screen timings in milliseconds.
	 */
	public static class Logo
	{
		/**
		 * The first and second logo screens last 2500 and 1500 ms.
		 */
		public static final int SCREEN_DURATION = 2500;
		public static final int SCREEN_DURATION_2 = 1500;
		/**
		 * Both fade durations are longer than either screen duration.
		 */
		public static final int ANIMATION_FADE_IN_DURATION = 5500;
		public static final int ANIMATION_FADE_OUT_DURATION = 8000;
	}
	
	/**
	 * Starting values for a new game.
	 */
	public static class NewGame
	{
		/** This constants defines how much money **/
		public static final int Money = 15;
		
		/** This constant defines the MAX life of a player **/
		public static final int LifeCount = 20;
	}
	
	/**
	 * In-app purchase data. The SKU must match the product ID registered with the store.
	 */
	public static class Purchase
	{
		/** The SKU code of an item in its published system **/
		public static final String MissionPack_1_SKU = "mission_pack_1";
		
		/** The name of the Mission pack 1 **/
		public static final String MissionPack_1_ItemName = "Mission Pack 1";
				
		/** The name/short notation of the currency used on sales depending on the publish system **/
		public static final String MissionPack_1_PriceCurrency = "$";
		
		/** The price of mission pack 1 which will be used as an UI representation for users **/
		public static final float MissionPack_1_Price = 1.99f;
		
		/** Holds the information about if Mission pack 1 has been purchased or not **/
		public static boolean hasPurchasedMissionPack1 = false;
	}
}
