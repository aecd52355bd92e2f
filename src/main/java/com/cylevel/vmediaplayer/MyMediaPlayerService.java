/*
 * Plays the saved track list in a started service, driven by integer command codes sent under the
 * START_PLAY extra. onStartCommand dispatches each code, and a play command creates the
 * MediaPlayer. playSong then loads the track at the static index pos from DatabaseTrackerHandler,
 * starts it, records the index and refreshes both the ongoing foreground notification and the
 * player activity. Next, previous and track completion move pos with wrap-around and call playSong
 * again. A handler task repeats every 100 ms while it is posted, pushing position, times and
 * button state to VMusicPlayerActivity; pause, seek and stop remove it. The notification buttons
 * broadcast the ACTION_* strings, and onDestroy runs stop to tear playback down.
 */
package com.cylevel.vmediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.RemoteViews;

import com.zenbetra.shuffler.utils.DatabaseTrackerHandler;
import com.zenbetra.shuffler.utils.SharedPreferencesHelper;
import com.zenbetra.shuffler.utils.TrackList;
import com.vaiuugroup.vmediaplayer.R;

import java.io.IOException;
import java.util.Vector;

public class MyMediaPlayerService extends Service
{
	public static String START_PLAY = "START_PLAY";

	public static final String ACTION_PLAY = "com.cylevel.vmediaplayer.ACTION_PLAY";
	public static final String ACTION_STOP = "com.cylevel.vmediaplayer.ACTION_STOP";
	public static final String ACTION_NEXT = "com.cylevel.vmediaplayer.ACTION_NEXT";
	public static final String ACTION_PREVIOUS = "com.cylevel.vmediaplayer.ACTION_PREVIOUS";
	public static final String ACTION_OPEN = "com.cylevel.vmediaplayer.ACTION_OPEN";

	/**
	 * The same id is used for notify and for startForeground, so each showNotificaion call
	 * replaces the one notification instead of adding another.
	 */
	private static int notificationId = 579;

	// Handler to update UI timer, progress bar etc,.
	private Handler mHandler = new Handler();
	/**
	 * Null until a play command (100 or 110) creates it, and null again after stop releases it.
	 * Codes 104, 105, 108, 111 and 112 check for null, so they do nothing before the first play.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * Tracks whether a player has been created, not whether audio is sounding: it stays true while
	 * paused and only stop clears it.
	 */
	private boolean isPlaying = false;

	RemoteViews mRemoteViews;
	NotificationManager mNotificationManager;

	private Utilities utils;
	/**
	 * Step for code 111 (forward); seekBackwardTime below is the step for code 112 (rewind).
	 */
	private int seekForwardTime = 5000; // 5000 milliseconds
	private int seekBackwardTime = 5000; // 5000 milliseconds

	long currentDuration;
	long totalDuration;

	/**
	 * Read only by code 107, where utils.progressToTimer combines it with the track duration into
	 * a seek position in milliseconds. Nothing in this class writes it.
	 */
	public static int prograssIncrease = 0;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A new Utilities helper is made on every command, and the update task and code 107 use
		// whichever one is current.
		utils = new Utilities();

