/*
 * UI tests of the mission pack purchase, run on the AppTest host. Each test clicks buttons on real
 * activities and takes host.follow() as the screen now shown. The first test checks that, with no
 * purchase, the skirmish, the pack 2 missions and Next after mission 6 all lead to the Store, and
 * that pressing buy alone unlocks nothing. The second feeds a PURCHASED report to ResponseHandler,
 * then checks the stored preference, the dialog that closes the Store, and the unlocked pack 2
 * page.
 */
package com.beldenia.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.beldenia.configuration.Config;
import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;
import com.beldenia.screen.GameWon;
import com.beldenia.screen.Menu;
import com.beldenia.screen.MissionSelect;

import org.junit.Test;

/**
 * Missions 7-26 and the skirmish sit behind the mission pack, which only a purchase unlocks.
 */
public class StoreTest extends AppTest {

	@Test
	public void anUnpaidPlayerIsSentToTheStoreWhereBuyingLeavesThePackLocked() {
		Game game = new Game(host);
		Menu menu = game.menu();
		// The preference file and the keys that the app writes its purchase state to.
		SharedPreferences pref = menu.getSharedPreferences("beldenia_shared_preferences_1", Context.MODE_PRIVATE);
		assertTrue("Menu's restore at start ran", pref.getBoolean("key_purchase_transactions_restored", false));
		assertFalse("and restored no purchase", Config.Purchase.hasPurchasedMissionPack1);

		// Play then Skirmish: the skirmish needs the pack, so an unpaid player reaches the Store
		// instead.
		menu.findViewById(R.id.button_play).performClick();
		menu.findViewById(R.id.button_skirmish).performClick();
		Activity store = host.follow();
		assertTrue("Skirmish leads to the Store", store instanceof Store);
		host.screenshot("store_1_unpaid");
		// Buy without any purchase report must show no dialog and set neither the Config flag nor
		// the stored key.
		store.findViewById(R.id.button_buy).performClick();
		host.pump(200);
		assertNull("the stand-in store's unpaid answer shows nothing", host.dialog());
		assertFalse(Config.Purchase.hasPurchasedMissionPack1);
		assertFalse(pref.getBoolean("key_purchase_mission_pack_1", false));
		store.findViewById(R.id.button_back).performClick();
		host.follow();

		menu.findViewById(R.id.button_campaign).performClick();
		MissionSelect select = (MissionSelect) host.follow();
		// Pack 2 holds the paid missions. Unpaid, its page shows the buy layout in place of the
		// mission buttons.
		select.findViewById(R.id.button_mission_pack_2).performClick();
		assertEquals(View.VISIBLE, select.findViewById(R.id.layout_buy).getVisibility());
		assertEquals(View.GONE, select.findViewById(R.id.layout_buttons).getVisibility());
		select.findViewById(R.id.button_purchase).performClick();
		assertTrue("a mission of 7-26 leads to the Store", host.follow() instanceof Store);
		host.top().findViewById(R.id.button_back).performClick();
		host.follow();

		// Pack 1 gallery position 5 is its sixth entry, mission 6, the last free one. So Next
		// after winning it must lead to the Store.
		select.findViewById(R.id.button_mission_pack_1).performClick();
		((android.widget.Gallery) select.findViewById(R.id.gallery_mission_pack_1)).setSelection(5);
		host.pump(100);
		select.findViewById(R.id.button_play).performClick();
		game.playAfterBriefing();
		// Ends the mission as won at once, with no fighting needed. The GameWon screen is then
		// awaited for up to 10 s.
		game.level().levelAccomplished();
		host.pumpUntil("the mission to be won", 10000, () -> host.follow() instanceof GameWon);
		host.top().findViewById(R.id.button_next).performClick();
		assertTrue("Next after mission 6 leads to the Store", host.follow() instanceof Store);
	}

	@Test
	public void aPurchaseReportUnlocksThePackForMissionSelect() {
		Menu menu = new Game(host).menu();
		menu.findViewById(R.id.button_play).performClick();
		menu.findViewById(R.id.button_skirmish).performClick();
		Store store = (Store) host.follow();
		assertTrue(((TextView) store.findViewById(R.id.tvPrice)).getText().toString().contains("$1.99"));
		// Delivers a billing answer of PURCHASED for the product id "mission_pack_1". host.idle
		// lets the Store handle it before the checks.
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, "mission_pack_1");
		host.idle();
		host.screenshot("store_2_purchased");
		assertTrue(store.getSharedPreferences("beldenia_shared_preferences_1", Context.MODE_PRIVATE)
				.getBoolean("key_purchase_mission_pack_1", false));
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button closes the Store and returns to the very same Menu object.
		assertTrue("the purchased dialog closes the Store", host.follow() == menu);

		menu.findViewById(R.id.button_campaign).performClick();
		MissionSelect select = (MissionSelect) host.follow();
		select.findViewById(R.id.button_mission_pack_2).performClick();
		// With the pack bought, the pack 2 page swaps the buy layout for the mission buttons.
		assertEquals(View.VISIBLE, select.findViewById(R.id.layout_buttons).getVisibility());
		assertEquals(View.GONE, select.findViewById(R.id.layout_buy).getVisibility());
	}
}
