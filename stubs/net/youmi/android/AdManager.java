/*
 * Stand-in for the Youmi ad SDK's AdManager: the ad service can't be had here, so there is nothing
 * to sign in to and init does nothing. See README.md.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {
	public static void init(Context context, String appId, String appSecret,
			int requestInterval, boolean testMode) {
	}
}