		// Codes: 100 play/pause, 104 next, 105 previous, 106 stop UI updates, 107 seek, 108 close
		// screen, 110 play current index, 111 forward, 112 rewind. A missing extra reads as 0 and
		// does nothing, and so does the null intent of a sticky restart.
		if (intent == null)
		{
			return START_STICKY;
		}
		if (intent.getIntExtra(START_PLAY, 0) == 100)
		{
			// play / pause toggle
			if (!isPlaying)
			{
				// On the first press the flag is set before playSong, so later presses take the
				// pause/resume branch. The new player loops and starts at the track in pos.
				isPlaying = true;
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setLooping(true);
				playSong(pos);
				// Updating progress bar
				updateProgressBar();

				VMusicPlayerActivity.getInstance().setPauseButton();
			}
			else
			{

				// Pausing removes the progress task, so the UI freezes at the paused position;
				// resuming restarts it through updateProgressBar.
				if (mediaPlayer.isPlaying())
				{
					if (mediaPlayer != null)
					{
						mHandler.removeCallbacks(mUpdateTimeTask);
						mediaPlayer.pause();
						VMusicPlayerActivity.getInstance().setPlayButton();
					}
				}
				else
				{
					if (mediaPlayer != null)
					{
						mediaPlayer.start();
						updateProgressBar();
						VMusicPlayerActivity.getInstance().setPauseButton();
					}

				}
			}

			// Runs after both branches, so the notification's play icon reflects the new state.
			showNotificaion();

		}
		else if (intent.getIntExtra(START_PLAY, 0) == 104)
		{
			// next song, once a play command has created the player
			if (mediaPlayer != null)
			{
				nextSong();
			}
		}
		else if (intent.getIntExtra(START_PLAY, 0) == 105)
		{
			// previous song, once a play command has created the player
			if (mediaPlayer != null)
			{
				previousSongs();
			}
		}
		else if (intent.getIntExtra(START_PLAY, 0) == 106)
		{
			// stop progress updates
			mHandler.removeCallbacks(mUpdateTimeTask);

		}
		else if (intent.getIntExtra(START_PLAY, 0) == 107)
		{
			// seek to the selected progress
			try
			{
				// The task is removed before seeking so it cannot report the old position, then it
				// is reposted 100 ms later. Any exception, such as having no player yet, is
				// swallowed and leaves the task removed.
				mHandler.removeCallbacks(mUpdateTimeTask);
				int totalDuration = mediaPlayer.getDuration();
				int currentPosition = utils.progressToTimer(prograssIncrease, totalDuration);
				// forward or backward to certain seconds
				mediaPlayer.seekTo(currentPosition);
				// update timer progress again
				mHandler.postDelayed(mUpdateTimeTask, 100);

			}
			catch (Exception ex)
			{

			}

		}
		else if (intent.getIntExtra(START_PLAY, 0) == 108)
		{
			// close the player screen when nothing is playing
			if (mediaPlayer != null)
			{
				if (!mediaPlayer.isPlaying())
				{
					VMusicPlayerActivity.getInstance().removeThisScreen();
				}
			}
			else
			{
				VMusicPlayerActivity.getInstance().removeThisScreen();
			}

		}
		else if (intent.getIntExtra(START_PLAY, 0) == 110)
		{
			// play the song at the current position
			if (!isPlaying)
			{
				// Same start-up as code 100 when no player exists. Otherwise playSong resets the
				// existing player and reuses it for the track in pos.
				isPlaying = true;
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setLooping(true);
				playSong(pos);
				// Updating progress bar
				updateProgressBar();

				VMusicPlayerActivity.getInstance().setPauseButton();
			}
			else
			{

				if (mediaPlayer != null)
				{
					playSong(pos);
					// Updating progress bar
					updateProgressBar();

					VMusicPlayerActivity.getInstance().setPauseButton();

				}
			}

			showNotificaion();
		}
		else if (intent.getIntExtra(START_PLAY, 0) == 111)
		{
			// forward
			if (mediaPlayer != null)
			{
				// get current song position
				int currentPosition = mediaPlayer.getCurrentPosition();
				// check if seekForward time is lesser than song duration
				if (currentPosition + seekForwardTime <= mediaPlayer.getDuration())
				{
					// forward song
					mediaPlayer.seekTo(currentPosition + seekForwardTime);
				}
				else
				{
					// forward to end position
					mediaPlayer.seekTo(mediaPlayer.getDuration());
				}
			}

		}
		else if (intent.getIntExtra(START_PLAY, 0) == 112)
		{
			// rewind
			if (mediaPlayer != null)
			{
				// get current song position
				int currentPosition = mediaPlayer.getCurrentPosition();
				// check if seekBackward time is greater than 0 sec
				if (currentPosition - seekBackwardTime >= 0)
				{
					// rewind song
					mediaPlayer.seekTo(currentPosition - seekBackwardTime);
				}
				else
				{
					// backward to starting position
					mediaPlayer.seekTo(0);
				}
			}

		}

