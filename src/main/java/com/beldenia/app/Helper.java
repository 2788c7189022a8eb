package com.beldenia.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.beldenia.ai.Raid;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Position;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.map.Terrain;
import com.beldenia.map.Tile;
import com.beldenia.terrain.TerrainItem;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.Tank;
import com.beldenia.unit.Trike;
import com.beldenia.unit.Unit;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

/**
 * Static helpers shared by the game: map scrolling, facing directions, distances, random values,
 * placement checks and item costs.
 */
public class Helper
{
	
	
	/**	UNIQUE-IDENTIFIER
	 * 
	 * @return
	 */
	public static UUID getUUID()
	{
		return UUID.randomUUID();
	}


	/** SCROLL-MAP
	 * Updates the map start X and start Y from the touch movement and refreshes the map's clip source
	 * @param Map tiled_map
	 * @return boolean hasScrolled
	 */
	public static boolean scrollMap(Map tiled_map)
	{
		// The X and Y axes are handled separately, so a diagonal drag can scroll both in one call.
		boolean hasScrolled=false;
		int offset=0;
		int minimum_scroll_threshold=Config.Map.MINIMUM_SCROLL_THRESHOLD;		
			
			offset=(int)Math.abs(World.sTouchX-World.sTouchPreviousX);
			// Movement at or below the threshold is ignored for this axis, so small jitter does
			// not scroll the map.
			if(offset>minimum_scroll_threshold)
				{
				// A drag to the right moves the view back toward the origin, but never below
				// World.marginDefault.
				if(World.sTouchX>World.sTouchPreviousX)
					{
					World.sMapStartX=Math.max(World.sMapStartX-offset, World.marginDefault);
					}
				else
					{
					// The view scrolls forward only when the map is wider than the screen. The cap
					// keeps the screen on the map: with scroll width 1000 and screen width 800,
					// start X is at most 200.
					if(Config.Screen.width<tiled_map.getWidth())
						World.sMapStartX=Math.min(World.sMapStartX+offset, tiled_map.getScrollWidth()-Config.Screen.width);
					}
				hasScrolled=true;
				}
	
			offset=(int)Math.abs(World.sTouchY-World.sTouchPreviousY);
			if(offset>minimum_scroll_threshold)
				{
				if(World.sTouchY>World.sTouchPreviousY)
					{
					World.sMapStartY=Math.max(World.sMapStartY-offset, World.marginDefault);
					}
				else
					{
					if(Config.Screen.height<tiled_map.getHeight())
						World.sMapStartY=Math.min(World.sMapStartY+offset, tiled_map.getScrollHeight()-Config.Screen.height);
					}				
				hasScrolled=true;
				}

		// The clip source is refreshed on every call, even when nothing scrolled.
		tiled_map.updateClipSource(World.sMapStartX, World.sMapStartY);
		return hasScrolled;
	}	
	
	
	/** DETECT FACE DIRECTION
	 *  Simple direction facing detector which is based on the ratio of two orthogonal triangular sides [1.2]. 
	 *  Only directions 0-4-8-12 allowed
	 *  @param pox, poy (position x,y)
	 *  @param tox, toy (desired position to x,y)
	 */
	public static int getFacingDirection(float pox, float poy, float tox, float toy)
	{
		int direction;
		float hwdiff=Math.abs(tox-pox);
		float hhdiff=Math.abs(toy-poy);
		// Horizontal wins only when dx is more than 1.2 times dy. For example, dx 13 and dy 10 is
		// horizontal, but dx 12 and dy 10 is vertical.
		if(hwdiff>1.2F*hhdiff)
		{
			// A target to the right gives 4 and one to the left gives 12. A target below (larger
			// y) gives 8 and one above gives 0.
			direction=(tox>pox)?4:12;
		}
		else
		{
			direction=(toy>poy)?8:0;
		}
		return direction;
	}
	
	
	/**	DETECT FACE DIRECTION
	 *  A more advanced direction detector which is used for moving units around the board.
	 *  Supported directions 0-2-4-6-8-10-12-14
	 *  The direction is chosen from the tangent of the movement, directions close to a diagonal share the diagonal
	 */
	public static int getFacingDirection8(float pox, float poy, float tox, float toy)
	{
		int direction=8;
		float tangent=getTangent(pox, poy, tox, toy);
		// 0.414 and 2.4125 lie close to tan 22.5° and tan 67.5°, so each direction covers roughly
		// a 45° sector.
		if(tangent>=0 && tangent<0.414F)
			{direction=(pox>tox)?12:4;}
		else if(	(tangent>=0.414F && tangent<2.4125F)							//0.414 - 2.4125
				)	//close to diagonals
			{
			// For a target below, left gives 10 and right gives 6. For a target above, right gives
			// 2 and left gives 14.
			direction=(poy<toy)?((pox>tox)?10:6):((pox<tox)?2:14);
			}
		else
		{direction=(poy>toy)?0:8;}
		return direction;
	}
	
