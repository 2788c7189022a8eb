/*
 * Launches the app as the launcher would and walks through the start. Accepting the EULA stores
 * its flag, shows the first logo, and after 2.6 s shows the second. Within 1.6 s more, Logo has
 * started Menu and finished. Declining finishes Logo without storing the flag, so the next launch
 * asks again.
 */
package com.beldenia.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;

import org.junit.Test;

/**
 * The start: a first-time user meets the EULA, then the two logos, then Menu.
 */
public class LogoTest extends AppTest {

	@Test
	public void acceptingTheEulaLeadsThroughTheLogosToMenu() {
		Activity logo = host.launch();
		assertTrue(logo instanceof Logo);
		AlertDialog eula = (AlertDialog) host.dialog();
		assertNotNull("the EULA is asked", eula);
		host.screenshot("start_1_eula");

		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the button click posted to the main looper.
		host.idle();
		assertTrue(logo.getSharedPreferences("beldenia_shared_preferences_1", Context.MODE_PRIVATE)
				.getBoolean("is_eula_agreed", false));
		host.screenshot("start_2_logo1");

		// By 2.6 s after accepting, the second logo is visible.
		host.pump(2600);
		assertEquals(View.VISIBLE, logo.findViewById(R.id.logo2).getVisibility());
		host.screenshot("start_3_logo2");

		host.pump(1600);
		// follow closes the finished Logo and starts the Menu that it asked for.
		Activity menu = host.follow();
		assertTrue("Menu follows the logos", menu instanceof Menu);
		assertTrue(logo.isFinishing());
		host.pump(800);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.flipper_button_set_01).getVisibility());
		host.screenshot("start_4_menu");
	}

	@Test
	public void decliningTheEulaClosesLogoAndAsksAgainNextTime() {
		Activity logo = host.launch();
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.idle();
		assertTrue(logo.isFinishing());
		assertFalse(logo.getSharedPreferences("beldenia_shared_preferences_1", Context.MODE_PRIVATE)
				.getBoolean("is_eula_agreed", false));
		// follow closes Logo; the stack is then empty, so there is no top.
		assertNull("no screen is left", host.follow());

		// A launch without restartApp: the EULA shows again only because the flag stayed false in
		// storage.
		host.launch();
		assertNotNull("the EULA is asked again", host.dialog());
	}
}
