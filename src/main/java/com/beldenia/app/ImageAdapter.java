/*
 * Supplies the icon views for a menu grid of units, buildings, turrets or mission packs. setType
 * picks one of five drawable arrays, getCount returns that array's length, and getView builds a
 * FrameLayout holding the icon plus an optional overlay. For units, buildings and turrets the
 * overlay is a lock, shown when the PlayMenu flag for that position is false. For mission packs it
 * is a done mark, shown when World.sGameInfo reports the mission accomplished. mType starts at 0,
 * which is UNIT, so the adapter shows units until setType is called.
 */
package com.beldenia.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beldenia.controls.PlayMenu;
import com.beldenia.defensecommand.R;

public class ImageAdapter extends BaseAdapter
{
	/**
	 * Type codes for setType; each one selects the array that both getCount and getView read.
	 */
	public static final int UNIT=0;
	public static final int BUILDING=1;
	public static final int TURRET=2;
	public static final int MISSION_PACK_TUTORIAL=3;
	public static final int MISSION_PACK_1=4;
	
	private Context mContext;
	private int mType;
	private PlayMenu mPlayMenu;

	/**
	 * The order here must match the position checks against PlayMenu flags in getView, because
	 * index 2 is tested against TankMedium.
	 */
	private Integer[] mUnits = {
		R.drawable.menu_icon_unit_infantry,
		R.drawable.menu_icon_unit_trike,
		R.drawable.menu_icon_unit_tank_medium,
		R.drawable.menu_icon_unit_tank_siege,
		R.drawable.menu_icon_unit_truck,
		R.drawable.menu_icon_unit_tank_launcher,
		R.drawable.menu_icon_unit_tank_laser,
		R.drawable.menu_icon_unit_heli,
	};
	
	private Integer[] mBuildings = {
		R.drawable.menu_icon_building_barracks,	
		R.drawable.menu_icon_building_war_factory,	
		R.drawable.menu_icon_service_depot,
		R.drawable.menu_icon_building_helipad,
		R.drawable.menu_icon_barrels,
		R.drawable.menu_icon_mine,
	};

	private Integer[] mTurrets = {
		R.drawable.menu_icon_turret_sentry,
		R.drawable.menu_icon_turret_missile,
		R.drawable.menu_icon_turret_aagun,
	};
	
	/**
	 * The length of this array, 6, also offsets the mission numbers used for the second pack in
	 * getView.
	 */
	private Integer[] mMissionPackTutorial = {
		R.drawable.m1_1,
		R.drawable.m1_2,
		R.drawable.m1_3,
		R.drawable.m1_4,
		R.drawable.m1_5,
		R.drawable.m1_6,
	};
	
	private Integer[] mMissionPack1 = {
		R.drawable.m2_1,
		R.drawable.m2_2,
		R.drawable.m2_3,
		R.drawable.m2_4,
		R.drawable.m2_5,
		R.drawable.m2_6,
		R.drawable.m2_7,
		R.drawable.m2_8,
		R.drawable.m2_9,
		R.drawable.m2_10,
		R.drawable.m2_11,
		R.drawable.m2_12,
		R.drawable.m2_13,
		R.drawable.m2_14,
		R.drawable.m2_15,
		R.drawable.m2_16,
		R.drawable.m2_17,
		R.drawable.m2_18,
		R.drawable.m2_19,
		R.drawable.m2_20,
	};
	
    // Constructor
    public ImageAdapter(Context c)
    {
        mContext = c;
    }

    /**
     * A value outside 0 to 4 matches no case, so getCount returns 0.
     */
    public void setType(int type)
    {
    	mType = type;
    }
    
    /**
     * While this is null, unit, building and turret icons never get a lock overlay.
     */
    public void setPlayMenu(PlayMenu menu)
    {
    	mPlayMenu = menu;
    }
    
    public int getCount()
    {
    	int count = 0;
    	
    	switch(mType)
    	{
    	case UNIT:
    		count = mUnits.length;
    		break;
    	case BUILDING:
    		count = mBuildings.length;
    		break;
    	case TURRET:
    		count = mTurrets.length;
    		break;
		case MISSION_PACK_TUTORIAL:
			count =  mMissionPackTutorial.length;
			break;
		case MISSION_PACK_1:
			count =  mMissionPack1.length;
			break;
    	}
    	
        return count;
    }

