/*
 * Checks the Play screen's HUD and buttons in campaign missions through the Game helper. The tests
 * press buttons, tap items on the map and pump the host's clock, then compare the level's money,
 * enemy count and state with the view texts. The countdown is read from timer_text as "mm:ss" and
 * turned into seconds, so readings can be compared before and after. The radar is drawn into a
 * bitmap and its pixels counted by colour.
 */
package com.beldenia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldenia.building.Base;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;
import com.beldenia.infrastructure.Constants.GamePlay.State;
import com.beldenia.item.Item;
import com.beldenia.level.Level;
import com.beldenia.screen.Briefing;
import com.beldenia.screen.Menu;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.MediumTank;

import org.junit.Test;

/**
 * What the Play screen shows and its buttons: the HUD, fast-forward, the menu toggle and the pause
 * dialog. Mission 5 has money, enemies near the base and a countdown.
 */
public class HudJobsTest extends AppTest {

	@Test
	public void theHudShowsRadarCountdownMoneyEnemiesAndMessages() {
		Game game = new Game(host).campaign(5, 1);
		Level level = game.level();

		// After 2600 ms of play the radar is drawn. pixels counts only exact Color.BLUE and
		// Color.RED pixels, so other shades are not counted.
		host.pump(2600);
		Bitmap radar = draw(game.play.findViewById(R.id.radar));
		assertTrue("the player's items on the radar", pixels(radar, Color.BLUE) > 0);
		assertTrue("the enemy's items on the radar", pixels(radar, Color.RED) > 0);

		assertTrue(game.play.findViewById(R.id.control_timer).isShown());
		int countdown = seconds(game);
		// The countdown only has to fall below its first reading within 5000 ms.
		host.pumpUntil("the countdown", 5000, () -> seconds(game) < countdown);

		// Team 1 has no units at this point, so pressing it shows team_1_no_unit. A click on the
		// message sets it to GONE and clears its text.
		game.press(R.id.team_1);
		View message = game.play.findViewById(R.id.control_user_message);
		assertTrue(message.isShown());
		assertEquals(game.play.getString(R.string.team_1_no_unit), text(game, R.id.tv_user_message));
		message.performClick();
		assertEquals(View.GONE, message.getVisibility());
		assertEquals("", text(game, R.id.tv_user_message));

		int money = level.getMoney();
		assertEquals(String.valueOf(money), text(game, R.id.tvOilAmountSuppressed));
		Item base = game.first(Base.class, true);
		game.tap(base);
		game.play.findViewById(R.id.btn_upgrade).performClick();
		// The expected money after the upgrade: 2000 with an upgrade cost of 500 gives "1500". The
		// level's money changes at once, while the view texts are waited on for up to 2000 ms.
		String left = String.valueOf(money - base.getUpgradeCost());
		assertEquals(left, String.valueOf(level.getMoney()));
		host.pumpUntil("the oil count", 2000, () -> text(game, R.id.tvOilAmountSuppressed).equals(left));
		assertEquals(left, text(game, R.id.tvOilAmount));

		int enemies = level.getEnemyCount();
		assertEquals(String.valueOf(enemies), text(game, R.id.tvEnemyCountSuppressed));
		Item enemy = game.first(Infantry.class, false);
		// Each player medium tank is tapped to select it, then the enemy soldier is tapped as its
		// target.
		for (Item tank : game.items(i -> i instanceof MediumTank && i.isPlayerItem())) {
			game.tap(tank);
			game.tap(enemy);
		}
		host.pumpUntil("the enemy soldier to die", 60000, () -> !enemy.isActive());
		// The enemy count must drop by one in both the Suppressed and the plain view.
		host.pumpUntil("the enemy count", 2000, () -> text(game, R.id.tvEnemyCountSuppressed).equals(String.valueOf(enemies - 1)));
		assertEquals(String.valueOf(enemies - 1), text(game, R.id.tvEnemyCount));
		host.screenshot("game_hud");
	}

	@Test
	public void fastForwardHalvesTheGameTimeAndBack() {
		Game game = new Game(host).campaign(5, 1);
		View button = game.play.findViewById(R.id.button_fast_forward);
		int countdown = seconds(game);

		// The first press sets the static speed to 0.5 and starts the button's animation. The
		// countdown must then reach half its start plus one within 3000 ms: a 120 s start must
		// read 61 or less.
		game.press(R.id.button_fast_forward);
		assertEquals(0.5f, Config.Speed.Constant, 0f);
		Drawable animation = button.getBackground();
		assertTrue(animation instanceof AnimationDrawable && ((AnimationDrawable) animation).isRunning());
		host.pumpUntil("the countdown to halve", 3000, () -> seconds(game) <= countdown / 2 + 1);
		host.screenshot("game_fast_forward");

		// A second press restores 1, stops the animation and replaces the AnimationDrawable
		// background. The countdown must then stay above its start minus 10.
		game.press(R.id.button_fast_forward);
		assertEquals(1f, Config.Speed.Constant, 0f);
		assertFalse(((AnimationDrawable) animation).isRunning());
		assertFalse(button.getBackground() instanceof AnimationDrawable);
		host.pumpUntil("the countdown back to normal", 3000, () -> seconds(game) > countdown - 10);
	}

