/*
 * Callback for one Item attacking another, returning a boolean result.
 */
package com.beldenia.interfaces;

import com.beldenia.item.Item;

public interface IAttack {
	boolean OnAttack(Item attacker, Item attackee);
}
