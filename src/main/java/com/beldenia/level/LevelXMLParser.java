/*
 * Turns one level XML resource into a LevelMeta holding the starting money, the terrain, the
 * play-menu switches and the buildings and units to place. The constructor chooses the resource
 * from a level id, and getLevelData then walks it once, event by event. Four boolean fields record
 * which block the parser is in, and they decide whether a building or unit tag changes a PlayMenu
 * switch or creates an item through AttributeParser. The terrain is handed to the map as soon as
 * the level tag is read, so the map passed to AttributeParser for later tags already carries it.
 * Heli tags are linked to a free helipad already in the item list.
 */
package com.beldenia.level;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;

import com.beldenia.building.Helipad;
import com.beldenia.configuration.Config;
import com.beldenia.controls.PlayMenu;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Constants;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.map.Margins;
import com.beldenia.map.Terrain;
import com.beldenia.map.TerrainOccupy;
import com.beldenia.terrain.CommonBarrier1;
import com.beldenia.terrain.CommonBarrier2;
import com.beldenia.terrain.CommonBarrier3;
import com.beldenia.terrain.CommonBarrier4;
import com.beldenia.terrain.CommonBarrier5;
import com.beldenia.terrain.CommonBarrier6;
import com.beldenia.terrain.CommonFactory1;
import com.beldenia.terrain.CommonFactory2;
import com.beldenia.terrain.CommonFactory3;
import com.beldenia.terrain.CommonFactory4;
import com.beldenia.terrain.CommonPlate1;
import com.beldenia.terrain.CommonTank1;
import com.beldenia.terrain.CommonTank2;
import com.beldenia.terrain.DesertBuilding1;
import com.beldenia.terrain.DesertBuilding2;
import com.beldenia.terrain.DesertCacti1;
import com.beldenia.terrain.DesertCacti2;
import com.beldenia.terrain.DesertCacti3;
import com.beldenia.terrain.DesertDeadHeli1;
import com.beldenia.terrain.DesertDeadHeli2;
import com.beldenia.terrain.DesertRock1;
import com.beldenia.terrain.DesertRock2;
import com.beldenia.terrain.DesertRock3;
import com.beldenia.terrain.DesertRuin1;
import com.beldenia.terrain.DesertRuin2;
import com.beldenia.terrain.DesertRuin3;
import com.beldenia.terrain.DesertShrub1;
import com.beldenia.terrain.DesertTexture1;
import com.beldenia.terrain.DesertTexture2;
import com.beldenia.terrain.DesertTree1;
import com.beldenia.terrain.DesertTree2;
import com.beldenia.terrain.GrassBuilding1;
import com.beldenia.terrain.GrassDeadHeli1;
import com.beldenia.terrain.GrassDeadHeli2;
import com.beldenia.terrain.GrassDraft1;
import com.beldenia.terrain.GrassDraft2;
import com.beldenia.terrain.GrassPatch1;
import com.beldenia.terrain.GrassPatch2;
import com.beldenia.terrain.GrassPatch3;
import com.beldenia.terrain.GrassPatch4;
import com.beldenia.terrain.GrassPatch5;
import com.beldenia.terrain.GrassRock1;
import com.beldenia.terrain.GrassRock2;
import com.beldenia.terrain.GrassShrub1;
import com.beldenia.terrain.GrassTree1;
import com.beldenia.terrain.GrassTree2;
import com.beldenia.terrain.TerrainItem;
import com.beldenia.terrain.WinterBuilding1;
import com.beldenia.terrain.WinterBuilding2;
import com.beldenia.terrain.WinterBuilding3;
import com.beldenia.terrain.WinterCrack1;
import com.beldenia.terrain.WinterCrack2;
import com.beldenia.terrain.WinterCrack3;
import com.beldenia.terrain.WinterDeadHeli1;
import com.beldenia.terrain.WinterDeadHeli2;
import com.beldenia.terrain.WinterDrift1;
import com.beldenia.terrain.WinterDrift2;
import com.beldenia.terrain.WinterDrift3;
import com.beldenia.terrain.WinterIce1;
import com.beldenia.terrain.WinterIce2;
import com.beldenia.terrain.WinterRock1;
import com.beldenia.terrain.WinterRock2;
import com.beldenia.terrain.WinterShrub1;
import com.beldenia.terrain.WinterSlab1;
import com.beldenia.terrain.WinterSlab2;
import com.beldenia.terrain.WinterSnowman1;
import com.beldenia.terrain.WinterSnowman2;
import com.beldenia.terrain.WinterTree1;
import com.beldenia.terrain.WinterTree2;
import com.beldenia.terrain.WinterUnit1;
import com.beldenia.terrain.WinterUnit2;
import com.beldenia.unit.Heli;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the parser, the PlayMenu being filled and the collected items as instance state, so each
 * instance reads exactly one level and getLevelData is meant to run once on it.
 */
