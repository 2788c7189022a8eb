/*
 * Shows a full-screen, untitled list of help entries, each a HelpRow with an icon, a title and a
 * description, shown through one HelpRowAdapter over mItems. onCreate builds the layout and fills
 * the list with the unit entries. The units, buildings, turrets and pyrotech button handlers each
 * clear that same adapter, refill it with their category's rows and set it on the list again.
 * Because the class extends ListActivity rather than Master, it keeps Master's static
 * visible-activity count itself in onResume and onStop, and that count decides when background
 * music pauses.
 */
package com.beldenia.screen;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beldenia.app.HelpRow;
import com.beldenia.app.HelpRowAdapter;
import com.beldenia.app.World;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Sound;

import java.util.ArrayList;

public class Help extends ListActivity
{
	/**
	 * Passed to the adapter as its backing list in loadView; after that, rows are added and
	 * cleared only through the adapter.
	 */
	private ArrayList<HelpRow> mItems = null;
	private HelpRowAdapter mAdapter;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// The no-title feature has to be requested before setContentView, which loadView calls
		// next; Android throws if it is requested after content is set.
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );

		// loadView has to run before setFont, because setFont looks up the category buttons inside
		// the layout that loadView inflates.
		loadView();
		setFont();		
	}

	private void loadView()
	{
		// getListView in setListener and setListAdapter below both need this layout to be set
		// first, so it must contain the list view that ListActivity looks for.
		this.setContentView( R.layout.screen_help );
		
		setListener();

		mItems = new ArrayList<HelpRow>();

		// One adapter is created for the life of the screen; each category handler swaps its rows
		// in place instead of building a new adapter.
		mAdapter = new HelpRowAdapter( this, R.layout.row_help, mItems );
		
		// The list opens on the unit category.
		setContentUnits( mAdapter );		

		this.setListAdapter( mAdapter );
	}

	/**
	 * All five ids must exist in screen_help, because each lookup is cast and used directly with
	 * no null check; each gets the shared custom typeface from World.
	 */
	private void setFont()
	{		
		( (TextView) findViewById( R.id.button_help_units ) ).setTypeface( World.sFontCustom );
		( (TextView) findViewById( R.id.button_help_turrets ) ).setTypeface( World.sFontCustom );
		( (TextView) findViewById( R.id.button_help_buildings ) ).setTypeface( World.sFontCustom );
		( (TextView) findViewById( R.id.button_help_pyrotech ) ).setTypeface( World.sFontCustom );
		( (TextView) findViewById( R.id.button_help_back ) ).setTypeface( World.sFontCustom );
	}
	
	/**
	 * The public method taking a View is the form Android needs for a handler named in a layout's
	 * onClick attribute; each category handler rebuilds the rows, then sets the adapter on the
	 * list again.
	 */
	public void units( View v )
	{
		setContentUnits( mAdapter );
		this.setListAdapter( mAdapter );
	}
	
	public void buildings( View v )
	{
		setContentBuildings( mAdapter );
		this.setListAdapter( mAdapter );
	}
	
	public void turrets( View v )
	{
		setContentTurrets( mAdapter );
		this.setListAdapter( mAdapter );
	}
	
	public void pyrotech( View v )
	{
		setContentPyrotech( mAdapter );
		this.setListAdapter( mAdapter );
	}

	/**
	 * Closes the screen; onStop then lowers the shared activity count.
	 */
	public void back( View v )
	{
		this.finish();
	}

	private void setListener()
	{
		getListView().setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				
			}
		} );
	}
	
	/**
	 * Clears the adapter, then adds the pyrotechnics rows in display order: oil barrels, land
	 * mines, then ranks; these descriptions come straight from string resources with no cost
	 * appended.
	 */
	private void setContentPyrotech( HelpRowAdapter adapter )
	{
		mAdapter.clear();
		String desc = "";

		HelpRow row1 = new HelpRow();
		row1.setIconImageResourceId( R.drawable.place_barrels );
		row1.setTitle( getString( R.string.help_oil_barrel_title ) );
		desc = getString( R.string.help_oil_barrel );
		row1.setDescription( desc );
		mAdapter.add( row1 );

		HelpRow row2 = new HelpRow();
		row2.setIconImageResourceId( R.drawable.mine );
		row2.setTitle( getString( R.string.help_land_mines_title ) );
		desc = getString( R.string.help_land_mines );
		row2.setDescription( desc );
		mAdapter.add( row2 );
		
		HelpRow row4 = new HelpRow();
		row4.setIconImageResourceId( R.drawable.help_infantry );
		row4.setTitle( getString( R.string.help_infantry_ranges_title ) );
		desc = getString( R.string.help_infantry_ranges );
		row4.setDescription( desc );
		
		HelpRow row5 = new HelpRow();
		row5.setIconImageResourceId( R.drawable.help_rank );
		row5.setTitle( getString( R.string.help_ranks_title ) );
		desc = getString( R.string.help_ranks );
		row5.setDescription( desc );
		mAdapter.add( row5 );

	}
	
	/**
	 * Rebuilds the list with eight unit rows, each description being its string resource followed
	 * by a literal price, e.g. the infantry text ends in " Cost: 150" and the helicopter text in "
	 * Cost: 800".
	 */
	private void setContentUnits( HelpRowAdapter adapter )
	{
		mAdapter.clear();
		String desc = "";

		HelpRow row1 = new HelpRow();
		row1.setIconImageResourceId( R.drawable.help_infantry );
		row1.setTitle( getString( R.string.help_infantry_title ) );
		desc = getString( R.string.help_infantry ).concat( " Cost: " ).concat( String.valueOf( 150 ) );
		row1.setDescription( desc );
		mAdapter.add( row1 );

		HelpRow row2 = new HelpRow();
		row2.setIconImageResourceId( R.drawable.help_trike );
		row2.setTitle( getString( R.string.help_trike_title ) );
		desc = getString( R.string.help_trike ).concat( " Cost: " ).concat( String.valueOf( 250 ) );
		row2.setDescription( desc );
		mAdapter.add( row2 );

		HelpRow row3 = new HelpRow();
		row3.setIconImageResourceId( R.drawable.help_tank_medium );
		row3.setTitle( getString( R.string.help_medium_tank_title ) );
		desc = getString( R.string.help_medium_tank ).concat( " Cost: " ).concat( String.valueOf( 400 ) );
		row3.setDescription( desc );
		mAdapter.add( row3 );

		HelpRow row4 = new HelpRow();
		row4.setIconImageResourceId( R.drawable.help_tank_missile );
		row4.setTitle( getString( R.string.help_missile_tank_title ) );
		desc = getString( R.string.help_missile_tank ).concat( " Cost: " )
				.concat( String.valueOf( 600 ) );
		row4.setDescription( desc );
		mAdapter.add( row4 );

		HelpRow row5 = new HelpRow();
		row5.setIconImageResourceId( R.drawable.help_tank_siege );
		row5.setTitle( getString( R.string.help_siege_tank_title ) );
		desc = getString( R.string.help_siege_tank ).concat( " Cost: " ).concat( String.valueOf( 650 ) );
		row5.setDescription( desc );
		mAdapter.add( row5 );

		HelpRow row6 = new HelpRow();
		row6.setIconImageResourceId( R.drawable.help_tank_paralyzer );
		row6.setTitle( getString( R.string.help_paralyzer_tank_title ) );
		desc = getString( R.string.help_paralyzer_tank ).concat( " Cost: " ).concat(
				String.valueOf( 400 ) );
		row6.setDescription( desc );
		mAdapter.add( row6 );
		
		HelpRow row7 = new HelpRow();
		row7.setIconImageResourceId( R.drawable.help_oil_truck );
		row7.setTitle( getString( R.string.help_oil_truck_title ) );
		desc = getString( R.string.help_oil_truck ).concat( " Cost: " ).concat( String.valueOf( 1000 ) );
		row7.setDescription( desc );
		mAdapter.add( row7 );

		HelpRow row8 = new HelpRow();
		row8.setIconImageResourceId( R.drawable.help_heli );
		row8.setTitle( getString( R.string.help_heli_title ) );
		desc = getString( R.string.help_heli ).concat( " Cost: " ).concat( String.valueOf( 800 ) );
		row8.setDescription( desc );
		mAdapter.add( row8 );
	}
	
	/**
	 * Rebuilds the list with six building rows; the oil source and base rows carry no cost suffix,
	 * the others end in 400, 600, 200 and 200.
	 */
	private void setContentBuildings( HelpRowAdapter adapter )
	{
		mAdapter.clear();
		String desc = "";

		HelpRow row1 = new HelpRow();
		row1.setIconImageResourceId( R.drawable.help_barracks );
		row1.setTitle( getString( R.string.help_barracks_title ) );
		desc = getString( R.string.help_barracks ).concat( " Cost: " ).concat( String.valueOf( 400 ) );
		row1.setDescription( desc );
		mAdapter.add( row1 );

		HelpRow row2 = new HelpRow();
		row2.setIconImageResourceId( R.drawable.help_war_factory );
		row2.setTitle( getString( R.string.help_warfactory_title ) );
		desc = getString( R.string.help_warfactory ).concat( " Cost: " ).concat( String.valueOf( 600 ) );
		row2.setDescription( desc );
		mAdapter.add( row2 );

		HelpRow row3 = new HelpRow();
		row3.setIconImageResourceId( R.drawable.help_oil_source );
		row3.setTitle( getString( R.string.help_oilsource_title ) );
		// String.format with no arguments still parses format specifiers, so a percent sign in
		// this resource must be written as %% or the call throws.
		desc = String.format( getString( R.string.help_oilsource ) );
		row3.setDescription( desc );
		mAdapter.add( row3 );

		HelpRow row4 = new HelpRow();
		row4.setIconImageResourceId( R.drawable.help_base );
		row4.setTitle( getString( R.string.help_base_title ) );
		desc = getString( R.string.help_base );
		row4.setDescription( desc );
		mAdapter.add( row4 );
		
		HelpRow row5 = new HelpRow();
		row5.setIconImageResourceId( R.drawable.help_helipad );
		row5.setTitle( getString( R.string.help_helipad_title ) );
		desc = getString( R.string.help_helipad ).concat( " Cost: " ).concat( String.valueOf( 200 ) );
		row5.setDescription( desc );
		mAdapter.add( row5 );
		
		HelpRow row6 = new HelpRow();
		row6.setIconImageResourceId( R.drawable.help_repairpad );
		row6.setTitle( getString( R.string.help_repairpad_title ) );
		desc = getString( R.string.help_repairpad ).concat( " Cost: " ).concat( String.valueOf( 200 ) );
		row6.setDescription( desc );
		mAdapter.add( row6 );
	}
	
	/**
	 * Rebuilds the list with three turret rows whose descriptions end in the costs 350, 550 and
	 * 400.
	 */
	private void setContentTurrets( HelpRowAdapter adapter )
	{
		mAdapter.clear();
		String desc = "";

		HelpRow row1 = new HelpRow();
		row1.setIconImageResourceId( R.drawable.help_sentry_gun );
		row1.setTitle( getString( R.string.help_sentinel_turret_title ) );
		desc = getString( R.string.help_sentinel_turret ).concat( " Cost: " ).concat( String.valueOf( 350 ) );
		row1.setDescription( desc );
		mAdapter.add( row1 );

		HelpRow row2 = new HelpRow();
		row2.setIconImageResourceId( R.drawable.help_missile_turret );
		row2.setTitle( getString( R.string.help_missile_turret_title ) );
		desc = getString( R.string.help_missile_turret ).concat( " Cost: " ).concat( String.valueOf( 550 ) );
		row2.setDescription( desc );
		mAdapter.add( row2 );

		HelpRow row3 = new HelpRow();
		row3.setIconImageResourceId( R.drawable.help_aa_gun );
		row3.setTitle( getString( R.string.help_aa_turret_title ) );
		desc = getString( R.string.help_aa_turret ).concat( " Cost: " ).concat( String.valueOf( 400 ) );
		row3.setDescription( desc );
		mAdapter.add( row3 );
	}

	/**
	 * Increments the count that onStop lowers again, and starts the game music each time this
	 * screen comes to the front.
	 */
	@Override
	protected void onResume()
	{
		Master.increaseActivityCount();
		Sound.playGameMusic( getApplicationContext() );
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		// Unlike Master.onPause, which waits two seconds before checking, this pauses the music at
		// once if the count is zero; Android resumes the next activity before stopping this one,
		// so its increment is already counted.
		Master.decreaseActivityCount();

		if ( Master.ActivityCount() == 0 )
		{
			Sound.pauseBackgroundMusic();
		}

		super.onStop();
	}
}
