/*
 * Builds every game object the level code places or spawns: buildings, units, projectiles, effect
 * animations and wrecks. Each method constructs a new object, passing it the Resources the factory
 * was created with, activates it and returns it, so callers always receive an object that is
 * already active. Buildings and units also take the Map and an owner flag. Projectiles take a
 * target and an attacker. Animations and wrecks take a screen position instead of a map.
 * AttributeParser keeps one shared instance and turns level XML codes into calls on it.
 */
package com.beldenia.item;

import android.content.res.Resources;

import com.beldenia.ammo.MediumTankAmmoBlue;
import com.beldenia.ammo.MediumTankAmmoRed;
import com.beldenia.ammo.MissileBlue;
import com.beldenia.ammo.MissileDoubleBlue;
import com.beldenia.ammo.MissileDoubleRed;
import com.beldenia.ammo.MissileRed;
import com.beldenia.ammo.SentryGunAmmoBlue;
import com.beldenia.ammo.SentryGunAmmoRed;
import com.beldenia.ammo.SiegeAmmoBlue;
import com.beldenia.ammo.SiegeAmmoRed;
import com.beldenia.animation.Animation;
import com.beldenia.animation.ExplosionBig;
import com.beldenia.animation.ExplosionBlue;
import com.beldenia.animation.ExplosionRed;
import com.beldenia.animation.ExplosionSmall;
import com.beldenia.animation.InfantryDeathBlue;
import com.beldenia.animation.InfantryDeathRed;
import com.beldenia.animation.Smoke;
import com.beldenia.animation.SmokeDouble;
import com.beldenia.animation.Wrench;
import com.beldenia.building.AntiAirGun;
import com.beldenia.building.Barracks;
import com.beldenia.building.Barrels;
import com.beldenia.building.Base;
import com.beldenia.building.Helipad;
import com.beldenia.building.Mine;
import com.beldenia.building.MissileTurret;
import com.beldenia.building.OilSource;
import com.beldenia.building.RepairPad;
import com.beldenia.building.SentryGun;
import com.beldenia.building.WarFactory;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.map.Map;
import com.beldenia.unit.Heli;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.InfantryTraitor;
import com.beldenia.unit.MediumTank;
import com.beldenia.unit.MissileTank;
import com.beldenia.unit.OilTruck;
import com.beldenia.unit.ParalyserTank;
import com.beldenia.unit.SiegeTank;
import com.beldenia.unit.Trike;
import com.beldenia.unit.Vip;
import com.beldenia.wrack.TankWrack;
import com.beldenia.wrack.TrikeWrack;
import com.beldenia.wrack.WrackInfantryBlue;
import com.beldenia.wrack.WrackInfantryRed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Stateless apart from the Resources it hands on, so one instance can serve any number of levels
 * as long as the same Resources remain valid.
 */
public class ItemFactory {

	/**
	 * Set once by the constructor and passed unchanged as the resources argument to every
	 * constructor call below; nothing reassigns it.
	 */
	private Resources mResources;

    public ItemFactory(Resources resources) {
    	mResources = resources;
    }
    
    /**
     * Buildings and units follow one pattern: construct with resources, map and owner flag, then
     * call setAsActive(true) before returning. A caller that needs an inactive item has to
     * deactivate it afterwards.
     */
    public RepairPad getRepairPad(boolean isPlayerItem, Map map) {
    	RepairPad repairPad = new RepairPad(mResources, map, isPlayerItem);
    	repairPad.setAsActive(true);
    	return repairPad;
    }
    
    /**
     * Same pattern as the repair pad; the owner flag is passed straight to the constructor, so the
     * caller alone decides the side.
     */
    public Base getBase(boolean isPlayerItem, Map map) {
    	Base base = new Base(mResources, map, isPlayerItem);
    	base.setAsActive(true);
    	return base;
    }
    
    public Barracks getBarracks(boolean isPlayerItem, Map map) {
    	Barracks barracks = new Barracks(mResources, map, isPlayerItem);
    	barracks.setAsActive(true);
    	return barracks;
    }
    
