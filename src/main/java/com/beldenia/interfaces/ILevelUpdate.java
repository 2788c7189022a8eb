/*
 * Level listener told of an added Item, level failure or success, and new money and enemy count
 * values.
 */
package com.beldenia.interfaces;

import com.beldenia.item.Item;

public interface ILevelUpdate {
	public void OnItemAdded(Item newItem);
	public void OnLevelFailed();
	public void OnLevelAccomplished();
	public void OnMoneyChanged(int money);
	public void OnEnemyCountChanged(int enemyCount);
}
