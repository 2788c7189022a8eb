/*
 * Game status listener for mission success or failure, each with a description, and for briefing
 * requests carrying enemy faction, unit and building counts and a background image id.
 */
package com.beldenia.interfaces;

public interface IGameStatusChange {
	void onMissionAccomplished(String missionDescription);
	void onMissionFailed(String missionDescription);
	void onBriefingRequest(int enemyFractionId, int numberOfUnits, int numberOfBuildings, int backgroundImageId);
}
