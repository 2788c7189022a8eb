/*
 * Runs the Android screen where the player picks a mission from one of two horizontal galleries,
 * picks a difficulty, and then launches the Play activity. onCreate loads the layout, finds the
 * views, attaches an ImageAdapter and a selection listener to each gallery, and applies the
 * configured default difficulty; each onResume then shows the tutorial pack again. Selecting a
 * gallery item turns its position into a running mission number kept in mSelectionIndex, animates
 * the item and fills the title, description and objective text from string resources. Three fields
 * are shared across the handlers: mSelectionIndex, mSelectedPack and mDifficulty. play hands all
 * three to Play through intent extras and also copies them into World.sGameInfo.
 */
package com.beldenia.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import com.beldenia.animation.AnimationTween;
import com.beldenia.app.ImageAdapter;
import com.beldenia.app.World;
import com.beldenia.billing.Store;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Sound;
import com.beldenia.infrastructure.UserPreferences;

public class MissionSelect extends Master {
	/**
	 * Difficulty code used by every handler: 0 is easy, 1 is medium and 2 is hard. The initial 1
	 * is replaced in onCreate by setDefaultDifficulty. Mission 19's objective text also reads this
	 * value.
	 */
	private int mDifficulty = 1;
	/**
	 * The tutorial gallery and adapter are bound to the gallery_mission_pack_1 view id, and the
	 * galleryMissionPack1 pair is bound to gallery_mission_pack_2. The field names and the view
	 * ids are numbered differently.
	 */
	Gallery galleryMissionPackTutorial;
	Gallery galleryMissionPack1;
	ImageAdapter adapterMissionPackTutorial;
	ImageAdapter adapterMissionPack1;
	Button mButtonEasy;
	Button mButtonMedium;
	Button mButtonHard;
	Button mPack1;
	Button mPack2;
	TextView tvMissionDescription;
	TextView tvMissionTitle;
	TextView tvMissionObjective1;
	TextView tvMissionObjective2;
	TextView tvMissionObjective3;
	/**
	 * 1 while the tutorial pack is shown and 2 while the second pack is shown. It is sent to Play
	 * as the mission_pack extra.
	 */
	private int mSelectedPack;
	/**
	 * Running 1-based mission number across both packs. It is written only by the gallery
	 * listeners, and until one of them has run it keeps the int default of 0, which play would
	 * pass on unchanged.
	 */
	int mSelectionIndex;