	@Test
	public void theMenuToggleSwapsTheBottomMenuAndItsCollapsedTwin() {
		Game game = new Game(host).campaign(1, 1);
		View menu = game.play.findViewById(R.id.menu_bottom);
		View collapsed = game.play.findViewById(R.id.menu_bottom_suppressed);
		// At the start only the collapsed twin shows. Each toggle swaps which of the two is shown,
		// and the open menu shows the unit gallery.
		assertFalse(menu.isShown());
		assertTrue(collapsed.isShown());

		game.press(R.id.button_menu_toggle);
		assertTrue(menu.isShown());
		assertFalse(collapsed.isShown());
		assertTrue(game.play.findViewById(R.id.gallery_units).isShown());
		host.screenshot("game_menu_toggle");

		game.press(R.id.button_menu_toggle);
		assertFalse(menu.isShown());
		assertTrue(collapsed.isShown());
	}

	@Test
	public void thePauseDialogResumesShowsObjectivesRestartsAndLeavesForTheMenu() {
		Game game = new Game(host).campaign(5, 1);
		Level level = game.level();
		int money = level.getMoney();

		// Pause opens a dialog and sets Paused. The timer text taken then must not change over
		// 2500 ms of pumping.
		game.press(R.id.button_pause);
		Dialog pause = host.dialog();
		assertNotNull(pause);
		assertEquals(State.Paused, level.getGameState());
		String frozen = timerText(game);
		host.pump(2500);
		assertEquals("the countdown stops while paused", frozen, timerText(game));
		host.screenshot("game_pause");
		pause.findViewById(R.id.button_resume_from_pause).performClick();
		host.idle();
		assertNull(host.dialog());
		assertEquals(State.Playing, level.getGameState());
		host.pumpUntil("the countdown to go on", 3000, () -> !timerText(game).equals(frozen));

		game.press(R.id.button_pause);
		// Objectives in the pause dialog opens mission 5's briefing while the level stays Paused.
		// Go returns to the same Play instance and sets Playing again.
		host.dialog().findViewById(R.id.button_briefing_from_pause).performClick();
		Briefing briefing = (Briefing) host.follow();
		assertEquals(briefing.getString(R.string.mission_5_title),
				((TextView) briefing.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(State.Paused, level.getGameState());
		briefing.findViewById(R.id.button_go).performClick();
		assertSame(game.play, host.follow());
		assertEquals(State.Playing, level.getGameState());

		// The upgrade spends money, so the restart can be shown to restore the starting amount.
		// The 2000 ms pump lets the countdown fall before it is read.
		game.tap(game.first(Base.class, true));
		game.play.findViewById(R.id.btn_upgrade).performClick();
		assertTrue(level.getMoney() < money);
		host.pump(2000);
		int countdown = seconds(game);
		game.press(R.id.button_pause);
		host.dialog().findViewById(R.id.button_restart_from_pause).performClick();
		// Restart goes through a briefing whose Go is pressed here, and the surface must then hold
		// a new Level object.
		host.pumpUntil("the briefing of the restarted mission", 20000, () -> host.follow() instanceof Briefing);
		assertNotSame("the level is rebuilt", level, game.level());
		host.top().findViewById(R.id.button_go).performClick();
		host.follow();
		host.pumpUntil("the restarted mission to play", 5000, game::playing);
		host.pump(1500);
		assertEquals(money, game.level().getMoney());
		assertEquals(String.valueOf(money), text(game, R.id.tvOilAmountSuppressed));
		assertTrue("the countdown starts anew", seconds(game) > countdown);

		// A full Back press, down then up, must pause the game. The dialog's menu button then
		// leads to Menu.
		game.play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.idle();
		assertEquals(State.Paused, game.level().getGameState());
		host.dialog().findViewById(R.id.button_menu_from_pause).performClick();
		assertTrue(host.follow() instanceof Menu);
	}

	private static String text(Game game, int id) {
		return ((TextView) game.play.findViewById(id)).getText().toString();
	}

	private static String timerText(Game game) {
		return text(game, R.id.timer_text);
	}

	/** The countdown's "mm:ss" in seconds. */
	private static int seconds(Game game) {
		String[] parts = timerText(game).split(":");
		// Minutes times 60 plus seconds: "02:05" gives 125. A text without a colon makes parts[1]
		// throw.
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	private static Bitmap draw(View view) {
		// Draws the view at its laid-out size. A view of zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static int pixels(Bitmap bitmap, int color) {
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// Only exact ARGB matches count, alpha included.
				if (bitmap.getPixel(x, y) == color) {
					count++;
				}
			}
		}
		return count;
	}
}
