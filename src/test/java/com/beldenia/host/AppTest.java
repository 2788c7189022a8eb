package com.beldenia.host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Base of the tests: the app runs in Robolectric on the host's display surface, with real pixels.
 * An exception that ends one of the app's own threads (the game or loader thread) would end the
 * app on a phone, so it fails the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	protected Host host;

	/**
	 * A copy-on-write list is used because the handler runs on the app's own threads while the
	 * test thread reads it.
	 */
	private final List<Throwable> mCrashes = new CopyOnWriteArrayList<>();

	@Before
	public void startHost() {
		// The crash handler is set before Host starts the app, so threads the app starts at once
		// are covered too.
		Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> mCrashes.add(crash));
		host = new Host();
	}

	@After
	public void stopHost() {
		// The screens are finished before the check, so a thread that dies during shutdown still
		// fails the test.
		host.finishAll();
		// The handler is reset so later tests start without this one's.
		Thread.setDefaultUncaughtExceptionHandler(null);
		if (!mCrashes.isEmpty()) {
			throw new AssertionError("the app crashed", mCrashes.get(0));
		}
	}
}
