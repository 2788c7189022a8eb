/*
 * Ends missions in GameWon and checks which way the screen leads next and what it saves in the
 * app's preferences. Each test marks the level as accomplished through the Game helper, then pumps
 * with await until GameWon is on top before it reads buttons and preferences. Intents are read
 * from the application's record of started activities.
 */
package com.beldenia.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.StatsShared;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * GameWon after a mission won before, and after the last mission.
 */
public class ResultScreensTest extends AppTest {

	@Test
	public void aRepeatedWinOffersTheMenuAndNextStartsTheNextMissionWithoutPromotion() {
		// Marks mission 2 as already won, so this win counts as a repeat.
		prefs().edit().putBoolean("key_mission_accomplished_2", true).commit();
		// The second argument comes back as level_difficulty 2 in the next mission's intent.
		Game game = new Game(host).campaign(2, 2);
		game.level().levelAccomplished();
		GameWon won = (GameWon) await(GameWon.class);
		assertEquals(won.getString(R.string.next_mission), text(won, R.id.button_next));
		assertEquals(View.VISIBLE, won.findViewById(R.id.button_menu).getVisibility());
		host.screenshot("screen_game_won_again");

		won.findViewById(R.id.button_next).performClick();
		Intent next = nextStarted();
		// A repeat win goes straight on to Play for the next mission.
		assertEquals("no promotion for a mission won before", Play.class.getName(), next.getComponent().getClassName());
		// The next mission is 2 + 1 = 3, and the difficulty carries over unchanged.
		assertEquals(3, next.getIntExtra("mission_index", -1));
		assertEquals(2, next.getIntExtra("level_difficulty", -1));
		// The player's rank stays at 0 because the win was a repeat.
		assertEquals(0, prefs().getInt(StatsShared.KEY_PLAYER_RANK, 0));
	}

	@Test
	public void winningTheLastMissionSavesItAndOffersOnlyTheMenu() {
		Game game = new Game(host);
		// The pack must be bought before mission 26 can be played, since 26 = 6 + 20 is the last
		// mission of pack 2.
		game.buyMissionPack();
		game.campaign(26, 0);
		game.level().levelAccomplished();
		GameWon won = (GameWon) await(GameWon.class);
		// With no mission after the last one, Next is hidden and only Menu is left.
		assertEquals(View.GONE, won.findViewById(R.id.button_next).getVisibility());
		assertEquals(View.VISIBLE, won.findViewById(R.id.button_menu).getVisibility());
		assertTrue(prefs().getBoolean("key_mission_accomplished_26", false));
		host.screenshot("screen_game_won_last");

		won.findViewById(R.id.button_menu).performClick();
		assertTrue(host.follow() instanceof Menu);
	}

	/** Pumps until the mission's end screen is on top (Play waits 3 s before it). */
	private Activity await(Class<? extends Activity> screen) {
		// Each pump step checks whether the host can follow to the given screen, and gives up
		// after 20 s.
		host.pumpUntil(screen.getSimpleName(), 20000, () -> screen.isInstance(host.follow()));
		return host.top();
	}

	/** The intent the app just sent, taken before the host starts it. */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Reads the same preferences file the app writes.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.Preferences.SHARED_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