    public WarFactory getWarFactory(boolean isPlayerItem, Map map) {
    	WarFactory building = new WarFactory(mResources, map, isPlayerItem);
    	building.setAsActive(true);
    	return building;
    }
    
    public Helipad getHelipad(boolean isPlayerItem, Map map) {
    	Helipad building = new Helipad(mResources, map, isPlayerItem);
    	building.setAsActive(true);
    	return building;
    }
    
    /**
     * The Level_001 and Level_003 scripts look oil sources up by tag after loading and lower their
     * energy.
     */
    public OilSource getOilSource(boolean isPlayerItem, Map map) {
    	OilSource oilSource = new OilSource(mResources, map, isPlayerItem);
    	oilSource.setAsActive(true);
    	return oilSource;
    }
    
    /**
     * The helipad is passed on as the first constructor argument; AttributeParser passes null here
     * for helis placed from level XML.
     */
    public Heli getHeli(Helipad helipad, boolean isPlayerItem, Map map) {
    	Heli unit = new Heli(helipad, mResources, map, isPlayerItem);
    	unit.setAsActive(true);
    	return unit;
    }
    
    /**
     * Unlike the building methods, this declares XmlPullParserException and IOException, which can
     * only come from the constructor, so callers must handle or rethrow them.
     */
    public Infantry getInfantry(boolean isPlayerItem, Map map) throws XmlPullParserException, IOException {
    	Infantry inf = new Infantry(mResources, map, isPlayerItem);
    	inf.setAsActive(true);
    	return inf;
    }
    
    /**
     * There is no owner parameter: the flag is always false, whatever side the caller has in mind.
     */
    public InfantryTraitor getInfantryTraitor(Map map) throws XmlPullParserException, IOException {
    	InfantryTraitor inf = new InfantryTraitor(mResources, map, false);
    	inf.setAsActive(true);
    	return inf;
    }
    
    public Trike getTrike(boolean isPlayerItem, Map map) throws XmlPullParserException, IOException {
    	Trike trike = new Trike(mResources, map, isPlayerItem);
    	trike.setAsActive(true);
    	return trike;
    }
    
    /**
     * The owner flag is always true here, with no parameter to change it.
     */
    public Vip getVip(Map map) {
    	Vip vip = new Vip(mResources, map, true);
    	vip.setAsActive(true);
    	return vip;
    }
    
    /**
     * Tank constructors declare the same XML exceptions as infantry. Direction is not set here;
     * AttributeParser calls setDirection on the result.
     */
    public MediumTank getMediumTank(boolean isPlayerItem, Map map) throws XmlPullParserException, IOException {
		MediumTank unit = new MediumTank(mResources, map, isPlayerItem);
    	unit.setAsActive(true);
    	return unit;
    }
    
    public OilTruck getOilTruck(boolean isPlayerItem, Map map) throws XmlPullParserException, IOException {
		OilTruck unit = new OilTruck(mResources, map, isPlayerItem);
    	unit.setAsActive(true);
    	return unit;
    }
    
    public MissileTank getMissileTank(boolean isPlayerItem, Map map) throws XmlPullParserException, IOException {
		MissileTank unit = new MissileTank(mResources, map, isPlayerItem);
    	unit.setAsActive(true);
    	return unit;
    }
    
    public SiegeTank getSiegeTank(boolean isPlayerItem, Map map) throws XmlPullParserException, IOException {
		SiegeTank unit = new SiegeTank(mResources, map, isPlayerItem);
    	unit.setAsActive(true);
    	return unit;
    }
      
    public ParalyserTank getParalyserTank(boolean isPlayerItem, Map map) throws XmlPullParserException, IOException {
		ParalyserTank unit = new ParalyserTank(mResources, map, isPlayerItem);
    	unit.setAsActive(true);
    	return unit;
    }
        
