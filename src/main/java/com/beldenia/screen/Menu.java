/*
 * Runs the main menu screen: it loads user preferences, sound and the menu layout, sets the button
 * fonts, and routes each button to another screen or to a switch between the two button sets of a
 * ViewFlipper. In the IAP release it may also ask the billing service to restore past purchases.
 * Whether it asks depends on three shared-preference values that DCPurchaseObserver writes back
 * once the response arrives. Child 0 of the flipper is the first button set, and the back button,
 * the back key and onResume all return to it.
 */
package com.beldenia.screen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.beldenia.animation.Flipper;
import com.beldenia.app.World;
import com.beldenia.billing.BillingService;
import com.beldenia.billing.Consts;
import com.beldenia.billing.PurchaseObserver;
import com.beldenia.billing.ResponseHandler;
import com.beldenia.billing.Store;
import com.beldenia.configuration.Config;
import com.beldenia.configuration.ReleaseConfig;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Sound;
import com.beldenia.infrastructure.UserPreferences;

public class Menu extends Master {
	/**
	 * These three billing objects are created only in makeCallToRestoreTransactions, so they stay
	 * null unless a restore was requested.
	 */
	private Handler mHandler;
    private DCPurchaseObserver mPurchaseObserver;
    private BillingService mBillingService;

    // Ensures delay for menu buttons to appear
	private static int FLIPPER_DELAY = 300;

	protected Typeface mFontCustom;
	private ImageView mButtonFB;

	// ...........................................................
	// Constructors and Initializers:
	// ...........................................................

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before setButtonProperties, because that method looks up views
		// with findViewById.
		loadView();
		setButtonProperties();

