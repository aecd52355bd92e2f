/*
 * Gives static access to one private preferences file and to meta-data entries in the app's
 * manifest. Each setter writes one key and calls commit, which writes synchronously, so a getter
 * called afterwards sees the new value. Each getter supplies its own default when the key was
 * never stored. The meta-data readers look up the app's own package and return null, or a default,
 * when that lookup fails. The two tracking checks build on those readers. isOnline asks the
 * connectivity service directly and is separate from the online flag stored by setOnlineOrOffline.
 */
package com.zenbetra.shuffler.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class SharedPreferencesHelper {

	private static final String LOG_TAG = "SharedPreferencesHelper";
	private static final String PREF_TAB_FEED_KEY = "tabFeed";
	private static final String PREFS_FILE_NAME = "AppPreferences";
	private static final String CONFIGUREITEM = "configure";
	private static final String SPLASHSCREEN = "splashscrree";
	private static final String COUNTSONGS = "configureCOUNTSONGS";
	/**
	 * These key names are not final, but the getters and setters below use them as fixed keys.
	 */
	private static String ONLINE = "online";
	private static String REPEATSONGS = "repeatsogns";
	private static String DELETESONGS = "deletesogns";
	/**
	 * Holds the four-letter text "null", not a null reference.
	 */
	public static final String NULL = "null";

	public static String getDeleteSongs(final Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);

		// Returns the text "0" until setDeleteSongs stores something; the value stays a string and
		// is never parsed here.
		String deletesongs = pref.getString(DELETESONGS, "0");

		return deletesongs;
	}

	public static void setDeleteSongs(final Context ctx, final String value) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(DELETESONGS, value);
		// commit returns whether the write succeeded; that result is not used.
		editor.commit();
	}

	public static void setRepeatSongs(final Context ctx, final boolean value) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(REPEATSONGS, value);
		editor.commit();
	}

	public static boolean getRepeatSongs(final Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);

		boolean isRepeat = pref.getBoolean(REPEATSONGS, false);

		return isRepeat;
	}

	public static String getCountSongs(final Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);

		// The empty string marks a count that has never been stored.
		String countSongs = pref.getString(COUNTSONGS, "");

		return countSongs;
	}

	public static void setCountSongs(final Context ctx, final String value) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(COUNTSONGS, value);
		editor.commit();
	}

	public static String getConfigureItem(final Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);

		// Returns "Tracks" until setConfigureItem stores another choice.
		String configure = pref.getString(CONFIGUREITEM, "Tracks");

		return configure;
	}

	public static void setConfigureItem(final Context ctx, final String value) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(CONFIGUREITEM, value);
		editor.commit();
	}

	public static String getSplshScreen(final Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);

		// Stays empty until setSplshScreen is called.
		String splashscrree = pref.getString(SPLASHSCREEN, "");

		return splashscrree;
	}

	public static void setSplshScreen(final Context ctx, final String splsh) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(SPLASHSCREEN, splsh);
		editor.commit();
	}

	/**
	 * Reads the FLURRY_API_KEY manifest meta-data entry; Bundle.getString gives null if the entry
	 * is absent.
	 */
	public static String getFlurryAnalyticsApiKey(final Context ctx) {

		String flurryAnalyticsApiKey = null;

		try {

			final ApplicationInfo ai = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);

			flurryAnalyticsApiKey = ai.metaData.getString("FLURRY_API_KEY");

		} catch (final PackageManager.NameNotFoundException nnfe) {

			// Logs with an empty message and leaves the key as null.
			Log.e(LOG_TAG, "", nnfe);

		}

		return flurryAnalyticsApiKey;

	}

	public static String getGoogleAnalyticsProfileId(final Context ctx) {

		String googleAnalyticsProfileId = null;

		try {

			final ApplicationInfo ai = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);

			googleAnalyticsProfileId = ai.metaData
					.getString("GOOGLE_ANALYTICS_PROFILE_ID");

		} catch (final PackageManager.NameNotFoundException nnfe) {

			Log.e(LOG_TAG, "", nnfe);

		}

		return googleAnalyticsProfileId;

	}

	public static String getMobclixApplicationId(final Context ctx) {

		String mobclixApplicationId = null;

		try {

			final ApplicationInfo ai = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);

			mobclixApplicationId = ai.metaData
					.getString("com.mobclix.APPLICATION_ID");

		} catch (final PackageManager.NameNotFoundException nnfe) {

			Log.e(LOG_TAG, "", nnfe);

		}

		return mobclixApplicationId;

	}

	public static long getPrefTabFeedId(final Context ctx,
			final long defaultTabFeedId) {

		final SharedPreferences prefs = ctx.getSharedPreferences(
				PREFS_FILE_NAME, Context.MODE_PRIVATE);
		// The caller chooses the fallback returned when no feed id is stored.
		final long prefId = prefs.getLong(PREF_TAB_FEED_KEY, defaultTabFeedId);

		return prefId;

	}

	public static int getSplashDuration(final Context ctx) {

		// This 2000 survives only when the package lookup throws.
		int splashScreenDuration = 2000;

		try {

			final ApplicationInfo ai = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);

			// Bundle.getInt returns 0 for a missing key, so a manifest without this entry yields
			// 0, not 2000.
			splashScreenDuration = ai.metaData.getInt("splash_screen_duration");

		} catch (final PackageManager.NameNotFoundException nnfe) {

			Log.e(LOG_TAG, "", nnfe);

		}

		return splashScreenDuration;

	}

	public static boolean isOnline(final Context ctx) {

		final ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo ni = cm.getActiveNetworkInfo();

		// Returns false with no active network, and true while that network is connected or still
		// connecting.
		return ni != null ? ni.isConnectedOrConnecting() : false;

	}

	public static void setPrefTabFeedId(final Context ctx, final long feedId) {

		final SharedPreferences prefs = ctx.getSharedPreferences(
				PREFS_FILE_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putLong(PREF_TAB_FEED_KEY, feedId);
		editor.commit();

	}

	public static boolean trackGoogleAnalytics(final Context ctx) {

		final String googleAnalyticsProfileId = getGoogleAnalyticsProfileId(ctx);

		// Returns false for a null id or one equal, ignoring case, to "UA-xxxxx-xx"; for example
		// "ua-XXXXX-XX" gives false and "UA-12345-67" gives true.
		final boolean track = googleAnalyticsProfileId == null
				|| googleAnalyticsProfileId.equalsIgnoreCase("UA-xxxxx-xx") ? false
				: true;

		return track;

	}

	public static boolean trackMobclixSession(final Context ctx) {

		final String mobclixApplicationId = getMobclixApplicationId(ctx);

		// Same rule as trackGoogleAnalytics, checked against the all-x template with hyphens.
		final boolean track = mobclixApplicationId == null
				|| mobclixApplicationId
						.equalsIgnoreCase("xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx") ? false
				: true;

		return track;

	}

	public static void setOnlineOrOffline(final Context ctx,
			final boolean value) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// This stored flag is never updated by isOnline; only callers of this setter change it.
		editor.putBoolean(ONLINE, value);
		editor.commit();
	}

	public static boolean getOnlineOrOffline(final Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);

		// Returns false until setOnlineOrOffline has stored a value.
		boolean isOnline = pref.getBoolean(ONLINE, false);

		return isOnline;
	}

}
