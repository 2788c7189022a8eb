/*
 * Plays the game as a player would, through the Game helper. Each test opens the tutorial or a
 * campaign mission from the menus, taps and drags on the Play surface, and pumps the host's clock
 * until the level reaches an expected state. The tutorial test reads the level's private
 * mTaskIndex by reflection as the current step, then checks that step's panel text and Next arrow.
 * The campaign tests wait for the end screen and follow its buttons to the next screen, and read
 * the app's shared preferences to check what a win stores.
 */
package com.beldenia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldenia.app.World;
import com.beldenia.building.Barrels;
import com.beldenia.building.OilSource;
import com.beldenia.building.RepairPad;
import com.beldenia.building.WarFactory;
import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Constants.GamePlay.State;
import com.beldenia.infrastructure.StatsShared;
import com.beldenia.item.Item;
import com.beldenia.level.Level;
import com.beldenia.level.Tutorial;
import com.beldenia.screen.GameOver;
import com.beldenia.screen.GameWon;
import com.beldenia.screen.Menu;
import com.beldenia.screen.Play;
import com.beldenia.screen.Promotion;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.MediumTank;
import com.beldenia.unit.MissileTank;
import com.beldenia.unit.Trike;
import com.beldenia.unit.Unit;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tutorial played step by step to its end, and missions won and lost by their own rules,
 * each leading to its result screen.
 */
public class FlowJobsTest extends AppTest {

	@Test
	public void theTutorialIsPlayedThroughItsNineStepsAndEndsInMenu() {
		Game game = new Game(host);
		Menu menu = game.menu();
		menu.findViewById(R.id.button_play).performClick();
		// Play then Tutorial, both on the same Menu; playAfterBriefing then follows to Play and
		// closes any briefing before the steps are checked.
		menu.findViewById(R.id.button_tutorial).performClick();
		game.playAfterBriefing();
		assertTrue(game.level() instanceof Tutorial);
		assertStep(game, 1);
		// Step 1 is one of the two steps that show the Next arrow (see assertStep), so pressing
		// Next is how the player leaves it.
		next(game);

		// 2: drive the tank that rolls in next to the barrels.
		assertStep(game, 2);
		// The tank is not on the map at once, so appear pumps until the supplier finds it; the
		// cast relies on first returning a MediumTank for that class.
		MediumTank tank = (MediumTank) appear("the tank", () -> game.first(MediumTank.class, true));
		host.pumpUntil("the tank to roll in", 20000, () -> tank.isStanding());
		Item barrels = game.first(Barrels.class, false);
		game.tap(tank);
		assertTrue(tank.isSelected());
		// Aims 80 px left of the barrels' centre, so the selected tank is sent beside them rather
		// than at them.
		game.tap(barrels.getCentreX() - 80, barrels.getCentreY());
		awaitStep(game, 3, 60000);

		// 3: destroy the barrels.
		game.tap(barrels);
		awaitStep(game, 4, 60000);
		assertFalse(barrels.isActive());

		// 4: kill the trike that comes in.
		Trike trike = (Trike) appear("the trike", () -> game.first(Trike.class, false));
		host.pumpUntil("the trike to drive in", 20000, () -> trike.isStanding());
		game.tap(tank);
		game.tap(trike);
		awaitStep(game, 5, 60000);
		assertFalse(trike.isAlive());

		// 5: repair the tank at the pad.
		Item pad = game.first(RepairPad.class, true);
		// Money and damage are read before the repair. If the tank came out of the trike fight
		// unhurt, no cost is expected, so the money check compares against damaged instead of
		// always expecting a fall.
		int money = game.level().getMoney();
		boolean damaged = tank.getEnergy() < tank.getEnergyOriginal();
		game.tap(tank);
		game.tap(pad);
		awaitStep(game, 6, 60000);
		assertEquals(tank.getEnergyOriginal(), tank.getEnergy(), 0f);
		assertEquals("the repair is paid", damaged, game.level().getMoney() < money);

		// 6: group the three soldiers that march in and move them.
		host.pumpUntil("three soldiers", 20000, () -> game.items(i -> i instanceof Infantry && i.isPlayerItem()).size() == 3);
		List<Item> soldiers = game.items(i -> i instanceof Infantry && i.isPlayerItem());
		host.pumpUntil("the soldiers to march in", 20000, () -> soldiers.stream().allMatch(s -> ((Unit) s).isStanding()));
		groupAround(game, soldiers, 40);
		for (Item soldier : soldiers) {
			assertTrue(soldier.isSelected());
		}
		Item first = soldiers.get(0);
		// A map point 150 px right of the first soldier, used as the move order for the whole
		// selected group.
		game.tap(first.getCentreX() + 150, first.getCentreY());
		awaitStep(game, 7, 60000);

		// 7: make them a team.
		game.press(R.id.team_1);
		awaitStep(game, 8, 30000);
		for (Item soldier : soldiers) {
			assertEquals(1, ((Unit) soldier).getTeam());
		}

		// 8: destroy the enemy war factory and what it builds.
		WarFactory factory = (WarFactory) game.first(WarFactory.class, false);
		// Waits until three missile tanks exist and all of them stand still, and only then groups
		// the player's units.
		host.pumpUntil("the missile tanks to roll in", 20000, () -> game.items(i -> i instanceof MissileTank).size() == 3
				&& game.items(i -> i instanceof MissileTank).stream().allMatch(t -> ((Unit) t).isStanding()));
		List<Item> army = game.items(i -> i instanceof Unit && i.isPlayerItem());
		groupAround(game, army, 40);
		game.tap(factory);
		// A 180000 ms wall-clock deadline bounds the loop. Each pass pumps 3000 ms, then taps the
		// first enemy unit, or the factory while it is still active, so the group keeps attacking
		// until the step leaves 8.
		long end = System.currentTimeMillis() + 180000;
		while (step(game) == 8) {
			assertTrue("the battle ends", System.currentTimeMillis() < end);
			host.pump(3000);
			Item enemy = game.first(Unit.class, false);
			if (enemy != null || factory.isActive()) {
				game.tap(enemy != null ? enemy : factory);
			}
		}
		// The loop has already seen a step other than 8, so a 1000 ms limit is enough; awaitStep
		// then checks that the step is exactly 9.
		awaitStep(game, 9, 1000);
		assertFalse(factory.isActive());
		assertEquals(0, game.level().getEnemyCount());

		// 9: Next ends the tutorial.
		host.screenshot("game_tutorial");
		next(game);
		assertTrue(host.follow() instanceof Menu);
	}

