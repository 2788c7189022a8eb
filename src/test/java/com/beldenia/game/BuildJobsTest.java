/*
 * Skirmish tests of building, checked through the gallery picks a player makes. place scrolls to a
 * free site, picks a gallery item, checks construction mode and taps the site, then returns the
 * buildings that appeared. Player oil trucks keep earning during the tests. money() therefore
 * subtracts 1000 for each delivery it has seen, counted from the load states in mLoaded, so that
 * only spending changes it. await calls money() on every pump step, so that no delivery slips by
 * between two checks.
 */
package com.beldenia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.beldenia.app.World;
import com.beldenia.building.AntiAirGun;
import com.beldenia.building.Barracks;
import com.beldenia.building.Barrels;
import com.beldenia.building.Building;
import com.beldenia.building.Helipad;
import com.beldenia.building.Mine;
import com.beldenia.building.MissileTurret;
import com.beldenia.building.RepairPad;
import com.beldenia.building.SentryGun;
import com.beldenia.building.WarFactory;
import com.beldenia.controls.Construction;
import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;
import com.beldenia.item.Item;
import com.beldenia.unit.Heli;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.MediumTank;
import com.beldenia.unit.MissileTank;
import com.beldenia.unit.OilTruck;
import com.beldenia.unit.ParalyserTank;
import com.beldenia.unit.SiegeTank;
import com.beldenia.unit.Trike;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * Building in the skirmish: buildings and turrets placed from the galleries, units trained at the
 * barracks and the war factory, and a helicopter bought for a helipad.
 */
public class BuildJobsTest extends AppTest {

	/** Free ground within reach of the skirmish base (map px), each far enough from the rest for a war factory. */
	private static final float[][] SITES = { { 840, 330 }, { 1100, 330 }, { 840, 600 }, { 1100, 590 },
			{ 560, 840 }, { 840, 870 }, { 290, 770 }, { 560, 1110 }, { 290, 1040 }, { 100, 1250 } };

	private Game game;
	/** Whether each player oil truck was loaded when last seen, and the oil they delivered since. */
	private final Map<Item, Boolean> mLoaded = new HashMap<>();
	/**
	 * The oil counted as delivered since the test began, in steps of 1000. money() subtracts it.
	 */
	private int mDelivered;

	@Test
	public void eachBuildingAndTurretIsPlacedOnFreeGroundAndCharged() {
		game = new Game(host).skirmish();
		// Each row gives the gallery, the position in it, the class expected and its price.
		Object[][] picks = { { R.id.gallery_buildings, 0, Barracks.class, 400 },
				{ R.id.gallery_buildings, 1, WarFactory.class, 600 }, { R.id.gallery_buildings, 2, RepairPad.class, 200 },
				{ R.id.gallery_buildings, 3, Helipad.class, 200 }, { R.id.gallery_buildings, 4, Barrels.class, 100 },
				{ R.id.gallery_buildings, 5, Mine.class, 150 }, { R.id.gallery_turrets, 0, SentryGun.class, 350 },
				{ R.id.gallery_turrets, 1, MissileTurret.class, 550 }, { R.id.gallery_turrets, 2, AntiAirGun.class, 400 } };
		// The same index picks the site, so the nine picks take the first nine of the ten SITES.
		for (int i = 0; i < picks.length; i++) {
			int before = money();
			List<Item> placed = place((Integer) picks[i][0], (Integer) picks[i][1], SITES[i]);
			assertEquals(picks[i][2] + " placed", 1, placed.size());
			assertSame(picks[i][2], placed.get(0).getClass());
			// Barrels are built as nobody's (ItemFactory.getBarrels), so any side can set them off.
			assertEquals(picks[i][2] != Barrels.class, placed.get(0).isPlayerItem());
			// The charge is measured with money(), so a truck delivery during placement does not
			// count as a refund.
			assertEquals(picks[i][2] + " charged", picks[i][3], before - money());
			assertEquals(game.play.getString(R.string.building), message());
		}
		game.look(700, 700);
		host.screenshot("game_build_place");
	}

	@Test
	public void aPlacementOffTheAllowedGroundIsRefusedAndNotCharged() {
		game = new Game(host).skirmish();
		int buildings = game.items(i -> i instanceof Building && i.isPlayerItem()).size();
		int before = money();

		// A site outside the ground the player may build on is refused.
		List<Item> tooFar = place(R.id.gallery_buildings, 0, new float[] { 1250, 1150 });
		assertTrue(tooFar.isEmpty());
		assertEquals(game.play.getString(R.string.cannot_deploy_here), message());
		assertFalse("construction ends", construction().IsActive());

		Item barracks = game.first(Barracks.class, true);
		// A sentry gun aimed at the barracks' centre overlaps a building and is refused as well.
		List<Item> onTop = place(R.id.gallery_turrets, 0, new float[] { barracks.getCentreX(), barracks.getCentreY() });
		assertTrue(onTop.isEmpty());
		assertEquals(game.play.getString(R.string.cannot_deploy_here), message());
		assertEquals("nothing charged", before, money());
		assertEquals(buildings, game.items(i -> i instanceof Building && i.isPlayerItem()).size());
		host.screenshot("game_build_refused");
	}

