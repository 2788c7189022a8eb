package com.beldenia.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldenia.app.World;
import com.beldenia.billing.Store;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.UserPreferences;

import java.util.Random;

/**
 * Shown after a won mission. It records the win, may send the player on to promotion, and offers
 * the next mission unless mission 26 was just won.
 */
public class GameWon extends Master
{
	private boolean mIsPromoted;
	
	/** 
	 * Called when the activity is first created. 
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Load the content
        loadContent();
    }

    /**
     * GameWon.loadContent()
     * Loads the content onto the screen
     */
    private void loadContent()
    {
        // Load the content
        setContentView(R.layout.screen_game_won);

        // Set the fonts
        setButtonFont(R.id.button_menu);
        setButtonFont(R.id.button_next);

        // Set the random text
        setRandomText();
        
        // Check whether there is any game info
        if (World.sGameInfo == null)
        {
        	// No mission to continue, so hide the next mission button
        	findViewById(R.id.button_next).setVisibility(View.GONE);
        }
        else
        {
            // Get the mission index
            int missionIndex = World.sGameInfo.getMissionIndex();
            // Mission 26 is the last one. From there no next mission is offered, and the win is
            // saved here because hasPromoted is never called on this path.
            if (missionIndex + 1 > 26)
            {
            	// This is the final mission hence ensure that the next mission button is not visible
            	findViewById(R.id.button_next).setVisibility(View.GONE);
            	
            	// Set the menu button visible
            	findViewById(R.id.button_menu).setVisibility(View.VISIBLE);
            	
            	// Save this mission as having been won
            	UserPreferences.saveAccomplishedMission(this, World.sGameInfo.getMissionIndex());
            }
            else
            {
            	// Determine whether the player can be promoted
            	mIsPromoted = hasPromoted();
            	// A promotion keeps the menu button hidden by the layout, so the player has to go
            	// through the promotion screen before returning.
            	if (mIsPromoted)
            	{
            		((TextView)findViewById(R.id.button_next)).setText(getString(R.string.next));
            	}
            	else
            	{
            		((TextView)findViewById(R.id.button_next)).setText(getString(R.string.next_mission));
            		findViewById(R.id.button_menu).setVisibility(View.VISIBLE);
            	}
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean result = true;
        switch(keyCode)
        {
	        // The back key is consumed, so this screen can only be left through its buttons.
	        case KeyEvent.KEYCODE_BACK:
	        	result = true;
	        	break;
	        	
	        default:
	        	result = super.onKeyDown(keyCode, event);
    			break;
        }
        return result;
    }
    /**
     * GameWon.setRandomText()
     * Sets a random game won text to the screen
     */
    private void setRandomText()
    {
    	// Load the string array
    	String[] texts = this.getResources().getStringArray(R.array.game_won_texts);

    	// Get the length
    	int length = texts.length;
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
     * GameWon.Menu()
     * Closes the game won screen and shows the main menu screen
     * @param v
     */
    public void Menu(View v)
    {
    	finish();
    }

    /**
     * GameWon.hasPromoted()
     * Saves the mission as accomplished unless it already was and reports whether the player was promoted
     * @return boolean
     */
    private boolean hasPromoted()
    {
    	// With no rank loaded, the result is true and nothing is saved.
    	boolean wasPromoted = true;
    	
    	if (World.sRank != null)
    	{
        	// Get the mission index
        	int missionIndex = World.sGameInfo.getMissionIndex();
        	
        	// A win counts as a promotion only the first time a mission is accomplished. Replaying
        	// a mission that was already won gives no promotion and saves nothing.
        	if (!isMissionAlreadyAccomplished(missionIndex))
        	{
		    	// Save this mission as accomplished
		    	UserPreferences.saveAccomplishedMission(this, missionIndex);
        	}
        	else
        	{
        		wasPromoted = false;
        	}
    	}
    	return wasPromoted;
    }
    
    private boolean isMissionAlreadyAccomplished(int missionIndex)
    {
    	boolean isAccomplished = false;
    	
        // Indices outside 1 to 26 read as not accomplished, which would make hasPromoted save and
        // promote them.
        switch(missionIndex)
        {
	        case 1:
	        	isAccomplished = World.sGameInfo.Mission01_Accomplished;
	        	break;
	        	
	        case 2:
	        	isAccomplished = World.sGameInfo.Mission02_Accomplished;
	        	break;
	        	
	        case 3:
	        	isAccomplished = World.sGameInfo.Mission03_Accomplished;
	        	break;
	        	
	        case 4:
	        	isAccomplished = World.sGameInfo.Mission04_Accomplished;
	        	break;	        	
	        	
	        case 5:
	        	isAccomplished = World.sGameInfo.Mission05_Accomplished;
	        	break;
	        	
	        case 6:
	        	isAccomplished = World.sGameInfo.Mission06_Accomplished;
	        	break;
	        	
	        case 7:
	        	isAccomplished = World.sGameInfo.Mission07_Accomplished;
	        	break;	        	

	        case 8:
	        	isAccomplished = World.sGameInfo.Mission08_Accomplished;
	        	break;
	        	
	        case 9:
	        	isAccomplished = World.sGameInfo.Mission09_Accomplished;
	        	break;
	        	
	        case 10:
	        	isAccomplished = World.sGameInfo.Mission10_Accomplished;
	        	break;	        	

	        case 11:
	        	isAccomplished = World.sGameInfo.Mission11_Accomplished;
	        	break;
	        	
	        case 12:
	        	isAccomplished = World.sGameInfo.Mission12_Accomplished;
	        	break;
	        	
	        case 13:
	        	isAccomplished = World.sGameInfo.Mission13_Accomplished;
	        	break;	        	

	        case 14:
	        	isAccomplished = World.sGameInfo.Mission14_Accomplished;
	        	break;
	        	
	        case 15:
	        	isAccomplished = World.sGameInfo.Mission15_Accomplished;
	        	break;
	        	
	        case 16:
	        	isAccomplished = World.sGameInfo.Mission16_Accomplished;
	        	break;	        	

	        case 17:
	        	isAccomplished = World.sGameInfo.Mission17_Accomplished;
	        	break;
	        	
	        case 18:
	        	isAccomplished = World.sGameInfo.Mission18_Accomplished;
	        	break;
	        	
	        case 19:
	        	isAccomplished = World.sGameInfo.Mission19_Accomplished;
	        	break;	        	

	        case 20:
	        	isAccomplished = World.sGameInfo.Mission20_Accomplished;
	        	break;

	        case 21:
	        	isAccomplished = World.sGameInfo.Mission21_Accomplished;
	        	break;
	        	
	        case 22:
	        	isAccomplished = World.sGameInfo.Mission22_Accomplished;
	        	break;
	        	
	        case 23:
	        	isAccomplished = World.sGameInfo.Mission23_Accomplished;
	        	break;	        	

	        case 24:
	        	isAccomplished = World.sGameInfo.Mission24_Accomplished;
	        	break;
	        	
	        case 25:
	        	isAccomplished = World.sGameInfo.Mission25_Accomplished;
	        	break;
	        	
	        case 26:
	        	isAccomplished = World.sGameInfo.Mission26_Accomplished;
	        	break;	        	
        }
    	
    	return isAccomplished;
    }
    
    private void startPromotionsScreen()
    {
    	Intent intent = new Intent(this, Promotion.class);
    	startActivity(intent);
    	finish();    	
    }
    
    private void startNextMission()
    {
    	// Get the mission index
    	int missionIndex = World.sGameInfo.getMissionIndex();
    	int missionPack = World.sGameInfo.getSelectedPack();
    	int difficulty = World.sGameInfo.getDifficulty();
    	
    	Intent intent = new Intent(this, Play.class);
    	intent.putExtra("game_start_type", 0);
    	// Both the intent and the shared game info move on to the next index, so later screens
    	// such as GameOver replay the new mission.
    	intent.putExtra("mission_index", missionIndex + 1);
    	intent.putExtra("mission_pack", missionPack);
    	intent.putExtra("level_difficulty", difficulty);

    	World.sGameInfo.setMissionIndex(missionIndex + 1);
    	World.sGameInfo.setSelectedPack(missionPack);
    	World.sGameInfo.setDifficulty(difficulty);
    	
    	// Launch the game
    	startActivity(intent);
    	
    	// Finish
    	finish();
    }

    /**
     * GameWon.NextMission()
     * Closes the game won screen and continues the mission
     * @param v
     */
    public void NextMission(View v)
    {
    	int missionIndex = World.sGameInfo.getMissionIndex();
    	
    	// After mission 6, going further requires the first mission pack. Without it the player is
    	// sent to the store instead, even before a promotion.
    	if (missionIndex == 6 && !Config.Purchase.hasPurchasedMissionPack1)
    	{
    		Intent intent = new Intent(this, Store.class);
    		startActivity(intent);
    		finish();
    	}
	    else if (missionIndex + 1 > 26)
    	{
            finish();
    	}    	
    	else if (mIsPromoted)
    	{
    		startPromotionsScreen();
    	}
    	else
    	{
    		startNextMission();
    	}
    }
}
