/*
 * Shows a full-window info screen with the app version and the player's rank, putting the current
 * and next rank names into a template string and the rank image beside them. It extends Master,
 * which removes the title and handles music and the activity count.
 */
package com.beldenia.screen;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldenia.app.Rank;
import com.beldenia.app.World;
import com.beldenia.configuration.ReleaseConfig;
import com.beldenia.defensecommand.R;

public class Info extends Master
{
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		this.loadContext();
		
		this.addListeners();
	}

	private void loadContext()
	{
		this.setContentView( R.layout.screen_info );

		this.getWindow().setLayout( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
		
		TextView tvAppVersion = (TextView)this.findViewById( R.id.tv_version );
		
		tvAppVersion.setText( ReleaseConfig.getAppVersion() );
		
		// A missing rank is created with Rank(this, 0), so the three rank lookups below have an
		// object to call.
		if ( World.sRank == null )
			World.sRank = new Rank( this, 0 );
		
		TextView tvRank = (TextView)this.findViewById( R.id.tvInfoRank );
		ImageView ivRank = (ImageView)this.findViewById( R.id.rankIcon );
		
		String rank = this.getString( R.string.info_rank );
		// The info_rank resource must contain the {0} and {1} placeholders; replace leaves the
		// text unchanged where either is absent.
		rank = rank.replace( "{0}", World.sRank.getRankString() );
		rank = rank.replace( "{1}", World.sRank.getNextRankString() );
		
		tvRank.setText( rank );
		ivRank.setImageBitmap( World.sRank.getRankImage() );
		
		this.setFonts();
	}
	
	private void setFonts()
	{
		this.setButtonFont( R.id.button_back );
	}

	private void addListeners()
	{
	}

	public void back( View v )
	{
		finish();
	}

	} // End of class Info
