/*
 * Tutorial level contract with a single next() call to advance.
 */
package com.beldenia.interfaces;

public interface ITutorialLevel {
	public void next();
}