	/**
	 * The bounds 0.1944, 0.6744, 1.4823 and 5.1418 lie close to the tangents of 11°, 34°, 56° and
	 * 79°, which splits the circle into 16 sectors.
	 */
	public static int getFacingDirection16(float pox, float poy, float tox, float toy)
	{
		int direction=8;
		//find tangent and fill the corresponding direction
		float tangent=getTangent(pox, poy, tox, toy);
		// A purely vertical move gives an infinite tangent and falls to the last branch, which
		// returns 0 or 8.
		if(tangent>=0.0000F && tangent<0.1944F)
			{direction=(pox>tox)?12:4;}
		else if(tangent>=0.1944F && tangent<0.6744F)
			{
			direction=( (poy<toy)?((pox>tox)?11:5):((pox<tox)?3:13) );
			}
		else if(tangent>=0.6744F && tangent<1.4823F)
			{
			direction=( (poy<toy)?((pox>tox)?10:6):((pox<tox)?2:14) );
			}
		else if(tangent>=1.4823F && tangent<5.1418F)
			{
			direction=( (poy<toy)?((pox>tox)?9:7):((pox<tox)?1:15) );
			}
		else
		{direction=(poy>toy)?0:8;}
		
		return direction; 
	}
	
	
	/**	IS TARGET IN THE PROXIMITY?
	 * @param int range
	 * @param pox, poy (position x,y)
	 * @param tox, toy (desired position to x,y)
	 * @return
	 */
	public static boolean isInRange(int range, float pox, float poy, float tox, float toy)
	{
		// The comparison is strict, so a target exactly at the range distance is out of range.
		// Argument order does not matter because distance is symmetric.
		double distance=getDistance(tox,toy,pox,poy);
		return (distance<range);
	}


	/**	GET-DISTANCE
	 * @param tox,toy: current position (x,y)
	 * @param pox,poy: target or destination position (x,y)
	 * @return double distance in screen pixels
	 */ 
	public static double getDistance(float tox, float toy, float pox, float poy)
	{
		double distance=Math.sqrt(    Math.pow(  Math.abs(pox-tox)  ,2)     +     Math.pow( Math.abs(poy-toy)   ,2)        );
		return distance;
	}
	
	
	/**	GET_DISTANCE2
	 * @param tox,toy: current position (x,y)
	 * @param pox,poy: target or destination position (x,y)
	 * @return double distance in screen pixels
	 */ 
	public static double getDistance2(float tox, float toy, float pox, float poy)
	{
		double distance=Math.sqrt(    Math.pow(  (pox-tox)  ,2)     +     Math.pow( (poy-toy)   ,2)        );
		return distance;
	}


	/**	GET_TANGENT
	 * @param tox,toy: current position (x,y)
	 * @param pox,poy: target or destination position (x,y)
	 * @return float absolute tangent of the line between the two positions
	 */ 
	public static float getTangent(float tox, float toy, float pox, float poy)
	{
		
		float xdiff=pox-tox; 
		float ydiff=poy-toy;
		float tan=0; 
				
		// This is float division. dx 0 gives Infinity, and equal points give NaN. NaN fails every
		// comparison, so callers end in their last branch.
		tan=Math.abs((ydiff)/(xdiff));
		
		return tan;
	}


