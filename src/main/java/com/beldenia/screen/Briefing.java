/*
 * Shows a briefing for one mission, using intent extras to pick the button label and the mission
 * whose title and description fill the screen. onCreate reads the extras into the fields, sets the
 * button label, then calls setContent, which looks up both strings by mission index through two
 * switch tables. mDifficulty must be read before setContent runs, because the mission 19
 * description takes a count that depends on it. The close handler just finishes the activity.
 */
package com.beldenia.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldenia.defensecommand.R;

/**
 * The fields keep Java's default of 0 until onCreate reads the extras, so a missing bundle leaves
 * mission index 0 and difficulty 0.
 */
public class Briefing extends Master 
{
	int mDifficulty;
	int mMissionIndex;
	int mMissionPack;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // Android requires the superclass onCreate to run first; an activity that skips it throws
        // when it is created.
        super.onCreate(savedInstanceState);
        
        // Load the content
        setContentView(R.layout.screen_briefing);

        // Start type
        int startType = 1;

        // Get the intent's bundled data
        Bundle data = getIntent().getExtras();
        // With no extras, startType stays at its default of 1 and the fields stay at 0. With
        // extras, Bundle.getInt gives 0 for any missing key, so a bundle without
        // "briefing_start_type" sets startType to 0, not 1.
        if (data != null)
        {
            // Get the game start type
        	startType = data.getInt("briefing_start_type");

        	// Get other data
        	mMissionIndex = data.getInt("briefing_mission_index");
        	mDifficulty = data.getInt("briefing_difficulty");
        	mMissionPack = data.getInt("briefing_mission_pack");
        }
        
        // Only startType 0 gets the play-now label; 1 and every other value get the close label.
        if (startType == 0)
        {
            ((TextView)findViewById(R.id.button_go)).setText(getResources().getString(R.string.play_now));
        }
        else
        {
            ((TextView)findViewById(R.id.button_go)).setText(getResources().getString(R.string.close));        	
        }
            
        // Set the fonts
        setFonts();
        
