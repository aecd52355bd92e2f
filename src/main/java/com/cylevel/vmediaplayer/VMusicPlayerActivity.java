/*
 * Lets the user drive the playback service from the screen. Each control builds an intent to
 * MyMediaPlayerService with an integer START_PLAY code and sends it with startService. Other code
 * reaches the live screen through getInstance to push the title, album art, durations, progress
 * and play/pause icon. Playback position and seek target pass through the static fields
 * MyMediaPlayerService.pos and prograssIncrease. The saved song index and the repeat flag are kept
 * in SharedPreferences. On creation the device's audio files are copied into the track database.
 */
package com.cylevel.vmediaplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbetra.shuffler.utils.DatabaseTrackerHandler;
import com.zenbetra.shuffler.utils.SharedPreferencesHelper;
import com.zenbetra.shuffler.utils.ToastAdListener;
import com.zenbetra.shuffler.utils.TrackList;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vaiuugroup.vmediaplayer.R;

public class VMusicPlayerActivity extends Activity {
	/**
	 * Set to the newest instance in onCreate, so getInstance returns null until the first onCreate
	 * has run.
	 */
	static VMusicPlayerActivity mVMusicPlayerActivity = null;
	private ImageButton btnPlay;
	private ImageButton btnForward;
	private ImageButton btnBackward;
	private ImageButton btnNext;
	private ImageButton btnPrevious;
	private ImageButton btnPlaylist;
	private ImageView btnRepeat;
	private ImageView btnShuffle;
	private SeekBar songProgressBar;
	private TextView songTitleLabel;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	private ImageView song_album_art;
	private Context mContext;
	Cursor musiccursor;
	DatabaseTrackerHandler mDatabaseTrackerHandler = null;

	/**
	 * Restored from preferences in onCreate. True highlights the repeat button and false
	 * highlights shuffle, so exactly one of the two always looks selected.
	 */
	private boolean isRepeat = false;
	AudioManager myAudioManager;
	private AdView mAdView;

	public static VMusicPlayerActivity getInstance() {
		return mVMusicPlayerActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player);
		mVMusicPlayerActivity = this;
		mContext = this;
		// -------------Ad Start--------------
		mAdView = (AdView) findViewById(R.id.home_addmove);
		mAdView.setAdListener(new ToastAdListener(this));
		mAdView.loadAd(new AdRequest.Builder().build());
		// ----------------Ad End-----------------------------

		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		btnForward = (ImageButton) findViewById(R.id.btnForward);
		btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		btnNext = (ImageButton) findViewById(R.id.btnNext);
		btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		btnPlaylist = (ImageButton) findViewById(R.id.btnPlaylist);
		btnRepeat = (ImageView) findViewById(R.id.btnRepeat);
		btnShuffle = (ImageView) findViewById(R.id.btnShuffle);

		song_album_art = (ImageView) findViewById(R.id.song_album_art);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		songTitleLabel = (TextView) findViewById(R.id.songTitle);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

		mDatabaseTrackerHandler = new DatabaseTrackerHandler(mContext);
		// The initial highlight follows the repeat flag stored before.
		isRepeat = SharedPreferencesHelper.getRepeatSongs(mContext);
		btnShuffle.setBackgroundResource(isRepeat ? R.drawable.btn_shuffle
				: R.drawable.btn_shuffle_focused);
		btnRepeat.setBackgroundResource(isRepeat ? R.drawable.btn_repeat_focused
				: R.drawable.btn_repeat);

		myAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// Restores the saved song index into the service's static pos before any command is sent.
		// An empty stored value becomes "0" and is written back. A non-numeric value makes
		// parseInt throw NumberFormatException.
		if (SharedPreferencesHelper.getCountSongs(mContext).trim()
				.equalsIgnoreCase("")) {
			SharedPreferencesHelper.setCountSongs(mContext, "0");
			MyMediaPlayerService.pos = 0;
		} else {
			MyMediaPlayerService.pos = Integer.parseInt(SharedPreferencesHelper.getCountSongs(mContext).trim());
		}