	@Override
	protected void onResume() {
		// Because the tutorial pack is re-shown on every resume, returning from another activity
		// (for example the Store) always lands on the tutorial pack at its first item. The null
		// argument is harmless because missionPackTutorial never reads its view parameter.
		super.onResume();
		// Show the tutorial mission pack.
		missionPackTutorial(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pack 1 is the starting value; missionPackTutorial sets it again on resume.
		mSelectedPack = 1;

		// Load the screen.
		loadView();

		// Set Button properties.
		setButtonProperties();

		// Set up the gallery adapters and listeners.
		setListeners();

		// Set the default difficulty.
		setDefaultDifficulty();
	}

	private void setListeners() {
		// The two adapters differ only in the type value passed to setType, 3 for the tutorial
		// pack and 4 for the second pack. Both are created with this activity as their context.
		adapterMissionPackTutorial = new ImageAdapter(this);
		adapterMissionPackTutorial.setType(3);
		galleryMissionPackTutorial = (Gallery) findViewById(R.id.gallery_mission_pack_1);
		galleryMissionPackTutorial.setAdapter(adapterMissionPackTutorial);

		adapterMissionPack1 = new ImageAdapter(this);
		adapterMissionPack1.setType(4);
		galleryMissionPack1 = (Gallery) findViewById(R.id.gallery_mission_pack_2);
		galleryMissionPack1.setAdapter(adapterMissionPack1);

		// The listeners are attached only after both galleries have adapters. missionPackTutorial
		// and missionPack1 later call setAdapter again on the same galleries.
		setGalleryMissionPack_1_Listener();
		setGalleryMissionPack_2_Listener();
	}

	/**
	 * The title and description views are cleared without a null check, so the layout must provide
	 * them. The three objective views are guarded here. The listeners, however, write objectives 1
	 * and 2 unguarded and treat only objective 3 as optional.
	 */
	private void clearTextboxes() {
		tvMissionTitle.setText("");
		tvMissionDescription.setText("");
		if (tvMissionObjective1 != null) {
			tvMissionObjective1.setText("");
		}

		if (tvMissionObjective2 != null) {
			tvMissionObjective2.setText("");
		}

		if (tvMissionObjective3 != null) {
			tvMissionObjective3.setText("");
		}
	}

	private void setGalleryMissionPack_1_Listener() {
		// Handles the tutorial pack: gallery position p maps directly to mission p + 1.
		galleryMissionPackTutorial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Example: the first item, at position 0, becomes mission 1; position 5 becomes
				// mission 6.
				mSelectionIndex = (position + 1);

				// Plays the sound with id 10 on every selection change.
				Sound.playSound(10);

				// Assign an animation to the selected mission select image.
				Animation anim = AnimationTween.getAnimationMissionSelect(getApplicationContext());

				// Maintain transition state of animation.
				anim.setFillEnabled(true);
				// With fill-after set, the item keeps the animation's end state until
				// clearAnimation is called on it, so the selected mission stays visibly marked.
				anim.setFillAfter(true);

				// Start the animation.
				((FrameLayout) view).startAnimation(anim);

				// Clear animation.
				View overviewView = parent.findViewById(position - 1);
				if (overviewView != null) {
					overviewView.clearAnimation();
				}

				// Clear animation.
				overviewView = parent.findViewById(position + 1);
				if (overviewView != null) {
					overviewView.clearAnimation();
				}

				// Clear all textboxes.
				clearTextboxes();

				// Only missions 1 to 6 have text here. A tutorial gallery position of 6 or more
				// gives an index with no case, so the text stays blank even though mSelectionIndex
				// is still set for play.
				switch (mSelectionIndex) {
					// -----------------------------------------
					// Mission 1.
					// -----------------------------------------
					case 1:
						tvMissionTitle.setText(getResources().getString(R.string.mission_1_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_1));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_1_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_1_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_1_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 2.
					// -----------------------------------------
					case 2:
						tvMissionTitle.setText(getResources().getString(R.string.mission_2_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_2));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_2_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_2_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_2_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 3.
					// -----------------------------------------
					case 3:
						tvMissionTitle.setText(getResources().getString(R.string.mission_3_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_3));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_3_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_3_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_3_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 4.
					// -----------------------------------------
					case 4:
						tvMissionTitle.setText(getResources().getString(R.string.mission_4_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_4));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_4_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_4_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_4_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 5.
					// -----------------------------------------
					case 5:
						tvMissionTitle.setText(getResources().getString(R.string.mission_5_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_5));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_5_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_5_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_5_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 6.
					// -----------------------------------------
					case 6:
						tvMissionTitle.setText(getResources().getString(R.string.mission_6_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_6));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_6_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_6_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_6_objective_3));
						}
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void setGalleryMissionPack_2_Listener() {
		// Handles the second pack, whose missions are numbered after all the tutorial missions.
		galleryMissionPack1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Add the number of missions in the tutorial pack.
				mSelectionIndex = (adapterMissionPackTutorial.getCount() + position + 1);

				Sound.playSound(10);

				Animation anim = AnimationTween.getAnimationMissionSelect(getApplicationContext());

				// Maintain transition state of animation.
				anim.setFillEnabled(true);
				anim.setFillAfter(true);

				// Start the animation.
				((FrameLayout) view).startAnimation(anim);

				// Clear animation.
				View overviewView = parent.findViewById(position - 1);
				if (overviewView != null) {
					overviewView.clearAnimation();
				}

				// Clear animation.
				overviewView = parent.findViewById(position + 1);
				if (overviewView != null) {
					overviewView.clearAnimation();
				}

				clearTextboxes();

				// The switch keys on position + 1 and not on mSelectionIndex. The text for
				// missions 7 to 26 is therefore tied to gallery positions 0 to 19 whatever the
				// tutorial count is, while the index sent to Play does depend on that count.
				switch (position + 1) {
					// -----------------------------------------
					// Mission 7.
					// -----------------------------------------
					case 1:
						tvMissionTitle.setText(getResources().getString(R.string.mission_7_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_7));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_7_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_7_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_7_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 8.
					// -----------------------------------------
					case 2:
						tvMissionTitle.setText(getResources().getString(R.string.mission_8_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_8));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_8_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_8_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_8_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 9.
					// -----------------------------------------
					case 3:
						tvMissionTitle.setText(getResources().getString(R.string.mission_9_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_9));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_9_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_9_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_9_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 10.
					// -----------------------------------------
					case 4:
						tvMissionTitle.setText(getResources().getString(R.string.mission_10_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_10));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_10_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_10_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_10_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 11.
					// -----------------------------------------
					case 5:
						tvMissionTitle.setText(getResources().getString(R.string.mission_11_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_11));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_11_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_11_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_11_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 12.
					// -----------------------------------------
					case 6:
						tvMissionTitle.setText(getResources().getString(R.string.mission_12_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_12));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_12_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_12_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_12_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 13.
					// -----------------------------------------
					case 7:
						tvMissionTitle.setText(getResources().getString(R.string.mission_13_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_13));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_13_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_13_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_13_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 14.
					// -----------------------------------------
					case 8:
						tvMissionTitle.setText(getResources().getString(R.string.mission_14_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_14));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_14_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_14_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_14_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 15.
					// -----------------------------------------
					case 9:
						tvMissionTitle.setText(getResources().getString(R.string.mission_15_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_15));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_15_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_15_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_15_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 16.
					// -----------------------------------------
					case 10:
						tvMissionTitle.setText(getResources().getString(R.string.mission_16_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_16));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_16_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_16_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_16_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 17.
					// -----------------------------------------
					case 11:
						tvMissionTitle.setText(getResources().getString(R.string.mission_17_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_17));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_17_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_17_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_17_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 18.
					// -----------------------------------------
					case 12:
						tvMissionTitle.setText(getResources().getString(R.string.mission_18_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_18));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_18_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_18_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_18_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 19.
					// -----------------------------------------
					case 13:
						tvMissionTitle.setText(getResources().getString(R.string.mission_19_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_19));
						// Mission 19's first objective is a template. Its "{0}" placeholder is
						// filled with an amount chosen by the current difficulty.
						String objective = getResources().getString(R.string.mission_19_objective_1);
						int oilAmount = 0;

						// Easy gives 5, medium gives 7 and hard gives 10; any other code leaves 0.
						// For example, on hard the text "{0}" becomes "10". The text is computed
						// when the item is selected, so changing difficulty afterwards does not
						// update it until the item is selected again.
						if (mDifficulty == 0) {
							oilAmount = 5;
						} else if (mDifficulty == 1) {
							oilAmount = 7;
						} else if (mDifficulty == 2) {
							oilAmount = 10;
						}

						// String.replace substitutes every occurrence of the literal "{0}", not
						// just the first one.
						objective = objective.replace("{0}", String.valueOf(oilAmount));
						tvMissionObjective1.setText(objective);
						tvMissionObjective2.setText(getResources().getString(R.string.mission_19_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_19_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 20.
					// -----------------------------------------
					case 14:
						tvMissionTitle.setText(getResources().getString(R.string.mission_20_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_20));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_20_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_20_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_20_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 21.
					// -----------------------------------------
					case 15:
						tvMissionTitle.setText(getResources().getString(R.string.mission_21_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_21));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_21_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_21_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_21_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 22.
					// -----------------------------------------
					case 16:
						tvMissionTitle.setText(getResources().getString(R.string.mission_22_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_22));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_22_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_22_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_22_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 23.
					// -----------------------------------------
					case 17:
						tvMissionTitle.setText(getResources().getString(R.string.mission_23_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_23));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_23_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_23_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_23_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 24.
					// -----------------------------------------
					case 18:
						tvMissionTitle.setText(getResources().getString(R.string.mission_24_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_24));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_24_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_24_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_24_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 25.
					// -----------------------------------------
					case 19:
						tvMissionTitle.setText(getResources().getString(R.string.mission_25_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_25));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_25_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_25_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_25_objective_3));
						}
						break;
					// -----------------------------------------
					// Mission 26.
					// -----------------------------------------
					case 20:
						tvMissionTitle.setText(getResources().getString(R.string.mission_26_title));
						tvMissionDescription.setText(getResources().getString(R.string.mission_26));
						tvMissionObjective1.setText(getResources().getString(R.string.mission_26_objective_1));
						tvMissionObjective2.setText(getResources().getString(R.string.mission_26_objective_2));
						if (tvMissionObjective3 != null) {
							tvMissionObjective3.setText(getResources().getString(R.string.mission_26_objective_3));
						}
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void setDefaultDifficulty() {
		// Maps the configured default onto the same click handlers the buttons use, so the
		// highlighted button and mDifficulty always agree. Any value other than 0, 1 or 2 falls
		// back to medium.
		switch (Config.General.MissionDifficultyDefault) {
			case 0:
				// null is passed because the difficulty handlers never read their view argument.
				easy(null);
			break;

			case 1:
				medium(null);
			break;

			case 2:
				hard(null);
			break;

			default:
				medium(null);
			break;
		}
	}

	/**
	 * Applies setButtonFont to the play, purchase and two pack buttons, then keeps references to
	 * the difficulty and pack buttons.
	 */
	private void setButtonProperties() {
		// Play
		setButtonFont(R.id.button_play);

		// Purchase
		setButtonFont(R.id.button_purchase);

		// Tutorial missions
		setButtonFont(R.id.button_mission_pack_1);

		// Advanced missions
		setButtonFont(R.id.button_mission_pack_2);

		// These lookups can return null if the layout lacks a view. The difficulty handlers and
		// resetButtonImages guard against that, but nothing else does.
		mButtonEasy = (Button) findViewById(R.id.button_easy);
		mButtonMedium = (Button) findViewById(R.id.button_medium);
		mButtonHard = (Button) findViewById(R.id.button_hard);
		mPack1 = (Button) findViewById(R.id.button_mission_pack_1);
		mPack2 = (Button) findViewById(R.id.button_mission_pack_2);
	}

	/**
	 * View click handler.
	 */
	public void play(View view) {
		// Starts whatever mission the most recent gallery selection recorded.
		startMission(mSelectionIndex);
	}

	private void loadView() {
		// Must run before any findViewById, since the views come from this layout.
		setContentView(R.layout.screen_mission_select);

		tvMissionDescription = (TextView) findViewById(R.id.tvMissionDescription);
		tvMissionTitle = (TextView) findViewById(R.id.tvMissionTitle);
		tvMissionObjective1 = (TextView) findViewById(R.id.tvMissionObjective1);
		tvMissionObjective2 = (TextView) findViewById(R.id.tvMissionObjective2);
		tvMissionObjective3 = (TextView) findViewById(R.id.tvMissionObjective3);

		// Sets the starting visibility to the tutorial gallery shown and the second gallery
		// hidden. missionPackTutorial repeats this on resume and also handles the button bars.
		findViewById(R.id.layout_gallery_mission_pack_1).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_gallery_mission_pack_2).setVisibility(View.GONE);
	}

