package com.beldenia.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.StatsShared;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens after a mission: GameWon, Promotion (after a first win) and GameOver.
 */
public class ResultScreensTest extends AppTest {

	@Test
	public void aFirstWinIsSavedAndNextLeadsThroughThePromotionToTheNextMission() {
		Game game = new Game(host).campaign(1, 1);
		game.level().levelAccomplished();
		GameWon won = (GameWon) await(GameWon.class);
		assertTrue(Arrays.asList(won.getResources().getStringArray(R.array.game_won_texts)).contains(text(won, R.id.tv_text)));
		assertEquals(won.getString(R.string.next), text(won, R.id.button_next));
		assertEquals("the promoted player goes on through Next", View.GONE, won.findViewById(R.id.button_menu).getVisibility());
		assertTrue(prefs().getBoolean("key_mission_accomplished_1", false));
		host.screenshot("screen_game_won");

		won.findViewById(R.id.button_next).performClick();
		Promotion promotion = (Promotion) host.follow();
		assertEquals(promotion.getString(R.string.rank_private) + "!", text(promotion, R.id.rank_text));
		assertEquals(promotion.getString(R.string.rank_lance_corporal), text(promotion, R.id.next_rank_text));
		BitmapDrawable badge = (BitmapDrawable) ((ImageView) promotion.findViewById(R.id.rank)).getDrawable();
		assertTrue(badge.getBitmap().sameAs(BitmapFactory.decodeResource(promotion.getResources(), R.drawable.rank_01)));
		assertEquals(1, prefs().getInt(StatsShared.KEY_PLAYER_RANK, 0));
		host.screenshot("screen_promotion");

		promotion.findViewById(R.id.button_next).performClick();
		Intent next = nextStarted();
		assertEquals(Play.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("mission_index", -1));
		assertEquals(1, next.getIntExtra("level_difficulty", -1));
		assertTrue(promotion.isFinishing());
	}

	@Test
	public void aRepeatedWinOffersTheMenuAndNextStartsTheNextMissionWithoutPromotion() {
		prefs().edit().putBoolean("key_mission_accomplished_2", true).commit();
		Game game = new Game(host).campaign(2, 2);
		game.level().levelAccomplished();
		GameWon won = (GameWon) await(GameWon.class);
		assertEquals(won.getString(R.string.next_mission), text(won, R.id.button_next));
		assertEquals(View.VISIBLE, won.findViewById(R.id.button_menu).getVisibility());
		host.screenshot("screen_game_won_again");

		won.findViewById(R.id.button_next).performClick();
		Intent next = nextStarted();
		assertEquals("no promotion for a mission won before", Play.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("mission_index", -1));
		assertEquals(2, next.getIntExtra("level_difficulty", -1));
		assertEquals(0, prefs().getInt(StatsShared.KEY_PLAYER_RANK, 0));
	}

	@Test
	public void winningTheLastMissionSavesItAndOffersOnlyTheMenu() {
		Game game = new Game(host);
		game.buyMissionPack();
		game.campaign(26, 0);
		game.level().levelAccomplished();
		GameWon won = (GameWon) await(GameWon.class);
		assertEquals(View.GONE, won.findViewById(R.id.button_next).getVisibility());
		assertEquals(View.VISIBLE, won.findViewById(R.id.button_menu).getVisibility());
		assertTrue(prefs().getBoolean("key_mission_accomplished_26", false));
		host.screenshot("screen_game_won_last");

		won.findViewById(R.id.button_menu).performClick();
		assertTrue(host.follow() instanceof Menu);
	}

	@Test
	public void aLostMissionCanBeRetriedAndLeftForTheMenu() {
		Game game = new Game(host).campaign(2, 2);
		game.level().levelFailed();
		GameOver over = (GameOver) await(GameOver.class);
		assertTrue(Arrays.asList(over.getResources().getStringArray(R.array.game_over_texts)).contains(text(over, R.id.tv_text)));
		assertTrue(over.findViewById(R.id.button_menu).isShown());
		assertTrue(over.findViewById(R.id.button_reply).isShown());
		host.screenshot("screen_game_over");

		over.findViewById(R.id.button_reply).performClick();
		game.playAfterBriefing();
		assertEquals("Retry plays the same mission", 2, game.level().getLevelIndex());
		assertEquals(2, game.play.getIntent().getIntExtra("level_difficulty", -1));

		game.level().levelFailed();
		await(GameOver.class).findViewById(R.id.button_menu).performClick();
		assertTrue(host.follow() instanceof Menu);
	}

	/** Pumps until the mission's end screen is on top (Play waits 3 s before it). */
	private Activity await(Class<? extends Activity> screen) {
		host.pumpUntil(screen.getSimpleName(), 20000, () -> screen.isInstance(host.follow()));
		return host.top();
	}

	/** The intent the app just sent, taken before the host starts it. */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.Preferences.SHARED_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
