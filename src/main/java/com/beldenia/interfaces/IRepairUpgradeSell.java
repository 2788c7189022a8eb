/*
 * Listener for the repair, upgrade, sell and cancel-training button clicks, each of which passes
 * the Item that was clicked.
 */
package com.beldenia.interfaces;

import com.beldenia.item.Item;

public interface IRepairUpgradeSell {
	void OnRepairButtonClick(Item itemClicked);
	void OnUpgradeButtonClick(Item itemClicked);
	void OnSellButtonClick(Item itemClicked);
	void OnCancelTrainingButtonClick(Item itemClicked);
}
