/*
 * Callback that receives the amount when money changes.
 */
package com.beldenia.interfaces;

public interface IMoneyChange {
	public void OnMoneyChanged(int amount);
}
