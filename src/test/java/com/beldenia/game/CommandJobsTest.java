/*
 * Mission 1 tests of commanding units, run on the AppTest host. Each test starts the mission
 * afresh and drives it by taps, touches, drags and button presses. It then reads the level's
 * private selection list and fields through reflection, or reads unit state and the message shown.
 * The helpers cover reading the selection, reading a TextView's text, sorting items by x, and
 * measuring the distance from a point.
 */
package com.beldenia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.MediumTank;
import com.beldenia.unit.MissileTank;
import com.beldenia.unit.Unit;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * Commanding units in mission 1 (three infantry and two medium tanks against a weakened missile
 * tank): select, move, attack, scroll, group and teams, all by taps, drags and button presses.
 */
public class CommandJobsTest extends AppTest {

	@Test
	public void aTappedUnitIsSelectedAndDrivesToTheGroundTappedNext() {
		// Starts campaign mission 1.
		Game game = new Game(host).campaign(1, 0);
		Unit tank = (Unit) game.first(MediumTank.class, true);

		game.tap(tank);
		// The tap selects the tank and nothing else.
		assertEquals(Arrays.asList(tank), selected(game));
		assertTrue(tank.isSelected());
		// Reads the private flag through reflection; a selected unit draws its attack range.
		assertTrue("the attack range shows", ReflectionHelpers.<Boolean>getField(tank, "mDrawAttackRange"));

		// The goal is in map coordinates, as the arrival check compares it with the tank's centre.
		float toX = tank.getCentreX() + 300, toY = tank.getCentreY() - 100;
		game.tap(toX, toY);
		// Arrival means within 30 px of the goal and standing still.
		host.pumpUntil("the tank to arrive", 30000, () -> distance(tank, toX, toY) < 30 && tank.isStanding());
		assertTrue(tank.isSelected());
		host.screenshot("game_select_move");
	}

	@Test
	public void aSelectedUnitGoesForTheTappedEnemyAndDestroysIt() {
		Game game = new Game(host).campaign(1, 0);
		Unit tank = (Unit) game.first(MediumTank.class, true);
		Item enemy = game.first(MissileTank.class, false);
		int enemies = game.level().getEnemyCount();

		game.tap(tank);
		game.tap(enemy);
		// Tapping an enemy while the tank is selected sets it as the target at once.
		assertEquals(enemy, tank.getTarget());
		host.pumpUntil("the enemy to be destroyed", 60000, () -> !enemy.isActive());
		host.pumpUntil("the enemy count to drop", 5000, () -> game.level().getEnemyCount() < enemies);
		// The HUD count is text and follows the level's count after a short delay.
		host.pumpUntil("the HUD to count the enemies left", 5000,
				() -> text(game, R.id.tvEnemyCount).equals(String.valueOf(game.level().getEnemyCount())));
		host.screenshot("game_attack");
	}

	@Test
	public void aUnitSentToTheSpotItStandsOnStopsThere() {
		Game game = new Game(host).campaign(1, 0);
		Unit tank = (Unit) game.first(MediumTank.class, true);
		float x = tank.getCentreX(), y = tank.getCentreY();

		// Calls startMoving directly with the tank's own centre, as the goal.
		tank.startMoving(x, y);
		host.pumpUntil("the tank to stand", 5000, tank::isStanding);
		// It stands within 1 px of where it started.
		assertEquals(0, distance(tank, x, y), 1);
	}

	@Test
	public void aParalyzedUnitOrderedToAttackStaysParalyzed() {
		Game game = new Game(host).campaign(1, 0);
		Unit tank = (Unit) game.first(MediumTank.class, true);
		Item enemy = game.first(MissileTank.class, false);
		// Paralyzed directly, before any order.
		tank.paralyze();

		game.tap(tank);
		game.tap(enemy);
		assertTrue(tank.isParalyzed());
		// The order is ignored: the tank stays paralyzed and gets no target.
		assertEquals(null, tank.getTarget());
	}

	@Test
	public void aDragScrollsTheMapWithinItsLimitsAndSelectsNothing() {
		Game game = new Game(host).campaign(1, 0);
		Unit tank = (Unit) game.first(MediumTank.class, true);
		// A view left of and above the tank, so that a drag up and left ends on it.
		game.look(tank.getCentreX() + 200, tank.getCentreY() - 220);
		int startX = World.sMapStartX, startY = World.sMapStartY;
		// The screen point 100 px left of and 80 px above the tank. Dragging there from 100, 80
		// further on scrolls the map by 100 and 80, which leaves the tank under the finger.
		float endX = tank.getCentreX() - startX - 100, endY = tank.getCentreY() - startY - 80;

		game.drag(endX + 100, endY + 80, endX, endY);
		assertEquals(startX + 100, World.sMapStartX);
		assertEquals(startY + 80, World.sMapStartY);
		assertEquals("the finger ends on the tank", 0, distance(tank, endX + World.sMapStartX, endY + World.sMapStartY), 1);
		assertTrue("a drag does not select", selected(game).isEmpty());
		host.screenshot("game_scroll");

		Map map = ReflectionHelpers.getField(game.level(), "mMap");
		// Two long drags up and left, enough to push the scroll to its far limit: the scroll size
		// less the screen size.
		game.drag(700, 400, 100, 100);
		game.drag(700, 400, 100, 100);
		assertEquals(map.getScrollWidth() - Config.Screen.width, World.sMapStartX);
		assertEquals(map.getScrollHeight() - Config.Screen.height, World.sMapStartY);
		// Two long drags the other way clamp the scroll at marginDefault on both axes.
		game.drag(100, 100, 700, 400);
		game.drag(100, 100, 700, 400);
		assertEquals(World.marginDefault, World.sMapStartX);
		assertEquals(World.marginDefault, World.sMapStartY);
	}

