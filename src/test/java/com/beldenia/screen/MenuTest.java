/*
 * Reaches Menu through Game and waits 800 ms for the first button set. The tests flip to the
 * second set with Play and check which buttons are shown. Back and the back key leave that set,
 * and a second back key finishes Menu. Tutorial and the web link are checked only through the
 * intents they send, which are taken from the queue before the host can start them.
 */
package com.beldenia.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Menu: two button sets in a flipper; Play shows the second set, Back and the back key step out of it.
 */
public class MenuTest extends AppTest {

	@Test
	public void playShowsTheSecondButtonSetAndBackReturnsToTheFirst() {
		Menu menu = new Game(host).menu();
		ViewFlipper flipper = menu.findViewById(R.id.flipper_button_set_01);
		host.pump(800);
		assertEquals(View.VISIBLE, flipper.getVisibility());
		// Child 0 is the first button set.
		assertEquals(0, flipper.getDisplayedChild());
		host.screenshot("screen_menu");

		menu.findViewById(R.id.button_play).performClick();
		host.pump(800);
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(menu.findViewById(R.id.button_campaign).isShown());
		// isShown also needs every ancestor visible, so Help, in the first set, is not shown while
		// the flipper shows child 1.
		assertFalse(menu.findViewById(R.id.button_help).isShown());
		host.screenshot("screen_menu_play");

		menu.findViewById(R.id.button_back).performClick();
		host.pump(800);
		assertEquals(0, flipper.getDisplayedChild());
		assertTrue(menu.findViewById(R.id.button_help).isShown());
	}

	@Test
	public void theBackKeyLeavesTheSecondSetFirstAndThenClosesTheApp() {
		Menu menu = new Game(host).menu();
		host.pump(800);
		menu.findViewById(R.id.button_play).performClick();
		host.pump(800);

		// The first back key only returns to the first set.
		pressBack(menu);
		assertEquals(0, ((ViewFlipper) menu.findViewById(R.id.flipper_button_set_01)).getDisplayedChild());
		assertFalse(menu.isFinishing());

		// From the first set, back finishes Menu.
		pressBack(menu);
		assertTrue(menu.isFinishing());
		// follow closes Menu, leaving no activity.
		assertEquals("no screen is left", null, host.follow());
	}

	@Test
	public void tutorialStartsPlayOnTheTutorialMission() {
		Menu menu = new Game(host).menu();
		host.pump(800);
		menu.findViewById(R.id.button_play).performClick();
		host.pump(800);
		menu.findViewById(R.id.button_tutorial).performClick();
		// Play is not started; only the intent that Tutorial sent is checked.
		Intent play = nextStarted();
		assertEquals(Play.class.getName(), play.getComponent().getClassName());
		assertEquals(1000, play.getIntExtra("mission_index", -1));
	}

	@Test
	public void theWebLinkOpensThePageInABrowser() {
		Menu menu = new Game(host).menu();
		menu.findViewById(R.id.iv_fb).performClick();
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("http"));
	}

	private void pressBack(Menu menu) {
		// A full press, down then up, as a real key sends it.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.idle();
	}

	/** The intent the app just sent, taken before the host starts it. */
	private static Intent nextStarted() {
		// getNextStartedActivity removes the intent from the queue, so a later follow will not
		// start it.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