	public static String getApplicationVersion(Context context) throws PackageManager.NameNotFoundException
	{
		// NameNotFoundException is passed on to the caller.
		PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		return packageInfo.versionName;
	}


	/**	MD5
	 * The String introduced to the algorithm to be hashed 
	 * @return md5String - hex String without leading zeros, null if MD5 is unavailable
	 */
	public static String md5(String message)
	{
		String md5String=null;
		try
		{
			MessageDigest md5=MessageDigest.getInstance("MD5");
			byte[] md5Bytes=md5.digest(message.getBytes());
			// Signum 1 keeps the value non-negative. Leading zero bytes vanish, so the hex string
			// can be shorter than 32 characters.
			md5String=new BigInteger(1, md5Bytes).toString(16);
		}
		catch (NoSuchAlgorithmException ex)
		{
		}
		return md5String;
	}


	/**	GET-BRIEFING-IMAGE
	 * @param Resources resources
	 * @return
	 */
	public static int getBriefingImageId(Resources resources)
	{
		// Returns the same drawable whatever the argument.
		return R.drawable.icon;
	}

	
	
	/**	GET-RANDOM-INT
	 * Returns a rand int number in between from-to points, 
	 * by addtitionally feeding the current time to be used as the seed parameter
	 * @return int
	 */
	public static int getRandomInt(int from,int to)
	{
		return getRandomInt(from, to, 0);
	}	
	public static int getRandomInt(int from,int to, long seedFeeder)
	{
		// Both ends are inclusive: from 2 to 5 calls nextInt(4), which gives 0..3, so the result
		// is 2..5. If to equals from, the result is from. If to is less than from, nextInt throws
		// IllegalArgumentException.
		int diff=to-from;
		// The seed is the clock plus the feeder, so two calls in the same millisecond with the
		// same feeder return the same value.
		Random current_time = new Random(System.currentTimeMillis()+seedFeeder);
		int random_result=current_time.nextInt(diff+1);
		return from+random_result;		
	}	

	
	
	
	/**	GET-RANDOM-FLOAT
	 * Returns a random float between from and to, to be used for several probabilities
	 * @return float
	 */
	public static float getRandomFloat(float from, float to)
	{
		return getRandomFloat(from, to, 0);
	}	
	public static float getRandomFloat(float from, float to, int seedFeeder)
	{
		float diff=to-from;
		Random current_time=new Random(System.currentTimeMillis()+seedFeeder);
		float random_result=current_time.nextFloat();
		// nextFloat lies in [0,1), so the result lies in [from,to).
		return (diff*random_result)+from;
	}
	
	
	
