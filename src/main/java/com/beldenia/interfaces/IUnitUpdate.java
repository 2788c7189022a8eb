/*
 * Listener for unit and building events: a unit ready for the repair pad, a unit or building
 * deactivated with an ownership flag and a re-register flag, a building under attack, and a unit
 * paralyzed.
 */
package com.beldenia.interfaces;

import com.beldenia.building.Building;
import com.beldenia.unit.Unit;

public interface IUnitUpdate {
	void OnReadyForRepairPad(Unit unit);
	void OnBuildingDeactivated(Building building,boolean forPlayer,boolean doReRegister);
	void OnUnitDeactivated(Unit unit,boolean forPlayer,boolean doReRegister);
	void OnBuildingUnderAttack(Building centre);
	void OnParalyzed(Unit unit);
}
