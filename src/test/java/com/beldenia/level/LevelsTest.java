/*
 * Loads each mission in LEVELS at difficulties 0, 1 and 2 by starting Play with the intent that
 * MissionSelect would send. It pumps until Briefing appears, or, for mission 1000, until the level
 * is playing. Then it reads the Surface's mLevel field by reflection and checks each tag listed
 * for that mission. Faults from every mission and difficulty are gathered into one list. The
 * single assertion at the end therefore reports every broken mission in one run. Between loads the
 * stack is unwound back to Menu.
 */
package com.beldenia.level;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.beldenia.app.Surface;
import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;
import com.beldenia.infrastructure.Constants;
import com.beldenia.item.Item;
import com.beldenia.screen.Briefing;
import com.beldenia.screen.Menu;
import com.beldenia.screen.Play;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Every mission file loads through Play's loader at every difficulty and holds the items its
 * Level class looks up, of the class it casts them to.
 */
public class LevelsTest extends AppTest {

	/**
	 * Per mission: the tagged items its class reads after loading, as "tag Class [P|E] [@difficulties]".
	 */
	private static final Object[][] LEVELS = {
		{ 1, "1 OilSource E, 2 MissileTank" },
		{ 2, "1 Helipad P, 2 Helipad P, 3 Helipad P" },
		{ 3, "1 OilSource, 2 OilSource, 11 OilTruck, 12 OilTruck" },
		{ 4, "" },
		{ 5, "1 Base P" },
		{ 6, "1 Infantry P, 2 Infantry P, 3 Infantry P, 4 SiegeTank P, 5 Base" },
		{ 7, "1 WarFactory P" },
		{ 8, "1 Base, 2 Trike P" },
		{ 9, "6 Base" },
		{ 10, "2 SiegeTank P, 3 SiegeTank P, 4 SiegeTank P" },
		{ 11, "1 Base P, 2 OilSource P, 3 OilTruck P" },
		{ 12, "1 OilSource P" },
		{ 13, "3 Base E, 4 Base P" },
		{ 14, "1 Base P, 10 Heli E @12" },
		{ 15, "1 SentryGun, 2 SentryGun, 3 Barracks" },
		{ 16, "1 MissileTank P" },
		{ 17, "4 Barrels, 5 Barrels" },
		{ 18, "1 Base P, 3 OilTruck P, 4 OilTruck P" },
		{ 19, "1 Base P" },
		{ 20, "1 Base P, 2 Infantry P, 3 OilSource, 4 Base E" },
		{ 21, "1 Base P, 2 OilSource P, 3 Barracks P, 5 MissileTurret" },
		{ 22, "1 Base P" },
		{ 23, "1 Base P, 6 OilSource E, 7 OilSource E, 8 OilSource E, 9 OilSource E, 10 OilSource E, 11 OilSource E" },
		{ 24, "13 Base" },
		{ 25, "1 Infantry E @12, 2 Infantry E, 3 Infantry E, 4 Infantry E, 5 Infantry E @2, 6 Infantry E, "
				+ "10 Infantry P, 11 Infantry P, 12 Infantry P, 13 Infantry P, 14 Infantry P, "
				+ "15 ParalyserTank P, 16 ParalyserTank P, 17 ParalyserTank P, 18 ParalyserTank P" },
		{ 26, "1 ParalyserTank @12, 2 ParalyserTank, 100 Barracks E, 200 SiegeTank @2, 201 SiegeTank @12, "
				+ "300 Barracks P, 301 Barracks P" },
		{ 1000, "" },
		{ 2000, "1 Base P" },
		{ -1, "" },
	};

