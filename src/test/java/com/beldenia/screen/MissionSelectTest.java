/*
 * Drives MissionSelect through Robolectric from Menu's Campaign button and checks what the screen
 * shows and what it sends on. Each test opens the screen with the open helper, changes the gallery
 * selection, difficulty or pack, pumps the host so the screen can react, then reads the text
 * views. Play is checked through nextStarted, which takes Play's intent off Robolectric's records
 * so the host does not start it. Gallery positions are zero-based while mission numbers start at
 * one, and pack 2 continues the numbering after pack 1's six missions.
 */
package com.beldenia.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;
import com.beldenia.infrastructure.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * MissionSelect, opened by Menu's Campaign: the chosen mission's texts, the difficulty, the two
 * packs and Start.
 */
public class MissionSelectTest extends AppTest {

	@Test
	public void choosingAMissionFillsItsTitleDescriptionAndObjectives() {
		MissionSelect select = open(new Game(host).menu());
		assertEquals(select.getString(R.string.mission_1_title), text(select, R.id.tvMissionTitle));
		Gallery gallery = select.findViewById(R.id.gallery_mission_pack_1);
		// Pack 1 holds six missions.
		assertEquals(6, gallery.getCount());
		host.screenshot("screen_mission_select");

		// Position 3 is the fourth entry, so the texts below must be those of mission 4.
		gallery.setSelection(3);
		// Lets the screen handle the new selection before the text views are read.
		host.pump(300);
		assertEquals(select.getString(R.string.mission_4_title), text(select, R.id.tvMissionTitle));
		assertEquals(select.getString(R.string.mission_4), text(select, R.id.tvMissionDescription));
		assertEquals(select.getString(R.string.mission_4_objective_1), text(select, R.id.tvMissionObjective1));
		assertEquals(select.getString(R.string.mission_4_objective_2), text(select, R.id.tvMissionObjective2));
	}

	@Test
	public void theChosenDifficultyIsMarkedAndSentToPlay() {
		MissionSelect select = open(new Game(host).menu());
		select.findViewById(R.id.button_hard).performClick();
		// Only the clicked button gets its selected picture, and the other two keep their plain
		// ones.
		assertTrue(background(select, R.id.button_hard, R.drawable.difficulty_hard_selected));
		assertTrue(background(select, R.id.button_medium, R.drawable.difficulty_medium));
		assertTrue(background(select, R.id.button_easy, R.drawable.difficulty_easy));
		host.screenshot("screen_mission_select_hard");
		((Gallery) select.findViewById(R.id.gallery_mission_pack_1)).setSelection(2);
		host.pump(300);

		select.findViewById(R.id.button_play).performClick();
		Intent play = nextStarted(select);
		assertEquals(Play.class.getName(), play.getComponent().getClassName());
		// The index sent is the one-based mission number: position 2 + 1 = 3.
		assertEquals(3, play.getIntExtra("mission_index", -1));
		assertEquals(1, play.getIntExtra("mission_pack", -1));
		// Hard is sent as difficulty 2.
		assertEquals(2, play.getIntExtra("level_difficulty", -1));
		assertTrue("MissionSelect closes behind Play", select.isFinishing());
		// The difficulty is also saved under key_difficulty in the app's preferences.
		assertEquals(2, select.getSharedPreferences(Constants.Preferences.SHARED_PREFERENCES, Context.MODE_PRIVATE)
				.getInt("key_difficulty", -1));

	}

	@Test
	public void thePackButtonsSwitchGalleriesAndThePackContinuesTheMissionNumbers() {
		// buyMissionPack leads to a Menu as well, and its Campaign opens MissionSelect with both
		// packs available.
		MissionSelect select = open(new Game(host).buyMissionPack());
		select.findViewById(R.id.button_mission_pack_2).performClick();
		host.pump(300);
		assertEquals(View.VISIBLE, select.findViewById(R.id.layout_gallery_mission_pack_2).getVisibility());
		assertEquals(View.GONE, select.findViewById(R.id.layout_gallery_mission_pack_1).getVisibility());
		// Pack 2 holds twenty missions, and its first entry shows mission 7, the number after pack
		// 1's six.
		assertEquals(20, ((Gallery) select.findViewById(R.id.gallery_mission_pack_2)).getCount());
		assertEquals(select.getString(R.string.mission_7_title), text(select, R.id.tvMissionTitle));
		host.screenshot("screen_mission_select_pack");

		select.findViewById(R.id.button_mission_pack_1).performClick();
		host.pump(300);
		assertEquals(View.VISIBLE, select.findViewById(R.id.layout_gallery_mission_pack_1).getVisibility());
		assertEquals(View.GONE, select.findViewById(R.id.layout_gallery_mission_pack_2).getVisibility());
		// After switching back, the title is mission 1 again, the first entry of pack 1.
		assertEquals(select.getString(R.string.mission_1_title), text(select, R.id.tvMissionTitle));

		select.findViewById(R.id.button_mission_pack_2).performClick();
		select.findViewById(R.id.button_hard).performClick();
		((Gallery) select.findViewById(R.id.gallery_mission_pack_2)).setSelection(12);
		host.pump(300);
		assertEquals(select.getString(R.string.mission_19_title), text(select, R.id.tvMissionTitle));
		// On hard, the {0} in mission 19's first objective is filled with 10.
		assertEquals("Hard asks for 10 trucks", select.getString(R.string.mission_19_objective_1).replace("{0}", "10"),
				text(select, R.id.tvMissionObjective1));

		select.findViewById(R.id.button_play).performClick();
		Intent play = nextStarted(select);
		// Pack 2 missions keep their overall number: 19, not 13.
		assertEquals(19, play.getIntExtra("mission_index", -1));
		assertEquals(2, play.getIntExtra("mission_pack", -1));
	}

	/**
	 * Clicks Campaign on the given Menu and returns the screen the host follows to, pumped so its
	 * first mission's texts are filled in.
	 */
	private MissionSelect open(Menu menu) {
		menu.findViewById(R.id.button_campaign).performClick();
		MissionSelect select = (MissionSelect) host.follow();
		host.pump(300);
		return select;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether the view's background is the picture of the drawable. */
	private static boolean background(Activity activity, int id, int drawable) {
		// Throws if the view has no bitmap background.
		return same(activity.findViewById(id).getBackground(), drawable);
	}

	private static boolean same(Drawable shown, int drawable) {
		// Bitmap.sameAs compares pixels, so the background counts only if it has the same size and
		// content as a fresh decode of the resource.
		return ((BitmapDrawable) shown).getBitmap()
				.sameAs(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable));
	}

	/** The intent the app just sent, taken (from both of Robolectric's records) so the host won't start it. */
	private static Intent nextStarted(Activity from) {
		// The activity's own record is drained as well, so a later call does not find this intent
		// again.
		shadowOf(from).getNextStartedActivityForResult();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
