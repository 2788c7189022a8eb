/*
 * Lets an object register or unregister a code at a tile index and report the code it uses to
 * occupy a tile.
 */
package com.beldenia.interfaces;

public interface IRegister {
	public void register(int tileIndex, int code);
	public void unregister(int tileIndex, int code);
	public int getOccupationCode();
}
