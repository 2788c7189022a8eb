package com.beldenia.host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Base of the tests: the app runs in Robolectric on the host's display surface, with real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	protected Host host;

	@Before
	public void startHost() {
		host = new Host();
	}

	@After
	public void stopHost() {
		host.finishAll();
	}
}
