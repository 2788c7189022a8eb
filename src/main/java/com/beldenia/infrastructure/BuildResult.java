/*
 * Holds a build outcome code and a message text.
 */
package com.beldenia.infrastructure;

public class BuildResult {

	public enum BuildResultCode {
		
		CONFIRMED,
		NOT_ENOUGH_RESOURCES,
		QUEUED,
		CANNOT_BUILD
	}
	
	public BuildResultCode Code;
	public String Message;
}