		// Only in IAP release version we restore transactions, but no more
		// than twice. If there is an error getting this transactions, we
		// just ignore and allow user to play
		try{
			if (ReleaseConfig.getReleaseType() == Constants.ReleaseType.IAP) {
				restoreTransactions();
			}
		}catch(Exception ex){
		}
	}

	// ...........................................................
	// Helpers:
	// ...........................................................

	private void restoreTransactions() {
		// The file name and keys here must match the ones
		// DCPurchaseObserver.onRestoreTransactionsResponse writes, or the guards below never
		// change.
		SharedPreferences pref = getSharedPreferences("beldenia_shared_preferences_1", MODE_PRIVATE);
		boolean hasTransactionsRestored = pref.getBoolean("key_purchase_transactions_restored", false);
		// A request is skipped if a restore has already succeeded, if mission pack 1 is already
		// marked as bought, or if two attempts have already failed.
		if (!hasTransactionsRestored) {
			boolean hasAlreadyPurchased = pref.getBoolean("key_purchase_mission_pack_1", false);
			if (!hasAlreadyPurchased) {
				int errorCount = pref.getInt("key_purchase_transactions_restored_error_count", 0);
				// For example, count 0 or 1 sends a request, but after two failed responses the
				// count is 2, 2 < 2 is false, and no further request is made.
				if(errorCount < 2)
					makeCallToRestoreTransactions();
			}
		}
	}

	/**
	 * The Handler is created on the calling thread and passed to the observer, and the observer is
	 * registered with ResponseHandler before the request goes out, so it is in place when the
	 * response comes back.
	 */
	private void makeCallToRestoreTransactions() {
		mHandler = new Handler();
		mPurchaseObserver = new DCPurchaseObserver(mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(this);
		ResponseHandler.register(mPurchaseObserver);
		mBillingService.restoreTransactions();
	}

	private void setButtonProperties() {
		// The font is loaded once and cached in the static World.sFontCustom, so later visits to
		// this screen reuse it instead of reading the asset again.
		if (World.sFontCustom == null) {
			World.sFontCustom = Typeface.createFromAsset(getAssets(),"fonts/a.ttf");
		}

		mButtonFB = (ImageView) findViewById(R.id.iv_fb);
		mButtonFB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toFB();
			}
		});

		// Each of the seven menu buttons, on both flipper sets, gets the custom font.
		setButtonFont(R.id.button_play);
		setButtonFont(R.id.button_preferences);
		setButtonFont(R.id.button_help);
		setButtonFont(R.id.button_campaign);
		setButtonFont(R.id.button_tutorial);
		setButtonFont(R.id.button_back);
		setButtonFont(R.id.button_skirmish);
	}

	private void toFB() {
		// Opens the game's web page

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://www.studio-page.example/"));
		startActivity(intent);
	}

	private void loadView() {
		// Preferences and sound are set up before the layout is inflated.
		UserPreferences.loadPreferences(this);
		Sound.init(this);

		setContentView(R.layout.screen_menu);
	}

	// ...........................................................
	// Button Events:
	// ...........................................................

	public void skirmish(View v) {
		// Without the mission pack flag, the player is sent to the store instead of a game.
		if (Config.Purchase.hasPurchasedMissionPack1) {
			// The shared game info and the "mission_index" extra both carry 2000, so World state
			// and the Play screen agree on the mission.
			World.sGameInfo.setMissionIndex(2000);
			Intent intent = new Intent(this, Play.class);
			intent.putExtra("game_start_type", 0);
			intent.putExtra("mission_index", 2000);
			startActivity(intent);
		}
		else {
			// Mission pack not purchased: open the store
			Intent intent = new Intent(this, Store.class);
			startActivity(intent);
		}
	}

	public void campaign(View v) {
		Intent intent = new Intent(this, MissionSelect.class);
		startActivity(intent);
	}

	public void tutorial(View v) {
		Intent intent = new Intent(this, Play.class);
		intent.putExtra("game_start_type", 0);
		// Play's setContentPerLevel treats index 1000 as the tutorial layout.
		intent.putExtra("mission_index",
				1000);
		startActivity(intent);
	}

	public void play(View v) {
		// Slides the flipper from the first button set to the next one.
		hideFirstButtonSet();
	}

	public void back(View v) {
		ViewFlipper flipperButtons01 = getFlipper();
		// Does nothing when the first set is already showing.
		if (flipperButtons01.getDisplayedChild() != 0)
			flipperButtons01.setDisplayedChild(0);
	}

	public void preferences(View v) {
        Intent intent = new Intent(this, Preferences.class);
        startActivity(intent);
	}

	public void info(View v) {
		// The flipper is hidden before leaving; onResume shows it again with its slide-in
		// animation when the user comes back.
		getFlipper().setVisibility(View.INVISIBLE);

		Intent intent = new Intent(this, Info.class);
		startActivity(intent);
	}

	public void help(View v) {
		getFlipper().setVisibility(View.INVISIBLE);

		Intent intent = new Intent(this, Help.class);
		startActivity(intent);
	}

	// ...........................................................
	// Event Handlers:
	// ...........................................................

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always consumes the event: on the second button set it returns to the
		// first, and on the first it closes the menu. Other keys go to the superclass.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ViewFlipper flipperButtons01 = getFlipper();
			if (flipperButtons01.getDisplayedChild() != 0)
				flipperButtons01.setDisplayedChild(0);
			else
				finish();

			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	// ...........................................................
	// Advanced Events:
	// ...........................................................

	private ViewFlipper getFlipper() {
		// Looked up on every call rather than kept in a field.
		return ((ViewFlipper) findViewById(R.id.flipper_button_set_01));
	}

    @Override
    protected void onResume() {
		super.onResume();

		// Hidden at once, then brought back after FLIPPER_DELAY (300 ms) by a runnable posted to a
		// Handler on this thread.
		getFlipper().setVisibility(View.INVISIBLE);
		Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                setOpenningAnimations();
            }
        }, FLIPPER_DELAY);
    }

	private void setOpenningAnimations() {
		ViewFlipper flipperButtons = getFlipper();
		// Reset the flipper before animating it in
		flipperButtons.setVisibility(View.INVISIBLE);
		// Animations are cleared first so the reset to the first button set is not animated. The
		// slide-in animation is attached only after that.
		flipperButtons.setInAnimation(null);
		flipperButtons.setOutAnimation(null);
		flipperButtons.setDisplayedChild(0);

		flipperButtons.setInAnimation(Flipper.inFromRightAnimation());
		flipperButtons.setVisibility(View.VISIBLE);
		flipperButtons.setDisplayedChild(0);
	}

	private void hideFirstButtonSet() {
		ViewFlipper flipperButtons01 = (ViewFlipper) findViewById(R.id.flipper_button_set_01);
		// showNext moves from child 0 to child 1, with the current set sliding out to the right
		// and the next sliding in from the right.
		flipperButtons01.setOutAnimation(Flipper.outToRightAnimation());
		flipperButtons01.setInAnimation(Flipper.inFromRightAnimation());
		flipperButtons01.setVisibility(View.VISIBLE);
		flipperButtons01.showNext();
	}

	// ...........................................................
	// Overriding Methods
	// ...........................................................

	@Override
	protected void onDestroy() {
		// The activity count is reset and the background music paused before the superclass tears
		// the activity down.
		resetActivityCount();
		Sound.pauseBackgroundMusic();
		super.onDestroy();
	}

    private void updateUserPreferences() {
    	UserPreferences.purchasedMissionPack1(this);
    }

    /**
     * Receives the billing callbacks for the restore request, using the Handler it was given and
     * this activity as context.
     */
    private class DCPurchaseObserver extends PurchaseObserver {

		public DCPurchaseObserver(Handler handler) {
			super(Menu.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
		}

		@Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
			// Only the PURCHASED state records mission pack 1. Every other state is ignored.
			if (purchaseState == Consts.PurchaseState.PURCHASED)
				updateUserPreferences();
		}

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode) {
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
			}
			else if(responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				// handle the user's cancellation if needed
			}
			else {
				// handle any other error codes.
			}
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) {
			// On success the restored flag is saved with a synchronous commit, so
			// restoreTransactions never sends another request.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				SharedPreferences pref =
		            getSharedPreferences("beldenia_shared_preferences_1", MODE_PRIVATE);
				SharedPreferences.Editor ed = pref.edit();
				ed.putBoolean("key_purchase_transactions_restored", true);
				ed.commit();
				Log.w("DC", "Restore Transactions: Done");
			}
			else {
				// Count unsuccessful attempts to restore transactions
				SharedPreferences pref =
		            getSharedPreferences("beldenia_shared_preferences_1", MODE_PRIVATE);
				// Any non-OK response adds one to the stored count. For example 0 becomes 1, then
				// 2, and at 2 restoreTransactions stops asking.
				int errorCount = pref.getInt("key_purchase_transactions_restored_error_count", 0);
				errorCount++;
				SharedPreferences.Editor ed = pref.edit();
				ed.putInt("key_purchase_transactions_restored_error_count", errorCount);
				ed.commit();
				Log.w("DC", "Restore Transactions: Error count:" + String.valueOf(errorCount));
			}
        }
    }

}
