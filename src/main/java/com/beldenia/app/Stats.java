/*
 * Holds the player's statistics: counts kept as ints and two playing-time figures kept as longs.
 */
package com.beldenia.app;

public class Stats
{
	public int PlayerRank;
	public int GamesPlayed;
	public int GamesWon;
	public int GamesLost;
	public int InfantriesTrained;
	public int TanksTrained;
	public int HelicoptersTrained;
	public int BuildingsDeployed;
	public int BuildingsDestroyed;
	public int UnitsDestroyed;
	public long TimeSpentPlaying;
	public long LongestPlay;
}