	@Test
	public void destroyingTheEnemyOilSourceWinsMissionOneAndLeadsThroughThePromotionToMissionTwo() {
		// Mission 1 on easy, since campaign presses button_easy for difficulty 0.
		Game game = new Game(host).campaign(1, 0);
		Level level = game.level();
		Item oilSource = game.first(OilSource.class, false);
		groupAround(game, game.items(i -> i instanceof Unit && i.isPlayerItem()), 40);
		long end = System.currentTimeMillis() + 180000;
		Item target = null;
		// The target is the first enemy unit left, or else the oil source. It is tapped only when
		// it changes, so the group is not ordered again on every 2000 ms pass.
		while (oilSource.isActive()) {
			assertTrue("the oil source burns", System.currentTimeMillis() < end);
			Item guard = game.first(Unit.class, false);
			if (target != (guard != null ? guard : oilSource)) {
				target = guard != null ? guard : oilSource;
				game.tap(target);
			}
			host.pump(2000);
		}
		// The oil source going inactive and the level turning Accomplished are separate checks, so
		// the test also waits up to 10000 ms for the state.
		host.pumpUntil("the mission to be won", 10000, () -> level.getGameState() == State.Accomplished);
		GameWon won = (GameWon) await(GameWon.class);
		// The win of mission 1 is stored under key_mission_accomplished_1 in the preferences file
		// the app names in Constants.
		assertTrue("the mission is marked done", prefs().getBoolean("key_mission_accomplished_1", false));
		assertTrue(Arrays.asList(won.getResources().getStringArray(R.array.game_won_texts)).contains(text(won, R.id.tv_text)));
		assertEquals(won.getString(R.string.next), text(won, R.id.button_next));
		assertEquals("the promoted player goes on through Next", View.GONE, won.findViewById(R.id.button_menu).getVisibility());
		host.screenshot("game_won");

		won.findViewById(R.id.button_next).performClick();
		Promotion promotion = (Promotion) host.follow();
		// A first win promotes the player: rank_private with "!", lance corporal as the next rank,
		// the rank_01 badge compared pixel by pixel with sameAs, and rank 1 stored.
		assertEquals(promotion.getString(R.string.rank_private) + "!", text(promotion, R.id.rank_text));
		assertEquals(promotion.getString(R.string.rank_lance_corporal), text(promotion, R.id.next_rank_text));
		BitmapDrawable badge = (BitmapDrawable) ((ImageView) promotion.findViewById(R.id.rank)).getDrawable();
		assertTrue(badge.getBitmap().sameAs(BitmapFactory.decodeResource(promotion.getResources(), R.drawable.rank_01)));
		assertEquals(1, prefs().getInt(StatsShared.KEY_PLAYER_RANK, 0));
		host.screenshot("game_promotion");
		promotion.findViewById(R.id.button_next).performClick();
		// Next on Promotion goes into mission 2 through the same load and briefing path as the
		// first mission.
		game.playAfterBriefing();
		assertEquals(2, game.level().getLevelIndex());
		assertTrue(game.playing());
	}

