/*
 * Holds one player's game choices (selected pack, difficulty, mission index) and a completion flag
 * for each of 26 missions. The choices sit in private fields behind plain getters and setters,
 * while the flags are public fields that callers read and write directly. hasAccomplished turns a
 * 1-based mission number into the matching flag through a switch, so callers can query progress by
 * number. Nothing here checks ranges, saves the data or links the mission index to the flags.
 */
package com.beldenia.app;

public class GameInfo
{

	/**
	 * Stored exactly as given; none of the three setters checks the value, so negative or
	 * out-of-range numbers are kept unchanged.
	 */
	private int mSelectedPack;
	private int mDifficulty;
	private int mMissionIndex;

	public void setSelectedPack(int mSelectedPack)
	{
		this.mSelectedPack = mSelectedPack;
	}

	public int getSelectedPack()
	{
		return mSelectedPack;
	}

	public void setDifficulty(int difficulty)
	{
		this.mDifficulty = difficulty;
	}

	public int getDifficulty()
	{
		return mDifficulty;
	}

	public void setMissionIndex(int missionIndex)
	{
		this.mMissionIndex = missionIndex;
	}

	public int getMissionIndex()
	{
		return mMissionIndex;
	}

	/**
	 * Every flag starts false, so a new instance reports that no mission is accomplished until a
	 * caller sets a flag directly.
	 */
	public boolean Mission01_Accomplished=false;
	public boolean Mission02_Accomplished=false;
	public boolean Mission03_Accomplished=false;
	public boolean Mission04_Accomplished=false;
	public boolean Mission05_Accomplished=false;
	public boolean Mission06_Accomplished=false;
	public boolean Mission07_Accomplished=false;
	public boolean Mission08_Accomplished=false;
	public boolean Mission09_Accomplished=false;
	public boolean Mission10_Accomplished=false;
	public boolean Mission11_Accomplished=false;
	public boolean Mission12_Accomplished=false;
	public boolean Mission13_Accomplished=false;
	public boolean Mission14_Accomplished=false;
	public boolean Mission15_Accomplished=false;
	public boolean Mission16_Accomplished=false;
	public boolean Mission17_Accomplished=false;
	public boolean Mission18_Accomplished=false;
	public boolean Mission19_Accomplished=false;
	public boolean Mission20_Accomplished=false;
	public boolean Mission21_Accomplished=false;
	public boolean Mission22_Accomplished=false;
	public boolean Mission23_Accomplished=false;
	public boolean Mission24_Accomplished=false;
	public boolean Mission25_Accomplished=false;
	public boolean Mission26_Accomplished=false;

	/**
	 * Mission numbers are 1-based: hasAccomplished(3) returns Mission03_Accomplished and
	 * hasAccomplished(26) returns Mission26_Accomplished. A 27th mission needs both a new field
	 * and a new case here, or it will always read as not accomplished.
	 */
	public boolean hasAccomplished(int missionNumber)
	{
		boolean mission_Accomplished;
		// Each case copies its flag and breaks, so at most one flag is read per call.
		switch (missionNumber)
		{
			case 1:
				mission_Accomplished=Mission01_Accomplished;
				break;
			case 2:
				mission_Accomplished=Mission02_Accomplished;
				break;
			case 3:
				mission_Accomplished=Mission03_Accomplished;
				break;
			case 4:
				mission_Accomplished=Mission04_Accomplished;
				break;
			case 5:
				mission_Accomplished=Mission05_Accomplished;
				break;
			case 6:
				mission_Accomplished=Mission06_Accomplished;
				break;
			case 7:
				mission_Accomplished=Mission07_Accomplished;
				break;
			case 8:
				mission_Accomplished=Mission08_Accomplished;
				break;
			case 9:
				mission_Accomplished=Mission09_Accomplished;
				break;
			case 10:
				mission_Accomplished=Mission10_Accomplished;
				break;
			case 11:
				mission_Accomplished=Mission11_Accomplished;
				break;
			case 12:
				mission_Accomplished=Mission12_Accomplished;
				break;
			case 13:
				mission_Accomplished=Mission13_Accomplished;
				break;
			case 14:
				mission_Accomplished=Mission14_Accomplished;
				break;
			case 15:
				mission_Accomplished=Mission15_Accomplished;
				break;
			case 16:
				mission_Accomplished=Mission16_Accomplished;
				break;
			case 17:
				mission_Accomplished=Mission17_Accomplished;
				break;
			case 18:
				mission_Accomplished=Mission18_Accomplished;
				break;
			case 19:
				mission_Accomplished=Mission19_Accomplished;
				break;
			case 20:
				mission_Accomplished=Mission20_Accomplished;
				break;
			case 21:
				mission_Accomplished=Mission21_Accomplished;
				break;
			case 22:
				mission_Accomplished=Mission22_Accomplished;
				break;
			case 23:
				mission_Accomplished=Mission23_Accomplished;
				break;
			case 24:
				mission_Accomplished=Mission24_Accomplished;
				break;
			case 25:
				mission_Accomplished=Mission25_Accomplished;
				break;
			case 26:
				mission_Accomplished=Mission26_Accomplished;
				break;
			// Zero, negative numbers and anything above 26 all land here and count as not
			// accomplished rather than raising an error.
			default:
				mission_Accomplished=false;
				break;
		}
		return mission_Accomplished;
	}

}