	@Test
	public void aBuildingDearerThanTheMoneyLeftIsRefusedWithoutConstructionMode() {
		game = new Game(host).skirmish();
		// Places war factories at 600 each on successive sites until less than 600 is left. It
		// fails if the sites run out first.
		for (int i = 0; game.level().getMoney() >= 600; i++) {
			assertTrue("a free site left", i < SITES.length);
			assertEquals(1, place(R.id.gallery_buildings, 1, SITES[i]).size());
		}
		int before = money();

		// Picking an item the player cannot afford shows the message at once and never enters
		// construction mode.
		game.pick(R.id.gallery_buildings, 1);
		assertEquals(game.play.getString(R.string.not_enough_resources), message());
		assertFalse("no construction mode", construction().IsActive());
		assertEquals(before, money());
		host.screenshot("game_build_short");
	}

	@Test
	public void infantryTrainsAtTheBarracksAndIsChargedOnCompletion() {
		game = new Game(host).skirmish();
		Barracks barracks = (Barracks) game.first(Barracks.class, true);
		// Matches the exact class, so subclasses of Infantry are not counted.
		List<Item> infantry = game.items(i -> i.getClass() == Infantry.class && i.isPlayerItem());
		int before = money();

		game.pick(R.id.gallery_units, 0);
		assertEquals(game.play.getString(R.string.unit_training), message());
		assertEquals(1, barracks.getUnitCountInQueue());
		assertEquals("charged on completion, not on the order", before, money());

		// Polls through await, which tracks deliveries, so the charge read below holds only the
		// infantry's 150.
		await("the infantry", 30000, () -> newItems(infantry, Infantry.class).size() == 1);
		assertEquals(150, before - money());
		assertEquals(0, barracks.getUnitCountInQueue());
		Item trained = newItems(infantry, Infantry.class).get(0);
		assertTrue(trained.isPlayerItem());
		// A trained unit appears within 300 px of its barracks.
		assertTrue("out of its barracks", distance(trained, barracks) < 300);
		game.look(trained.getCentreX(), trained.getCentreY());
		host.screenshot("game_build_infantry");
	}

	@Test
	public void eachVehicleIsBuiltAtAWarFactory() {
		game = new Game(host).skirmish();
		Item factory = place(R.id.gallery_buildings, 1, SITES[0]).get(0);
		Class<?>[] vehicles = { Trike.class, MediumTank.class, SiegeTank.class, OilTruck.class, MissileTank.class,
				ParalyserTank.class };
		// Positions 1 to 6 are the vehicles, in this array's order. Position 0 is infantry and 7
		// the helicopter.
		for (int position = 1; position <= 6; position++) {
			Class<?> vehicle = vehicles[position - 1];
			List<Item> old = game.items(i -> i.getClass() == vehicle && i.isPlayerItem());
			game.pick(R.id.gallery_units, position);
			assertEquals(game.play.getString(R.string.unit_training), message());
			// Each vehicle is awaited before the next is ordered, so exactly one new item of each
			// class is expected.
			await("a " + vehicle.getSimpleName(), 60000, () -> newItems(old, vehicle).size() == 1);
			Item built = newItems(old, vehicle).get(0);
			assertTrue(built.isPlayerItem());
			assertTrue("out of the war factory", distance(built, factory) < 300);
		}
		game.look(factory.getCentreX(), factory.getCentreY());
		host.screenshot("game_build_vehicles");
	}

	@Test
	public void anEnemyWarFactoryGoesOnWithItsQueueWhenThePlayerIsOutOfMoney() {
		game = new Game(host).skirmish();
		// false picks an enemy war factory.
		WarFactory factory = (WarFactory) game.first(WarFactory.class, false);
		// Takes away all the player's money, leaving zero.
		game.level().decreaseMoney(game.level().getMoney());
		List<Item> old = game.items(i -> i instanceof SiegeTank);

		// Queues the same unit twice at the enemy factory. The player's empty purse must not stop
		// it.
		factory.buildUnit(false, 103);
		factory.buildUnit(false, 103);
		await("an enemy siege tank", 30000, () -> game.items(i -> i instanceof SiegeTank && !old.contains(i)).size() == 1);
		// After the first tank comes out, the second is still queued.
		assertTrue("the queue goes on", factory.getUnitCountInQueue() >= 1);
		String told = ((TextView) game.play.findViewById(R.id.tv_user_message)).getText().toString();
		assertFalse("the player is told nothing of it: " + told, told.equals(game.play.getString(R.string.not_enough_resources))
				|| told.startsWith(game.play.getString(R.string.unit_training)));
	}

