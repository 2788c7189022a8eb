/*
 * Callback that receives an Ammo once it has been fired.
 */
package com.beldenia.interfaces;

import com.beldenia.ammo.Ammo;

public interface IAttackerUpdate {
	void OnAmmoFired(Ammo ammo);
}