public class LevelXMLParser {	
	/**
	 * Stays null when the constructor gets an unmatched level id, and getLevelData checks for this
	 * to return null.
	 */
	private XmlResourceParser mParser;
	private Resources mResources;
	private PlayMenu mPlayMenu;
	/**
	 * Replaced with a fresh list on each getLevelData call and set to null at the end of a run
	 * that collected no items, so getHelipad checks it for null before use.
	 */
	private ArrayList<Item> mItemList = new ArrayList<Item>();
	/**
	 * True between an enable start tag and its end tag, so building and unit tags in that span
	 * turn menu switches on instead of creating items.
	 */
	private boolean mEnableMenuItemBegins = false;
	/**
	 * True between a disable start tag and its end tag. It is only tested when the enable flag is
	 * false, so if both are set, enable wins.
	 */
	private boolean mDisableMenuItemBegins = false;
	/**
	 * Lets item tags be read as terrain decorations only inside a terrain block, and other item
	 * tags are ignored.
	 */
	private boolean mTerrainBegins = false;
	/**
	 * Lets tile tags become TerrainOccupy entries only inside an occupy block.
	 */
	private boolean mOccupyBegins = false;
	
	// constants
	private static final int MAP_WIDTH_DEFAULT = 800;
	/**
	 * These defaults are raw document units, used when the level tag has no mapWidth or mapHeight
	 * attribute. They are scaled with the parsed values afterwards.
	 */
	private static final int MAP_HEIGHT_DEFAULT = 600;
	
	/**
	 * Only fetches the XML parser for the chosen resource and parses nothing yet. Ids 1 to 26, -1,
	 * 1000 and 2000 each map to one resource. Any other id leaves mParser null, and getLevelData
	 * then returns null.
	 */
	public LevelXMLParser(Resources res, int levelId) throws XmlPullParserException, IOException {	
		mResources = res;
		switch (levelId) {
		case 1: mParser = res.getXml(R.xml.level_001); break;
		case 2: mParser = res.getXml(R.xml.level_002); break;
		case 3: mParser = res.getXml(R.xml.level_003); break;
		case 4: mParser = res.getXml(R.xml.level_004); break;
		case 5: mParser = res.getXml(R.xml.level_005); break;
		case 6: mParser = res.getXml(R.xml.level_006); break;
		case 7: mParser = res.getXml(R.xml.level_007); break;
		case 8: mParser = res.getXml(R.xml.level_008); break;
		case 9: mParser = res.getXml(R.xml.level_009); break;
		case 10: mParser = res.getXml(R.xml.level_010); break;
		case 11: mParser = res.getXml(R.xml.level_011); break;
		case 12: mParser = res.getXml(R.xml.level_012); break;
		case 13: mParser = res.getXml(R.xml.level_013); break;
		case 14: mParser = res.getXml(R.xml.level_014); break;
		case 15: mParser = res.getXml(R.xml.level_015); break;
		case 16: mParser = res.getXml(R.xml.level_016); break;
		case 17: mParser = res.getXml(R.xml.level_017); break;
		case 18: mParser = res.getXml(R.xml.level_018); break;
		case 19: mParser = res.getXml(R.xml.level_019); break;
		case 20: mParser = res.getXml(R.xml.level_020); break;
		case 21: mParser = res.getXml(R.xml.level_021); break;
		case 22: mParser = res.getXml(R.xml.level_022); break;
		case 23: mParser = res.getXml(R.xml.level_023); break;
		case 24: mParser = res.getXml(R.xml.level_024); break;
		case 25: mParser = res.getXml(R.xml.level_025); break;
		case 26: mParser = res.getXml(R.xml.level_026); break;
		case -1: mParser = res.getXml(R.xml.level_test); break;  // test purpose
		case 1000: mParser = res.getXml(R.xml.tutorial); break;
		case 2000: mParser = res.getXml(R.xml.skirmish); break;
		}
	}
	
