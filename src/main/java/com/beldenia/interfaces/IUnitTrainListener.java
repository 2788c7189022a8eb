/*
 * Listener told when a Barracks has trained infantry or a WarFactory has built a trike or tank.
 * Each call passes the map, player ownership, unit type and placement coordinates, and the tank
 * call also passes a power drain multiplier. Every callback is declared to throw
 * XmlPullParserException and IOException, which callers must handle.
 */
package com.beldenia.interfaces;

import com.beldenia.building.Barracks;
import com.beldenia.building.WarFactory;
import com.beldenia.map.Map;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public interface IUnitTrainListener {
	void OnInfantryTrained(Barracks barracks, Map map, boolean forPlayer, int infantryType, float freeSpaceX, float fromY) throws XmlPullParserException, IOException;
	void OnTrikeBuilt(WarFactory warFactory,Map map,boolean forPlayer, int trikeType, float toX, float toY) throws XmlPullParserException, IOException ;
	void OnTankBuilt(WarFactory warFactory, Map map, int tankType, boolean forPlayer, int toX, float toY, float powerDrainMultiplier) throws XmlPullParserException, IOException;
}
