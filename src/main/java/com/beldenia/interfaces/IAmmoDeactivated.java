/*
 * Callback that receives a deactivated Ammo along with an IAttacker.
 */
package com.beldenia.interfaces;

import com.beldenia.ammo.Ammo;

public interface IAmmoDeactivated {
	public void OnAmmoDeactivated(Ammo ammo,IAttacker attacker);
}
