/*
 * Counts of units per type for one raid, read by Raid.createRaid.
 */
package com.beldenia.ai;

public class RaidPackage {

	public int Infantry;
	public int InfantryTraitor;
	public int Trike;
	public int TankMedium;
	public int TankSiege;
	public int TankMissile;
	public int TankParalyser;
	public int Heli;
	public int OilTruck;

}
