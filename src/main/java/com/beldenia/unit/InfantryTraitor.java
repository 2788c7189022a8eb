package com.beldenia.unit;

import android.content.res.Resources;

import com.beldenia.map.Map;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Infantry drawn with the blue sprites that never belongs to the player.
 */
public class InfantryTraitor extends Infantry {

	public InfantryTraitor(Resources resources, Map map, boolean isPlayerItem) throws XmlPullParserException, IOException {
		super(resources, map, isPlayerItem);
		// Forces the unit to be non-player after construction whatever the argument; the blue
		// sprites come from mIsTraitor.
		mIsPlayerItem = false;
	}
}
