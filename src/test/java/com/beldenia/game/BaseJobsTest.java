/*
 * Game tests of the building menu, the repair pad and oil income, driven by taps on the AppTest
 * host. Each test first stores its Game in the game field; the click, text and hasBadge helpers
 * read its play activity and surface. mission buys the pack and starts a campaign mission on Easy,
 * and the oil test uses the skirmish. The tests compare energy, upgrade level, queue length and
 * the level's money before and after each action. hasBadge checks the upgrade badge pixel by pixel
 * in a screenshot.
 */
package com.beldenia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.building.Barracks;
import com.beldenia.building.Base;
import com.beldenia.building.Building;
import com.beldenia.building.MissileTurret;
import com.beldenia.building.OilSource;
import com.beldenia.building.RepairPad;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;
import com.beldenia.item.Item;
import com.beldenia.screen.Menu;
import com.beldenia.screen.MissionSelect;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.OilTruck;
import com.beldenia.unit.SiegeTank;
import com.beldenia.unit.Unit;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The player's base jobs: the building menu (repair, upgrade, sell, cancel training), a unit
 * repaired at a repair pad and an oil truck earning money.
 */
public class BaseJobsTest extends AppTest {

	/**
	 * Set at the start of each test; click, text and hasBadge fail until it is assigned.
	 */
	private Game game;

	@Test
	public void repairRestoresTheDamagedTurretAndChargesTheCost() {
		// mission 21 starts with the player's missile turret nearly destroyed
		game = mission(21);
		// The tests pass true here for the player's item and false for the enemy's.
		Building turret = (Building) game.first(MissileTurret.class, true);
		assertTrue(turret.getEnergy() < turret.getEnergyOriginal());
		// Centres the view on the turret so that the tap lands on it on screen.
		game.look(turret.getCentreX(), turret.getCentreY());
		game.tap(turret);
		View menu = game.play.findViewById(R.id.menu_building_popup);
		assertEquals(View.VISIBLE, menu.getVisibility());
		int cost = turret.getRepairCost();
		assertEquals("$" + cost, text(R.id.btn_repair));
		int money = game.level().getMoney();

		click(R.id.btn_repair);
		// The repair is instant: full energy (within 0.01) and the cost taken in the same click.
		assertEquals(turret.getEnergyOriginal(), turret.getEnergy(), 0.01f);
		assertEquals(money - cost, game.level().getMoney());
		assertEquals(View.GONE, menu.getVisibility());
		// Lets a frame draw after the menu has closed, before the screenshot.
		host.pump(300);
		host.screenshot("game_repair");
	}

	@Test
	public void upgradeRaisesTheLevelChargesTheCostAndShowsTheBadge() {
		game = mission(22);
		Building barracks = (Building) game.first(Barracks.class, true);
		game.look(barracks.getCentreX(), barracks.getCentreY());
		game.tap(barracks);
		// The same pixel check as after the upgrade. It proves that the badge is absent first, so
		// the later check is not passed by something already drawn.
		assertFalse("no badge before the upgrade", hasBadge(host.screenshot("game_upgrade_before"), barracks));
		assertEquals("$" + barracks.getUpgradeCost(), text(R.id.btn_upgrade));
		int money = game.level().getMoney();

		click(R.id.btn_upgrade);
		assertEquals(1, barracks.getUpgradeLevel());
		// The barracks upgrade costs 200, the amount shown on the button above.
		assertEquals(money - 200, game.level().getMoney());
		host.pump(300);
		assertTrue("the upgrade badge shows", hasBadge(host.screenshot("game_upgrade"), barracks));
	}

