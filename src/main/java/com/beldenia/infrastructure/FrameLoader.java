/*
 * Turns drawable resource ids into Bitmaps for the game's sprites, overlays, badges and markers.
 * Every getter takes the caller's Resources and ends in the private three-argument decode. Getters
 * are grouped into nested static classes by use, plus a flat list of sprite and placement getters
 * on the outer class. Terrain-dependent overlays and rank images choose one of several ids through
 * a switch and return null when no case matches. All decoding shares one static
 * BitmapFactory.Options instance whose purgeable flag is set before each decode, and nothing is
 * cached, so every call yields a freshly decoded bitmap.
 */
package com.beldenia.infrastructure;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldenia.defensecommand.R;

/**
 * Declared abstract and holding only static members, so it works as a namespace and can't be
 * instantiated directly; callers reach getters as FrameLoader.General.getNull(resources) and the
 * like.
 */
public abstract class FrameLoader {

    /**
     * Building-related images, of which only the upgrade badge is loaded here.
     */
    public static class Building
    {
    	public static Bitmap getUpgradeBadget(Resources resources)
    	{
    		return decode(resources, R.drawable.upgrade_badge, "upgrade badge");
    	}
    }
    
    /**
     * General-purpose images: an empty image, the selection arrow, the wrack image, three
     * indicator arrow frames and a building indicator.
     */
    public static class General
    {
    	/**
    	 * Returns whatever decode produces for the drawable named empty, which is a decoded bitmap
    	 * rather than a null constant.
    	 */
    	public static Bitmap getNull(Resources resources)
    	{
    		return decode(resources, R.drawable.empty, "empty");
    	}
    	
    	public static Bitmap getSelectionArrow(Resources resources)
    	{
    		return decode(resources, R.drawable.selector, "selector");
    	}
    	
    	public static Bitmap getUnitWrack(Resources resources) {
    		return decode(resources, R.drawable.wrack, "wrack");
    	}
    	
    	/**
    	 * The 00, 04 and 08 suffixes match the arrow drawable names; each of these getters loads
    	 * exactly one fixed frame.
    	 */
    	public static Bitmap getIndicatorArrow00(Resources resources)
    	{
    		return decode(resources, R.drawable.arrow_00000, "arrow_00000");
    	}
    	
    	public static Bitmap getIndicatorArrow04(Resources resources)
    	{
    		return decode(resources, R.drawable.arrow_00004, "arrow_00004");
    	}
    	
    	public static Bitmap getIndicatorArrow08(Resources resources)
    	{
    		return decode(resources, R.drawable.arrow_00008, "arrow_00008");
    	}
    	
    	public static Bitmap getIndicatorBuilding(Resources resources)
    	{
    		return decode(resources, R.drawable.indicator_building, "indicator_building");
    	}
    }
    
    /**
     * Team marks 1 to 3, one fixed drawable per getter; there is no lookup by team number, so
     * adding a team means adding a getter and a drawable.
     */
    public static class Team
    {
    	public static Bitmap getTeamMark1(Resources resources) {
    		return decode(resources, R.drawable.team_mark_1, "team mark 1");
    	}
    	
    	public static Bitmap getTeamMark2(Resources resources) {
    		return decode(resources, R.drawable.team_mark_2, "team mark 2");
    	}
    	
    	public static Bitmap getTeamMark3(Resources resources) {
    		return decode(resources, R.drawable.team_mark_3, "team mark 3");
    	}
    }
    