    /**
     * Turrets are returned without a direction; AttributeParser sets it with setDirection right
     * after this call for codes 508, 510 and 511.
     */
    public SentryGun getSentryGun(boolean isPlayerItem, Map map) {
    	SentryGun turret = new SentryGun(mResources, map, isPlayerItem);
    	turret.setAsActive(true);
    	return turret;
    }
    
    public MissileTurret getMissileTurret(boolean isPlayerItem, Map map) {
    	MissileTurret turret = new MissileTurret(mResources, map, isPlayerItem);
    	turret.setAsActive(true);
    	return turret;
    }
    
    public AntiAirGun getAntiAirGun(boolean isPlayerItem, Map map) {
    	AntiAirGun turret = new AntiAirGun(mResources, map, isPlayerItem);
    	turret.setAsActive(true);
    	return turret;
    }
    
    /**
     * Barrels always get the owner flag false; there is no isPlayerItem parameter.
     */
    public Barrels getBarrels(Map map) {
    	Barrels barrel = new Barrels(mResources, map, false);
    	barrel.setAsActive(true);
    	return barrel;
    }
    
    /**
     * Mines take an owner flag like turrets, but AttributeParser never gives them a direction.
     */
    public Mine getMine(boolean isPlayerItem, Map map) {
    	Mine mine = new Mine(mResources, map, isPlayerItem);
    	mine.setAsActive(true);
    	return mine;
    }
    
    // ammo 
    
    public MissileBlue getMissileBlue(Item target, IAttacker attacker) {
    	// Every projectile method passes null as the first constructor argument and hands target
    	// and attacker through untouched. Red and blue variants differ only in the class they
    	// construct, so the caller picks the colour.
    	MissileBlue ammo = new MissileBlue(null, mResources, target, attacker);
    	ammo.setAsActive(true);
    	return ammo;
    }
    
    public MissileRed getMissileRed(Item target, IAttacker attacker) {
		MissileRed ammo = new MissileRed(null, mResources, target, attacker);
    	ammo.setAsActive(true);
    	return ammo;
    }
    
    public MissileDoubleRed getMissileDoubleRed(Item target, IAttacker attacker) {
		MissileDoubleRed ammo = new MissileDoubleRed(null, mResources, target, attacker);
    	ammo.setAsActive(true);
    	return ammo;
    }
    
    public MissileDoubleBlue getMissileDoubleBlue(Item target, IAttacker attacker) {
		MissileDoubleBlue ammo = new MissileDoubleBlue(null, mResources, target, attacker);
    	ammo.setAsActive(true);
    	return ammo;
    }
    
    /**
     * The method name drops "Ammo", but it returns a SentryGunAmmoBlue built the same way as the
     * missiles.
     */
    public SentryGunAmmoBlue getSentryGunBlue(Item target, IAttacker attacker) {
    	SentryGunAmmoBlue ammo = new SentryGunAmmoBlue(null, mResources, target, attacker);
    	ammo.setAsActive(true);
    	return ammo;
    }
    
    public SentryGunAmmoRed getSentryGunRed(Item target, IAttacker attacker) {
    	SentryGunAmmoRed ammo = new SentryGunAmmoRed(null, mResources, target, attacker);
    	ammo.setAsActive(true);
    	return ammo;
    }
    
    public SiegeAmmoBlue getSiegeAmmoBlue(Item target, IAttacker attacker) {
    	SiegeAmmoBlue ammo = new SiegeAmmoBlue(null, mResources, target, attacker);
    	ammo.setAsActive(true);
    	return ammo;
    }
    
    public SiegeAmmoRed getSiegeAmmoRed(Item target, IAttacker attacker) {
    	SiegeAmmoRed ammo = new SiegeAmmoRed(null, mResources, target, attacker);
    	ammo.setAsActive(true);
    	return ammo;
    }
    
    /**
     * Medium tank shells follow the same null, resources, target, attacker argument order as the
     * other projectiles.
     */
    public MediumTankAmmoBlue getMediumTankAmmoBlue(Item target, IAttacker attacker) {
    	MediumTankAmmoBlue ammo = new MediumTankAmmoBlue(null, mResources, target, attacker);
    	ammo.setAsActive(true);
    	return ammo;
    }
    
