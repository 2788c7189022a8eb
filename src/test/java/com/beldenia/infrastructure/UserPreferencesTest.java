/*
 * Each test changes state through the screens or by finishing a mission, then calls
 * host.restartApp. That closes every activity and resets the app's statics, but keeps what the app
 * stored. The test then reopens a screen and checks that the value came back. Game walks the app
 * to Menu or into a campaign mission. A value that the app held only in a static and never stored
 * would make these tests fail.
 */
package com.beldenia.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;
import com.beldenia.screen.GameWon;
import com.beldenia.screen.Info;
import com.beldenia.screen.Menu;
import com.beldenia.screen.MissionSelect;
import com.beldenia.screen.Play;
import com.beldenia.screen.Preferences;
import com.beldenia.screen.Promotion;

import org.junit.Test;

/**
 * Settings, the chosen difficulty, won missions and the rank outlive a restart of the app.
 */
public class UserPreferencesTest extends AppTest {

	@Test
	public void changesOnThePreferencesScreenSurviveARestart() {
		// Each control is clicked once, so after the restart the assertions expect the reverse of
		// its starting state: the three checkboxes asserted false started checked, and the
		// hide-menu box started unchecked.
		Preferences preferences = openPreferences();
		((CheckBox) preferences.findViewById(R.id.chk_sound)).performClick();
		((CheckBox) preferences.findViewById(R.id.chk_music)).performClick();
		((CheckBox) preferences.findViewById(R.id.chk_player_message)).performClick();
		((CheckBox) preferences.findViewById(R.id.chk_hide_menu_auto)).performClick();
		((SeekBar) preferences.findViewById(R.id.sb_sound_volume)).setProgress(3);
		((SeekBar) preferences.findViewById(R.id.sb_music_volume)).setProgress(9);

		host.restartApp();
		preferences = openPreferences();
		// Written to target/screens/screen_preferences.png while the restored values are on
		// screen.
		host.screenshot("screen_preferences");
		assertFalse(((CheckBox) preferences.findViewById(R.id.chk_sound)).isChecked());
		assertFalse(((CheckBox) preferences.findViewById(R.id.chk_music)).isChecked());
		assertFalse(((CheckBox) preferences.findViewById(R.id.chk_player_message)).isChecked());
		assertTrue(((CheckBox) preferences.findViewById(R.id.chk_hide_menu_auto)).isChecked());
		assertEquals(3, ((SeekBar) preferences.findViewById(R.id.sb_sound_volume)).getProgress());
		assertEquals(9, ((SeekBar) preferences.findViewById(R.id.sb_music_volume)).getProgress());
	}

	@Test
	public void theDifficultyLastChosenIsChosenAgain() {
		// Mission 2 at difficulty 2; the same second argument is the difficulty that winMission
		// passes as 0.
		new Game(host).campaign(2, 2);

		host.restartApp();
		new Game(host).menu().findViewById(R.id.button_campaign).performClick();
		MissionSelect select = (MissionSelect) host.follow();
		select.findViewById(R.id.button_play).performClick();
		// Play is reached from MissionSelect without picking a difficulty, so its intent carries
		// whichever difficulty was preselected.
		Play play = (Play) host.follow();
		// The -1 default makes a missing extra fail the test rather than pass by chance.
		assertEquals(2, play.getIntent().getIntExtra("level_difficulty", -1));
	}

	@Test
	public void aWonMissionShowsItsDoneMarkAfterARestart() {
		winMission(1);
		host.restartApp();

		new Game(host).menu().findViewById(R.id.button_campaign).performClick();
		MissionSelect select = (MissionSelect) host.follow();
		Gallery gallery = select.findViewById(R.id.gallery_mission_pack_1);
		// Gallery position 0 is mission 1, which was won; position 1 is a mission not played, so
		// it has only its icon.
		assertEquals("icon and done mark", 2, ((ViewGroup) gallery.getAdapter().getView(0, null, gallery)).getChildCount());
		assertEquals("icon only", 1, ((ViewGroup) gallery.getAdapter().getView(1, null, gallery)).getChildCount());
	}

	@Test
	public void aPromotionsRankShowsInInfoAfterARestart() {
		GameWon won = winMission(1);
		// Next on the won screen leads to Promotion, so winning mission 1 earns a first rank.
		won.findViewById(R.id.button_next).performClick();
		assertTrue(host.follow() instanceof Promotion);
		host.restartApp();

		Menu menu = new Game(host).menu();
		menu.findViewById(R.id.button_info).performClick();
		Info info = (Info) host.follow();
		String rank = ((TextView) info.findViewById(R.id.tvInfoRank)).getText().toString();
		// The rank line in Info must still name that rank once the statics are gone.
		assertTrue(rank, rank.contains(info.getString(R.string.rank_private)));
	}

	private Preferences openPreferences() {
		new Game(host).menu().findViewById(R.id.button_preferences).performClick();
		return (Preferences) host.follow();
	}

	private GameWon winMission(int mission) {
		Game game = new Game(host).campaign(mission, 0);
		// Ends the mission as won directly, with no need to play it.
		game.level().levelAccomplished();
		// follow runs on each check so that the GameWon screen the app starts gets onto the stack;
		// after 10 s without it, the test fails with a message naming the wait.
		host.pumpUntil("the mission to be won", 10000, () -> host.follow() instanceof GameWon);
		return (GameWon) host.top();
	}
}