    public static class Rank
    {
    	/**
    	 * Maps a rank from 0 to 19 onto the drawables rank_00 through rank_19, so rank 7 loads
    	 * rank_07. Any rank outside that range, such as -1 or 20, matches no case and the method
    	 * returns null, so callers must handle a null bitmap.
    	 */
    	public static Bitmap getRankImage(Resources resources, int rank) {
    		
    		Bitmap result = null;
    		
    		switch (rank) {
	    		case 0: result = decode(resources, R.drawable.rank_00, "rank"); break;
	    		case 1: result = decode(resources, R.drawable.rank_01, "rank"); break;
	    		case 2: result = decode(resources, R.drawable.rank_02, "rank"); break;
	    		case 3: result = decode(resources, R.drawable.rank_03, "rank"); break;
	    		case 4: result = decode(resources, R.drawable.rank_04, "rank"); break;
	    		case 5: result = decode(resources, R.drawable.rank_05, "rank"); break;
	    		case 6: result = decode(resources, R.drawable.rank_06, "rank"); break;
	    		case 7: result = decode(resources, R.drawable.rank_07, "rank"); break;
	    		case 8: result = decode(resources, R.drawable.rank_08, "rank"); break;
	    		case 9: result = decode(resources, R.drawable.rank_09, "rank"); break;
	    		case 10: result = decode(resources, R.drawable.rank_10, "rank"); break;
	    		case 11: result = decode(resources, R.drawable.rank_11, "rank"); break;
	    		case 12: result = decode(resources, R.drawable.rank_12, "rank"); break;
	    		case 13: result = decode(resources, R.drawable.rank_13, "rank"); break;
	    		case 14: result = decode(resources, R.drawable.rank_14, "rank"); break;
	    		case 15: result = decode(resources, R.drawable.rank_15, "rank"); break;
	    		case 16: result = decode(resources, R.drawable.rank_16, "rank"); break;
	    		case 17: result = decode(resources, R.drawable.rank_17, "rank"); break;
	    		case 18: result = decode(resources, R.drawable.rank_18, "rank"); break;
	    		case 19: result = decode(resources, R.drawable.rank_19, "rank"); break;
    		}
    		
    		// Only ranks 0 to 19 reach this return with a bitmap; every other rank reaches it with
    		// the initial null.
    		return result;
    	}
    }

	/**
	 * Terrain-specific overlay images for buildings. Each getter switches on Constants.TerrainType
	 * and loads the Winter, Grass or Desert variant of its drawable.
	 */
	public static class Overlays
	{
		/**
		 * A terrain value other than Winter, Grass or Desert leaves result null. A null terrain
		 * throws NullPointerException when the switch evaluates it, as every Java enum switch
		 * does.
		 */
		public static Bitmap getBase(Resources resources, Constants.TerrainType terrain)
		{
			Bitmap result = null;
			
			switch (terrain)
			{
			case Winter: result = decode(resources, R.drawable.base_winter, "base overlay"); break;
			case Grass: result = decode(resources, R.drawable.base_grass, "base overlay"); break;
			case Desert: result = decode(resources, R.drawable.base_desert, "base overlay"); break;
			}
			
			return result;
		}
		
		/**
		 * Same terrain switch as getBase, loading the repair pad drawable for that terrain; for
		 * example, Desert loads repair_pad_desert.
		 */
		public static Bitmap getRepairPad(Resources resources, Constants.TerrainType terrain)
		{
			Bitmap result = null;
			
			switch (terrain)
			{
			case Winter: result = decode(resources, R.drawable.repair_pad_winter, "repair pad overlay"); break;
			case Grass: result = decode(resources, R.drawable.repair_pad_grass, "repair pad overlay"); break;
			case Desert: result = decode(resources, R.drawable.repair_pad_desert, "repair pad overlay"); break;
			}
			
			return result;
		}
		
		public static Bitmap getWarFactory(Resources resources, Constants.TerrainType terrain)
		{
			Bitmap result = null;
			
			switch (terrain)
			{
			case Winter: result = decode(resources, R.drawable.war_factory_winter, "war factory overlay"); break;
			case Grass: result = decode(resources, R.drawable.war_factory_grass, "war factory overlay"); break;
			case Desert: result = decode(resources, R.drawable.war_factory_desert, "war factory overlay"); break;
			}
			
			return result;
		}
		
		/**
		 * The cases are listed in a different order from the getters above, but the mapping is the
		 * same: each terrain selects its own barracks drawable.
		 */
		public static Bitmap getBarracks(Resources resources, Constants.TerrainType terrain)
		{
			Bitmap result = null;
			
			switch (terrain)
			{
			case Grass: result = decode(resources, R.drawable.barracks_grass, "overlay"); break;
			case Winter: result = decode(resources, R.drawable.barracks_winter, "overlay"); break;
			case Desert: result = decode(resources, R.drawable.barracks_desert, "overlay"); break;
			}
			
			return result;
		}
		
		/**
		 * Helipad overlay for each terrain; an unmatched terrain returns null, as in getBase.
		 */
		public static Bitmap getHelipad(Resources resources, Constants.TerrainType terrain)
		{
			Bitmap result = null;
			
			switch (terrain)
			{
			case Grass: result = decode(resources, R.drawable.helipad_grass, "overlay"); break;
			case Winter: result = decode(resources, R.drawable.helipad_winter, "overlay"); break;
			case Desert: result = decode(resources, R.drawable.helipad_desert, "overlay"); break;
			}
			
			return result;
		}
		
