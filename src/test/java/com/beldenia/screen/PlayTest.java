/*
 * Follows one mission from Menu through MissionSelect into Play and checks the loading, the
 * briefing and the start of play. The test waits on the host until the briefing appears, closes it
 * with Go, then reads the level from the game surface. It also checks the oil display and the
 * bottom menu toggle.
 */
package com.beldenia.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.beldenia.app.Surface;
import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.infrastructure.Constants;
import com.beldenia.level.Level;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Play opens for a mission chosen in MissionSelect, loads it behind the progress dialog, shows the
 * briefing and plays once the briefing closes.
 */
public class PlayTest extends AppTest {

	@Test
	public void aMissionChosenInMissionSelectLoadsAndPlaysAfterItsBriefing() {
		// Starts from Menu directly, so every screen on the way is opened by the app itself.
		host.start(new Intent(RuntimeEnvironment.getApplication(), Menu.class));
		host.top().findViewById(R.id.button_campaign).performClick();
		Activity missionSelect = host.follow();
		assertTrue(missionSelect instanceof MissionSelect);
		// Play is pressed without choosing anything, so the default first mission is loaded, as
		// the level index below shows.
		missionSelect.findViewById(R.id.button_play).performClick();

		Activity play = host.follow();
		assertTrue(play instanceof Play);
		// Loading runs behind the progress dialog, so the host is pumped for up to 20 s until the
		// Briefing is on top.
		host.pumpUntil("the briefing", 20000, () -> host.follow() instanceof Briefing);
		Activity briefing = host.top();
		host.screenshot("play_1_briefing");

		briefing.findViewById(R.id.button_go).performClick();
		// Go closes the briefing and leaves Play on top.
		assertTrue(host.follow() instanceof Play);
		// The level is read from the surface's private mLevel field by reflection.
		Level level = ReflectionHelpers.getField(play.findViewById(R.id.surface), "mLevel");
		assertEquals(1, level.getLevelIndex());
		assertEquals(Constants.GamePlay.State.Playing, level.getGameState());
		host.pump(1500);
		// After 1.5 s of play, the collapsed bar shows the level's current money as the oil
		// amount.
		assertEquals(String.valueOf(level.getMoney()), ((TextView) play.findViewById(R.id.tvOilAmountSuppressed)).getText().toString());
		assertEquals(View.VISIBLE, play.findViewById(R.id.menu_bottom_suppressed).getVisibility());
		host.screenshot("play_2_mission");
		// The toggle opens the full bottom menu.
		play.findViewById(R.id.button_menu_toggle).performClick();
		host.pump(300);
		assertEquals(View.VISIBLE, play.findViewById(R.id.menu_bottom).getVisibility());
		host.screenshot("play_3_galleries");
	}
}
