package com.beldenia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Sound;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The phone around the app: it starts activities from the intents the app sends, keeps their back
 * stack and lifecycle, hands results back, runs the main looper while real time passes, and takes
 * pictures of the screen.
 */
public class Host {

	/**
	 * The head of the deque is the activity on screen. push, peek and pop all work on the head.
	 */
	private final Deque<Entry> mStack = new ArrayDeque<>();

	/** The app's settings and game state as a new process has them. */
	private static final Map<Field, Object> FRESH = snapshot(Config.General.class, Config.Sound.class,
			Config.Purchase.class, Config.Speed.class, World.class, Sound.class);

	/**
	 * One started activity. requestCode is -1 when no result goes back, and stopped records
	 * whether the host stopped it, so close() knows to restart it first.
	 */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		boolean stopped;

		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	/** Each test starts the app as a new process: the app's statics are as they start out. */
	public Host() {
		restoreStatics();
		// Robolectric's MediaPlayer needs to know a clip before it plays it. The clip is an hour
		// long: its stand-in doubles its pending events each time a looping clip comes round, which
		// would flood the main looper within a test.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/**
	 * Closes the app and starts its process anew: what it keeps in statics is gone, what it stored
	 * stays.
	 */
	public void restartApp() {
		// The activities close first, so none of them runs against statics set back under it.
		// Shared preferences and files are not touched, so the app's stored state survives.
		finishAll();
		restoreStatics();
	}

	private static void restoreStatics() {
		try {
			for (Map.Entry<Field, Object> field : FRESH.entrySet()) {
				field.getKey().set(null, field.getValue());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Only static, non-final fields are taken, since finals cannot be set back. The references are
	 * kept as they are, so a field holding a mutable object gets the same object back, not its
	 * first contents.
	 */
	private static Map<Field, Object> snapshot(Class<?>... classes) {
		Map<Field, Object> values = new HashMap<>();
		try {
			for (Class<?> type : classes) {
				for (Field field : type.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
						// Private statics must be readable here and settable in restoreStatics.
						field.setAccessible(true);
						values.put(field, field.get(null));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	/** Starts the app from its launcher activity. */
	public Activity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(launcher, -1);
	}

	/** Starts an activity as another one would, over the current one. */
	public Activity start(Intent intent) {
		return start(intent, -1);
	}

	/**
	 * The order follows the system's: the one below pauses before the new one is set up, and stops
	 * only after it. A requestCode of -1 means no result is handed back.
	 */
	private Activity start(Intent intent, int requestCode) {
		Entry below = mStack.peek();
		if (below != null) {
			below.controller.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
		mStack.push(new Entry(controller, requestCode));
		controller.setup();
		// A translucent top leaves the one below visible, so that one stays paused. One that is
		// finishing is left to close() rather than stopped.
		if (below != null && !isTranslucent(controller.get()) && !below.controller.get().isFinishing()) {
			below.controller.stop();
			below.stopped = true;
		}
		// Runs what the new activity posted while it was created and resumed.
		idle();
		return controller.get();
	}

	/** The activity on top of the back stack. */
	public Activity top() {
		return mStack.isEmpty() ? null : mStack.peek().controller.get();
	}

	/**
	 * Does what the system does after the app asked for it: closes finished activities (handing
	 * their results back) and starts the next activity the app asked for. Returns the top activity.
	 */
	public Activity follow() {
		idle();
		Activity top = top();
		ShadowActivity.IntentForResult forResult = top == null ? null
				: shadowOf(top).getNextStartedActivityForResult();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (forResult != null && next == null) {
			next = forResult.intent;
		}
		// Finished activities close from the top down before the next one starts, so the new one
		// lands over what is left. Each close hands its result to the one below.
		while (!mStack.isEmpty() && top().isFinishing()) {
			close();
		}
		if (next != null) {
			start(next, forResult != null ? forResult.requestCode : -1);
		}
		return top();
	}

	private void close() {
		// Order on close: the finished one pauses, the one below gets the result and resumes, and
		// only then is the finished one stopped and destroyed.
		Entry finished = mStack.pop();
		Activity activity = finished.controller.get();
		finished.controller.pause();
		Entry below = mStack.peek();
		if (below != null) {
			if (finished.requestCode >= 0) {
				shadowOf(below.controller.get()).callOnActivityResult(finished.requestCode,
						shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			}
			// A finishing activity below is not resumed, because the loop in follow() or
			// finishAll() closes it next.
			if (!below.controller.get().isFinishing()) {
				if (below.stopped) {
					below.controller.restart();
					below.stopped = false;
				}
				below.controller.resume();
			}
		}
		finished.controller.stop().destroy();
	}

	/** Runs what is due on the main looper now. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets time pass: real time for the game's own clock and threads, and the same time on the main
	 * looper, in small steps.
	 */
	public void pump(long millis) {
		// Real time and looper time advance together, step by step, so game threads and posted
		// work interleave. The loop rounds up to whole steps: pump(50) runs 3 steps, which is 60
		// ms.
		long step = 20;
		for (long passed = 0; passed < millis; passed += step) {
			try {
				Thread.sleep(step);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		}
	}

	/** Pumps until the condition holds, or fails after the time given. */
	public void pumpUntil(String what, long millis, java.util.function.BooleanSupplier condition) {
		// This is a wall-clock limit. The condition is checked before each pump, so one that
		// already holds returns without pumping.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for " + what);
			}
			pump(50);
		}
	}

	/** Closes every activity left, so no game thread outlives the test. */
	public void finishAll() {
		while (!mStack.isEmpty()) {
			Activity activity = top();
			// Finishing first lets the activity's own callbacks see it as finishing. One already
			// finishing is closed as it is.
			if (!activity.isFinishing()) {
				activity.finish();
			}
			close();
		}
		idle();
	}

	/** The dialog showing over the top activity, or null. */
	public Dialog dialog() {
		// This is the latest dialog shown anywhere in the test, not only over the top activity. A
		// dismissed one gives null.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Draws the screen (the top activity and its dialog) into target/screens/NAME.png. */
	public Bitmap screenshot(String name) {
		idle();
		View decor = top().getWindow().getDecorView();
		// Before layout the decor is 0 by 0, and Bitmap.createBitmap rejects a zero size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		drawBelow(canvas);
		decor.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			// An alpha of 0x99 is 153 of 255, about 60% black over the whole screen before the
			// dialog is drawn.
			canvas.drawColor(0x99000000);
			canvas.save();
			// The dialog is centred. For example, a 480-wide screen and a 400-wide dialog put it
			// at x = 40.
			canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		// The path is relative to the working directory of the test run.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bitmap;
	}

	/** A translucent top activity shows the one below it. */
	private void drawBelow(Canvas canvas) {
		if (mStack.size() > 1 && isTranslucent(top())) {
			// The deque lists from the head, so entries[1] is the activity just below the top.
			Entry[] entries = mStack.toArray(new Entry[0]);
			entries[1].controller.get().getWindow().getDecorView().draw(canvas);
		}
	}

	private static boolean isTranslucent(Activity activity) {
		android.content.res.TypedArray attributes = activity.getTheme()
				.obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
		boolean translucent = attributes.getBoolean(0, false);
		attributes.recycle();
		return translucent;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Only explicit intents can start here. An intent without a component has a null
			// getComponent(), and this call throws.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