		/**
		 * Oil source overlay for each terrain, with the same null result for an unmatched terrain.
		 */
		public static Bitmap getOilSource(Resources resources, Constants.TerrainType terrain)
		{
			Bitmap result = null;
			
			switch (terrain)
			{
			case Grass: result = decode(resources, R.drawable.oil_source_grass, "overlay"); break;
			case Winter: result = decode(resources, R.drawable.oil_source_winter, "overlay"); break;
			case Desert: result = decode(resources, R.drawable.oil_source_desert, "overlay"); break;
			}
			
			return result;
		}
	}
	
	/**
	 * Per-unit images nested by unit type; only the infantry wrack images for the blue and red
	 * sides are loaded here.
	 */
	public static class Unit
	{
		public static class Infantry
		{
			/**
			 * Each infantry wrack getter loads one side's drawable and passes the drawable name as
			 * its label.
			 */
			public static Bitmap getWrackInfantryBlue(Resources resources) {
	    		return decode(resources, R.drawable.wrack_infantry_blue, "wrack_infantry_blue");
	    	}
			
			public static Bitmap getWrackInfantryRed(Resources resources) {
	    		return decode(resources, R.drawable.wrack_infantry_red, "wrack_infantry_red");
	    	}
		}
    	
		
	}
	
	/**
	 * One Options object shared by every decode call in this class, so a change made to it applies
	 * to all later decodes.
	 */
	private static BitmapFactory.Options mOptions;
    /**
     * Runs once at class load, before any getter can run, so mOptions is never null inside decode.
     */
    static
    {
    	mOptions = new BitmapFactory.Options();
    }

    /**
     * The sprite getters from here on use the two-argument decode, so each passes the label NA and
     * loads one fixed drawable; names ending in Blue or Red select per-side variants.
     */
    public static Bitmap getSpriteExplosionBig(Resources resources) {
        return decode(resources, R.drawable.sprite_animation_explosion_big);
    }

    public static Bitmap getSpriteExplosionSmall(Resources resources) {
        return decode(resources, R.drawable.sprite_animation_explosion_small);
    }

    public static Bitmap getSpriteInfantryBlueDeath(Resources resources) {
        return decode(resources, R.drawable.sprite_animation_infantry_blue_death);
    }

    /**
     * Despite the Explosion in its name, this loads the blue sentry animation drawable; the red
     * counterpart follows.
     */
    public static Bitmap getSpriteExplosionSentryBlue(Resources resources) {
        return decode(resources, R.drawable.sprite_animation_sentry_blue);
    }

    public static Bitmap getSpriteExplosionSentryRed(Resources resources) {
        return decode(resources, R.drawable.sprite_animation_sentry_red);
    }

    public static Bitmap getSpriteInfantryRedDeath(Resources resources) {
        return decode(resources, R.drawable.sprite_animation_infantry_red_death);
    }
    
    public static Bitmap getSpriteSmokeBig(Resources resources) {
        return decode(resources, R.drawable.sprite_animation_smoke_big);
    }
    
    public static Bitmap getSpriteSmokeSmall(Resources resources) {
        return decode(resources, R.drawable.sprite_animation_smoke_small);
    }
    
    public static Bitmap getSpriteWrench(Resources resources) {
        return decode(resources, R.drawable.sprite_animation_wrench);
    }

    /**
     * Building sprites start here; the lift getters below come in blue and red pairs, except the
     * track, which has a single drawable.
     */
    public static Bitmap getSpriteAAGun(Resources resources) {
        return decode(resources, R.drawable.sprite_building_aagun);
    }

    public static Bitmap getSpriteBarracks(Resources resources) {
        return decode(resources, R.drawable.sprite_building_barracks);
    }

    public static Bitmap getSpriteBarrel(Resources resources) {
        return decode(resources, R.drawable.sprite_building_barrel);
    }

    /**
     * Building base sprite sheet, a separate drawable from the terrain-dependent base overlay that
     * Overlays.getBase loads.
     */
    public static Bitmap getSpriteBase(Resources resources) {
        return decode(resources, R.drawable.sprite_building_base);
    }

    public static Bitmap getSpriteHelipad(Resources resources) {
        return decode(resources, R.drawable.sprite_building_helipad);
    }

    public static Bitmap getSpriteLiftMediumBlue(Resources resources) {
        return decode(resources, R.drawable.sprite_building_lift_medium_blue);
    }

