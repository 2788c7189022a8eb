/*
 * Builds a wave of enemy units from a RaidPackage and places them just outside an edge of the map
 * or the screen. A Raid keeps a start position, a direction of travel and a units-per-line count.
 * The setters change these values, and createRaid reads them only after it has created the units,
 * so they must be set before it is called. Units are created through ItemFactory with the held
 * Resources and Map, and the layout is left to Helper.positionUnits.
 */
package com.beldenia.ai;

import android.content.res.Resources;

import com.beldenia.app.Helper;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Position;
import com.beldenia.item.ItemFactory;
import com.beldenia.map.Map;
import com.beldenia.unit.Heli;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.MediumTank;
import com.beldenia.unit.MissileTank;
import com.beldenia.unit.ParalyserTank;
import com.beldenia.unit.SiegeTank;
import com.beldenia.unit.Trike;
import com.beldenia.unit.Unit;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class Raid {

	public enum RaidDirection {
		EAST, WEST, SOUTH, NORTH
	}

	/**
	 * Distance beyond an edge at which the raid starts, so the start point lies outside the map or
	 * screen bounds.
	 */
	private final int SCREEN_OFFSET = 50;
	
	private Position mPosition;
	private Resources mResources;
	private Map mMap;
	private RaidDirection mRaidDirection;
	private int mNumberOfUnitsInOneLine;

	/**
	 * Defaults: the raid starts at (0, 0), heads WEST, and places two units per line.
	 */
	public Raid(Resources resources, Map map) {
		mResources = resources;
		mMap = map;
		mPosition = new Position(0, 0);
		mRaidDirection = RaidDirection.WEST;
		mNumberOfUnitsInOneLine = 2;
	}
	
	public void setPosition(float x, float y) {
		mPosition = new Position(x, y);
	}

	public void setRaidDirection(RaidDirection direction) {
		setRaidDirection(direction, false);
	}
	
	/**
	 * Puts the start point just beyond the edge opposite the direction of travel and keeps the
	 * other coordinate of the given point; the bounds come from the map terrain. For example, WEST
	 * on terrain 1000 wide with position y 300 gives (1050, 300). The existing Position is updated
	 * in place rather than replaced.
	 */
	public void setRaidDirection(RaidDirection direction, Position position) {
		mRaidDirection = direction;
		float x = 0;
		float y = 0;
		switch (mRaidDirection) {
			case EAST:
				x = -SCREEN_OFFSET;
				y = position.getY();
				break;
			case WEST:
				x = mMap.getTerrain().Width + SCREEN_OFFSET;
				y = position.getY();
				break;
			case SOUTH:
				x = position.getX();
				y = -SCREEN_OFFSET;
				break;
			case NORTH:
				x = position.getX();
				y = mMap.getTerrain().Height + SCREEN_OFFSET;
				break;
			default: 
				break;
		}
		mPosition.setX(x);
		mPosition.setY(y);
	}

	/**
	 * With centre false only the direction changes and the start point is kept. With centre true
	 * the start point is centred on the screen edge, using the Config.Screen size rather than the
	 * terrain size.
	 */
	public void setRaidDirection(RaidDirection direction, boolean centre) {
		mRaidDirection = direction;
		if (centre) {
			float x = 0;
			float y = 0;
			switch (mRaidDirection) {
				case EAST:
					x = -SCREEN_OFFSET;
					y = Config.Screen.height / 2;
					break;
				case WEST:
					x = Config.Screen.width + SCREEN_OFFSET;
					y = Config.Screen.height / 2;
					break;
				case SOUTH:
					x = Config.Screen.width / 2;
					y = -SCREEN_OFFSET;
					break;
				case NORTH:
					x = Config.Screen.width / 2;
					y = Config.Screen.height + SCREEN_OFFSET;
					break;
				default: 
					break;
			}
			mPosition.setX(x);
			mPosition.setY(y);
		}
	}

	/**
	 * Units are created in a fixed order: infantry, traitor infantry, trikes, then each tank type,
	 * and helicopters last, so the list handed to the layout follows that order. A zero or
	 * negative count creates none of that type. Factory failures propagate as
	 * XmlPullParserException or IOException.
	 */
	public ArrayList<Unit> createRaid(RaidPackage raidPackage) throws XmlPullParserException, IOException {
		ArrayList<Unit> mUnits = new ArrayList<Unit>();
		ItemFactory itemFactory = new ItemFactory(mResources);
		
		for (int i = 0; i < raidPackage.Infantry; i++) {
			Infantry inf = itemFactory.getInfantry(false, mMap);
			mUnits.add(inf);
		}
		for (int i = 0; i < raidPackage.InfantryTraitor; i++) {
			Infantry inf = itemFactory.getInfantryTraitor(mMap);
			mUnits.add(inf);
		}
		for (int i = 0; i < raidPackage.Trike; i++) {
			Trike trike = itemFactory.getTrike(false, mMap);
			mUnits.add(trike);
		}
		for (int i = 0; i < raidPackage.TankMedium; i++) {
			MediumTank tank = itemFactory.getMediumTank(false, mMap);
			mUnits.add(tank);
		}
		for (int i = 0; i < raidPackage.TankSiege; i++) {
			SiegeTank tank = itemFactory.getSiegeTank(false, mMap);
			mUnits.add(tank);
		}
		for (int i = 0; i < raidPackage.TankMissile; i++) {
			MissileTank tank = itemFactory.getMissileTank(false, mMap);
			mUnits.add(tank);
		}
		for (int i = 0; i < raidPackage.TankParalyser; i++) {
			ParalyserTank tank = itemFactory.getParalyserTank(false, mMap);
			mUnits.add(tank);
		}
		for (int i = 0; i < raidPackage.Heli; i++) {
			Heli heli = itemFactory.getHeli(null, false, mMap);
			mUnits.add(heli);
		}
		
		float startX = mPosition.getX();
		float startY = mPosition.getY();
		
		Helper.positionUnits(mUnits, mRaidDirection, startX, startY, mNumberOfUnitsInOneLine);
		
		return mUnits;
	}

	public void setNumberOfUnitsInOneLine(int lineCount) {
		mNumberOfUnitsInOneLine = lineCount;
	}
}
