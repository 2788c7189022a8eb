package com.beldenia.screen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.beldenia.app.World;
import com.beldenia.infrastructure.Sound;

/**
 * Base screen that goes fullscreen with no title and shares one static count of visible
 * activities, which controls the background music.
 */
public class Master extends Activity 
{
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// This must run before a subclass calls setContentView, which is why super.onCreate comes
		// first in subclasses.
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
	}
	
	protected void setButtonFont( int buttonId )
	{
		Button button = (Button) this.findViewById( buttonId );
		
		if ( button != null )		
			button.setTypeface( World.sFontCustom );
	}
	
	protected void setTextFont( int buttonId )
	{
		TextView textView = (TextView) this.findViewById( buttonId );
		
		if ( textView != null )		
			textView.setTypeface( World.sFontCustom );
	}

	@Override
	public boolean onCreateOptionsMenu( android.view.Menu menu )
	{	
		return super.onCreateOptionsMenu( menu );
	}
	
	protected void onPause()
	{
		decreaseActivityCount();
	
		// If there are no activities currently visible, then stop playing the background music after a short delay
		Handler handler = new Handler();
		// The 2000 ms delay gives the next activity time to reach onResume and raise the count, so
		// moving between screens does not cut the music.
		handler.postDelayed( new Runnable()
		{
			public void run()
			{
				if ( Master.ActivityCount() == 0 )
				{	
					Sound.pauseBackgroundMusic();
				}			
			}
		}, 2000 );
			
		super.onPause();
	}
	
	protected void onResume()
	{
		increaseActivityCount();
		
		// Unless this is the game over or game won activity, resume playing the game music
		if ( ( this instanceof GameOver ) == false  &&  ( this instanceof GameWon ) == false )
		{
			Sound.playGameMusic( getApplicationContext() );
		}
		
		super.onResume();
	}

	protected void onStop()
	{	
		super.onStop();
	}
	
	/*
	 * Increment the current activity count 
	 */
	static public void increaseActivityCount()
	{
		sActivityCount++;
	}
	
	/*
	 * Decrement the current activity count 
	 */
	static public void decreaseActivityCount()
	{
		// The counter is a plain int with no lower bound, so unmatched calls can make it negative,
		// and then the "== 0" checks do not pause the music.
		sActivityCount--;
	}

	/*
	 * Get the current activity count 
	 */
	static public int ActivityCount()
	{
		return sActivityCount;
	}

	/*
	 * Reset the activity count to zero
	 */
	static public void resetActivityCount()
	{
		sActivityCount = 0;
	}
	
	private static int sActivityCount = 0;
}
