/*
 * Holds one public boolean per unit and structure type, all false on construction; enableAll and
 * disableAll set every flag at once.
 */
package com.beldenia.controls;

public class PlayMenu{
	
	//Infantry, Vehicles with tracks, Vehicles with wheels, tech
	public boolean Infantry, Trike, TankMedium, TankSiege, TankMissile,
	TankParalyzer, OilTruck, Heli;
	
	public boolean Base, Barracks, WarFactory, OilSource, Helipad, Repairpad, MissileTurret,
		Barrel, Mine, Howitzer, SentyGun, AntiAirGun;

	
	/**
	 * Sets all twenty flags; a new flag must also be added here and in disableAll for these to
	 * cover it.
	 */
	public void enableAll(){
		this.Infantry = true;
		this.Trike = true;
		this.TankMedium = true;
		this.TankSiege = true;
		this.TankMissile = true;
		this.TankParalyzer = true;
		this.OilTruck = true;
		this.Heli = true;
		this.SentyGun = true;
		this.MissileTurret = true;
		this.Howitzer = true;
		this.AntiAirGun = true;
		this.Base = true;
		this.Barracks = true;
		this.WarFactory = true;
		this.OilSource = true;
		this.Helipad = true;
		this.Repairpad = true;
		this.Barrel = true;
		this.Mine = true;
	}
	
	public void disableAll(){
		this.Infantry = false;
		this.Trike = false;
		this.TankMedium = false;
		this.TankSiege = false;
		this.TankMissile = false;
		this.TankParalyzer = false;
		this.OilTruck = false;
		this.Heli = false;
		this.SentyGun = false;
		this.MissileTurret = false;
		this.Howitzer = false;
		this.AntiAirGun = false;
		this.Base = false;
		this.Barracks = false;
		this.WarFactory = false;
		this.OilSource = false;
		this.Helipad = false;
		this.Repairpad = false;
		this.Barrel = false;
		this.Mine = false;
	}
	
}
