/*
 * Hosts one mission on a game Surface. It reads the mission pack, difficulty and mission index
 * from the launching intent, hands the Surface every on-screen control it updates, and registers
 * itself for the Surface's game status callbacks. Index 1000 gets the tutorial layout; any other
 * index gets the bottom menu, whose three galleries turn item positions into unit or building
 * codes sent to the Surface. The back key, the pause button and the options menu all pause the
 * Surface and show dialog 105, and cancelling that dialog resumes play. Briefings run as a
 * result-returning activity with request code 1002, and mission end replaces this screen with a
 * win or loss screen.
 */
package com.beldenia.screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldenia.app.ImageAdapter;
import com.beldenia.app.Surface;
import com.beldenia.configuration.Config;
import com.beldenia.controls.BuildingMenu;
import com.beldenia.controls.GroupMenu;
import com.beldenia.controls.MenuToggleButton;
import com.beldenia.controls.PlayMenu;
import com.beldenia.controls.Radar;
import com.beldenia.defensecommand.R;
import com.beldenia.interfaces.IGameStatusChange;

/**
 * The dialog cancel callback resumes the game, and the IGameStatusChange methods are called by the
 * Surface this activity registers with.
 */
public class Play extends Master implements DialogInterface.OnCancelListener,
		IGameStatusChange {

	// ...........................................................
	// Variables:
	// ...........................................................

	private Surface mSurface;
	/**
	 * Copied from the "mission_index" extra; 1000 means tutorial.
	 */
	private int mLevelIndex;
	boolean mIsKeyBackExit;
	private Button mFastForward;
	/**
	 * The toggle's mode is 0 while the full bottom menu is hidden and 1 while it is shown, as set
	 * by hideMenuButton and showMenuButton.
	 */
	private MenuToggleButton mToggleMenu;
	private View mMenuBottom, mMenuBottomSuppressed;
	Animation animationShowMenu;
	Animation animationHideMenu;

	// Gallery Menu
	PlayMenu mPlayMenu;
	/**
	 * These stay null for the tutorial index, because only setMenu assigns them.
	 */
	Gallery galleryUnits;
	Gallery galleryBuildings;
	Gallery galleryTurrets;

	// ...........................................................
	// Constructors and Initializers:
	// ...........................................................

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.loadGame();
	}

	private void loadGame() {
		// The layout must be inflated before any of the findViewById calls below.
		setContentView(R.layout.screen_play);

		mSurface = (Surface) findViewById(R.id.surface);
		mSurface.setMissionPack(this.getMissionPack());
		mSurface.setDifficulty(this.getDifficulty());
		mSurface.setTutorialViews((LinearLayout) findViewById(R.id.text_set),
				(ImageView) findViewById(R.id.next));
		mSurface.setBuildingMenu((BuildingMenu) findViewById(R.id.menu_building_popup));
		// Every game starts at normal speed. The fast-forward button gets its animated background
		// here, but the animation is not started.
		mSurface.speedToNormal();
		mFastForward = (Button) findViewById(R.id.button_fast_forward);
		mFastForward.setBackgroundResource(R.anim.anim_fast_forward);
		mMenuBottom = findViewById(R.id.menu_bottom);
		mMenuBottomSuppressed = findViewById(R.id.menu_bottom_suppressed);
		mToggleMenu = (MenuToggleButton) findViewById(R.id.button_menu_toggle);
		// One second after loading, the bottom menu collapses, which leaves the toggle in mode 0.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				hideMenuButton();
			}
		}, 1000);

		// Menu Controls
		GroupMenu groupMenu = (GroupMenu) findViewById(R.id.control_menu_top_group);
		mSurface.setGroupMenu(groupMenu);
		mSurface.setTimer((LinearLayout) findViewById(R.id.control_timer));
		mSurface.setPlayerMessageView(
				findViewById(R.id.control_user_message),
				(TextView) findViewById(R.id.tv_user_message));

		mSurface.setMoneyView((TextView) findViewById(R.id.tvOilAmount),
				(TextView) findViewById(R.id.tvOilAmountSuppressed));

		mSurface.setEnemyCountView((TextView) findViewById(R.id.tvEnemyCount),
				(TextView) findViewById(R.id.tvEnemyCountSuppressed));

		mSurface.setRadar((Radar) findViewById(R.id.radar));
		mSurface.requestFocus();

		mLevelIndex = this.getLevelIndex();
		mSurface.setLevelIndex(mLevelIndex);

		// Registration is what makes the onMissionAccomplished, onMissionFailed and
		// onBriefingRequest callbacks reach this activity.
		mSurface.registerForGameStatusChanges(this);

		this.setListeners();
		// This runs last, after the Surface is configured, because setMenu hands the galleries to
		// the Surface.
		this.setContentPerLevel(mLevelIndex);
	}

	public void clearUserMessage(View v) {
		mSurface.hidePlayerMessage();
	}

	private void setContentPerLevel(int levelIndex) {
		switch (levelIndex) {

		// The tutorial shows its text panel and hides the bottom menu and its toggle, and no
		// galleries are built for it.
		case 1000:
			((LinearLayout) findViewById(R.id.tutorial))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.menu_bottom))
					.setVisibility(View.INVISIBLE);
			((MenuToggleButton) findViewById(R.id.button_menu_toggle))
					.setVisibility(View.INVISIBLE);
			break;
		default:
			((LinearLayout) findViewById(R.id.tutorial))
					.setVisibility(View.INVISIBLE);
			((LinearLayout) findViewById(R.id.menu))
					.setVisibility(View.VISIBLE);
			this.setMenu();
			break;

		}
	}

	private void setMenu() {
		galleryUnits = (Gallery) findViewById(R.id.gallery_units);
		galleryBuildings = (Gallery) findViewById(R.id.gallery_buildings);
		galleryTurrets = (Gallery) findViewById(R.id.gallery_turrets);

		mSurface.setGalleries(galleryUnits, galleryBuildings, galleryTurrets);

		ImageAdapter adapterUnits = new ImageAdapter(this);
		// Types 0, 1 and 2 are given to the adapters for the units, buildings and turrets
		// galleries.
		adapterUnits.setType(0);
		adapterUnits.setPlayMenu(mPlayMenu);

		ImageAdapter adapterBuildings = new ImageAdapter(this);
		adapterBuildings.setType(1);
		adapterBuildings.setPlayMenu(mPlayMenu);

		ImageAdapter adapterTurrets = new ImageAdapter(this);
		adapterTurrets.setType(2);
		adapterTurrets.setPlayMenu(mPlayMenu);

		// Units

		galleryUnits.setAdapter(adapterUnits);
		// Each gallery opens with its second item (index 1) selected.
		galleryUnits.setSelection(1);
		galleryUnits.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Gallery position maps to a unit code; for example a tap on position 0 builds
				// unit 106. Positions outside 0 to 7 do nothing. Unlike buildings and turrets,
				// unit taps never collapse the menu.
				switch (position) {
				case 0:
					mSurface.buildUnit(106);
					break;
				case 1:
					mSurface.buildUnit(100);
					break;
				case 2:
					mSurface.buildUnit(102);
					break;
				case 3:
					mSurface.buildUnit(103);
					break;
				case 4:
					mSurface.buildUnit(101);
					break;
				case 5:
					mSurface.buildUnit(104);
					break;
				case 6:
					mSurface
							.buildUnit(105);
					break;
				case 7:
					mSurface.buildUnit(2000);
					break;

				}
			}
		});
		// Buildings
		galleryBuildings.setAdapter(adapterBuildings);
		galleryBuildings.setSelection(1);
		galleryBuildings.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					mSurface
							.constructBuilding(502);
					break;
				case 1:
					mSurface
							.constructBuilding(505);
					break;
				case 2:
					mSurface.constructBuilding(504);
					break;
				case 3:
					mSurface.constructBuilding(506);
					break;
				case 4:
					mSurface
							.constructBuilding(507);
					break;
				case 5:
					mSurface
							.constructBuilding(512);
					break;
				}

				// The tap came from the open menu, so the toggle is in mode 1, and menuToggle
				// hides the menu again.
				if (Config.General.HideMenuAutomatically) {
					menuToggle(null);
				}
			}
		});
		// Turrets
		galleryTurrets.setAdapter(adapterTurrets);
		galleryTurrets.setSelection(1);
		galleryTurrets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions 0 to 2 map to turret codes.
				switch (position) {
				case 0:
					mSurface
							.constructBuilding(511);
					break;
				case 1:
					mSurface
							.constructBuilding(510);
					break;
				case 2:
					mSurface
							.constructBuilding(508);
					break;
				}

				if (Config.General.HideMenuAutomatically) {
					menuToggle(null);
				}
			}
		});
	}

	// ...........................................................
	// Getters:
	// ...........................................................

	private int getMissionPack() {
		Bundle extras = getIntent().getExtras();
		// The default is used only when there is no extras bundle at all. If a bundle exists but
		// lacks the key, getInt returns 0; for example Menu.tutorial sends no "mission_pack", so
		// this returns 0.
		return ((extras != null) ? extras
				.getInt("mission_pack") : 1);
	}

	private int getDifficulty() {
		Bundle extras = getIntent().getExtras();
		return ((extras != null) ? extras.getInt("level_difficulty") : 1);
	}

	private int getLevelIndex() {
		Bundle extras = getIntent().getExtras();
		// An intent with no extras therefore opens the tutorial.
		return ((extras != null) ? extras.getInt("mission_index")
				: 1000);
	}

	// ...........................................................
	// Event Handlers:
	// ...........................................................

	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 1002 is the request code onBriefingRequest uses, so the Surface resumes once the
		// briefing screen returns.
		case 1002:
			// Continue game after there is no more briefing for a mission
			mSurface.briefingEnd();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The game is paused before the pause dialog appears.
		mSurface.pauseGame();
		showDialog(105);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 105:
			// The second argument is false only in the tutorial (index 1000).
			dialog = com.beldenia.infrastructure.Dialog.popupPause(this,
					this.mLevelIndex != 1000);
			break;
		case 118:
			dialog = com.beldenia.infrastructure.Dialog.noGameToSave(this);
			break;
		}

		// Ids other than 105 and 118 return null.
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		continueGame();
	}

	public void continueGame() {
		mSurface.continueGame();
	}

	// Handling Events

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Returning false means no options menu is shown; the pause dialog appears instead.
		mSurface.pauseGame();
		showDialog(105);
		return false;
	}

	@Override
	public void finish() {
		// mSurface is null only if finish runs before loadGame has assigned it.
		if (mSurface != null) {
			// Stop the game thread before closing the activity
			mSurface.endGameThread();
		}
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Handles the back key here with the same pause-and-dialog steps as onBackPressed.
			mSurface.pauseGame();
			showDialog(105);
			return false;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	// ...........................................................
	// Advanced Events:
	// ...........................................................

	private void setAnimations() {
		ImageView btnNext = (ImageView) findViewById(R.id.next);
		// The frame animation starts from onWindowFocusChanged, and only for the tutorial.
		btnNext.setBackgroundResource(R.anim.anim_next);
		((AnimationDrawable) btnNext.getBackground()).start();
	}

	private void setListeners() {
		ImageView btnNext = (ImageView) findViewById(R.id.next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSurface.tutorialNextClick();
			}
		});
	}

	// Starts the tutorial's "next" animation once the window has focus
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Reads the index from the intent again, and runs on every focus change, whether focus is
		// gained or lost.
		int levelIndex = this.getLevelIndex();
		if (levelIndex == 1000) {
			setAnimations();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void menuToggle(View v) {
		if (mToggleMenu.getMode() == 0) {
			this.showMenuButton();
		} else {
			this.hideMenuButton();
		}
	}

	// Shows the bottom menu and switches the toggle button to "show" mode
	public void showMenuButton() {

		// The translate runs from 115 px below to its final place over 100 ms and keeps its end
		// position.
		animationShowMenu = new TranslateAnimation(0, 0, 115, 0);
		animationShowMenu.setDuration(100);
		animationShowMenu.setFillAfter(true);
		mMenuBottom.setVisibility(View.VISIBLE);
		mMenuBottomSuppressed.setVisibility(View.GONE);
		mToggleMenu.setBackgroundResource(R.anim.anim_menu_toggle_show);
		mToggleMenu.setMode(1);
		((AnimationDrawable) mToggleMenu.getBackground()).start();
	}

	// Hides the bottom menu and switches the toggle button to "hide" mode
	public void hideMenuButton() {

		// The full menu is replaced by its suppressed version, and the toggle returns to mode 0.
		mMenuBottom.setVisibility(View.GONE);
		mMenuBottomSuppressed.setVisibility(View.VISIBLE);
		animationHideMenu = new TranslateAnimation(0, 0, 0, 115);
		animationHideMenu.setDuration(100);
		animationHideMenu.setFillAfter(true);
		mToggleMenu.setBackgroundResource(R.anim.anim_menu_toggle_hide);
		mToggleMenu.setMode(0);
		((AnimationDrawable) mToggleMenu.getBackground()).start();
	}

	public void group(View v) {
		mSurface.group();

	}

	public void team1(View v) {
		mSurface.team1();

	}

	public void team2(View v) {
		mSurface.team2();

	}

	public void team3(View v) {
		mSurface.team3();

	}

	private void hideGalleries() {
		// Each show method calls this first, so only one gallery is visible at a time.
		galleryBuildings.setVisibility(View.INVISIBLE);
		galleryUnits.setVisibility(View.INVISIBLE);
		galleryTurrets.setVisibility(View.INVISIBLE);
	}

	public void showBuildings(View v) {
		hideGalleries();
		galleryBuildings.setVisibility(View.VISIBLE);
		galleryBuildings.setSelection(1);
	}

	public void restart() {
		// When fast-forward is on, the speed is reset first so the button drawable matches the
		// restarted level.
		if (Config.Speed.Constant == Config.Speed.ConstantFast) {
			toNormalSpeed();
		}
		this.mSurface.restartLevel();
	}

	public void showUnits(View v) {
		// Only the units gallery also opens a collapsed menu; buildings and turrets do not.
		if (mToggleMenu.getMode() == 0)
			this.showMenuButton();
		hideGalleries();
		galleryUnits.setVisibility(View.VISIBLE);
		galleryUnits.setSelection(1);
	}

	public void showTurrets(View v) {
		hideGalleries();
		galleryTurrets.setVisibility(View.VISIBLE);
		galleryTurrets.setSelection(1);
	}

	public void fastForward(View v) {
		// The current speed is read from Config.Speed.Constant, so each call flips between normal
		// and fast.
		if (Config.Speed.Constant == Config.Speed.ConstantFast) {
			toNormalSpeed();
		} else {
			toFastSpeed();
		}
	}

	private void toNormalSpeed() {
		Drawable drawableButton = mFastForward.getBackground();
		// The background is expected to be the animated drawable that toFastSpeed or loadGame set,
		// and it is replaced by the static icon once stopped.
		if (drawableButton != null) {
			((AnimationDrawable) drawableButton).stop();
			mFastForward
					.setBackgroundResource(R.drawable.menu_fast_forward);
		}

		mSurface.speedToNormal();
	}

	private void toFastSpeed() {
		mFastForward.setBackgroundResource(R.anim.anim_fast_forward);
		((AnimationDrawable) mFastForward.getBackground()).start();

		mSurface.speedToFastForward();
	}

	public void pause(View v) {
		// The pause button follows the same path as the back button.
		onBackPressed();
	}

	public void displayBriefing() {
		mSurface.displayBriefing();
	}

	@Override
	public void onMissionAccomplished(String preferencesKey) {
		// Close current activity
		finish();

		// Request mission win activity
		Intent intent = new Intent(this, GameWon.class);
		// The finish() above has already ended the game thread through the overridden finish.
		startActivity(intent);
	}

	@Override
	public void onMissionFailed(String preferencesKey) {
		// Close current activity
		finish();

		// Request mission failed activity
		Intent intent = new Intent(this, GameOver.class);
		startActivity(intent);
	}

	@Override
	public void onBriefingRequest(int startType, int missionIndex,
			int difficulty, int missionPack) {
		// Request mission briefing activity
		Intent intent = new Intent(this, Briefing.class);
		// The briefing receives its values under "briefing_" keys and is started for result with
		// code 1002, which onActivityResult handles.
		intent.putExtra("briefing_start_type", startType);
		intent.putExtra("briefing_mission_index", missionIndex);
		intent.putExtra("briefing_difficulty", difficulty);
		intent.putExtra("briefing_mission_pack", missionPack);
		startActivityForResult(intent, 1002);
	}
}
