/*
 * Mutable marker record: shape, radar position, and whether it is the player's.
 */
package com.beldenia.controls;

public class RadarItem {

	public enum RadarItemType {
		
		SmallCircle,
		MidCircle,
		SmallSquare,
		MidSquare
	}
	
	public RadarItemType RadarItemType;
	public int X;
	public int Y;
	public boolean IsPlayerItem;
}