	@Test
	public void aHelicopterIsBoughtForAFreeHelipadAndFliesToIt() {
		game = new Game(host).skirmish();
		int before = money();
		// Gallery position 7 buys a helicopter. It needs a free player helipad and charges nothing
		// when refused.
		game.pick(R.id.gallery_units, 7);
		assertEquals("the skirmish has no player helipad", game.play.getString(R.string.no_free_helipad), message());
		assertEquals(before, money());
		assertNull(game.first(Heli.class, true));

		// Position 3 of the buildings gallery is the helipad.
		Helipad pad = (Helipad) place(R.id.gallery_buildings, 3, SITES[0]).get(0);
		before = money();
		game.pick(R.id.gallery_units, 7);
		assertEquals(game.play.getString(R.string.heli_trained), message());
		Heli heli = (Heli) game.first(Heli.class, true);
		assertNotNull(heli);
		// Unlike trained units, the helicopter is charged 800 when ordered, and it is linked to
		// the pad at once.
		assertEquals("charged at once", 800, before - money());
		assertSame(heli, pad.getHeli());
		assertTrue("it starts away from the pad", distance(heli, pad) > 100);

		// It counts as home only when within 60 px of the pad and no longer in the air.
		await("the helicopter on its pad", 60000, () -> distance(heli, pad) < 60 && !heli.isInAir());
		assertTrue(pad.hasHeliOnPad());
		game.look(pad.getCentreX(), pad.getCentreY());
		host.screenshot("game_build_heli");
	}

	/**
	 * Scrolls the site into view when needed, picks the gallery item and taps the site, as a
	 * player does. Returns the buildings that appeared.
	 */
	private List<Item> place(int gallery, int position, float[] site) {
		// Map coordinates minus the map scroll give the point on the surface.
		float x = site[0] - World.sMapStartX;
		float y = site[1] - World.sMapStartY;
		// A site within 100 px of a surface edge is scrolled into view, and its surface position
		// is then worked out again.
		if (x < 100 || y < 100 || x > game.surface.getWidth() - 100 || y > game.surface.getHeight() - 100) {
			game.look(site[0], site[1]);
			x = site[0] - World.sMapStartX;
			y = site[1] - World.sMapStartY;
		}
		assertTrue("site on screen", x > 0 && y > 0 && x < game.surface.getWidth() && y < game.surface.getHeight());
		// The buildings present before the pick, so the new one can be found by difference.
		List<Item> old = game.items(i -> i instanceof Building);
		game.pick(gallery, position);
		assertEquals(game.play.getString(R.string.select_destination), message());
		assertTrue(construction().IsActive());
		// A touch at a surface position, the same kind of point checked by the on-screen assert
		// above.
		game.touch(x, y);
		// Empty when the placement was refused.
		return game.items(i -> i instanceof Building && !old.contains(i));
	}

	/** The active player items of the type that are not in the list. */
	private List<Item> newItems(List<Item> old, Class<?> type) {
		return game.items(i -> type.isInstance(i) && i.isPlayerItem() && !old.contains(i));
	}

	private String message() {
		// Fails unless the message panel is showing, so an old hidden text is never taken as the
		// answer.
		assertEquals(View.VISIBLE, game.play.findViewById(R.id.control_user_message).getVisibility());
		return ((TextView) game.play.findViewById(R.id.tv_user_message)).getText().toString();
	}

	private Construction construction() {
		// Reads the level's private construction controller through reflection.
		return ReflectionHelpers.getField(game.level(), "mConstruction");
	}

	/**
	 * The money the player has, less the oil its trucks delivered (1000 each) since the test
	 * began, so that only spending changes it.
	 */
	private int money() {
		// Reads the money between two snapshots of truck states and retries until both match. A
		// delivery that lands mid-read is thus never half counted.
		while (true) {
			Map<Item, Boolean> loaded = trucksLoaded();
			int money = game.level().getMoney();
			if (loaded.equals(trucksLoaded())) {
				for (Map.Entry<Item, Boolean> truck : loaded.entrySet()) {
					// put returns the previous state. Loaded before and empty now is one delivery
					// of 1000, so 5000 with mDelivered at 1000 gives 4000. A truck seen for the
					// first time counts nothing.
					if (Boolean.TRUE.equals(mLoaded.put(truck.getKey(), truck.getValue())) && !truck.getValue()) {
						mDelivered += 1000;
					}
				}
				return money - mDelivered;
			}
		}
	}

	private Map<Item, Boolean> trucksLoaded() {
		Map<Item, Boolean> loaded = new HashMap<>();
		for (Item truck : game.items(i -> i instanceof OilTruck && i.isPlayerItem())) {
			loaded.put(truck, ((OilTruck) truck).IsLoaded());
		}
		return loaded;
	}

	/** Pumps until the condition holds, keeping count of the oil delivered meanwhile. */
	private void await(String what, long millis, BooleanSupplier condition) {
		// money() runs on each pump step. Calling it only at the end could miss a truck that
		// loaded and unloaded in between.
		host.pumpUntil(what, millis, () -> {
			money();
			return condition.getAsBoolean();
		});
	}

	private static double distance(Item a, Item b) {
		return Math.hypot(a.getCentreX() - b.getCentreX(), a.getCentreY() - b.getCentreY());
	}
}