	/**GET-TIMER-FORMAT
	 * conversion of milliseconds to "mm:ss" format
	 *  @return (String)
	 */
	public static String getTimerFormat(long milliSeconds)
	{
		String timerFormat;
		
		// Truncates to whole seconds, and minutes have no cap: 3,725,000 ms becomes 3725 s, shown
		// as "62:05".
		milliSeconds/=1000;
		
		long min=milliSeconds/60;
		milliSeconds=milliSeconds-(min*60);
		long sec=milliSeconds;
		
		String minutes;
		if(min<10)
			{
			minutes="0"+String.valueOf(min);
			}
		else
		{
			minutes=String.valueOf(min);
		}
		
		String seconds="00";
		if(sec<10)
		{
			seconds="0"+String.valueOf(sec);
		}
		else
		{
			seconds=String.valueOf(sec);	
		}
		
		timerFormat=minutes.concat(":").concat(seconds);
		
		return timerFormat;
	}
	

	
	/**CAN PLACE HERE
	 * Validates if building can be placed... on terrain & base-proximity
	 * @return the colliding item, the main base if it is too far away, or null if the place is free
	 */
	public static Item canPlaceHere(ArrayList<Item> itemList, int matrixItemRadius, int maxDistanceToMainBase, float origX, float origY)
	{
		// Returns the first colliding item in list order. The main base is recorded only if it
		// comes before any collision.
		try
		{
			Item mainBase_item=null;
			Item collision_item=null, currentItem;
			for(int i=0,s=itemList.size();i<s;i++)
			{
				currentItem=itemList.get(i);
				// Inactive items and items that do not occupy land are skipped.
				if(currentItem.isActive() && currentItem.canOccupyLand())
				{
					if( getDistance(currentItem.getCentreX(), currentItem.getCentreY(), origX, origY)<(currentItem.getLandRadius()+matrixItemRadius))
						{
							collision_item=currentItem;
							return collision_item;
						}
					else
					{
						if(currentItem.isPlayerItem())
							{
							// Only a player item with code 503 counts as the main base. If there
							// are several, the last one wins.
							if(currentItem.getCode()==503)
								mainBase_item=currentItem;
							}
					}
				}
			}
			if(collision_item==null)
			{
				// With no main base found, the distance limit is not checked.
				if(mainBase_item!=null)
				{
					double mainBase_distance=getDistance(origX, origY,mainBase_item.getCentreX(),mainBase_item.getCentreY());
					if(mainBase_distance>maxDistanceToMainBase)
					{
						return mainBase_item;
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		// Reached both when the place is free and when any exception was thrown above.
		return null;
	}
	
	

	
	
	/**CAN PLACE ON TERRAIN
	 *  Validates if building can be placed... on ROCK terrain
	 * @return the colliding terrain item, or null if the place is free
	 */
	public static TerrainItem canPlaceOnTerrain(Terrain terrain, int matrixItemRadius, int maxDistanceToMainBase, float origX, float origY)
	{
		try
			{
			// A null terrain or a null item list means nothing on the terrain blocks placement.
			if(terrain!=null && terrain.mTerrainItemList!=null)
				{
				ArrayList<TerrainItem> mTerrainItemList=terrain.mTerrainItemList;
				TerrainItem itemCurrent;	
				double item_distance;
				for(int i=0;i<mTerrainItemList.size();i++)	
					{
					itemCurrent=mTerrainItemList.get(i);
					if(itemCurrent.canOccupyLand())
						{
						item_distance=getDistance(itemCurrent.getCentreX(), itemCurrent.getCentreY(), origX, origY);
						if(item_distance<itemCurrent.getLandRadius()+matrixItemRadius)
							{
							
							return itemCurrent;
							}
						}
					}
				}
			}
		catch (Exception ex)
			{
			}
		return null;
	}
	
	
	
	/**
	 * @param raid_Units The raid_units list which have to be distributed in the formation
	 * @param raidDirection The direction the raid comes from, which decides how rows and columns are laid out
	 * @param rally_x The rallying point x, where the units will start moving from
	 * @param rally_y The rallying point y...
	 * @param columnsCount The number of units in one line before a new line is started
	 */
	public static void positionUnits(ArrayList<Unit> raid_Units, Raid.RaidDirection raidDirection, float rally_x, float rally_y, int columnsCount)
	{
		float curUnit_x;
		float curUnit_y;
		
		float curRally_x=rally_x;
		float curRally_y=rally_y;
		int column_index=0;
		
		Unit currentUnit;
		
		curUnit_x=rally_x;
		curUnit_y=rally_y;

		int directRunning=Config.Unit.GAP_BETWEEN_RAID_UNITS;
		int infantryRunning=Config.Unit.GAP_BETWEEN_RAID_INFANTRIES;
		
		// Units are laid out in rows of columnsCount. Example: EAST, three columns, gap g gives
		// (x,y), (x,y+g), (x,y+2g), then (x-g,y).
		for(int i=0;i<raid_Units.size();i++)
		{
			currentUnit=raid_Units.get(i);
			currentUnit.setPosition(curUnit_x, curUnit_y);
			column_index++;
			
			int unitRunning;
			// The gap comes from the unit just placed and sets the offset of the next unit.
			if(currentUnit instanceof Infantry)
				{
				unitRunning=infantryRunning;
				}
			else
			{
				unitRunning=directRunning;
			}
			
			// With columnsCount 0 or 1, every unit starts a new row.
			if(column_index>=columnsCount)
			{
				column_index=0;
				switch(raidDirection)
				{
					case EAST:
						curRally_x-=unitRunning;
						curUnit_x=curRally_x;
						curUnit_y=curRally_y;
						break;
					case WEST:
						curRally_x+=unitRunning;
						curUnit_x=curRally_x;
						curUnit_y=curRally_y;
						break;
					case SOUTH:
						curRally_y-=unitRunning;
						curUnit_x=curRally_x;
						curUnit_y=curRally_y;
						break;
					case NORTH:
						curRally_y+=unitRunning;
						curUnit_x=curRally_x;
						curUnit_y=curRally_y;
						break;
				}
			}
			else
			{
				switch(raidDirection)
				{
					case EAST:
						curUnit_y+=unitRunning;
						break;
					case WEST:
						curUnit_y+=unitRunning;
						break;
					case SOUTH:
						curUnit_x+=unitRunning;
						break;
					case NORTH:
						curUnit_x+=unitRunning;
						break;
				}
			}
		}
	}	
	
	
	
	
	/**	Get the DESTINATION POSITION for the trained TANK out of the building
	 * The first free tile of a few candidate tiles near the building is used
	*/
	public static Position getDestinationPositionForTrainedTank(Item sourceBuilding, int matrixItemIndex, Map map, ArrayList<Item>itemList)
	{
		// Used only when tile1 is null. If tile1 exists it replaces this position even when
		// occupied, so a tank goes to tile1 when every candidate is taken.
		final float shift=Config.Screen.getManagedSize(10);
		float destX=sourceBuilding.getCentreX()+shift;
		float destY=sourceBuilding.getCentreY()+shift;
			
			// Each candidate is offset from matrixItemIndex by whole rows plus columns; here that
			// is 5 rows down and 6 columns right.
			Tile tile1=map.getTileByIndex(5*map.getTileCountInRow()+matrixItemIndex+6);
			if(tile1!=null)
			{
				destX=tile1.getCentreX();
				destY=tile1.getCentreY();
			}
			
			if(isTileFreeForTank(itemList, tile1))
			{
				//tile is free, no further actions will be needed
			}
			else
			{
				Tile tile2=map.getTileByIndex(3*map.getTileCountInRow()+matrixItemIndex+7);
				// A null candidate tile counts as not free, so the search moves on.
				if(isTileFreeForTank(itemList, tile2))
				{
					destX=tile2.getCentreX();
					destY=tile2.getCentreY();
				}
				else
				{
					Tile tile3=map.getTileByIndex(6*map.getTileCountInRow()+matrixItemIndex+5);
					if(isTileFreeForTank(itemList, tile3))
					{
						destX=tile3.getCentreX();
						destY=tile3.getCentreY();
					}
					else
					{
						Tile tile4=map.getTileByIndex(5*map.getTileCountInRow()+matrixItemIndex+3);
						if(isTileFreeForTank(itemList, tile4))
						{
							destX=tile4.getCentreX();
							destY=tile4.getCentreY();
						}
					}
				}
				
			}
			
			Position trainedUnitDestinationPosition=new Position(destX, destY);
			return trainedUnitDestinationPosition;
	}		
	
	
	
	
	
	/**	Get the DESTINATION POSITION for the trained INFANTRY out of the building
	 * The first free tile of a few candidate tiles near the building is used
	*/
	public static Position getDestinationPositionForTrainedInfantry(Item sourceBuilding, int matrixItemIndex, Map map, ArrayList<Item>itemObjectsList)
	{
		final float shift=Config.Screen.getManagedSize(10);
		float destX=sourceBuilding.getCentreX()+shift;
		float destY=sourceBuilding.getCentreY()+shift;
		
		Tile tile1=map.getTileByIndex(3*map.getTileCountInRow()+matrixItemIndex+5);
		if(tile1!=null)
		{
			destX=tile1.getCentreX();
			destY=tile1.getCentreY();
		}
		
		if(isTileFreeForInfantry(itemObjectsList, tile1))
		{
			//tile is free, no further actions will be needed
		}
		else
		{
			Tile tile2=map.getTileByIndex(2*map.getTileCountInRow()+matrixItemIndex+6);
			if(isTileFreeForInfantry(itemObjectsList, tile2))
			{
				destX=tile2.getCentreX();
				destY=tile2.getCentreY();
			}
			else
			{
				Tile tile3=map.getTileByIndex(4*map.getTileCountInRow()+matrixItemIndex+4);
				if(isTileFreeForInfantry(itemObjectsList, tile3))
				{
					destX=tile3.getCentreX();
					destY=tile3.getCentreY();
				}
			}
			
		}
		
		Position trainedUnitDestinationPosition=new Position(destX, destY);
		return trainedUnitDestinationPosition;
	}	
	
	
	
	private static boolean isTileFreeForInfantry(ArrayList<Item> mItemList, Tile tile)
	{
		if(tile==null)
			{return false;}
		float tx=tile.getCentreX();
		float ty=tile.getCentreY();
		boolean isTileFree=true;
		Item currentItem;
		// Only active infantry within 5 scaled units of the tile centre make it occupied.
		float proximity=Config.Screen.getManagedSize(5);
		for(int i=0;i<mItemList.size();i++)
		{
			currentItem=mItemList.get(i);
			if(currentItem!=null && currentItem.isActive())
			{
				if(currentItem instanceof Infantry)
				{
					if(Helper.getDistance(tx, ty, currentItem.getCentreX(), currentItem.getCentreY())<proximity)	
					{
						isTileFree=false;
						break;
					}
				}
			}
		}
		return isTileFree;
		
	}
	
	
	
	
	private static boolean isTileFreeForTank(ArrayList<Item> mItemList, Tile tile)
	{
		if(tile==null)
			{return false;}
		float tx=tile.getCentreX();
		float ty=tile.getCentreY();
		boolean isTileFree=true;
		Item currentItem;
		float proximity=Config.Screen.getManagedSize(5);
		for(int i=0;i<mItemList.size();i++)
		{
			currentItem=mItemList.get(i);
			if(currentItem!=null && currentItem.isActive())
			{
				// Only active tanks and trikes block a tank tile.
				if( (currentItem instanceof Tank) || (currentItem instanceof Trike) )
				{
					if(Helper.getDistance(tx, ty, currentItem.getCentreX(), currentItem.getCentreY())<proximity)	
					{
						isTileFree=false;
						break;
					}
				}
			}
		}
		return isTileFree;		
	}
	
	
	
	
	/**	GET-RANDOM-DIRECTION
	 * @param None
	 * @return RaidDirection (enum) = EAST|WEST|SOUTH|NORTH
	 */
	public static Raid.RaidDirection getRandomRaidDirection()
	{
		Raid.RaidDirection raidDirection;
		// Gives 0..3 inclusive, and the default branch covers 3.
		int random=getRandomInt(0, 3, System.currentTimeMillis());
		switch(random)
		{
			case 0:
				raidDirection=Raid.RaidDirection.EAST;
				break;
			case 1:
				raidDirection=Raid.RaidDirection.WEST;
				break;
			case 2:
				raidDirection=Raid.RaidDirection.SOUTH;
				break;
			default:
				raidDirection=Raid.RaidDirection.NORTH;				
		}
		return raidDirection;
	}
	
	
	
	
	/**	GET ITEM-COST
	 * Returns the cost of the item from its code, 0 for unknown codes
	 * @param int itemCode
	 * @return
	 */
	public static int getItemCost(int itemCode)
	{
		// Every branch overwrites this value, and unknown codes return 0.
		int cost=400;
		switch(itemCode)
		{
			case 100:
			{cost=Config.Unit.Trike.ItemCost;break;}
			case 101:
			{cost=Config.Unit.OilTruck.ItemCost;break;}
			case 102:
			case 105:
			{cost=400;break;}
			case 103:
			{cost=Config.Unit.SiegeTank.ItemCost;break;}
			case 104:
			{cost=Config.Unit.MissileTank.ItemCost;break;}
			case 106:
			{cost=Config.Unit.Infantry.ItemCost;break;}
			case 2000:
			{cost=Config.Unit.Heli.ItemCost;break;}
			default:
			{cost=0;break;}
		}
		return cost;
	}	

}