	// Start the selected mission.
	public void startMission(int missionIndex) {
		Intent i = new Intent(this, Play.class);
		i.putExtra("game_start_type", 0);
		i.putExtra("mission_index", missionIndex);
		i.putExtra("mission_pack", mSelectedPack);
		i.putExtra("level_difficulty", mDifficulty);

		// Update the user preferences with the new selection.
		UserPreferences.updateDifficultySelection(this, mDifficulty);

		// Update static game info values.
		World.sGameInfo.setMissionIndex(missionIndex);
		// Mirrors the same three values into the static World.sGameInfo so that code reading
		// shared game state sees the same selection as the intent extras.
		World.sGameInfo.setSelectedPack(mSelectedPack);
		World.sGameInfo.setDifficulty(mDifficulty);

		startActivity(i);
		// finish() ends this activity after Play starts, so pressing back from Play does not
		// return to this instance of the screen.
		finish();
	}

	/**
	 * View click handler.
	 */
	public void easy(View view) {
		// Every button is reset to its unselected drawable first, so that only the chosen one ends
		// up highlighted.
		resetButtonImages();
		if (mButtonEasy != null) {
			mButtonEasy.setBackgroundDrawable(getResources().getDrawable(R.drawable.difficulty_easy_selected));
		}
		// The code is set whether or not the button view was found.
		mDifficulty = 0;
	}

