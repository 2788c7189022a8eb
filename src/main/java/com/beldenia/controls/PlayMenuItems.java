package com.beldenia.controls;

/**
 * Menu entries, including OilRefinery, which PlayMenu has no flag for.
 */
public enum PlayMenuItems {
	//Infantry, Vehicles with tracks, Vehicles with wheels, tech
	Infantry, Trike, TankMedium, TankSiege, TankMissile,
	TankParalyzer, OilTruck, Heli,
	
	//Defensive structures, buildings
	SentyGun, MissileTurret, Howitzer, AntiAirGun, Base, Barracks, WarFactory,
	 OilSource, OilRefinery, Helipad, Repairpad

}
