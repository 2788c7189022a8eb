/*
 * Static getters return hard-coded release metadata (release type, version string and display
 * name), so changing a release means editing these literals.
 */
package com.beldenia.configuration;

import com.beldenia.infrastructure.Constants;

public class ReleaseConfig 
{
	/**
	 * Returns the type of release
	 */
	public static Constants.ReleaseType getReleaseType()
	{
		// Fixed at IAP; nothing here checks the build or device to choose the type.
		Constants.ReleaseType releaseType = Constants.ReleaseType.IAP;
		
		return releaseType;
	}
		
	public static String getAppVersion()
	{
		String appVersion = "1.0.20";
		return appVersion;
	}
	
	public static String getAppFullName()
	{
		String appFullName = "Defense Command";
		
		return appFullName;
	}
}