	@Test
	public void selectingAnEscortedUnitLosesMissionSixAndGameOverRepliesOrReturnsToMenu() {
		Game game = new Game(host).campaign(6, 1);
		loseMissionSix(game);
		GameOver over = (GameOver) await(GameOver.class);
		assertTrue(Arrays.asList(over.getResources().getStringArray(R.array.game_over_texts)).contains(text(over, R.id.tv_text)));
		assertTrue(over.findViewById(R.id.button_menu).isShown());
		assertTrue(over.findViewById(R.id.button_reply).isShown());
		host.screenshot("game_over");

		// The lost Play is kept so the test can show that Reply opens a new Play screen and not
		// the same one.
		Play lost = game.play;
		over.findViewById(R.id.button_reply).performClick();
		game.playAfterBriefing();
		assertNotSame(lost, game.play);
		assertEquals("Reply plays the same mission", 6, game.level().getLevelIndex());
		assertEquals(State.Playing, game.level().getGameState());

		loseMissionSix(game);
		await(GameOver.class).findViewById(R.id.button_menu).performClick();
		assertTrue(host.follow() instanceof Menu);
	}

	/** Mission 6 forbids selecting the escorted soldiers: a tap on one sends the enemy helicopter at them. */
	private void loseMissionSix(Game game) {
		Level level = game.level();
		// Takes the item the level holds under tag 1 as the escorted soldier.
		Item soldier = level.getItemByTag(1);
		game.tap(soldier);
		assertTrue(soldier.isSelected());
		// Up to 120000 ms for the soldier to go inactive, then up to 10000 ms more for the level
		// to mark the mission Failed.
		host.pumpUntil("the escorted soldier to die", 120000, () -> !soldier.isActive());
		host.pumpUntil("the mission to be lost", 10000, () -> level.getGameState() == State.Failed);
	}

	/** Pumps until the mission's end screen is on top (Play waits 3 s before it). */
	private Activity await(Class<? extends Activity> screen) {
		// The screen's simple name labels the wait, and isInstance lets the expected class match
		// the top screen.
		host.pumpUntil(screen.getSimpleName(), 10000, () -> screen.isInstance(host.follow()));
		return host.top();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.Preferences.SHARED_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	/** Presses the tutorial's Next arrow, which a player can press only while it shows. */
	private void next(Game game) {
		View next = game.play.findViewById(R.id.next);
		assertTrue("Next shows", next.isShown());
		next.performClick();
		// Pumps 200 ms after the click before the next check.
		host.pump(200);
	}

	/** The step is the level's, and its text shows in the panel. */
	private void assertStep(Game game, int step) {
		// The step must equal mTaskIndex, the panel's first title must hold the string
		// tutorial_<step>_0 (tutorial_3_0 at step 3), and Next must show only at steps 1 and 9.
		assertEquals(step, step(game));
		ViewGroup panel = game.play.findViewById(R.id.text_set);
		TextView title = (TextView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
		int id = game.play.getResources().getIdentifier("tutorial_" + step + "_0", "string", game.play.getPackageName());
		assertEquals(game.play.getString(id), title.getText().toString());
		assertEquals(step == 1 || step == 9, game.play.findViewById(R.id.next).isShown());
	}

	private void awaitStep(Game game, int step, long millis) {
		// Waits for the step to reach at least the given one, so a skipped step still ends the
		// wait and then fails the exact check in assertStep. It pumps 100 ms more before checking
		// the panel.
		host.pumpUntil("tutorial step " + step, millis, () -> step(game) >= step);
		host.pump(100);
		assertStep(game, step);
	}

	private static int step(Game game) {
		return ReflectionHelpers.getField(game.level(), "mTaskIndex");
	}

	/** Group button, then a finger drawn around the units on screen. */
	private void groupAround(Game game, List<Item> units, float margin) {
		// The maxima start at -Float.MAX_VALUE, not Float.MIN_VALUE, because MIN_VALUE is the
		// smallest positive float and would stay larger than any negative coordinate.
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (Item u : units) {
			minX = Math.min(minX, u.getCentreX());
			minY = Math.min(minY, u.getCentreY());
			maxX = Math.max(maxX, u.getCentreX());
			maxY = Math.max(maxY, u.getCentreY());
		}
		// Scrolls first and reads World.sMapStartX/Y after the scroll, turning the box into view
		// coordinates. Units at map x 500 to 700 with a margin of 40 and sMapStartX 300 give a
		// drag from view x 160 to 440.
		game.look((minX + maxX) / 2, (minY + maxY) / 2);
		game.press(R.id.group_button);
		game.drag(minX - margin - World.sMapStartX, minY - margin - World.sMapStartY,
				maxX + margin - World.sMapStartX, maxY + margin - World.sMapStartY);
	}

	private Item appear(String what, Supplier<Item> item) {
		// Waits up to 20000 ms for the supplier to give an item, then calls it once more for the
		// result.
		host.pumpUntil(what, 20000, () -> item.get() != null);
		return item.get();
	}
}
