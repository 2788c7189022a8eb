/*
 * Holds whether a construction attempt succeeded, plus a message.
 */
package com.beldenia.controls;

public class ConstructionBuildingResult{

	public boolean IsSucceed;
	public String Message;
	
}