        // Set the content
        setContent(mMissionIndex);
    }
    
    /**
     * Both lookups use the same index, so title and description always describe the same mission;
     * an unknown index leaves both views showing empty text.
     */
    private void setContent(int missionIndex)
    {
    	TextView tv = (TextView)findViewById(R.id.tv_title);
    	tv.setText(getTitle(missionIndex));
    	
    	tv = (TextView)findViewById(R.id.tv_description_1);
    	tv.setText(getDescription(missionIndex));    	
    }
    
    /**
     * Maps indexes 1 to 26 and the skirmish index 2000 to a string resource; any other index,
     * including the 0 left when extras are missing, falls through the switch and returns the empty
     * string.
     */
    private String getDescription(int missionIndex)
    {
    	String description = "";
        switch(missionIndex)
        {
	        case 1:
	        	description = getString(R.string.briefing_mission_1);
	        	break;
	        	
	        case 2:
	        	description = getString(R.string.briefing_mission_2);
	        	break;
	        	
	        case 3:
	        	description = getString(R.string.briefing_mission_3);
	        	break;
	        	
	        case 4:
	        	description = getString(R.string.briefing_mission_4);
	        	break;	        	
	        	
	        case 5:
	        	description = getString(R.string.briefing_mission_5);
	        	break;
	        	
	        case 6:
	        	description = getString(R.string.briefing_mission_6);
	        	break;
	        	
	        case 7:
	        	description = getString(R.string.briefing_mission_7);
	        	break;	        	
  
	        case 8:
	        	description = getString(R.string.briefing_mission_8);
	        	break;
	        	
	        case 9:
	        	description = getString(R.string.briefing_mission_9);
	        	break;
	        	
	        case 10:
	        	description = getString(R.string.briefing_mission_10);
	        	break;	        	
	        	
	        case 11:
	        	description = getString(R.string.briefing_mission_11);
	        	break;
	        	
	        case 12:
	        	description = getString(R.string.briefing_mission_12);
	        	break;
	        	
	        case 13:
	        	description = getString(R.string.briefing_mission_13);
	        	break;	        	

	        case 14:
	        	description = getString(R.string.briefing_mission_14);
	        	break;
	        	
	        case 15:
	        	description = getString(R.string.briefing_mission_15);
	        	break;
	        	
	        case 16:
	        	description = getString(R.string.briefing_mission_16);
	        	break;	        	

	        case 17:
	        	description = getString(R.string.briefing_mission_17);
	        	break;
	        	
	        case 18:
	        	description = getString(R.string.briefing_mission_18);
	        	break;
	        	
	        // Mission 19's text is a template; its "{0}" placeholder is filled with a count chosen
	        // by difficulty.
	        case 19:
	        	String mission19 = getString(R.string.briefing_mission_19);
	        	// Number of oil trucks depends on the difficulty
	        	int counter = 0;
	        	// Difficulty 0 gives 5, 1 gives 7 and 2 gives 10; any other value matches no
	        	// branch and leaves the count at 0.
	        	if (mDifficulty == 0)
	        	{
	        		counter = 5;
	        	}
	        	else if (mDifficulty == 1)
	        	{
	        		counter = 7;
	        	}
	        	else if (mDifficulty == 2)
	        	{
	        		counter = 10;
	        	}
	        	// String.replace swaps every literal "{0}", not only the first. For example, with
	        	// difficulty 1 the count is 7, so each "{0}" in the template becomes "7".
	        	mission19 = mission19.replace("{0}", String.valueOf(counter));
	        	description = mission19;
	        	break;	        	

	        case 20:
	        	description = getString(R.string.briefing_mission_20);
	        	break;

	        case 21:
	        	description = getString(R.string.briefing_mission_21);
	        	break;
	        	
	        case 22:
	        	description = getString(R.string.briefing_mission_22);
	        	break;
	        	
	        case 23:
	        	description = getString(R.string.briefing_mission_23);
	        	break;	        	

	        case 24:
	        	description = getString(R.string.briefing_mission_24);
	        	break;
	        	
	        case 25:
	        	description = getString(R.string.briefing_mission_25);
	        	break;
	        	
	        case 26:
	        	description = getString(R.string.briefing_mission_26);
	        	break;

	        // Skirmish
	        case 2000:
	        	description = getString(R.string.briefing_skirmish);
	        	break;
        }
    	
    	return description;
    }

    /**
     * Covers only indexes 1 to 26, so the skirmish index 2000 gets a description from
     * getDescription but an empty title here.
     */
    private String getTitle(int missionIndex)
    {
    	String title = "";
        switch(missionIndex)
        {
	        case 1:
	        	title = getString(R.string.mission_1_title);
	        	break;
	        	
	        case 2:
	        	title = getString(R.string.mission_2_title);
	        	break;
	        	
	        case 3:
	        	title = getString(R.string.mission_3_title);
	        	break;
	        	
	        case 4:
	        	title = getString(R.string.mission_4_title);
	        	break;	        	
	        	
	        case 5:
	        	title = getString(R.string.mission_5_title);
	        	break;
	        	
	        case 6:
	        	title = getString(R.string.mission_6_title);
	        	break;
	        	
	        case 7:
	        	title = getString(R.string.mission_7_title);
	        	break;	        	

	        case 8:
	        	title = getString(R.string.mission_8_title);
	        	break;
	        	
	        case 9:
	        	title = getString(R.string.mission_9_title);
	        	break;
	        	
	        case 10:
	        	title = getString(R.string.mission_10_title);
	        	break;	        	
	        	
	        case 11:
	        	title = getString(R.string.mission_11_title);
	        	break;
	        	
	        case 12:
	        	title = getString(R.string.mission_12_title);
	        	break;
	        	
	        case 13:
	        	title = getString(R.string.mission_13_title);
	        	break;	        	

	        case 14:
	        	title = getString(R.string.mission_14_title);
	        	break;
	        	
	        case 15:
	        	title = getString(R.string.mission_15_title);
	        	break;
	        	
	        case 16:
	        	title = getString(R.string.mission_16_title);
	        	break;	        	

	        case 17:
	        	title = getString(R.string.mission_17_title);
	        	break;
	        	
	        case 18:
	        	title = getString(R.string.mission_18_title);
	        	break;
	        	
	        case 19:
	        	title = getString(R.string.mission_19_title);
	        	break;	        	

	        case 20:
	        	title = getString(R.string.mission_20_title);
	        	break;

	        case 21:
	        	title = getString(R.string.mission_21_title);
	        	break;
	        	
	        case 22:
	        	title = getString(R.string.mission_22_title);
	        	break;
	        	
	        case 23:
	        	title = getString(R.string.mission_23_title);
	        	break;	        	

	        case 24:
	        	title = getString(R.string.mission_24_title);
	        	break;
	        	
	        case 25:
	        	title = getString(R.string.mission_25_title);
	        	break;
	        	
	        case 26:
	        	title = getString(R.string.mission_26_title);
	        	break;	        	
        }
    	
    	return title;
    }
    
    /**
     * Briefing.setFonts()
     * Sets the fonts on the screen
     */
    private void setFonts()
    {
        setButtonFont(R.id.button_go);
    }

    /**
     * Briefing.close(View)
     * Closes the screen as an onClick event method
     * @param v
     */
    public void close(View v)
    {
    	finish();
    }
}
