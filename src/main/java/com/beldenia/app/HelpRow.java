/*
 * Plain data holder for one help entry: a title, a description and a drawable resource id for its
 * icon, filled through setters and read by the help list adapter.
 */
package com.beldenia.app;

public class HelpRow
{

	private String mTitle;
	private String mDescription;
	private int mIconResourceId;

	public String getTitle()
	{
		return mTitle;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public void setTitle(String title)
	{
		mTitle=title;
	}

	public void setDescription(String description)
	{
		mDescription=description;
	}

	public int getIconResourceId()
	{
		return mIconResourceId;
	}

	/**
	 * The setter's name differs from getIconResourceId, but both use the same field.
	 */
	public void setIconImageResourceId(int iconResource)
	{
		mIconResourceId=iconResource;
	}

}
