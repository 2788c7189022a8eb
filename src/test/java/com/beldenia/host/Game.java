package com.beldenia.host;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.beldenia.app.Surface;
import com.beldenia.app.World;
import com.beldenia.billing.Consts;
import com.beldenia.billing.ResponseHandler;
import com.beldenia.billing.Store;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Constants;
import com.beldenia.item.Item;
import com.beldenia.level.Level;
import com.beldenia.screen.Briefing;
import com.beldenia.screen.Menu;
import com.beldenia.screen.MissionSelect;
import com.beldenia.screen.Play;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.util.ReflectionHelpers;

/**
 * A player in a mission: opens it the way the menus do, and taps, drags and picks on the Play
 * screen.
 */
public class Game {

	public final Host host;
	public Play play;
	public Surface surface;

	public Game(Host host) {
		this.host = host;
	}

	/** Opens Menu as the logos do. */
	public Menu menu() {
		return (Menu) host.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), Menu.class));
	}

	/**
	 * From Menu: Campaign, the mission (1 to 26) in its gallery, the difficulty, Play; then the
	 * briefing is closed and the mission plays.
	 */
	public Game campaign(int mission, int difficulty) {
		menu().findViewById(R.id.button_campaign).performClick();
		MissionSelect select = (MissionSelect) host.follow();
		// Missions above 6 are in pack 2. For example, mission 7 is index 0 there and mission 3 is
		// index 2 in pack 1.
		if (mission > 6) {
			select.findViewById(R.id.button_mission_pack_2).performClick();
		}
		Gallery gallery = select.findViewById(mission > 6 ? R.id.gallery_mission_pack_2 : R.id.gallery_mission_pack_1);
		gallery.setSelection(mission > 6 ? mission - 7 : mission - 1);
		// The pump lets the gallery apply the selection before difficulty and Play are pressed.
		host.pump(100);
		// Difficulty 0 is easy and 1 is medium; any other value means hard.
		select.findViewById(difficulty == 0 ? R.id.button_easy : difficulty == 1 ? R.id.button_medium : R.id.button_hard)
				.performClick();
		select.findViewById(R.id.button_play).performClick();
		return playAfterBriefing();
	}

	/**
	 * From Menu: Play, Skirmish; an unpaid player lands in the Store, which receives a purchase
	 * report of the test's own; back in Menu, Skirmish starts the skirmish.
	 */
	public Game skirmish() {
		Menu menu = buyMissionPack();
		menu.findViewById(R.id.button_skirmish).performClick();
		return playAfterBriefing();
	}

	/** Menu, Play, Skirmish: the Store opens and receives a purchase report. Returns Menu. */
	public Menu buyMissionPack() {
		Menu menu = menu();
		menu.findViewById(R.id.button_play).performClick();
		menu.findViewById(R.id.button_skirmish).performClick();
		Store store = (Store) host.follow();
		// The Store gets a purchase report for mission_pack_1 as if it came from billing. idle
		// lets its confirming dialog come up.
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, "mission_pack_1");
		host.idle();
		((android.app.AlertDialog) host.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button must close the Store and leave this very Menu on top.
		if (host.follow() != menu) {
			throw new AssertionError("the Store stays open after the purchase");
		}
		return menu;
	}

	/** Waits for Play to load its level, closes the briefing and waits until it plays. */
	public Game playAfterBriefing() {
		Activity top = host.follow();
		play = (Play) top;
		surface = play.findViewById(R.id.surface);
		// Either the briefing comes up or the level plays at once, and both end the wait.
		host.pumpUntil("the level to load", 30000, () -> host.follow() instanceof Briefing || playing());
		if (host.top() instanceof Briefing) {
			host.top().findViewById(R.id.button_go).performClick();
			host.follow();
		}
		host.pumpUntil("the level to play", 5000, this::playing);
		// The pump lets the first frames run so items stand in place before the test acts.
		host.pump(1200);
		return this;
	}

	public Level level() {
		// This reads the surface's private level, which is null until Play has loaded it.
		return ReflectionHelpers.getField(surface, "mLevel");
	}

	public boolean playing() {
		Level level = level();
		return level != null && level.getGameState() == Constants.GamePlay.State.Playing;
	}

	/** The active items that match. */
	public List<Item> items(Predicate<Item> which) {
		List<Item> found = new ArrayList<>();
		// The loop runs over a copy, so items added or removed while the game runs do not disturb
		// it. Null entries are skipped.
		for (Item item : new ArrayList<>(level().getItemList())) {
			if (item != null && item.isActive() && which.test(item)) {
				found.add(item);
			}
		}
		return found;
	}

	public Item first(Class<? extends Item> type, boolean isPlayerItem) {
		List<Item> found = items(i -> type.isInstance(i) && i.isPlayerItem() == isPlayerItem);
		// This returns the first match in the level's list order, or null when none is active.
		return found.isEmpty() ? null : found.get(0);
	}

	/** Scrolls the view so that the map point (px) is near the middle of the screen. */
	public void look(float mapX, float mapY) {
		float x = surface.getWidth() / 2f;
		float y = surface.getHeight() / 2f;
		// The drag moves by the point's distance from the centre. For example, on an 800 px wide
		// surface with sMapStartX 200, map x 1000 is at view x 800 and the drag goes from 400 to
		// 0, bringing the point to 400.
		drag(x, y, x - (mapX - World.sMapStartX - x), y - (mapY - World.sMapStartY - y));
	}

	/** A tap on the screen at view coordinates. */
	public void touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		send(MotionEvent.ACTION_DOWN, now, x, y);
		// The pause between down and up lets the game thread see the press as a tap.
		host.pump(60);
		send(MotionEvent.ACTION_UP, now, x, y);
		host.pump(60);
	}

	/** A tap on the map point (px), scrolled into view first when it is off screen. */
	public void tap(float mapX, float mapY) {
		float x = mapX - World.sMapStartX;
		float y = mapY - World.sMapStartY;
		// Points within 40 px of the sides or 60 px of the top and bottom are scrolled into view
		// first. The view point is then computed again from the new origin.
		if (x < 40 || y < 60 || x > surface.getWidth() - 40 || y > surface.getHeight() - 60) {
			look(mapX, mapY);
			x = mapX - World.sMapStartX;
			y = mapY - World.sMapStartY;
		}
		touch(x, y);
	}

	public void tap(Item item) {
		tap(item.getCentreX(), item.getCentreY());
	}

	/** A finger dragged across the screen, in view coordinates. */
	public void drag(float fromX, float fromY, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		send(MotionEvent.ACTION_DOWN, now, fromX, fromY);
		// The drag is ten moves 20 ms apart. Move i is at from + (to - from) * i / 10, so the last
		// one lands on the end point.
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			host.pump(20);
			send(MotionEvent.ACTION_MOVE, now, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
		}
		host.pump(20);
		send(MotionEvent.ACTION_UP, now, toX, toY);
		host.pump(60);
	}

	/** Picks the item at the position in a gallery of the bottom menu, as a tap on it does. */
	public void pick(int galleryId, int position) {
		Gallery gallery = play.findViewById(galleryId);
		// A null convertView makes the adapter build a fresh view for the click.
		View item = gallery.getAdapter().getView(position, null, gallery);
		gallery.performItemClick(item, position, gallery.getAdapter().getItemId(position));
		host.pump(60);
	}

	/** Presses a button of the Play screen. */
	public void press(int id) {
		play.findViewById(id).performClick();
		host.pump(60);
	}

	private void send(int action, long downTime, float x, float y) {
		// All events of one gesture share the down time, as the touch code expects. Each event is
		// recycled once it has been dispatched.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		surface.dispatchTouchEvent(event);
		event.recycle();
	}
}
