/*
 * Exposes an attacker's Ammo, centre and ammo exit coordinates, barrel direction, and its attack
 * and patrol ranges; only the attack range can be set.
 */
package com.beldenia.interfaces;

import com.beldenia.ammo.Ammo;

public interface IAttacker {
	public Ammo getAmmo();
	public float getCentreX();
	public float getCentreY();
	public float getAmmoOutX();
	public float getAmmoOutY();
	public int getBarrelDirection();
	public int getAttackRange();
	public void setAttackRange(int range);
	public int getPatrolRange();
}
