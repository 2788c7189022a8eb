package com.beldenia.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldenia.app.World;
import com.beldenia.defensecommand.R;

import java.util.Random;

/**
 * Shown after a lost mission. The player can go back to the menu or replay the same mission.
 */
public class GameOver extends Master 
{
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Load the content
        loadContent();
    }

    private void loadContent()
    {
        // Load the content
        setContentView(R.layout.screen_game_over);

        // Set the fonts
        setButtonFont(R.id.button_menu);
        setButtonFont(R.id.button_reply);

        // Set the random text
        setRandomText();
    }
    
    /**
     * GameOver.setRandomText()
     * Sets a random game over text to the screen
     */
    private void setRandomText()
    {
    	// Load the string array
    	String[] texts = this.getResources().getStringArray(R.array.game_over_texts);

    	// Get the length
    	int length = texts.length;
    	// An empty string array would make nextInt throw, so with no texts the text view keeps its
    	// layout default.
    	if (length > 0)
    	{
    		// Get a random number between zero and the text length
	    	Random rand = new Random();
	    	int index = rand.nextInt(length);
	
	    	// Get the text from the index
	    	String text = texts[index];
	    	
	    	// Set the text
	    	TextView tv = (TextView)findViewById(R.id.tv_text);
	    	tv.setText(text);
    	}
    }
    
    /**
     * GameOver.Menu()
     * Closes the game over screen and shows the main menu screen
     * @param v
     */
    public void Menu(View v)
    {
    	finish();
    }

    /**
     * GameOver.Reply()
     * Closes the game over screen and restarts the current mission
     * @param v
     */
    public void Reply(View v)
    {
        // The mission, pack and difficulty are read back from the shared game info and passed
        // unchanged, so the replay uses the same settings as the lost game.
        int missionIndex = World.sGameInfo.getMissionIndex();
    	int missionPack = World.sGameInfo.getSelectedPack();
    	int difficulty = World.sGameInfo.getDifficulty();
    	
    	Intent intent = new Intent(this, Play.class);
    	intent.putExtra("game_start_type", 0);
    	intent.putExtra("mission_index", missionIndex);
    	intent.putExtra("mission_pack", missionPack);
    	intent.putExtra("level_difficulty", difficulty);

    	World.sGameInfo.setMissionIndex(missionIndex);
    	World.sGameInfo.setSelectedPack(missionPack);
    	World.sGameInfo.setDifficulty(difficulty);
    	
    	
    	// Launch the game
    	startActivity(intent);
    	
    	// Finish
    	finish();
    }}