    /**
     * The item is the position itself, boxed as an Integer, not the drawable id.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    // create a new framed image (with an optional lock/done overlay) for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	// A new frame is built on every call, and convertView is not reused.
    	FrameLayout frameLayout = new FrameLayout(mContext);
    	frameLayout.setPadding(20, 0, 20, 0);
    
    	ImageView imageView = new ImageView(mContext);
    	ImageView imageViewShade = new ImageView(mContext);
    	// The frame's id holds the item's position.
    	frameLayout.setId(position);
    	
    	switch(mType)
    	{
    	case UNIT:
    		// The lock is added unless the flag for this exact position is true; for example,
    		// position 2 with TankMedium false is shown locked.
    		if(mPlayMenu != null && 
    				!(
    						(position == 0 && mPlayMenu.Infantry) || 
    					    (position == 1 && mPlayMenu.Trike) ||
    					    (position == 2 && mPlayMenu.TankMedium) ||
    					    (position == 3 && mPlayMenu.TankSiege) ||
    					    (position == 4 && mPlayMenu.OilTruck) ||
    					    (position == 5 && mPlayMenu.TankMissile) ||
    					    (position == 6 && mPlayMenu.TankParalyzer) ||
    					    (position == 7 && mPlayMenu.Heli) 
    				)
    				)
    		{
    			imageViewShade.setImageDrawable(mContext.getResources().getDrawable(R.drawable.menu_icon_locked));
    			// The shade sits at index 0 only until the icon is inserted at index 0 below,
    			// which moves the shade to index 1.
    			frameLayout.addView(imageViewShade, 0);
    		}
    		break;
    	case BUILDING:
    		if(mPlayMenu != null &&
    				!(
    					(position == 0 && mPlayMenu.Barracks) || 
    					(position == 1 && mPlayMenu.WarFactory) ||
    					(position == 2 && mPlayMenu.Repairpad) ||
    					(position == 3 && mPlayMenu.Helipad) ||
    					(position == 4 && mPlayMenu.Barrel) ||
    					(position == 5 && mPlayMenu.Mine)
    				)
    			)
    		{
    			imageViewShade.setImageDrawable(mContext.getResources().getDrawable(R.drawable.menu_icon_locked));
    			frameLayout.addView(imageViewShade, 0);
    		}
    		break;
    	case TURRET:
    		if(mPlayMenu != null &&
    				!(
    						(position == 0 && mPlayMenu.SentyGun) || 
    						(position == 1 && mPlayMenu.MissileTurret) ||
    						(position == 2 && mPlayMenu.AntiAirGun)
    				) 
    			)
    			{
	    			imageViewShade.setImageDrawable(mContext.getResources().getDrawable(R.drawable.menu_icon_locked));
	    			frameLayout.addView(imageViewShade, 0);
    			}
    		break;
		case MISSION_PACK_TUTORIAL:
			// Mission numbers start at 1, so position 0 asks about mission 1.
			if(World.sGameInfo.hasAccomplished(position + 1))
			{
    			imageViewShade.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mission_done));
    			frameLayout.addView(imageViewShade, 0);
			}
			break;
		case MISSION_PACK_1:
			// Missions in this pack follow the tutorial's: position 0 gives 0 + 1 + 6 = mission 7,
			// and position 19 gives mission 26.
			if(World.sGameInfo.hasAccomplished(position + 1 + mMissionPackTutorial.length))
			{
    			imageViewShade.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mission_done));
    			frameLayout.addView(imageViewShade, 0);
			}
			break;
    	}
    	
        // FrameLayout draws its children in index order, so putting the icon at index 0 keeps any
        // overlay drawn on top of it.
        frameLayout.addView(imageView, 0);
    	
    	
    	switch(mType)
    	{
    	case UNIT:
    		// The position indexes the array directly and must be below the count that getCount
    		// returned for the same type.
    		imageView.setImageResource(mUnits[position]);
    		break;
    	case BUILDING:
    		imageView.setImageResource(mBuildings[position]);
    		break;
    	case TURRET:
    		imageView.setImageResource(mTurrets[position]);
    		break;
		case MISSION_PACK_TUTORIAL:
			imageView.setImageResource(mMissionPackTutorial[position]);
			break;
		case MISSION_PACK_1:
			imageView.setImageResource(mMissionPack1[position]);
			break;
    	}
    
        return frameLayout;
    }
}
