/*
 * Drives the player end to end through Host. Each test writes silent WAV tracks of the given
 * seconds into a temporary folder, opens the launcher screen, presses real views by their R.id
 * names and lets playback time pass on the main looper. Assertions read the screen's labels,
 * images and seek bar, the MediaPlayer the app created last, the stored settings and the posted
 * notification. press runs the looper twice: once inside Host.press with zero time, then again for
 * the milliseconds asked. Playback therefore advances only by what each step requests.
 */
package com.cylevel.vmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vaiuugroup.vmediaplayer.R;
import com.zenbetra.shuffler.utils.DatabaseTrackerHandler;
import com.zenbetra.shuffler.utils.SharedPreferencesHelper;
import com.zenbetra.shuffler.utils.TrackList;

import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The player's jobs, pressed on its real views, with the service run as Android would. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * A fresh folder for each test, so each host sees only the tracks that test wrote.
	 */
	@Rule
	public TemporaryFolder music = new TemporaryFolder();

	private Host host;
	private VMusicPlayerActivity player;

	/**
	 * Track i is written as track<i>.wav with seconds[i] of audio, so open(3, 4, 5) gives three
	 * tracks, listed by name in that order.
	 */
	private void open(int... seconds) throws Exception {
		host = Host.over(music.getRoot(), seconds);
		player = host.start();
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private String playImage() {
		ImageView play = (ImageView) player.findViewById(R.id.btnPlay);
		return Host.image(play, play.getDrawable());
	}

	/**
	 * thenMillis is playback time after the press has been handled; 0 only settles the screens and
	 * the service.
	 */
	private void press(String name, long thenMillis) {
		host.press(name);
		host.run(thenMillis);
	}

	@Test
	public void openingReadsTheStoreInOrderTakesUpIndexZeroAndShowsTheBannerReport() throws Exception {
		// At opening, the table is filled from the media store in name order and the stored index
		// starts at "0". The banner reports no fill, code 3, which ToastAdListener shows.
		open(3, 4, 5);
		Vector<TrackList> tracks = new DatabaseTrackerHandler(player).getAllTrackList();
		assertEquals(3, tracks.size());
		for (int i = 0; i < 3; i++) {
			assertEquals("track" + i + ".wav", tracks.get(i).getTrackName());
			assertEquals(music.getRoot() + "/track" + i + ".wav", tracks.get(i).getTrackPath());
		}
		assertEquals("0", SharedPreferencesHelper.getCountSongs(player));
		assertEquals("No ad loaded (error code 3)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theStoredIndexIsWhereTheFirstPlayStarts() throws Exception {
		// Stored before the screen opens, so the first play starts from index 2.
		SharedPreferencesHelper.setCountSongs(RuntimeEnvironment.getApplication(), "2");
		open(3, 4, 5);
		press("btnPlay", 0);
		assertEquals("track2.wav", text(R.id.songTitle));
	}

	@Test
	public void playShowsTheTrackAndItsTimesThenPausesAndResumes() throws Exception {
		open(180);
		// After 2 s of a 180 s track, the label reads 0:02 and the seek bar is at 2000*100/180000
		// = 1 by integer division.
		press("btnPlay", 2000);
		assertEquals("track0.wav", text(R.id.songTitle));
		assertEquals("0:02", text(R.id.songCurrentDurationLabel));
		assertEquals("3:00", text(R.id.songTotalDurationLabel));
		assertEquals(1, ((SeekBar) player.findViewById(R.id.songProgressBar)).getProgress());
		assertEquals("btn_pause", playImage());
		ImageView art = (ImageView) player.findViewById(R.id.song_album_art);
		assertTrue(((BitmapDrawable) art.getDrawable()).getBitmap()
				.sameAs(((BitmapDrawable) player.getResources().getDrawable(R.drawable.adele)).getBitmap()));
		// The notification's own views are inflated as the status bar would show them, so its
		// title, its artist <unknown> from the store and its play image can be read.
		View bar = host.notificationBar();
		assertEquals("track0.wav", ((TextView) bar.findViewById(R.id.notify_songstitle)).getText());
		assertEquals("<unknown>", ((TextView) bar.findViewById(R.id.notify_songsartist)).getText());
		ImageView notifyPlay = (ImageView) bar.findViewById(R.id.notify_play);
		assertEquals("notification_paush", Host.image(notifyPlay, notifyPlay.getDrawable()));

		// Pausing for 2 s and then resuming for 1 s leaves the label at 0:03, so paused time is
		// not counted.
		press("btnPlay", 2000);
		assertEquals("btn_play", playImage());
		assertFalse(host.mediaPlayer.isPlaying());
		press("btnPlay", 1000);
		assertEquals("btn_pause", playImage());
		assertEquals("0:03", text(R.id.songCurrentDurationLabel));
	}

	@Test
	public void nextAndPreviousWrapRoundAtBothEnds() throws Exception {
		open(3, 4, 5);
		// Next and previous pressed before any play set no title; only play fills it.
		press("btnNext", 0);
		press("btnPrevious", 0);
		assertEquals("", text(R.id.songTitle));
		press("btnPlay", 0);
		assertEquals("track0.wav", text(R.id.songTitle));
		// Previous from index 0 wraps to the last index, 2, and next from 2 wraps back to 0.
		press("btnPrevious", 0);
		assertEquals("track2.wav", text(R.id.songTitle));
		press("btnNext", 0);
		assertEquals("track0.wav", text(R.id.songTitle));
		press("btnNext", 0);
		assertEquals("track1.wav", text(R.id.songTitle));
		// The stored index follows the track on show.
		assertEquals("1", SharedPreferencesHelper.getCountSongs(player));
	}

	@Test
	public void forwardAndRewindStayInsideTheTrack() throws Exception {
		open(8);
		// Plays for 2 s, then pauses, so the position holds still while it is moved.
		press("btnPlay", 2000);
		press("btnPlay", 0);
		// Rewind from 2000 stops at 0. Forward then adds 5000, and the second forward stops at the
		// 8000 ms length.
		press("btnBackward", 0);
		assertEquals(0, host.mediaPlayer.getCurrentPosition());
		press("btnForward", 0);
		assertEquals(5000, host.mediaPlayer.getCurrentPosition());
		press("btnForward", 0);
		assertEquals(8000, host.mediaPlayer.getCurrentPosition());
	}

	@Test
	public void seekBarTouchHoldsTheLabelsAndLettingGoSeeksToItsShare() throws Exception {
		open(180);
		press("btnPlay", 1000);
		SeekBar bar = (SeekBar) player.findViewById(R.id.songProgressBar);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// While the touch is held, the label stays at 0:01 although 2 s pass. Letting go at 50
		// seeks to 50*180000/100 = 90000 ms, shown as 1:30 after 200 ms more.
		listener.onStartTrackingTouch(bar);
		host.run(2000);
		assertEquals("0:01", text(R.id.songCurrentDurationLabel));
		bar.setProgress(50);
		listener.onStopTrackingTouch(bar);
		host.run(200);
		assertEquals("1:30", text(R.id.songCurrentDurationLabel));
	}

	@Test
	public void atATracksEndRepeatPlaysItAgainAndShufflePlaysTheNext() throws Exception {
		open(3, 4);
		press("btnPlay", 2000);
		// Repeat is stored and its button is shown focused, while shuffle stays plain; a
		// completion then restarts track0 from 0.
		press("btnRepeat", 0);
		assertTrue(SharedPreferencesHelper.getRepeatSongs(player));
		View repeat = player.findViewById(R.id.btnRepeat);
		View shuffle = player.findViewById(R.id.btnShuffle);
		assertEquals("btn_repeat_focused", Host.image(repeat, repeat.getBackground()));
		assertEquals("btn_shuffle", Host.image(shuffle, shuffle.getBackground()));
		// Ends the track by calling the completion listener directly rather than waiting out its
		// length.
		shadowOf(host.mediaPlayer).invokeCompletionListener();
		host.run(0);
		assertEquals("track0.wav", text(R.id.songTitle));
		assertEquals(0, host.mediaPlayer.getCurrentPosition());

		// Shuffle turns repeat off, and the test expects the next completion to move from track0
		// to track1.
		press("btnShuffle", 0);
		assertFalse(SharedPreferencesHelper.getRepeatSongs(player));
		assertEquals("btn_repeat", Host.image(repeat, repeat.getBackground()));
		assertEquals("btn_shuffle_focused", Host.image(shuffle, shuffle.getBackground()));
		shadowOf(host.mediaPlayer).invokeCompletionListener();
		host.run(0);
		assertEquals("track1.wav", text(R.id.songTitle));
	}

	@Test
	public void aPlaylistRowPlaysThatTrackAndBackChangesNothing() throws Exception {
		open(3, 4, 5);
		// Host.run catches the playlist request and builds the playlist screen from the requested
		// intent.
		press("btnPlaylist", 0);
		ListView list = (ListView) host.playlist.get().findViewById(R.id.list_songs);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("track1.wav", ((TextView) row.findViewById(R.id.suffer_songs)).getText());
		assertEquals("<unknown>", ((TextView) row.findViewById(R.id.suffer_artist_text)).getText());
		// Tapping row 2 finishes the playlist; Host hands its result back to the player, which
		// plays track2, and host.playlist becomes null.
		press("2", 0);
		assertNull(host.playlist);
		assertEquals("track2.wav", text(R.id.songTitle));
		assertEquals("btn_pause", playImage());

		press("btnPlaylist", 0);
		PlaylistAcitivty playlist = host.playlist.get();
		// Back on the playlist finishes it with RESULT_CANCELED, and the title and the stored
		// index stay at 2.
		playlist.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(playlist.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(playlist).getResultCode());
		host.run(0);
		assertEquals("track2.wav", text(R.id.songTitle));
		assertEquals("2", SharedPreferencesHelper.getCountSongs(player));
	}

	/**
	 * The DeviceAudioManager shadow sends adjustVolume to the music stream; each key press is
	 * expected to move the volume one step from 5.
	 */
	@Test
	@Config(shadows = Host.DeviceAudioManager.class)
	public void volumeKeysOnBothScreensMoveTheVolumeOneStepAPress() throws Exception {
		open(3);
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		pressKey(player, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		press("btnPlaylist", 0);
		pressKey(host.playlist.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/**
	 * Sends the down and up events of one key, as a real press does.
	 */
	private static void pressKey(Activity screen, int keyCode) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void backClosesAnIdlePlayerAndStopsTheServiceButLetsATrackPlayOn() throws Exception {
		open(30);
		// With nothing playing, back finishes the screen, and the stop request reaches Host.run,
		// which destroys the service.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(0);
		assertTrue(player.isFinishing());
		assertNull(host.service);

		// A second start on the same host; after 1 s of play, back finishes the screen while the
		// MediaPlayer keeps playing.
		player = host.start();
		press("btnPlay", 1000);
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(1000);
		assertTrue(player.isFinishing());
		assertTrue(host.mediaPlayer.isPlaying());

		// Left playing in the background, the service may be killed and restarted with no intent.
		MyMediaPlayerService restarted = Robolectric.buildService(MyMediaPlayerService.class).create().get();
		// A null intent with the retry flag must still be answered with START_STICKY.
		assertEquals(Service.START_STICKY, restarted.onStartCommand(null, Service.START_FLAG_RETRY, 1));
	}

	/**
	 * Clicks a view of the notification's layout, then lets Host hand on the service commands that
	 * follow.
	 */
	private void click(int id) {
		host.notificationBar().findViewById(id).performClick();
		host.run(0);
	}

	@Test
	public void notificationButtonsDriveThePlayer() throws Exception {
		open(3, 4, 5);
		press("btnPlay", 0);
		click(R.id.notify_next);
		assertEquals("track1.wav", text(R.id.songTitle));
		click(R.id.notify_previous);
		assertEquals("track0.wav", text(R.id.songTitle));
		click(R.id.notify_play);
		assertFalse(host.mediaPlayer.isPlaying());
		// Open is expected to start the player screen again, seen as the next activity started
		// from the application.
		click(R.id.notify_open);
		assertEquals(VMusicPlayerActivity.class.getName(),
				shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
		// Close finishes the player and stops the service, which Host then destroys.
		click(R.id.notify_close);
		assertTrue(player.isFinishing());
		assertNull(host.service);
	}

	@Test
	public void unpluggedHeadphonesStopPlayback() throws Exception {
		open(3);
		press("btnPlay", 0);
		// The becoming-noisy broadcast stops the service and removes its notification.
		host.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		host.run(0);
		assertNull(host.service);
		assertNull(host.notification());
	}
}
