/*
 * Acts as the entry screen. On first launch it shows an agreement dialog that cannot be cancelled,
 * and once that is accepted it shows two logo images in turn before opening Menu. Acceptance is
 * stored as a boolean in private shared preferences together with a newly generated player UUID,
 * so later launches skip the dialog. The logo sequence runs on Handler delays of 2.5 and 1.5
 * seconds, and then this activity finishes, so Back does not return to it.
 */
package com.beldenia.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beldenia.app.Helper;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Sound;
import com.beldenia.infrastructure.UserPreferences;

import net.pushad.ad.poster.AppPosterManager;

public class Logo extends Activity
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );

		// The flag defaults to false, so a fresh install or cleared app data shows the dialog.
		SharedPreferences pref = getSharedPreferences( "beldenia_shared_preferences_1", MODE_PRIVATE );
		boolean isEula = pref.getBoolean( "is_eula_agreed", false );
		
		if ( isEula == false )
		{
			displayEULA();
		}
		else
		{
			displayLogo1();
		}
	}
	
	private void startTestMission()
	{
		Sound.init( this );
		Intent intent = new Intent( this, Play.class );
		intent.putExtra( "game_start_type", 0 );
		intent.putExtra( "mission_index", -1 );
		intent.putExtra( "mission_pack", 0 );
		intent.putExtra( "level_difficulty", 0 );
		UserPreferences.updateDifficultySelection( this, 0 );
		this.startActivity( intent );
	}
	
	private void displayEULA()
	{
		final Context context = this.getApplicationContext();

		final AlertDialog.Builder eulaDialog = new AlertDialog.Builder( this );

		// Back and touches outside cannot dismiss the dialog; the user has to pick one of the two
		// buttons.
		eulaDialog.setCancelable( false );

		eulaDialog.setTitle( context.getString( R.string.eula_title ) );
		eulaDialog.setMessage( context.getString( R.string.eula_text ) );

		eulaDialog.setPositiveButton( context.getString( R.string.eula_accept ),
				new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int which )
					{
						SharedPreferences pref = getSharedPreferences( "beldenia_shared_preferences_1", MODE_PRIVATE );
						
						Editor ed = pref.edit();
						ed.putBoolean( "is_eula_agreed", true );
						
						// Create and store the player UUID
						String uuid = Helper.getUUID().toString();
						// The UUID is generated only on acceptance and is also put into
						// Config.General.UUID, so code running in this session can use it without
						// reading preferences.
						ed.putString( "player_uuid", uuid );
							
						// Make the UUID available locally
						Config.General.UUID = uuid;
						
						// commit writes synchronously before the logo appears, so the flag and
						// UUID are saved even if the app closes during the logo sequence.
						ed.commit();
						
						// Show logo
						displayLogo1();
					}
				} );

		eulaDialog.setNegativeButton( context.getString( R.string.eula_cancel ), new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				// Declining closes the screen without storing anything, so the dialog appears
				// again on the next launch.
				finish();
			}
		} ).show();
	}

	private void displayLogo1()
	{
		setContentView( R.layout.screen_logo );
		new AppPosterManager( this );

		final ImageView logo = (ImageView)findViewById( R.id.logo1 );
		
		// A Handler created here is bound to the main thread's looper, so the delayed runnable can
		// change views.
		Handler h = new Handler();

		h.postDelayed( new Runnable()
		{
			public void run()
			{
				logo.setVisibility( View.INVISIBLE );
				displayLogo2();
			}
		}, 2500 );
	}

	private void displayLogo2()
	{
		( (ImageView)findViewById( R.id.logo1 ) ).clearAnimation();
		( (ImageView)findViewById( R.id.logo1 ) ).setVisibility( View.INVISIBLE );
		( (ImageView)findViewById( R.id.logo2 ) ).setVisibility( View.VISIBLE );

		Handler h = new Handler();
		h.postDelayed( new Runnable()
		{
			public void run()
			{
				// Menu is started before this activity finishes, which removes the logo screen
				// from the back stack.
				Intent intent = new Intent( Logo.this, Menu.class );
				startActivity( intent );
				finish();
			}
		}, 1500 );
	}
}
