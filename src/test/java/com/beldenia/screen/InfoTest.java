/*
 * Stores rank 3 in the shared preferences before Menu starts, then opens Info from Menu. The test
 * checks the version text, that the rank line names the current and next ranks with no placeholder
 * left, and that the badge has the same pixels as the rank_03 drawable.
 */
package com.beldenia.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldenia.configuration.ReleaseConfig;
import com.beldenia.defensecommand.R;
import com.beldenia.host.AppTest;
import com.beldenia.host.Game;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.StatsShared;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Info, opened by Menu's Info: the version, and the player's rank and next rank with the rank's
 * badge.
 */
public class InfoTest extends AppTest {

	@Test
	public void infoShowsTheVersionAndTheSavedRankWithItsBadge() {
		// A player who reached rank 3 (Corporal) earlier; Menu loads it at start.
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.Preferences.SHARED_PREFERENCES, Context.MODE_PRIVATE)
				.edit().putInt(StatsShared.KEY_PLAYER_RANK, 3).commit();
		Info info = open(new Game(host).menu());

		assertEquals(ReleaseConfig.getAppVersion(), text(info, R.id.tv_version));
		String rank = text(info, R.id.tvInfoRank);
		assertTrue(rank, rank.contains(info.getString(R.string.rank_corporal)));
		// Sergeant is the rank after Corporal.
		assertTrue(rank, rank.contains(info.getString(R.string.rank_sergeant)));
		// A "{" left in the text would mean a placeholder in the rank template went unfilled.
		assertTrue(rank, !rank.contains("{"));
		BitmapDrawable badge = (BitmapDrawable) ((ImageView) info.findViewById(R.id.rankIcon)).getDrawable();
		// sameAs compares size, config and pixels, so the badge must be the decoded rank_03 image
		// itself.
		assertTrue(badge.getBitmap().sameAs(BitmapFactory.decodeResource(info.getResources(), R.drawable.rank_03)));
		host.screenshot("screen_info");
	}

	private Info open(Menu menu) {
		// 800 ms lets Menu's buttons appear before Info is clicked.
		host.pump(800);
		menu.findViewById(R.id.button_info).performClick();
		return (Info) host.follow();
	}

	private static String text(Info info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}
}