	@Test
	public void sellRemovesTheBuildingAndRefundsThreeQuarters() {
		game = mission(22);
		Building barracks = (Building) game.first(Barracks.class, true);
		game.look(barracks.getCentreX(), barracks.getCentreY());
		game.tap(barracks);
		// The refund is three quarters of the barracks price of 400: 400 * 3 / 4 = 300.
		assertEquals("$300", text(R.id.btn_sell));
		int money = game.level().getMoney();

		click(R.id.btn_sell);
		assertFalse(barracks.isActive());
		// A sold building is inactive and is also gone from the level's items.
		assertTrue(game.items(i -> i == barracks).isEmpty());
		assertEquals(money + 400 * 3 / 4, game.level().getMoney());
		host.pump(300);
		host.screenshot("game_sell");
	}

	@Test
	public void cancelTrainingEmptiesTheQueueWithoutCharge() {
		game = mission(22);
		Barracks barracks = (Barracks) game.first(Barracks.class, true);
		int money = game.level().getMoney();
		int infantry = game.items(i -> i instanceof Infantry && i.isPlayerItem()).size();
		// Gallery position 0 orders an infantry at the barracks; three picks queue three.
		for (int n = 0; n < 3; n++) {
			game.pick(R.id.gallery_units, 0);
		}
		assertEquals(3, barracks.getUnitCountInQueue());
		game.look(barracks.getCentreX(), barracks.getCentreY());
		game.tap(barracks);
		host.screenshot("game_cancel_training");

		click(R.id.btn_cancel_training);
		assertEquals(0, barracks.getUnitCountInQueue());
		// Nothing has been charged yet, since units are paid for on completion. Cancelling
		// therefore refunds nothing and leaves the money as it was.
		assertEquals(money, game.level().getMoney());
		// the unit already in training comes out and is paid for on completion; the rest never
		host.pumpUntil("the unit in training", 20000,
				() -> game.items(i -> i instanceof Infantry && i.isPlayerItem()).size() > infantry);
		// Waits 7 s more to show that no second infantry comes out after the cancelled queue.
		host.pump(7000);
		assertEquals(infantry + 1, game.items(i -> i instanceof Infantry && i.isPlayerItem()).size());
		// Only the one unit that completed is paid for: 150 for an infantry.
		assertEquals(money - 150, game.level().getMoney());
	}

	@Test
	public void aDamagedUnitDrivesToTheRepairPadAndIsRepaired() {
		// mission 10 starts the player's siege tanks nearly destroyed, next to a repair pad
		game = mission(10);
		Unit tank = (Unit) game.first(SiegeTank.class, true);
		RepairPad pad = (RepairPad) game.first(RepairPad.class, true);
		assertTrue(tank.getEnergy() < tank.getEnergyOriginal());
		int cost = tank.getRepairCost();
		int money = game.level().getMoney();

		// The first tap selects the tank; the tap on the pad then sends it there for repair.
		game.tap(tank);
		assertTrue(tank.isSelected());
		game.tap(pad);
		host.pumpUntil("the tank to be repaired", 60000, () -> tank.getEnergy() >= tank.getEnergyOriginal());
		// The repair happens only within the pad's RepairDistance. The charge is the cost read
		// before the drive.
		assertTrue(distance(tank, pad) < Config.Building.RepairPad.RepairDistance);
		assertEquals(money - cost, game.level().getMoney());
		game.look(pad.getCentreX(), pad.getCentreY());
		host.screenshot("game_repair_pad");
	}