	@Test
	public void everyMissionLoadsAtEveryDifficultyWithTheItemsItsClassLooksUp() {
		// Menu starts the sound and reads the preferences; the pack is bought, so every mission opens
		new Game(host).buyMissionPack();
		List<String> faults = new ArrayList<>();
		// -Dmissions=1,2 limits a run to those missions
		String only = "," + System.getProperty("missions", "") + ",";
		for (Object[] level : LEVELS) {
			if (only.length() > 2 && !only.contains("," + level[0] + ",")) {
				continue;
			}
			for (int difficulty = 0; difficulty <= 2; difficulty++) {
				faults.addAll(load((Integer) level[0], difficulty, (String) level[1]));
				// Finishing each screen and following it closes Play, Briefing or anything they
				// started, until Menu is on top again and the next load starts from the same
				// stack.
				while (!(host.top() instanceof Menu)) {
					host.top().finish();
					host.follow();
				}
			}
		}
		// All faults joined one per line become the failure message.
		assertTrue(String.join("\n", faults), faults.isEmpty());
	}

	private List<String> load(int mission, int difficulty, String items) {
		List<String> faults = new ArrayList<>();
		String name = "mission " + mission + " difficulty " + difficulty + ": ";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Play.class);
		intent.putExtra("game_start_type", 0);
		intent.putExtra("mission_index", mission);
		// Example: missions 7 to 26, 1000 and 2000 are sent as pack 2, and missions -1 to 6 as
		// pack 1.
		intent.putExtra("mission_pack", mission > 6 ? 2 : 1);
		intent.putExtra("level_difficulty", difficulty);
		Play play = (Play) host.start(intent);
		Surface surface = play.findViewById(R.id.surface);

		// Wall-clock limit of 30 s for a load to reach its briefing.
		long end = System.currentTimeMillis() + 30000;
		Activity top = play;
		while (System.currentTimeMillis() < end) {
			host.pump(50);
			// Any showing alert other than the progress dialog is taken as the load failure, and
			// this difficulty stops at once.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
				faults.add(name + "the cannot-load dialog shows");
				return faults;
			}
			// Puts the screen that Play started, such as Briefing, onto the stack.
			top = host.follow();
			// Read again each round because the field stays null until the level has loaded.
			Level loaded = ReflectionHelpers.getField(surface, "mLevel");
			// Mission 1000, the one Menu's Tutorial starts, counts as loaded once its level is in
			// the Playing state.
			if (top instanceof Briefing || (mission == 1000 && loaded != null
					&& loaded.getGameState() == Constants.GamePlay.State.Playing)) {
				break;
			}
		}
		Level level = ReflectionHelpers.getField(surface, "mLevel");
		// Either no level was loaded, or the time ran out before the briefing.
		if (level == null || !(top instanceof Briefing || mission == 1000)) {
			faults.add(name + "did not load and reach its briefing");
			return faults;
		}
		if (!items.isEmpty()) {
			// Example: "1 OilSource E, 2 MissileTank" splits into "1 OilSource E" and "2
			// MissileTank".
			for (String item : items.split(",\\s*")) {
				String[] parts = item.split(" ");
				// A trailing "@12" limits the check to the difficulties whose digit it contains:
				// "@12" is checked at 1 and 2 and skipped at 0, and "@2" is checked only at 2.
				String only = parts[parts.length - 1].startsWith("@") ? parts[parts.length - 1] : null;
				if (only != null && !only.contains(String.valueOf(difficulty))) {
					continue;
				}
				Item found = level.getItemByTag(Integer.parseInt(parts[0]));
				if (found == null) {
					faults.add(name + "no active item tagged " + parts[0]);
				} else if (!found.getClass().getSimpleName().equals(parts[1])) {
					faults.add(name + "tag " + parts[0] + " is a " + found.getClass().getSimpleName() + ", not a " + parts[1]);
				} else if (parts.length > 2 && (parts[2].equals("P") || parts[2].equals("E"))
						&& found.isPlayerItem() != parts[2].equals("P")) {
					faults.add(name + "tag " + parts[0] + " should be a " + (parts[2].equals("P") ? "player" : "enemy") + " item");
				}
			}
		}
		// Sets the game speed back to normal before the next load.
		Config.Speed.Constant = Config.Speed.ConstantNormal;
		return faults;
	}
}
