/*
 * Settings screen that shows the current sound, music, volume, player-message and menu-hiding
 * options from Config and saves each change through UserPreferences. onCreate fills every control
 * from Config first and only then attaches listeners. Because of that order, the initial
 * setChecked and setProgress calls run while no listener exists and write nothing back. Volumes
 * are floats shown on seek bars as tenths: the stored value is multiplied by 10 for display, and
 * each progress value is divided by 10 when saved.
 */
package com.beldenia.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.UserPreferences;

public class Preferences extends Master {
	
	@Override
	public void onCreate(final Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		// Content
		loadContext();
		// Listeners
		addListeners();
	}
	
	
	/**
	 * Must run before addListeners, because the views it fills come from this layout and a
	 * listener attached earlier could fire on these initial values.
	 */
	private void loadContext() {
		setContentView(R.layout.screen_preferences);
		
		// Load preferences
		CheckBox chkSound = (CheckBox) findViewById(R.id.chk_sound);
		chkSound.setChecked(Config.Sound.IsSoundEnabled);
		
		CheckBox chkMusic = (CheckBox) findViewById(R.id.chk_music);
		chkMusic.setChecked(Config.Sound.IsMusicEnabled);
		
		CheckBox chkPlayerMessage = (CheckBox) findViewById(R.id.chk_player_message);
		chkPlayerMessage.setChecked(Config.General.isPlayerMessagesEnabled);
		
		SeekBar seekbarSoundVolume = (SeekBar) findViewById(R.id.sb_sound_volume);
		// The cast truncates: a stored volume of 0.75 shows as progress 7, and progress 7 later
		// saves as 0.7.
		seekbarSoundVolume.setProgress((int) (Config.Sound.VolumeSound * 10));
		
		SeekBar seekbarMusicVolume = (SeekBar) findViewById(R.id.sb_music_volume);
		seekbarMusicVolume.setProgress((int) (Config.Sound.VolumeMusic * 10));
		
		CheckBox chkHideMenuAuto = (CheckBox) findViewById(R.id.chk_hide_menu_auto);
		chkHideMenuAuto.setChecked(Config.General.HideMenuAutomatically);
		
		// Fonts
		setFonts();
	}
	
	private void setFonts() {
		setButtonFont(R.id.button_back);
	}
	
	/**
	 * Each toggle or slider change is saved as soon as it happens, not when the screen closes. The
	 * views are looked up again here, which works because loadContext has already set this layout.
	 */
	private void addListeners() {
		CheckBox chkSound = (CheckBox) findViewById(R.id.chk_sound);
		chkSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isEnabled) {
            	if (isEnabled) {
            		UserPreferences.enableSound(getApplicationContext());
            	} else {
            		UserPreferences.disableSound(getApplicationContext());
            	}
            }
        });
		
		CheckBox chkMusic = (CheckBox) findViewById(R.id.chk_music);
		chkMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isEnabled) {
            	if (isEnabled) {
            		UserPreferences.enableMusic(getApplicationContext());
            	} else {
            		UserPreferences.disableMusic(getApplicationContext());
            	}
            }
        });
		
		CheckBox chkHideMenu = (CheckBox) findViewById(R.id.chk_hide_menu_auto);
		chkHideMenu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isEnabled) {
            	// Unlike the other check boxes, the new state is passed straight through as a flag
            	// instead of choosing between an enable call and a disable call.
            	UserPreferences.hideMenuAutomatically(getApplicationContext(), isEnabled);
            }
        });	
		
		CheckBox chkPlayerMessages = (CheckBox) findViewById(R.id.chk_player_message);
		chkPlayerMessages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isEnabled) {
            	if (isEnabled) {
            		UserPreferences.enablePlayerMessages(getApplicationContext());
            	} else {
            		UserPreferences.disablePlayerMessages(getApplicationContext());
            	}
            }
        });
		
		SeekBar barSound = (SeekBar) findViewById(R.id.sb_sound_volume);
		barSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs on every progress step, whether or not the user made it, since fromUser is
				// not checked; progress 5 is stored as volume 0.5.
				UserPreferences.setSoundVolume(getApplicationContext(), progress / 10f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {		
			}			
		});
		
		SeekBar barMusic = (SeekBar) findViewById(R.id.sb_music_volume);
		barMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				UserPreferences.setMusicVolume(getApplicationContext(), progress / 10f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {		
			}			
		});
	}
	
	/**
	 * Only closes the screen with finish; the listeners have already saved every change, so
	 * nothing is written here.
	 */
	public void back(View v) {
		finish();
	}
	
}