		// Each button handler has the same shape: an explicit intent carrying one START_PLAY code.
		// Play sends 100 and forward sends 111. The service decides what each code means.
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						MyMediaPlayerService.class);
				intent.putExtra(MyMediaPlayerService.START_PLAY, 100);
				startService(intent);
			}
		});
		btnForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						MyMediaPlayerService.class);
				intent.putExtra(MyMediaPlayerService.START_PLAY, 111);
				startService(intent);
			}
		});

		/**
		 * Backward button click event: asks the service to rewind
		 * */
		btnBackward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						MyMediaPlayerService.class);
				intent.putExtra(MyMediaPlayerService.START_PLAY, 112);
				startService(intent);
			}
		});

		/**
		 * Next button click event: asks the service to play the next song
		 * */
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intentNext = new Intent(getApplicationContext(),
						MyMediaPlayerService.class);
				intentNext.putExtra(MyMediaPlayerService.START_PLAY, 104);
				startService(intentNext);

			}
		});

		/**
		 * Previous button click event: asks the service to play the previous song
		 * */
		btnPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentPrevious = new Intent(getApplicationContext(),
						MyMediaPlayerService.class);
				intentPrevious.putExtra(MyMediaPlayerService.START_PLAY, 105);
				startService(intentPrevious);

			}
		});

		// Repeat and shuffle form one exclusive choice. Each click saves the flag at once, so the
		// next onCreate shows the same highlight.
		btnRepeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isRepeat = true;
				SharedPreferencesHelper.setRepeatSongs(mContext, isRepeat);
				btnRepeat.setBackgroundResource(R.drawable.btn_repeat_focused);
				btnShuffle.setBackgroundResource(R.drawable.btn_shuffle);
			}
		});

		btnShuffle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isRepeat = false;
				SharedPreferencesHelper.setRepeatSongs(mContext, isRepeat);
				btnRepeat.setBackgroundResource(R.drawable.btn_repeat);
				btnShuffle
						.setBackgroundResource(R.drawable.btn_shuffle_focused);
			}
		});

		// The result comes back through onActivityResult, which tests the result code 1000, not
		// this request code.
		btnPlaylist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext, PlaylistAcitivty.class);
				startActivityForResult(mIntent, 1000);
			}
		});
		// Progress is kept on a 0 to 100 scale. The seek bar's final value is handed to the
		// service unchanged as prograssIncrease.
		songProgressBar.setProgress(0);
		songProgressBar.setMax(100);
		songProgressBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}

					/**
					 * When user starts moving the progress handler*
					 * */

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Sent when a drag begins (code 106), before the service receives the new
						// position when the drag ends.
						Intent intent = new Intent(getApplicationContext(),
								MyMediaPlayerService.class);
						intent.putExtra(MyMediaPlayerService.START_PLAY, 106);
						startService(intent);
					}

					/**
					 * When user stops moving the progress hanlder*
					 * */

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The target value must be stored in the static field before the intent
						// goes out. The service handling code 107 reads the field rather than an
						// extra. For example, releasing at 40 leaves prograssIncrease = 40.
						MyMediaPlayerService.prograssIncrease = seekBar.getProgress();
						Intent intent = new Intent(getApplicationContext(),
								MyMediaPlayerService.class);
						intent.putExtra(MyMediaPlayerService.START_PLAY, 107);
						startService(intent);

					}
				});
		// The track table is rebuilt on every creation of this screen, including recreation after
		// a configuration change.
		getTrackTrackcursor(mContext);
	}

	
	/**
	 * Empties the track table, then queries external MediaStore audio. For each row it reads the
	 * display name, id, file path and artist into a TrackList marked selected and adds it to the
	 * database. The whole scan runs on the calling thread, which in onCreate is the UI thread.
	 */
	public void getTrackTrackcursor(Context context) {
		mDatabaseTrackerHandler.deleteTrackDatabase(mContext);
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		String[] columns = {MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.YEAR,
				MediaStore.Audio.Media.COMPOSER,

		};
		musiccursor = cr.query(uri, columns, null, null, null);
		// A null cursor or an empty result skips the loop, leaving the table empty after the
		// delete above.
		if (musiccursor != null && musiccursor.moveToFirst()) {
			do {
				String song_name = musiccursor.getString(musiccursor
						.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				String song_id = musiccursor.getString(musiccursor
						.getColumnIndex(MediaStore.Audio.Media._ID));
				String fullpath = musiccursor.getString(musiccursor
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				String artist_name = musiccursor.getString(musiccursor
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));

				TrackList mTrackList = new TrackList();

				mTrackList.setTrackName(song_name);
				mTrackList.setTrackArist(artist_name);
				mTrackList.setTrackId(song_id);
				mTrackList.setTrackPath(fullpath);
				mTrackList.setSelected(true);

				// add to db
				mDatabaseTrackerHandler.addTrack(mTrackList);

			} while (musiccursor.moveToNext());
		}
		// Closed here because the cursor is only needed for the copy loop.
		if (musiccursor != null) {
			musiccursor.close();
		}
	}

	/**
	 * Expects a value in the 0 to 100 range set in onCreate. Larger values are clamped by SeekBar
	 * to its max.
	 */
	public void setSeckBarPrograss(int progress) {
		songProgressBar.setProgress(progress);
	}

	/**
	 * Shows the track name and decodes its art synchronously through getBimBitmap.
	 */
	public void setSongsDetails(TrackList mSavesongsList) {
		String songTitle = mSavesongsList.getTrackName();
		songTitleLabel.setText(songTitle);
		song_album_art.setImageBitmap(getBimBitmap(mSavesongsList));
	}

	public void setPlayButton() {
		btnPlay.setImageResource(R.drawable.btn_play);
	}

	public void setPauseButton() {
		btnPlay.setImageResource(R.drawable.btn_pause);

	}

	/**
	 * leftT fills the current-position label and rightT the total-duration label.
	 */
	public void setTotalPlayTIme(String leftT, String rightT) {
		songCurrentDurationLabel.setText(leftT);
		songTotalDurationLabel.setText(rightT);

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public Bitmap getBimBitmap(TrackList mSavesongsList) {
		Bitmap bitmap = null;
		try {
			MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
			metaRetriver.setDataSource(mSavesongsList.getTrackPath());
			byte[] art = metaRetriver.getEmbeddedPicture();
			metaRetriver.release();
			if (art != null) {
				bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
			} else {
				bitmap = ((BitmapDrawable) getResources().getDrawable(
						R.drawable.adele)).getBitmap();

			}
		} catch (Exception e) {
			bitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.adele)).getBitmap();
		}
		return bitmap;
	}

	/**
	 * Stops the service outright and closes the screen. By contrast, backButtonAction sends code
	 * 108 and leaves stopping to the service.
	 */
	public void removeThisScreen() {
		Intent intent = new Intent(getApplicationContext(),
				MyMediaPlayerService.class);
		stopService(intent);
		finish();
	}

	/**
	 * Called on the back key press. After sending code 108 it finishes the activity, so the
	 * service may outlive this screen.
	 */
	public void backButtonAction() {
		Intent intent = new Intent(getApplicationContext(),
				MyMediaPlayerService.class);
		intent.putExtra(MyMediaPlayerService.START_PLAY, 108);
		startService(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reached only for keys not handled in dispatchKeyEvent, through super's default path.
		// Returning true consumes every such key press with no action.
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		// Volume keys change the volume only on ACTION_DOWN. Both down and up events return true,
		// so the system never applies a second adjustment.
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_DOWN) {
				myAudioManager.adjustVolume(AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
			}

			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_DOWN) {
				myAudioManager.adjustVolume(AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
			}
			return true;
		// Back is consumed here for both press and release, but backButtonAction runs only on the
		// press, and super never sees the key.
		case KeyEvent.KEYCODE_BACK:
			if (action == KeyEvent.ACTION_DOWN) {
				backButtonAction();
			}
			break;
		default:
			// Every other key goes to the normal dispatch, which ends in the onKeyDown above.
			return super.dispatchKeyEvent(event);
		}
		// Reached only through the back case's break.
		return true;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1000 triggers playback, whatever the request code. The playlist
		// screen must save the chosen index in preferences before finishing. That index is copied
		// into pos before code 110 is sent, so the service reads the new position.
		if (resultCode == 1000) {
			MyMediaPlayerService.pos = Integer.parseInt(SharedPreferencesHelper
					.getCountSongs(mContext).trim());
			Intent intent = new Intent(getApplicationContext(),
					MyMediaPlayerService.class);
			intent.putExtra(MyMediaPlayerService.START_PLAY, 110);
			startService(intent);
		} 
	}

	@Override
	public void onDestroy() {
		// Does not clear mVMusicPlayerActivity, so getInstance keeps returning this instance after
		// destruction until another onCreate replaces it.
		super.onDestroy();
	}

}