	@Test
	public void theGroupButtonAndADragSelectTheUnitsInTheBoxAndATeamButtonAssignsThem() {
		Game game = new Game(host).campaign(1, 0);
		// Sorted by x, so the first and last entries are the leftmost and rightmost soldiers.
		List<Item> infantry = byX(game.items(i -> i instanceof Infantry && i.isPlayerItem()));
		Item left = infantry.get(0), right = infantry.get(infantry.size() - 1);
		game.look((left.getCentreX() + right.getCentreX()) / 2, left.getCentreY());

		game.press(R.id.group_button);
		assertEquals(game.play.getString(R.string.draw_to_group), message(game));
		// The box reaches 40 px beyond the outer soldiers on each side and 40 px above and below
		// their row, in surface coordinates.
		float top = left.getCentreY() - World.sMapStartY - 40;
		game.drag(left.getCentreX() - World.sMapStartX - 40, top, right.getCentreX() - World.sMapStartX + 40, top + 80);
		// Exactly the infantry are selected: no tank lies inside the box.
		assertEquals(new HashSet<>(infantry), new HashSet<>(selected(game)));
		assertEquals(game.play.getString(R.string.tap_to_assign_team), message(game));

		game.press(R.id.team_1);
		assertEquals(game.play.getString(R.string.team_1_assigned), message(game));
		for (Item unit : infantry) {
			assertEquals(1, ((Unit) unit).getTeam());
		}
		// Units outside the group keep team 0.
		assertEquals(0, ((Unit) game.first(MediumTank.class, true)).getTeam());
		host.screenshot("game_group_team");
	}

	@Test
	public void teamButtonsRecallTheirTeamsAndReportATeamWithoutUnits() {
		Game game = new Game(host).campaign(1, 0);
		// A team with no units reports it instead of selecting anything.
		game.press(R.id.team_3);
		assertEquals(game.play.getString(R.string.team_3_no_unit), message(game));

		List<Item> tanks = byX(game.items(i -> i instanceof MediumTank && i.isPlayerItem()));
		Item soldier = game.first(Infantry.class, true);
		// Team n + 1 gets members[n]: the left tank, the right tank, then the soldier.
		Item[] members = { tanks.get(0), tanks.get(1), soldier };
		int[] buttons = { R.id.team_1, R.id.team_2, R.id.team_3 };
		int[] assigned = { R.string.team_1_assigned, R.string.team_2_assigned, R.string.team_3_assigned };
		int[] recalled = { R.string.team_1_selected, R.string.team_2_selected, R.string.team_3_selected };
		for (int n = 0; n < 3; n++) {
			// The tap selects the member alone, and the team button assigns it.
			game.tap(members[n]);
			game.press(buttons[n]);
			assertEquals(game.play.getString(assigned[n]), message(game));
			assertEquals(n + 1, ((Unit) members[n]).getTeam());
		}

		// An empty box drawn with the group button clears the selection; a tap ends the grouping.
		game.look(600, 300);
		game.press(R.id.group_button);
		// A small box assumed to be empty, which clears the selection.
		game.drag(300, 100, 340, 140);
		assertTrue(selected(game).isEmpty());
		game.touch(320, 120);

		// Recalled out of order, so each button is shown to select its own team and not the last
		// one used.
		for (int n : new int[] { 1, 0, 2 }) {
			game.press(buttons[n]);
			assertEquals(game.play.getString(recalled[n]), message(game));
			assertEquals(Arrays.asList(members[n]), selected(game));
		}
		game.look(soldier.getCentreX(), soldier.getCentreY());
		host.screenshot("game_teams");
	}

	private static List<Unit> selected(Game game) {
		// Reads the level's private selection list.
		return ReflectionHelpers.getField(game.level(), "mSelectedUnits");
	}

	private static String message(Game game) {
		return text(game, R.id.tv_user_message);
	}

	private static String text(Game game, int id) {
		return ((TextView) game.play.findViewById(id)).getText().toString();
	}

	private static List<Item> byX(List<Item> items) {
		// Sorts the given list in place and returns the same list.
		items.sort(Comparator.comparingDouble(Item::getCentreX));
		return items;
	}

	private static double distance(Item item, float x, float y) {
		return Math.hypot(item.getCentreX() - x, item.getCentreY() - y);
	}
}