	/**
	 * View click handler.
	 */
	public void medium(View view) {
		resetButtonImages();
		if (mButtonMedium != null) {
			mButtonMedium.setBackgroundDrawable(getResources().getDrawable(R.drawable.difficulty_medium_selected));
		}
		mDifficulty = 1;
	}

	/**
	 * View click handler.
	 */
	public void hard(View view) {
		resetButtonImages();
		if (mButtonHard != null) {
			mButtonHard.setBackgroundDrawable(getResources().getDrawable(R.drawable.difficulty_hard_selected));
		}
		mDifficulty = 2;
	}

	/**
	 * View click handler.
	 */
	public void missionPackTutorial(View view) {
		// Hide any visible panels.
		hidePanels();

		// Marks the tutorial pack as the one whose missions play will start.
		mSelectedPack = 1;
		// Show mission pack 1 layout.
		findViewById(R.id.layout_gallery_mission_pack_1).setVisibility(View.VISIBLE);

		// Show select button.
		findViewById(R.id.layout_buttons).setVisibility(View.VISIBLE);

		// Re-attaching the adapter and then selecting index 0 returns the gallery to its first
		// mission each time this pack is shown.
		galleryMissionPackTutorial.setAdapter(adapterMissionPackTutorial);

		// Reset to first index.
		galleryMissionPackTutorial.setSelection(0);
	}

