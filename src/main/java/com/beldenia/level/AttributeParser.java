/*
 * Turns the attributes of one level XML element into a configured unit or building. The caller
 * positions the XmlResourceParser on an element and passes its numeric item code. The code selects
 * an ItemFactory method, and the element's attributes, with defaults where missing, set tile, tag,
 * owner, direction and behaviour flags. The factory is a static shared by all instances.
 */
package com.beldenia.level;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.beldenia.building.Building;
import com.beldenia.building.Turret;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.item.ItemFactory;
import com.beldenia.map.Map;
import com.beldenia.unit.OilTruck;
import com.beldenia.unit.Tank;
import com.beldenia.unit.Trike;
import com.beldenia.unit.Unit;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class AttributeParser {
	
	/**
	 * Only the attributes of the parser's current element are read, so each get call depends on
	 * the caller having advanced the parser to the right tag first.
	 */
	private XmlResourceParser mParser;
	
	/**
	 * Shared across all AttributeParser instances and across levels.
	 */
	private static ItemFactory sItemFactory = null;
	
	public AttributeParser(Resources resources, XmlResourceParser parser) {
        mParser = parser;
        // Only the first construction creates the factory. Later instances reuse it and ignore the
        // Resources they are given.
        if(sItemFactory == null) {
        	sItemFactory = new ItemFactory(resources);
        }
    }
	
	/**
	 * Reads the shared attributes first, builds the unit for itemCode, and then applies the shared
	 * settings to whichever unit was built.
	 */
	public Unit getUnit(int itemCode, Map map) throws XmlPullParserException, IOException {
		// common attributes
		int startTile = mParser.getAttributeIntValue(null, "tile", 0);
		// Defaults when an attribute is absent: tile 0, tag -1, player-owned, attackable,
		// direction 0, not a guard, responds when attacked, attack range 0.
		int tag = mParser.getAttributeIntValue(null, "tag", -1);
		boolean isPlayerItem = mParser.getAttributeBooleanValue(null, "isPlayerItem", true);
		boolean isAttackable = mParser.getAttributeBooleanValue(null, "isAttackable", true);
		int direction = mParser.getAttributeIntValue(null, "direction", 0);		
		boolean isGuard = mParser.getAttributeBooleanValue(null, "isGuard", false);
		boolean responseWhenAttacked = mParser.getAttributeBooleanValue(null, "responseWhenAttacked", true);
		int attackRange = mParser.getAttributeIntValue(null, "attackRange", 0);
		
		Unit unit = null;
		
		// itemCode must be one of 2000 or 100 to 106. For any other value unit stays null, and the
		// first use of unit after the switch throws NullPointerException.
		switch (itemCode) {
		
		// units
			case 2000:
				// Heli gets a null helipad because map-placed helis have none here.
				unit = sItemFactory.getHeli(null, isPlayerItem, map);
			break;
			
		// tanks
			case 100:
				unit = sItemFactory.getTrike(isPlayerItem, map);
				((Trike) unit).setDirection(direction, true);
			break;
			
			// autoMove is read only for oil trucks and defaults to true when the element omits it.
			case 101:
				// specific
				boolean autoMove = mParser.getAttributeBooleanValue(null, "autoMove", true);
				
				unit = sItemFactory.getOilTruck(isPlayerItem, map);
				((Tank) unit).setDirection(direction, true);
				((OilTruck)unit).setAutoMove(autoMove);
				
			break;
			
			case 102:
				unit = sItemFactory.getMediumTank(isPlayerItem, map);
				((Tank) unit).setDirection(direction, true);
			break;
			
			case 103:
				unit = sItemFactory.getSiegeTank(isPlayerItem, map);
				((Tank) unit).setDirection(direction, true);
			break;
			
			case 104:
				unit = sItemFactory.getMissileTank(isPlayerItem, map);
				((Tank) unit).setDirection(direction, true);
			break;
			
			case 105:	
				unit = sItemFactory.getParalyserTank(isPlayerItem, map);
				((Tank) unit).setDirection(direction, true);
			break;
			
		// infantry
			case 106:
				unit = sItemFactory.getInfantry(isPlayerItem, map);
			break;
		}
		
		// correct default params
		unit.mTileIndex = startTile;	
		// These settings run for every code after its case-specific setup, so direction is applied
		// again through the one-argument setDirection even for tanks and trikes.
		unit.setAttackable(isAttackable);
		unit.setDirection(direction);
		unit.setStandingPosition();
		unit.setAsGuard(isGuard);
		unit.setTag(tag);
		unit.setResponseWhenAttacked(responseWhenAttacked);
		// A range of 0, the default, leaves the range the unit was constructed with; for example
		// attackRange="5" overrides it, while a missing attribute does not.
		if(unit instanceof IAttacker) {
			if(attackRange != 0) {
				((IAttacker)unit).setAttackRange(attackRange);
			}
		}
		
		return unit;
	}
	
	/**
	 * Reads only direction, tile, tag and owner; building elements get no attackable, guard or
	 * range handling here.
	 */
	public Building getBuilding(int itemCode, Map map) {
		int direction = mParser.getAttributeIntValue(null, "direction", 0);
		int startTile = mParser.getAttributeIntValue(null, "tile", 0);
		int tag = mParser.getAttributeIntValue(null, "tag", -1);
		boolean isPlayerItem = mParser.getAttributeBooleanValue(null, "isPlayerItem", true);
		
		Building building = null;
		
		// Handled codes are 501 to 508 and 510 to 512. Any other code leaves building null, and
		// setTag below throws NullPointerException.
		switch(itemCode) {
		
		// facilities
			case 501:	
				building = sItemFactory.getOilSource(isPlayerItem, map);
			break;
			case 502:	
				building = sItemFactory.getBarracks(isPlayerItem, map);
			break;		
			case 503:
				building = sItemFactory.getBase(isPlayerItem, map);
			break;			
			case 504:	
				building = sItemFactory.getRepairPad(isPlayerItem, map);
			break;			
			case 505:	
				building = sItemFactory.getWarFactory(isPlayerItem, map);
			break;			
			case 506:	
				building = sItemFactory.getHelipad(isPlayerItem, map);
			break;
			case 507:
				building = sItemFactory.getBarrels(map);
			break;
		
		// weapons
			case 508:
				// Only the three turret codes apply direction; facilities, barrels and mines
				// ignore the attribute.
				building = sItemFactory.getAntiAirGun(isPlayerItem, map);
				((Turret)building).setDirection(direction);
			break;	
			case 511:
				building = sItemFactory.getSentryGun(isPlayerItem, map);
				((Turret)building).setDirection(direction);
			break;
			case 510:
				building = sItemFactory.getMissileTurret(isPlayerItem, map);
				((Turret)building).setDirection(direction);
			break;
			case 512:
				building = sItemFactory.getMine(isPlayerItem, map);
			break;
		}
		
		// Tag and tile are set after construction for every building code, overriding whatever the
		// constructor set.
		building.setTag(tag);
		building.mTileIndex = startTile;
		
		return building;
	}	
}