		// START_STICKY asks the system to recreate the service after it is killed; that restart
		// delivers the null intent handled above.
		return START_STICKY;

	}

	public void pushSongs()
	{

	}

	// Show notificaion
	public void showNotificaion()
	{
		// The index is the shared pos, applied to a list freshly read from the database, so the
		// title and artist shown are those of the track at that index.
		int currentSong = getCurrentPosition();
		DatabaseTrackerHandler mDatabaseTrackerHandler = new DatabaseTrackerHandler(getApplicationContext());
		Vector<TrackList> allSavesongsLists = mDatabaseTrackerHandler.getAllTrackList();

		// An empty track list posts nothing, so the service is not put in the foreground.
		if (allSavesongsLists.size() > 0)
		{

			mNotificationManager = (NotificationManager) getSystemService(
					Context.NOTIFICATION_SERVICE);
			// The RemoteViews is built once and reused; each call sets its icon, texts and click
			// targets again.
			if (mRemoteViews == null)
			{
				mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_control_bar);
			}

			Intent intentPlay = new Intent(ACTION_PLAY);
			// Each button gets its own request code (10011 to 10014). FLAG_UPDATE_CURRENT keeps
			// one PendingIntent per button and updates it on every rebuild.
			PendingIntent pendingIntentPlay = PendingIntent
					.getBroadcast(getApplicationContext(), 10011,
							intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
			mRemoteViews.setOnClickPendingIntent(R.id.notify_play,
					pendingIntentPlay);

			if (mediaPlayer.isPlaying())
				mRemoteViews.setImageViewResource(R.id.notify_play,
						R.drawable.notification_paush);
			else
				mRemoteViews.setImageViewResource(R.id.notify_play,
						R.drawable.notification_play);

			String songTitle = allSavesongsLists.elementAt(currentSong).getTrackName();
			String songArtist = allSavesongsLists.elementAt(currentSong).getTrackArist();

			mRemoteViews.setTextViewText(R.id.notify_songstitle, songTitle);
			mRemoteViews.setTextViewText(R.id.notify_songsartist, songArtist);

			Intent intentNext = new Intent(ACTION_NEXT);
			PendingIntent pendingIntentNext = PendingIntent
					.getBroadcast(getApplicationContext(), 10012, intentNext,
							PendingIntent.FLAG_UPDATE_CURRENT);
			mRemoteViews.setOnClickPendingIntent(R.id.notify_next,
					pendingIntentNext);

			Intent intentPrevious = new Intent(ACTION_PREVIOUS);
			PendingIntent pendingIntentPrevious = PendingIntent
					.getBroadcast(getApplicationContext(), 10013,
							intentPrevious, PendingIntent.FLAG_UPDATE_CURRENT);
			mRemoteViews.setOnClickPendingIntent(R.id.notify_previous,
					pendingIntentPrevious);

			Intent intentStop = new Intent(ACTION_STOP);
			PendingIntent pendingIntentStop = PendingIntent
					.getBroadcast(getApplicationContext(), 10014,
							intentStop,
							PendingIntent.FLAG_UPDATE_CURRENT);
			mRemoteViews.setOnClickPendingIntent(R.id.notify_close,
					pendingIntentStop);

			// CLEAR_TOP with SINGLE_TOP brings an existing VMusicPlayerActivity to the front
			// rather than stacking a new one when the notify_open area is tapped.
			Intent resultIntent = new Intent(this, VMusicPlayerActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

			// Adds the back stack for the Intent (but not the Intent itself)
			stackBuilder.addParentStack(VMusicPlayerActivity.class);
			// Adds the Intent that starts the Activity to the top of the stack
			stackBuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);

			mRemoteViews.setOnClickPendingIntent(R.id.notify_open,
					resultPendingIntent);

			// setOngoing keeps the notification from being swiped away, and the custom view
			// replaces the standard layout.
			Notification mNotification = new NotificationCompat.Builder(getApplicationContext())
					// set the icon
					.setSmallIcon(R.drawable.notification_icon)
					.setOngoing(true)
					// set the time
					.setWhen(System.currentTimeMillis())
					// set the contentView
					.setContent(mRemoteViews)
					.build();

			// Post the notification.

			mNotificationManager.notify(notificationId, mNotification);
			// Posting under the same id and then calling startForeground makes this the service's
			// foreground notification, which stop removes with stopForeground(true).
			startForeground(notificationId, mNotification);

		}

	}

	public RemoteViews getmRemoteViews()
	{
		// Each call returns a new view freshly built from the layout, separate from the
		// mRemoteViews the notification uses.
		return new RemoteViews(getPackageName(), R.layout.notification_control_bar);
	}

	public void updateProgressBar()
	{
		// Removing first leaves at most one pending copy of the task, so repeated calls do not
		// multiply the 100 ms update rate.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Runs on the main thread every 100 ms while posted, pushing elapsed and total time, the seek
	 * bar percentage and the play/pause icon to the player activity. It reposts itself, so only
	 * removeCallbacks ends it.
	 */
	private Runnable mUpdateTimeTask = new Runnable()
	{
		public void run()
		{
			totalDuration = mediaPlayer.getDuration();
			currentDuration = mediaPlayer.getCurrentPosition();

			String rightTime = utils.milliSecondsToTimer(totalDuration);
			String leftTime = utils.milliSecondsToTimer(currentDuration);

			// Updating progress bar
			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);
			VMusicPlayerActivity.getInstance().setSeckBarPrograss(progress);
			VMusicPlayerActivity.getInstance().setTotalPlayTIme(leftTime, rightTime);
			if (mediaPlayer.isPlaying())
			{
				VMusicPlayerActivity.getInstance().setPauseButton();
			}
			else
			{
				VMusicPlayerActivity.getInstance().setPlayButton();
			}
			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	public void seek(int msec)
	{
		if (mediaPlayer != null)
		{
			// Clamps to the track: with a 60000 ms duration, 75000 becomes 60000 and -500 becomes
			// 0.
			if (msec >= getDuration())
			{
				msec = getDuration();
			}
			else if (msec <= 0)
			{
				msec = 0;
			}
			mediaPlayer.seekTo(msec);
		}
	}

	/**
	 * Get the duration of the current media
	 * 
	 * @return the duration
	 */
	public int getDuration()
	{
		return mediaPlayer.getDuration();
	}

	@Override
	public void onDestroy()
	{
		stop();
	}

	/**
	 * Stop playback
	 */
	private void stop()
	{
		// Teardown runs only once a play command has set the flag, but the progress task is
		// removed in every case.
		if (isPlaying)
		{
			isPlaying = false;
			if (mediaPlayer != null)
			{
				mediaPlayer.release();
				mediaPlayer = null;
			}

			// Deletes the notification.
			stopForeground(true);
		}

		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	public Vector<TrackList> allSavesongsLists = new Vector<TrackList>();

	/**
	 * Function to play a song
	 * 
	 * @param currentSongs
	 *            index of song
	 */
	public void playSong(int currentSongs)
	{

		DatabaseTrackerHandler mDatabaseTrackerHandler = new DatabaseTrackerHandler(getApplicationContext());
		// The previous list is cleared and the field then points at the list just read, so
		// currentSongs indexes the current database contents.
		allSavesongsLists.removeAllElements();
		allSavesongsLists = mDatabaseTrackerHandler.getAllTrackList();
		if (allSavesongsLists.size() > 0)
		{
			try
			{
				String songPath = allSavesongsLists.elementAt(currentSongs).getTrackPath();

				// reset returns the player to its idle state so a new data source can be set.
				// prepare blocks until the file is ready, and start must follow it.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(songPath);
				// Prepare mediaplayer
				mediaPlayer.prepare();
				mediaPlayer.start();
				// play next song
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						if (SharedPreferencesHelper.getRepeatSongs(getApplicationContext()))
						{

							playSong(getCurrentPosition());
							updateProgressBar();
						}
						else
						{
							nextSong();
						}

					}
				});
				// Reached only when loading succeeded. The index in pos, the notification, the
				// activity's track details and the stored count preference all move to the new
				// index together.
				updatePos(currentSongs);
				showNotificaion();
				VMusicPlayerActivity.getInstance().setSongsDetails(allSavesongsLists.elementAt(currentSongs));

				SharedPreferencesHelper.setCountSongs(getApplicationContext(), ""
						+ currentSongs);

			}
			catch (IOException e)
			{
				// On an I/O error the index, the notification and the activity are left unchanged.
				Log.w("IOException", "" + e.getMessage());
			}
		}

	}

	/**
	 * Static, so the current index is shared by every instance and readable without a reference to
	 * the service; it starts at 0.
	 */
	public static int pos = 0;

	public void previousSongs()
	{
		int currentSongs = pos;
		--currentSongs;
		allSavesongsLists.removeAllElements();

		DatabaseTrackerHandler mDatabaseTrackerHandler = new DatabaseTrackerHandler(getApplicationContext());
		allSavesongsLists = mDatabaseTrackerHandler.getAllTrackList();

		// Wraps backwards: from index 0 with 5 tracks, -1 becomes 4.
		if (currentSongs < 0)
		{
			currentSongs = allSavesongsLists.size() - 1;
			playSong(currentSongs);
			updateProgressBar();

		}
		else
		{
			playSong(currentSongs);
			updateProgressBar();
		}
		updatePos(currentSongs);
	}

	private void nextSong()
	{

		int currentSongs = pos;
		++currentSongs;
		allSavesongsLists.removeAllElements();

		DatabaseTrackerHandler mDatabaseTrackerHandler = new DatabaseTrackerHandler(getApplicationContext());
		allSavesongsLists = mDatabaseTrackerHandler.getAllTrackList();

		// Wraps forwards: with 5 tracks, index 4 + 1 = 5 exceeds 4 and becomes 0. With an empty
		// list, 1 exceeds -1, so the index becomes 0 and playSong does nothing.
		if (currentSongs > allSavesongsLists.size() - 1)
		{
			currentSongs = 0;
			playSong(currentSongs);
			updateProgressBar();

		}
		else
		{
			playSong(currentSongs);
			updateProgressBar();
		}

	}

	// update position

	public void updatePos(int currentPosition)
	{
		pos = currentPosition;
	}

	/**
	 * Returns the track index in pos, not the playback position in milliseconds.
	 */
	public int getCurrentPosition()
	{
		return pos;
	}
}