	/**
	 * View click handler.
	 */
	public void missionPack1(View view) {
		// Hide any visible panels.
		hidePanels();

		// Set to 2 even when the pack has not been purchased; in that case the play buttons stay
		// hidden, so play cannot be reached from this pack.
		mSelectedPack = 2;
		// Show mission pack 2 layout.
		findViewById(R.id.layout_gallery_mission_pack_2).setVisibility(View.VISIBLE);
		// The purchase flag read from Config decides which bar appears: the play buttons if the
		// pack is owned, otherwise the buy bar.
		if (Config.Purchase.hasPurchasedMissionPack1) {
			findViewById(R.id.layout_buttons).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layout_buy).setVisibility(View.VISIBLE);
		}
		galleryMissionPack1.setAdapter(adapterMissionPack1);

		// Reset to first index.
		galleryMissionPack1.setSelection(0);
	}

	/**
	 * Hides both galleries and both button bars so that each pack handler can then show exactly
	 * one gallery and one bar.
	 */
	private void hidePanels() {
		// Hide mission pack 1 layout.
		findViewById(R.id.layout_gallery_mission_pack_1).setVisibility(View.GONE);

		// Hide mission pack 2 layout.
		findViewById(R.id.layout_gallery_mission_pack_2).setVisibility(View.GONE);

		// Hide select button.
		findViewById(R.id.layout_buttons).setVisibility(View.GONE);

		// Hide buy button.
		findViewById(R.id.layout_buy).setVisibility(View.GONE);
	}

	/**
	 * View click handler.
	 */
	public void purchaseMissionPack2(View view) {
		// Opens the Store without finishing this activity. On return, onResume runs and switches
		// the screen back to the tutorial pack.
		Intent i = new Intent(this, Store.class);
		startActivity(i);
	}

	/**
	 * Restores the unselected drawable on each difficulty button that was found. The easy, medium
	 * and hard handlers call this before highlighting their own button.
	 */
	private void resetButtonImages() {
		if (mButtonEasy != null) {
			mButtonEasy.setBackgroundDrawable(getResources().getDrawable(R.drawable.difficulty_easy));
		}
		if (mButtonMedium != null) {
			mButtonMedium.setBackgroundDrawable(getResources().getDrawable(R.drawable.difficulty_medium));
		}
		if (mButtonHard != null) {
			mButtonHard.setBackgroundDrawable(getResources().getDrawable(R.drawable.difficulty_hard));
		}
	}
}
