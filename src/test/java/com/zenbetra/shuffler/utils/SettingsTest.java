/*
 * Checks SharedPreferencesHelper against Robolectric's application context. It covers every stored
 * setting's default and its round trip, the tracking switches read from the manifest's meta-data,
 * and the online check against the connectivity service.
 */
package com.zenbetra.shuffler.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void eachValueHasItsDefaultAndRoundTrips() {
		// Defaults differ by setting: the song count defaults to empty text rather than "0", and
		// getPrefTabFeedId returns the caller's fallback, 42 here, while nothing is stored.
		assertEquals("0", SharedPreferencesHelper.getDeleteSongs(context));
		assertFalse(SharedPreferencesHelper.getRepeatSongs(context));
		assertEquals("", SharedPreferencesHelper.getCountSongs(context));
		assertEquals("Tracks", SharedPreferencesHelper.getConfigureItem(context));
		assertEquals("", SharedPreferencesHelper.getSplshScreen(context));
		assertEquals(42L, SharedPreferencesHelper.getPrefTabFeedId(context, 42L));
		assertFalse(SharedPreferencesHelper.getOnlineOrOffline(context));

		// Each setter's value is read back through its getter; 7 replacing the fallback 42 shows
		// that the feed id was stored.
		SharedPreferencesHelper.setDeleteSongs(context, "d");
		SharedPreferencesHelper.setRepeatSongs(context, true);
		SharedPreferencesHelper.setCountSongs(context, "4");
		SharedPreferencesHelper.setConfigureItem(context, "Albums");
		SharedPreferencesHelper.setSplshScreen(context, "s");
		SharedPreferencesHelper.setPrefTabFeedId(context, 7L);
		SharedPreferencesHelper.setOnlineOrOffline(context, true);
		assertEquals("d", SharedPreferencesHelper.getDeleteSongs(context));
		assertTrue(SharedPreferencesHelper.getRepeatSongs(context));
		assertEquals("4", SharedPreferencesHelper.getCountSongs(context));
		assertEquals("Albums", SharedPreferencesHelper.getConfigureItem(context));
		assertEquals("s", SharedPreferencesHelper.getSplshScreen(context));
		assertEquals(7L, SharedPreferencesHelper.getPrefTabFeedId(context, 42L));
		assertTrue(SharedPreferencesHelper.getOnlineOrOffline(context));
	}

	@Test
	public void theManifestsPlaceholderIdsTurnTrackingOffAndOthersTurnItOn() throws Exception {
		// With the manifest as built, the profile id reads as that literal, the API key is absent,
		// the splash duration is 0 and both tracking switches are off.
		assertEquals("UA-xxxxx-xx", SharedPreferencesHelper.getGoogleAnalyticsProfileId(context));
		assertNull(SharedPreferencesHelper.getFlurryAnalyticsApiKey(context));
		assertEquals(0, SharedPreferencesHelper.getSplashDuration(context));
		assertFalse(SharedPreferencesHelper.trackGoogleAnalytics(context));
		assertFalse(SharedPreferencesHelper.trackMobclixSession(context));

		// Editing the installed package's meta-data bundle in place changes what the helper reads
		// from the manifest; other ids then turn both switches on.
		android.os.Bundle metaData = shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
		metaData.putString("GOOGLE_ANALYTICS_PROFILE_ID", "UA-12345-67");
		metaData.putString("com.mobclix.APPLICATION_ID", "12345678-aaaa-bbbb-cccc-1234567890ab");
		assertTrue(SharedPreferencesHelper.trackGoogleAnalytics(context));
		assertTrue(SharedPreferencesHelper.trackMobclixSession(context));
	}

	@Test
	public void isOnlineFollowsTheActiveNetwork() {
		// Robolectric starts with an active network, so isOnline is true until the shadow's active
		// network info is set to null.
		assertTrue(SharedPreferencesHelper.isOnline(context));
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(SharedPreferencesHelper.isOnline(context));
	}
}
