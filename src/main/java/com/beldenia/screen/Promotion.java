/*
 * Screen shown after a mission that promotes the player, saves the new rank and displays it, then
 * offers to close or start the next mission. It reads and updates shared state in World: sRank for
 * the rank, and sGameInfo for mission index, pack and difficulty.
 */
package com.beldenia.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldenia.app.Rank;
import com.beldenia.app.World;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.UserPreferences;

public class Promotion extends Master {
	
	@Override
	public void onCreate(final Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		loadContent();
		
		// Check next mission
		int currentMissionIndex = World.sGameInfo.getMissionIndex();
		
		// Hides the next-mission button once the current index is 26 or more; for example, index
		// 26 gives 27 > 26.
		if ((currentMissionIndex + 1) > 26) {
			findViewById(R.id.button_next).setVisibility(View.GONE);
		}
	}
	
	private void loadContent() {
		setContentView(R.layout.screen_promotions);
		
		setButtonFont(R.id.button_close);
		setButtonFont(R.id.button_next);
		
		setRanks();
	}
	
	private void setRanks() {
		// With no rank yet, a new Rank is created with 0 and not promoted, so the rank views keep
		// their layout defaults.
		if (World.sRank == null) {
			World.sRank = new Rank(this, 0);
		} else {
			// Promotion
			World.sRank.promote();
			
			// Save progress
			UserPreferences.setRank(World.sRank.getRankCurrent(),this);
			
			// Set display
			TextView tvRankText = (TextView) findViewById(R.id.rank_text);
			ImageView tvRank = (ImageView) findViewById(R.id.rank);
			TextView tvNextRankText = (TextView) findViewById(R.id.next_rank_text);
			
			tvRankText.setText(World.sRank.getRankString() + "!");
			tvRank.setImageBitmap(World.sRank.getRankImage()); 
			
			String nextRankString = World.sRank.getNextRankString();
			
			// An empty next-rank string hides the label with INVISIBLE, which still keeps its
			// space in the layout.
			if (nextRankString.length() > 0) {
				tvNextRankText.setText(nextRankString);
			} else {
				tvNextRankText.setVisibility(View.INVISIBLE);
			}	
		}
	}
	
	public void Menu(View v) {
		finish();
	}
	
	public void NextMission(View v) {	
		// Check next mission
		int currentMissionIndex = World.sGameInfo.getMissionIndex();
		
		if (currentMissionIndex > 26) {
			finish();
		} else {
			// Pack
			int selectedPack = World.sGameInfo.getSelectedPack();
			
			// Difficulty
			int selectedDifficulty = World.sGameInfo.getDifficulty();
			
			// Create Intent
			Intent intent = new Intent(this, Play.class);		
			
			intent.putExtra("game_start_type", 0);		
			// The next mission is the current one plus one, so index 5 starts mission 6; sGameInfo
			// is advanced to the same index.
			intent.putExtra("mission_index", currentMissionIndex + 1);
			intent.putExtra("mission_pack", selectedPack);
			intent.putExtra("level_difficulty", selectedDifficulty);
			
			World.sGameInfo.setMissionIndex(currentMissionIndex + 1);
			World.sGameInfo.setSelectedPack(selectedPack);
			World.sGameInfo.setDifficulty(selectedDifficulty);
			
			startActivity(intent);
			// Calling finish after startActivity removes this screen, so going back from Play does
			// not return here.
			finish();
		}		
	}
}