	@Test
	public void anOilTruckEarnsMoneyBetweenItsSourceAndTheBase() {
		game = new Game(host).skirmish();
		OilTruck truck = (OilTruck) game.first(OilTruck.class, true);
		Item source = game.first(OilSource.class, true);
		Item base = game.first(Base.class, true);
		int money = game.level().getMoney();
		// The HUD's oil amount shows the level's money as plain digits.
		assertEquals(String.valueOf(money), text(R.id.tvOilAmountSuppressed));
		// The 100 px reach is scaled by Config.Screen.getManagedSize, so the same test fits any
		// screen size.
		float reach = Config.Screen.getManagedSize(100);

		// Loading at the source changes no money. Income comes only when the truck unloads at the
		// base.
		host.pumpUntil("the truck to load at the oil source", 90000, truck::IsLoaded);
		assertTrue(distance(truck, source) < reach);
		assertEquals(money, game.level().getMoney());
		// One delivery pays exactly 1000, and the truck is then empty and near the base.
		host.pumpUntil("the delivery at the base", 90000, () -> game.level().getMoney() != money);
		assertEquals(money + 1000, game.level().getMoney());
		assertTrue(distance(truck, base) < reach);
		assertFalse(truck.IsLoaded());
		host.pump(200);
		// The HUD text lags the level's money, so a short pump runs before it is read.
		assertEquals(String.valueOf(money + 1000), text(R.id.tvOilAmountSuppressed));
		game.look(truck.getCentreX(), truck.getCentreY());
		host.screenshot("game_oil_truck");
	}

	/** Buys the mission pack, then Menu > Campaign > the mission on Easy > Play, past its briefing. */
	private Game mission(int mission) {
		// buyMissionPack returns the menu with the pack already bought, so pack 2 missions are
		// playable.
		Game game = new Game(host);
		Menu menu = game.buyMissionPack();
		menu.findViewById(R.id.button_campaign).performClick();
		MissionSelect select = (MissionSelect) host.follow();
		select.findViewById(R.id.button_mission_pack_2).performClick();
		Gallery gallery = select.findViewById(R.id.gallery_mission_pack_2);
		// The pack 2 gallery starts at mission 7. For example, mission 21 is position 21 - 7 = 14.
		gallery.setSelection(mission - 7);
		host.pump(100);
		select.findViewById(R.id.button_easy).performClick();
		select.findViewById(R.id.button_play).performClick();
		return game.playAfterBriefing();
	}

	/** Presses a visible button of the building menu; the result is read at once. */
	private void click(int id) {
		View button = game.play.findViewById(id);
		// Checks that both the menu and the button are visible, so the test only presses what a
		// player could see.
		assertEquals(View.VISIBLE, game.play.findViewById(R.id.menu_building_popup).getVisibility());
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
	}

	private static double distance(Item a, Item b) {
		return Helper.getDistance(a.getCentreX(), a.getCentreY(), b.getCentreX(), b.getCentreY());
	}

	private String text(int id) {
		return ((TextView) game.play.findViewById(id)).getText().toString();
	}

	/** The upgrade badge bitmap shows at the building's top left corner, as Building.draw places it. */
	private boolean hasBadge(Bitmap screen, Item building) {
		// Reads the private static badge bitmap through reflection, for the exact pixels to look
		// for.
		Bitmap badge = ReflectionHelpers.getStaticField(Building.class, "sUpgradeBadget");
		int[] at = new int[2];
		// The screenshot covers the window, so the surface's offset in the window is added to the
		// on-surface position.
		game.surface.getLocationInWindow(at);
		// The building's map position minus the map scroll gives its top left corner on the
		// surface.
		int x = Math.round(building.getX() - World.sMapStartX) + at[0];
		int y = Math.round(building.getY() - World.sMapStartY) + at[1];
		int opaque = 0;
		int same = 0;
		for (int dx = 0; dx < badge.getWidth(); dx++) {
			for (int dy = 0; dy < badge.getHeight(); dy++) {
				int pixel = badge.getPixel(dx, dy);
				// Only fully opaque badge pixels (alpha byte 0xff) are compared, as translucent
				// ones blend with what lies beneath.
				if (pixel >>> 24 == 0xff) {
					opaque++;
					if (screen.getPixel(x + dx, y + dy) == pixel) {
						same++;
					}
				}
			}
		}
		// More than three quarters must match. For example, 40 opaque pixels need at least 31
		// matches. With no opaque pixel the check fails.
		return opaque > 0 && same > opaque * 3 / 4;
	}
}
