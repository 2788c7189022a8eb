/*
 * Opens Help from Menu after giving Menu time to show its buttons. Each tab button is then clicked
 * in turn, and the test checks the row count and the first and last titles in the one ListView
 * that all tabs share. Going back to the first tab must give its rows again. Back must return to
 * the same Menu instance with its buttons showing.
 */
package com.beldenia.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;

import org.junit.Test;

/**
 * Help, opened by Menu's Help: four tabs fill one list; Back returns to Menu.
 */
public class HelpTest extends AppTest {

	@Test
	public void theFourTabsFillTheListWithTheirRows() {
		Help help = open(new Game(host).menu());
		// The units tab is shown when Help opens: 8 rows.
		assertRows(help, 8, R.string.help_infantry_title, R.string.help_heli_title);
		// The first unit row's description ends with its cost.
		assertTrue(description(help.getListView(), 0).endsWith(" Cost: 150"));
		host.screenshot("screen_help");

		help.findViewById(R.id.button_help_buildings).performClick();
		assertRows(help, 6, R.string.help_barracks_title, R.string.help_repairpad_title);
		host.screenshot("screen_help_buildings");

		help.findViewById(R.id.button_help_turrets).performClick();
		assertRows(help, 3, R.string.help_sentinel_turret_title, R.string.help_aa_turret_title);

		help.findViewById(R.id.button_help_pyrotech).performClick();
		assertRows(help, 3, R.string.help_oil_barrel_title, R.string.help_ranks_title);
		host.screenshot("screen_help_other");

		help.findViewById(R.id.button_help_units).performClick();
		// Going back to units must rebuild the same 8 rows.
		assertRows(help, 8, R.string.help_infantry_title, R.string.help_heli_title);
	}

	@Test
	public void backClosesHelpAndMenuShowsItsButtonsAgain() {
		Menu menu = new Game(host).menu();
		Help help = open(menu);
		help.findViewById(R.id.button_help_back).performClick();
		// follow closes Help and resumes the Menu below it, which must be the very instance opened
		// earlier.
		assertEquals(menu, host.follow());
		host.pump(800);
		// After 800 ms the resumed Menu has its buttons showing again.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.flipper_button_set_01).getVisibility());
	}

	private Help open(Menu menu) {
		// 800 ms lets Menu's buttons appear before Help is clicked, as in the other screen tests.
		host.pump(800);
		menu.findViewById(R.id.button_help).performClick();
		Help help = (Help) host.follow();
		// Gives the list time to lay out its rows.
		host.pump(100);
		return help;
	}

	/** The list holds that many rows, the first and last with those titles, as drawn. */
	private void assertRows(Help help, int count, int firstTitle, int lastTitle) {
		host.pump(100);
		ListView list = help.getListView();
		assertEquals(count, list.getCount());
		assertEquals(help.getString(firstTitle), title(list.getChildAt(0)));
		// The first title comes from the laid-out row, but the last is built from the adapter,
		// because a ListView has child views only for rows on screen.
		assertEquals(help.getString(lastTitle), title(list.getAdapter().getView(count - 1, null, list)));
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.helpTitle)).getText().toString();
	}

	private static String description(ListView list, int row) {
		// Reads a laid-out child, so it works only for a row on screen.
		return ((TextView) list.getChildAt(row).findViewById(R.id.helpDescription)).getText().toString();
	}
}
