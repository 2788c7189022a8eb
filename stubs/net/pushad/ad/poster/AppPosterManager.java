package net.pushad.ad.poster;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's poster manager: the SDK is not available, so it shows no ads.
 */
public class AppPosterManager {

	public AppPosterManager(Activity activity) {
	}
}