	/**
	 * Walks the parser from its current event to END_DOCUMENT, building a new PlayMenu, item list,
	 * LevelMeta and Terrain along the way. On a level tag it fills money, size, colour, terrain
	 * type and margins. Menu, terrain and occupy tags set flags that tell how the tags inside them
	 * are read, and building and unit tags either set menu switches or add items. The levelId
	 * argument is not read here. The parser is not rewound, so a second call resumes where the
	 * first one stopped.
	 */
	public LevelMeta getLevelData(Map map, int levelId) throws XmlPullParserException, IOException  {
		if (mParser != null) {
			// initialize play menu for level
			mPlayMenu = new PlayMenu();
			// Every menu entry starts off, so a level menu only has what an enable block turns on.
			mPlayMenu.disableAll();
			
			// initialize attribute parser
			AttributeParser at = new AttributeParser(mResources, mParser);
				
			// initialize item list
			mItemList = new ArrayList<Item>();			
			
			// initialize level meta
			LevelMeta meta = new LevelMeta();
			
			// initialize terrain
			Terrain terrain = new Terrain();
			// Both lists are created before parsing starts, so the terrain and occupy handlers can
			// add to them even when no level tag has been seen.
			terrain.mTerrainItemList = new ArrayList<TerrainItem>();
			terrain.mOccupyList = new ArrayList<TerrainOccupy>();
				
			// The loop looks at the current event before advancing, so the first event handled is
			// whatever the parser is on when the call begins.
			while(mParser.getEventType() != XmlResourceParser.END_DOCUMENT)
			{
				switch (mParser.getEventType()) {
					case XmlResourceParser.START_TAG:
						String tagName = mParser.getName();
						if (tagName.equals("level")) {
							// A missing money attribute gives 0.
							int intValue = mParser.getAttributeIntValue(null, "money", 0);
							meta.Money = intValue;
							intValue = mParser.getAttributeIntValue(null, "mapWidth", MAP_WIDTH_DEFAULT);
							terrain.Width = (int) Config.Screen.getManagedSize(intValue);
							// The scroll width defaults to the raw map width read just before, not
							// to the scaled value. With neither attribute present, both start at
							// 800 and each is scaled separately.
							intValue = mParser.getAttributeIntValue(null, "scrollWidth", intValue);
							terrain.ScrollWidth = (int) Config.Screen.getManagedSize(intValue);
							intValue = mParser.getAttributeIntValue(null, "mapHeight", MAP_HEIGHT_DEFAULT);
							terrain.Height = (int) Config.Screen.getManagedSize(intValue);
							// As with the width, the scroll height falls back to the raw
							// mapHeight. For example, mapHeight="900" with no scrollHeight scales
							// 900 for both values.
							intValue = mParser.getAttributeIntValue(null, "scrollHeight", intValue);
							terrain.ScrollHeight = (int) Config.Screen.getManagedSize(intValue);
							String attValue = mParser.getAttributeValue(null, "mapColor");
							if (attValue != null) {
								terrain.Color = Color.parseColor(attValue);
							} else {
								// A level tag without mapColor gets this fixed background colour.
								terrain.Color = Color.parseColor("#E6EFFC");
							}
							attValue = mParser.getAttributeValue(null, "map");
							// Goes through parseTerrain, which turns "snow", "grass" and "desert"
							// into the enum and treats anything else as Winter.
							terrain.Type = parseTerrain(attValue);
							Margins margins = new Margins();
							// Each margin defaults to 0 before scaling, so a level tag without
							// margin attributes gets margins that are whatever the scaling makes
							// of 0.
							intValue = (int) Config.Screen.getManagedSize(mParser.getAttributeIntValue(null, "marginLeft", 0));
							margins.setMarginLeft(intValue);
							intValue = (int) Config.Screen.getManagedSize(mParser.getAttributeIntValue(null, "marginRight", 0));
							margins.setMarginRight(intValue);
							intValue = (int) Config.Screen.getManagedSize(mParser.getAttributeIntValue(null, "marginTop", 0));
							margins.setMarginTop(intValue);
							intValue = (int) Config.Screen.getManagedSize(mParser.getAttributeIntValue(null, "marginBottom", 0));
							margins.setMarginBottom(intValue);
							terrain.Margins = margins;
							
							// assign terrain
							meta.Terrain = terrain;
							// The terrain is put on the map at once, before any later tag is
							// handled, so building and unit tags that pass map to AttributeParser
							// find it already set.
							map.setTerrain(terrain);
						// play menu
						} else if (tagName.equals("enable")) {
							mEnableMenuItemBegins = true;
						} else if (tagName.equals("disable")) {
							mDisableMenuItemBegins = true;
						} else if (tagName.equals("all")) {
							if (mEnableMenuItemBegins) {
								// An all tag inside enable turns the whole menu on, and inside
								// disable it turns it off. Outside both blocks it does nothing, so
								// the order of all and single-entry tags in a block decides the
								// final state.
								mPlayMenu.enableAll();
							} else if(mDisableMenuItemBegins) {
								mPlayMenu.disableAll();
							}
						// terrain
						} else if (tagName.equals("terrain")) {
							mTerrainBegins = true;
						} else if (tagName.equals("item")) {
							if (mTerrainBegins) {
								String itemName = mParser.getAttributeValue(null, "name");
								// The item name is matched by getTerrainItem. An unknown name
								// returns null, and the tag is then skipped without an error.
								TerrainItem terrainItem = getTerrainItem(itemName);
								if (terrainItem != null) {
									// The tile attribute defaults to 0, so an item with no tile
									// lands on tile index 0.
									terrainItem.setTileIndex(mParser.getAttributeIntValue(null, "tile", 0));
									terrain.mTerrainItemList.add(terrainItem);
								}
							}
						} else if (tagName.equals("occupy")) {
							mOccupyBegins = true;
						} else if (tagName.equals("tile")) {
							if (mOccupyBegins) {
								// Each tile tag in an occupy block adds one rectangle: a start
								// tile index plus counts across and down, all defaulting to 0. For
								// example, start=10 width=3 height=2 gives StartTileIndex 10,
								// TileCountX 3 and TileCountY 2.
								TerrainOccupy occupy = new TerrainOccupy();
								occupy.StartTileIndex = mParser.getAttributeIntValue(null, "start", 0);
								occupy.TileCountX = mParser.getAttributeIntValue(null, "width", 0);
								occupy.TileCountY = mParser.getAttributeIntValue(null, "height", 0);
								terrain.mOccupyList.add(occupy);
							}
						// battle menu
						} else if (tagName.equals("base")) {
							// Every building and unit branch below follows the same three-way
							// rule: inside enable it turns the menu entry on, inside disable it
							// turns it off, and otherwise AttributeParser builds the item from the
							// tag's attributes using the numeric code shown, and the item is
							// appended to mItemList.
							if (mEnableMenuItemBegins) {
								 mPlayMenu.Base = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.Base = false;
							 } else {
								 mItemList.add(at.getBuilding(503, map));
							 }
						} else  if (tagName.equals("oilsource")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.OilSource = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.OilSource = false;
							 } else {
								 mItemList.add(at.getBuilding(501, map));
							 }
						} else  if (tagName.equals("helipad")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.Helipad = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.Helipad = false;
							 } else {
								 // The code 506 used here is the same one getHelipad looks for,
								 // and getHelipad casts matching items to Helipad.
								 mItemList.add(at.getBuilding(506, map));
							 }
						} else  if (tagName.equals("repairpad")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.Repairpad = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.Repairpad = false;
							 } else {
								 mItemList.add(at.getBuilding(504, map));
							 }
						} else  if (tagName.equals("warfactory")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.WarFactory = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.WarFactory = false;
							 } else {
								 mItemList.add(at.getBuilding(505, map));
							 }
						} else  if (tagName.equals("barracks")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.Barracks = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.Barracks = false;
							 } else {
								 mItemList.add(at.getBuilding(502, map));
							 }
						} else  if (tagName.equals("sentrygun")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.SentyGun = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.SentyGun = false;
							 } else {
								 mItemList.add(at.getBuilding(511, map));
							 }
						} else  if (tagName.equals("missileturret")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.MissileTurret = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.MissileTurret = false;
							 } else {
								 mItemList.add(at.getBuilding(510, map));
							 }
						} else  if (tagName.equals("antiairgun") || tagName.equals("aagun")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.AntiAirGun = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.AntiAirGun = false;
							 } else {
								 mItemList.add(at.getBuilding(508, map));
							 }
						} else  if (tagName.equals("barrels") || tagName.equals("oilbarrels") || tagName.equals("barrel")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.Barrel = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.Barrel = false;
							 } else {
								 mItemList.add(at.getBuilding(507, map));
							 }
						} else  if (tagName.equals("mine") || tagName.equals("mines") || tagName.equals("landmine") || tagName.equals("landmines")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.Mine = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.Mine = false;
							 } else {
								 mItemList.add(at.getBuilding(512, map));
							 }
						} else  if (tagName.equals("infantry")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.Infantry = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.Infantry = false;
							 } else {
								 mItemList.add(at.getUnit(106, map));
							 }
						} else  if (tagName.equals("trike")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.Trike = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.Trike = false;
							 } else {
								 mItemList.add(at.getUnit(100, map));
							 }
						} else  if (tagName.equals("tankmedium") || tagName.equals("mediumtank")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.TankMedium = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.TankMedium = false;
							 } else {
								 mItemList.add(at.getUnit(102, map));
							 }
						} else  if (tagName.equals("tankmissile") || tagName.equals("missiletank")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.TankMissile = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.TankMissile = false;
							 } else {
								 mItemList.add(at.getUnit(104, map));
							 }
						} else  if (tagName.equals("oiltruck") || tagName.equals("truckoil")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.OilTruck = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.OilTruck = false;
							 } else {
								 mItemList.add(at.getUnit(101, map));
							 }
						} else  if (tagName.equals("tankparalyzer")
								|| tagName.equals("paralyzertank")
								|| tagName.equals("paralysertank")
								|| tagName.equals("tankparalyser")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.TankParalyzer = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.TankParalyzer = false;
							 } else {
								 mItemList.add(at.getUnit(105, map));
							 }
						} else  if (tagName.equals("tanksiege") || tagName.equals("siegetank")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.TankSiege = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.TankSiege = false;
							 } else {
								 mItemList.add(at.getUnit(103, map));
							 }
						} else  if (tagName.equals("heli")) {
							 if (mEnableMenuItemBegins) {
								 mPlayMenu.Heli = true;		
							 } else if(mDisableMenuItemBegins) {
								 mPlayMenu.Heli = false;
							 } else {
								// create heli, find a free helipad and link them
							    Heli heli = (Heli) at.getUnit(2000, map);
								Helipad helipad = getHelipad(heli.isPlayerItem());
								// The link is set in both directions, and the helipad then reports
								// hasHeli, so a later heli of the same owner moves on to the next
								// free helipad.
								helipad.setHeli(heli); // set heli to helipad
								heli.setHelipad(helipad); // set helipad to heli
								// isGuard defaults to false when the attribute is absent.
								boolean flag = mParser.getAttributeBooleanValue(null, "isGuard", false);
				                heli.setAsGuard(flag); // set as guard
				                mItemList.add(heli); // add heli
							 }
						}
						break;
					// End tags only clear the block flags. Other end tags, including level, are
					// ignored.
					case XmlResourceParser.END_TAG:
						tagName = mParser.getName();
						if (tagName.equals("enable")) {
							mEnableMenuItemBegins = false;
						}
						if (tagName.equals("disable")) {
							mDisableMenuItemBegins = false;
						}
						if (tagName.equals("terrain")) {
							mTerrainBegins = false;
						}
						if (tagName.equals("occupy")) {
							mOccupyBegins = false;
						}
						break;
				} 
				// The parser advances after every event, whether or not it was handled, so unknown
				// tags and text are stepped over without effect.
				mParser.next();
			}
			
			// Callers get null rather than an empty list when the level places no buildings or
			// units.
			if (mItemList.size() == 0) {
				mItemList = null;
			}
			meta.ItemList = mItemList;
			meta.PlayMenu = mPlayMenu;
			return meta;	
		}
		
		// Only reached when the constructor got an unmatched level id.
		return null;
	}
	
	/**
	 * Maps a case-insensitive item name to a new terrain decoration built with the shared
	 * Resources. The four if-chains run one after another, but their names do not overlap, so at
	 * most one of them assigns. A name matching none of them returns null.
	 */
	private TerrainItem getTerrainItem(String itemName) {
		TerrainItem terrainItem = null;
		
		// desert
		if (itemName.equalsIgnoreCase("terrain_desert_texture_1")) {
			terrainItem = new DesertTexture1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_texture_2")) {
			terrainItem = new DesertTexture2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_building_1")) {
			terrainItem = new DesertBuilding1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_building_2")) {
			terrainItem = new DesertBuilding2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_cacti_1")) {
			terrainItem = new DesertCacti1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_cacti_2")) {
			terrainItem = new DesertCacti2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_cacti_3")) {
			terrainItem = new DesertCacti3(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_heli_1")) {
			terrainItem = new DesertDeadHeli1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_heli_2")) {
			terrainItem = new DesertDeadHeli2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_rock_1")) {
			terrainItem = new DesertRock1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_rock_2")) {
			terrainItem = new DesertRock2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_rock_3")) {
			terrainItem = new DesertRock3(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_ruin_1")) {
			terrainItem = new DesertRuin1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_ruin_2")) {
			terrainItem = new DesertRuin2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_ruin_3")) {
			terrainItem = new DesertRuin3(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_shrub_1")) {
			terrainItem = new DesertShrub1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_tree_1")) {
			terrainItem = new DesertTree1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_desert_tree_2")) {
			terrainItem = new DesertTree2(mResources);
		}
		
		// snow
		if (itemName.equalsIgnoreCase("terrain_snow_z001_shrub_1")) {
			terrainItem = new WinterShrub1(mResources);	
		} else if (itemName.equalsIgnoreCase("terrain_snow_building_1")) {
			terrainItem = new WinterBuilding1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_building_2")) {
			terrainItem = new WinterBuilding2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_building_3")) {
			terrainItem = new WinterBuilding3(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_crack_1")) {
			terrainItem = new WinterCrack1(mResources);	
		} else if (itemName.equalsIgnoreCase("terrain_snow_crack_2")) {
			terrainItem = new WinterCrack2(mResources);	
		} else if (itemName.equalsIgnoreCase("terrain_snow_crack_3")) {
			terrainItem = new WinterCrack3(mResources);	
		} else if (itemName.equalsIgnoreCase("terrain_snow_draft_1")) {
			terrainItem = new WinterDrift1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_draft_2")) {
			terrainItem = new WinterDrift2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_draft_3")) {
			terrainItem = new WinterDrift3(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_heli_1")) {
			terrainItem = new WinterDeadHeli1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_heli_2")) {
			terrainItem = new WinterDeadHeli2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_ice_1")) {
			terrainItem = new WinterIce1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_ice_2")) {
			terrainItem = new WinterIce2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_rock_1")) {
			terrainItem = new WinterRock1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_rock_2")) {
			terrainItem = new WinterRock2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_slab_1")) {
			terrainItem = new WinterSlab1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_slab_2")) {
			terrainItem = new WinterSlab2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_snowman_1")) {
			terrainItem = new WinterSnowman1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_snowman_2")) {
			terrainItem = new WinterSnowman2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_unit_1")) {
			terrainItem = new WinterUnit1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_unit_2")) {
			terrainItem = new WinterUnit2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_tree_1")) {
			terrainItem = new WinterTree1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_snow_tree_2")) {
			terrainItem = new WinterTree2(mResources);
		}
		
		// grass
		if (itemName.equalsIgnoreCase("terrain_grass_building_1")) {
			terrainItem = new GrassBuilding1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_tree_1")) {
			terrainItem = new GrassTree1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_tree_2")) {
			terrainItem = new GrassTree2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_draft_1")) {
			terrainItem = new GrassDraft1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_draft_2")) {
			terrainItem = new GrassDraft2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_heli_1")) {
			terrainItem = new GrassDeadHeli1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_heli_2")) {
			terrainItem = new GrassDeadHeli2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_patch_1")) {
			terrainItem = new GrassPatch1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_patch_2")) {
			terrainItem = new GrassPatch2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_patch_3")) {
			terrainItem = new GrassPatch3(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_patch_4")) {
			terrainItem = new GrassPatch4(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_patch_5")) {
			terrainItem = new GrassPatch5(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_rock_1")) {
			terrainItem = new GrassRock1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_rock_2")) {
			terrainItem = new GrassRock2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_grass_shrub_1")) {
			terrainItem = new GrassShrub1(mResources);
		}
		
		// common
		if (itemName.equalsIgnoreCase("terrain_common_barrier_1")) {
			terrainItem = new CommonBarrier1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_common_barrier_2")) {
			terrainItem = new CommonBarrier2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_common_barrier_3")) {
			terrainItem = new CommonBarrier3(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_common_barrier_4")) {
			terrainItem = new CommonBarrier4(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_common_barrier_5")) {
			terrainItem = new CommonBarrier5(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_common_barrier_6")) {
			terrainItem = new CommonBarrier6(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_common_factory_1")) {
			terrainItem = new CommonFactory1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_common_factory_2")) {
			terrainItem = new CommonFactory2(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_common_factory_3")) {
			terrainItem = new CommonFactory3(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_common_factory_4")) {
			terrainItem = new CommonFactory4(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_common_plate_1")) {
			terrainItem = new CommonPlate1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_common_tank_wreck_1")) {
			terrainItem = new CommonTank1(mResources);
		} else if (itemName.equalsIgnoreCase("terrain_common_tank_wreck_2")) {
			terrainItem = new CommonTank2(mResources);
		}
		
		return terrainItem;
	}
	
	/**
	 * Comparison ignores case, so "Desert" and "DESERT" both give Desert. Any other string,
	 * including an empty one, falls back to Winter.
	 */
	private Constants.TerrainType parseTerrain(String type) {
		if (type.equalsIgnoreCase("snow")) {
			return Constants.TerrainType.Winter;
		} else if (type.equalsIgnoreCase("grass")) {
			return Constants.TerrainType.Grass;
		} else if (type.equalsIgnoreCase("desert")) {
			return Constants.TerrainType.Desert;
		}
		return Constants.TerrainType.Winter;
	}
	
	/**
	 * Scans mItemList in insertion order and returns the first non-null item that has the
	 * requested owner, has code 506 and holds no heli. It returns null when the list is null or
	 * nothing matches. For example, with an enemy helipad at index 0 and a free player helipad at
	 * index 2, a player heli gets index 2.
	 */
	private Helipad getHelipad(boolean isOwnedByPlayer) {
        Helipad helipad = null;
        if (mItemList != null) {
	        for (int i = 0; i < mItemList.size(); i++) {
	            if (mItemList.get(i) != null 
	            		&& mItemList.get(i).isPlayerItem() == isOwnedByPlayer
	                    && mItemList.get(i).getCode() == 506
	                    && !((Helipad) mItemList.get(i)).hasHeli()) { // helipad of the same owner, not holding a heli
	                helipad = (Helipad) mItemList.get(i);
	                break;
	            }
	        }
        }
        return helipad;
	}

	/**
	 * A plain data holder filled by getLevelData. ItemList is null when no items were parsed, and
	 * Terrain stays null if the document had no level tag. As a non-static inner class, each
	 * instance is tied to the parser that created it.
	 */
	public class LevelMeta {
		public int Money;
		public Terrain Terrain;
		public PlayMenu PlayMenu;
		public ArrayList<Item> ItemList;
	}
}
