/*
 * Turns broadcasts into commands for MyMediaPlayerService. Play, previous and next start the
 * service with a START_PLAY code (100, 105 or 104), and the service's onStartCommand dispatches on
 * that code. The noisy-audio broadcast and the stop action stop the service instead; stop first
 * finishes the player activity when its static instance exists. ACTION_OPEN is matched but does
 * nothing.
 */
package com.cylevel.vmediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyIntentReceiver extends BroadcastReceiver {

	/**
	 * These must stay equal to the action strings MyMediaPlayerService uses for its notification
	 * buttons, because incoming actions are compared with them here.
	 */
	public static final String ACTION_PLAY = "com.cylevel.vmediaplayer.ACTION_PLAY";
	public static final String ACTION_STOP = "com.cylevel.vmediaplayer.ACTION_STOP";
	public static final String ACTION_NEXT = "com.cylevel.vmediaplayer.ACTION_NEXT";
	public static final String ACTION_PREVIOUS = "com.cylevel.vmediaplayer.ACTION_PREVIOUS";
	public static final String ACTION_OPEN = "com.cylevel.vmediaplayer.ACTION_OPEN";

	@Override
	public void onReceive(Context ctx, Intent intent) {

		// Stopping the service runs its onDestroy, which calls stop.
		if (intent.getAction().equals(
				android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			Intent myIntent = new Intent(ctx, MyMediaPlayerService.class);
			ctx.stopService(myIntent);
		} else if (intent.getAction().equals(ACTION_PLAY)) {
			Intent intentPlay = new Intent(ctx, MyMediaPlayerService.class);
			intentPlay.putExtra(MyMediaPlayerService.START_PLAY, 100);
			ctx.startService(intentPlay);
		} else if (intent.getAction().equals(ACTION_PREVIOUS)) {

			Intent intentPrevious = new Intent(ctx, MyMediaPlayerService.class);
			intentPrevious.putExtra(MyMediaPlayerService.START_PLAY, 105);
			ctx.startService(intentPrevious);

		} else if (intent.getAction().equals(ACTION_NEXT)) {

			Intent intentNext = new Intent(ctx, MyMediaPlayerService.class);
			intentNext.putExtra(MyMediaPlayerService.START_PLAY, 104);
			ctx.startService(intentNext);

		} else if (intent.getAction().equals(ACTION_STOP)) {
			// getInstance can return null when no player screen exists, hence the check before
			// finish.
			VMusicPlayerActivity mPlayerActivity = VMusicPlayerActivity
					.getInstance();
			if (mPlayerActivity != null) {
				mPlayerActivity.finish();
			}
			Intent myIntent = new Intent(ctx, MyMediaPlayerService.class);
			ctx.stopService(myIntent);
		} else if (intent.getAction().equals(ACTION_OPEN)) {

		}

	}

}