    public static Bitmap getSpriteLiftMediumRed(Resources resources) {
        return decode(resources, R.drawable.sprite_building_lift_medium_red);
    }

    public static Bitmap getSpriteLiftMissileBlue(Resources resources) {
        return decode(resources, R.drawable.sprite_building_lift_missile_blue);
    }

    public static Bitmap getSpriteLiftMissileRed(Resources resources) {
        return decode(resources, R.drawable.sprite_building_lift_missile_red);
    }

    public static Bitmap getSpriteLiftOilTruckBlue(Resources resources) {
        return decode(resources, R.drawable.sprite_building_lift_oil_truck_blue);
    }

    public static Bitmap getSpriteLiftOilTruckRed(Resources resources) {
        return decode(resources, R.drawable.sprite_building_lift_oil_truck_red);
    }

    public static Bitmap getSpriteLiftParalBlue(Resources resources) {
        return decode(resources, R.drawable.sprite_building_lift_paral_blue);
    }

    public static Bitmap getSpriteLiftParalRed(Resources resources) {
        return decode(resources, R.drawable.sprite_building_lift_paral_red);
    }

    public static Bitmap getSpriteLiftSiegeBlue(Resources resources) {
        return decode(resources, R.drawable.sprite_building_lift_siege_blue);
    }

    public static Bitmap getSpriteLiftSiegeRed(Resources resources) {
        return decode(resources, R.drawable.sprite_building_lift_siege_red);
    }

    public static Bitmap getSpriteLiftTrack(Resources resources) {
        return decode(resources, R.drawable.sprite_building_lift_track);
    }

    public static Bitmap getSpriteLiftTrikeBlue(Resources resources) {
        return decode(resources, R.drawable.sprite_building_lift_trike_blue);
    }

    public static Bitmap getSpriteLiftTrikeRed(Resources resources) {
        return decode(resources, R.drawable.sprite_building_lift_trike_red);
    }

    public static Bitmap getSpriteMine(Resources resources) {
        return decode(resources, R.drawable.sprite_building_mine);
    }

    public static Bitmap getSpriteBuildingMissile(Resources resources) {
        return decode(resources, R.drawable.sprite_building_missile);
    }

    public static Bitmap getSpriteOilSource(Resources resources) {
        return decode(resources, R.drawable.sprite_building_oil_source);
    }

    public static Bitmap getSpriteRepairPad(Resources resources) {
        return decode(resources, R.drawable.sprite_building_repairpad);
    }

    public static Bitmap getSpriteSentry(Resources resources) {
        return decode(resources, R.drawable.sprite_building_sentry);
    }

    public static Bitmap getSpriteTurretBase(Resources resources) {
        return decode(resources, R.drawable.sprite_building_turret_base);
    }

    public static Bitmap getSpriteWarFactoryBlue(Resources resources) {
        return decode(resources, R.drawable.sprite_building_war_factory_blue);
    }

    public static Bitmap getSpriteWarFactoryRed(Resources resources) {
        return decode(resources, R.drawable.sprite_building_war_factory_red);
    }

    /**
     * Infantry sprites, one per side; the matching death animations come from
     * getSpriteInfantryBlueDeath and getSpriteInfantryRedDeath.
     */
    public static Bitmap getSpriteInfantryBlue(Resources resources) {
        return decode(resources, R.drawable.sprite_infantry_blue);
    }

    public static Bitmap getSpriteInfantryRed(Resources resources) {
        return decode(resources, R.drawable.sprite_infantry_red);
    }

    public static Bitmap getSpriteProjectileHeli(Resources resources) {
        return decode(resources, R.drawable.sprite_projectile_heli_missile);
    }

    public static Bitmap getSpriteProjectileMediumTank(Resources resources) {
        return decode(resources, R.drawable.sprite_projectile_medium_tank);
    }

    public static Bitmap getSpriteProjectileMissile(Resources resources) {
        return decode(resources, R.drawable.sprite_projectile_missile);
    }

    /**
     * Loaded from its own drawable, separate from the one getSpriteProjectileMissile loads.
     */
    public static Bitmap getSpriteProjectileMissileShadow(Resources resources) {
        return decode(resources, R.drawable.sprite_projectile_missile_shadow);
    }

    public static Bitmap getSpriteProjectileSentry(Resources resources) {
        return decode(resources, R.drawable.sprite_projectile_sentry_gun);
    }

    public static Bitmap getSpriteProjectileSiegeTank(Resources resources) {
        return decode(resources, R.drawable.sprite_projectile_siege_tank);
    }