    public MediumTankAmmoRed getMediumTankAmmoRed(Item target, IAttacker attacker) {
    	MediumTankAmmoRed ammo = new MediumTankAmmoRed(null, mResources, target, attacker);
    	ammo.setAsActive(true);
    	return ammo;
    }
    
    // animations
    
    public Wrench getWrench(float x, float y) {
    	// Animations are activated with setActive() instead of setAsActive(true). They take a
    	// float screen position and no map or owner.
    	Wrench anim = new Wrench(x, y, mResources);
    	anim.setActive();
    	return anim;
    }
    
    /**
     * Same construction as the wrench: position, then resources, then setActive before returning.
     */
    public ExplosionBig getExplosionBig(float x, float y) {
    	ExplosionBig anim = new ExplosionBig(x, y, mResources);
    	anim.setActive();
    	return anim;
    }
    
    public Smoke getSmoke(float x, float y) {
    	Smoke anim = new Smoke(x, y, mResources);
    	anim.setActive();
    	return anim;
    }
    
    public SmokeDouble getSmokeDouble(float x, float y) {
    	SmokeDouble anim = new SmokeDouble(x, y, mResources);
    	anim.setActive();
    	return anim;
    }
    
    public ExplosionSmall getExplosionSmall(float x, float y) {
    	ExplosionSmall anim = new ExplosionSmall(x, y, mResources);
    	anim.setActive();
    	return anim;
    }
    
    public ExplosionBlue getExplosionBlue(float x, float y) {
    	ExplosionBlue anim = new ExplosionBlue(x, y, mResources);
    	anim.setActive();
    	return anim;
    }
    
    public ExplosionRed getExplosionRed(float x, float y) {
    	ExplosionRed anim = new ExplosionRed(x, y, mResources);
    	anim.setActive();
    	return anim;
    }
    
    // wrecks
    
    public TankWrack getWrackTank(int frameSize, int frameIndex, int positionX, int positionY) {
    	// Tank and trike wrecks take a frame size and frame index ahead of an integer position,
    	// with resources as the first argument. The order differs from the animation constructors,
    	// where resources come last.
    	TankWrack wrack = new TankWrack(mResources, frameSize, frameIndex, positionX, positionY);
    	wrack.setActive();
    	return wrack;
    }
    
    public TrikeWrack getWrackTrike(int frameSize, int frameIndex, int positionX, int positionY) {
    	TrikeWrack wrack = new TrikeWrack(mResources, frameSize, frameIndex, positionX, positionY);
    	wrack.setActive();
    	return wrack;
    }
    
    /**
     * Declared to return the Animation base type, so callers see no InfantryDeathBlue-specific
     * members without a cast.
     */
    public Animation getInfantryDeathBlue(float x, float y) {
		InfantryDeathBlue anim = new InfantryDeathBlue(x, y, mResources);
    	anim.setActive();
    	return anim;
    }
    
    public Animation getInfantryDeathRed(float x, float y) {
		InfantryDeathRed anim = new InfantryDeathRed(x, y, mResources);
    	anim.setActive();
    	return anim;
    }
    
    /**
     * Infantry wrecks take float positions, while tank and trike wrecks take int, so callers
     * holding float coordinates can pass them here without conversion.
     */
    public WrackInfantryBlue getWrackInfantryBlue(int frameSize, int frameIndex, float positionX, float positionY) {
    	WrackInfantryBlue wrack = new WrackInfantryBlue(mResources, frameSize, frameIndex, positionX, positionY);
    	wrack.setActive();
    	return wrack;
    }
    
    public WrackInfantryRed getWrackInfantryRed(int frameSize, int frameIndex, float positionX, float positionY) {
    	WrackInfantryRed wrack = new WrackInfantryRed(mResources, frameSize, frameIndex, positionX, positionY);
    	wrack.setActive();
    	return wrack;
    }
}