    /**
     * Vehicle sprites, one drawable each with no side variant.
     */
    public static Bitmap getSpriteTankOil(Resources resources) {
        return decode(resources, R.drawable.sprite_tank_oil);
    }

    public static Bitmap getSpriteTankParal(Resources resources) {
        return decode(resources, R.drawable.sprite_tank_paral);
    }

    public static Bitmap getSpriteTankSiege(Resources resources) {
        return decode(resources, R.drawable.sprite_tank_siege);
    }

    public static Bitmap getSpriteTankMissile(Resources resources) {
        return decode(resources, R.drawable.sprite_tank_missile);
    }

    public static Bitmap getSpriteTankBase(Resources resources) {
        return decode(resources, R.drawable.sprite_tank_base);
    }

    public static Bitmap getSpriteTankMedium(Resources resources) {
        return decode(resources, R.drawable.sprite_tank_medium);
    }

    /**
     * Terrain tile sheets: a common sheet plus one each for desert, grass and winter, matching the
     * cases the overlay getters switch on.
     */
    public static Bitmap getSpriteTerrainCommon(Resources resources) {
        return decode(resources, R.drawable.sprite_terrain_common);
    }

    public static Bitmap getSpriteTerrainDesert(Resources resources) {
        return decode(resources, R.drawable.sprite_terrain_desert);
    }

    public static Bitmap getSpriteTerrainGrass(Resources resources) {
        return decode(resources, R.drawable.sprite_terrain_grass);
    }

    public static Bitmap getSpriteTerrainWinter(Resources resources) {
        return decode(resources, R.drawable.sprite_terrain_winter);
    }

    public static Bitmap getSpriteTrike(Resources resources) {
        return decode(resources, R.drawable.sprite_trike);
    }

    public static Bitmap getSpriteVip(Resources resources) {
        return decode(resources, R.drawable.sprite_vip);
    }
    
    public static Bitmap getSpriteHeli(Resources resources) {
        return decode(resources, R.drawable.sprite_heli);
    }

    /**
     * Placement images, loaded through the two-argument decode like the sprites.
     */
    public static Bitmap getPlaceBarrel(Resources resources)
    {
    	return decode(resources, R.drawable.place_barrels);
    }

    public static Bitmap getPlaceAAGun(Resources resources)
    {
    	return decode(resources, R.drawable.place_aagun);
    }

    public static Bitmap getPlaceBarracks(Resources resources)
    {
    	return decode(resources, R.drawable.place_barracks);
    }

    /**
     * Loads sprite_building_war_factory_blue, the same drawable getSpriteWarFactoryBlue returns,
     * rather than a place_ drawable like the other placement getters.
     */
    public static Bitmap getPlaceWarfactory(Resources resources)
    {
    	return decode(resources, R.drawable.sprite_building_war_factory_blue);
    }
    
    public static Bitmap getPlaceHelipad(Resources resources)
    {
    	return decode(resources, R.drawable.place_helipad);
    }

    public static Bitmap getPlaceMine(Resources resources)
    {
    	return decode(resources, R.drawable.place_mine);
    }

    public static Bitmap getPlaceMissile(Resources resources)
    {
    	return decode(resources, R.drawable.place_missile);
    }

    public static Bitmap getPlaceRepairPad(Resources resources)
    {
    	return decode(resources, R.drawable.place_repair_pad_base);
    }

    public static Bitmap getPlaceSentryGun(Resources resources)
    {
    	return decode(resources, R.drawable.place_sentry_gun);
    }
    
    /**
     * Overload used by the outer-class getters: it forwards to the three-argument decode with the
     * fixed label NA.
     */
    private static Bitmap decode(Resources resources, int resourceId)
    {
    	return decode(resources, resourceId, "NA");
    }
    
    // The asset name is only a label for the caller; it does not affect decoding.
    private static Bitmap decode(Resources resources, int resourceId, String asset)
    {
    	// Set on the shared mOptions before each decode. With this flag, the platform may free the
    	// decoded pixels under memory pressure and decode them again from the resource when they
    	// are next needed.
    	mOptions.inPurgeable = true;
    	
    	// Produces a new Bitmap on each call. decodeResource yields null when the resource data
    	// cannot be decoded, and that null passes straight back to the getter's caller.
    	Bitmap data = BitmapFactory.decodeResource(resources, resourceId, mOptions);
    	
    	return data;
    }
}
