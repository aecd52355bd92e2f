package com.cylevel.vmediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.vaiuugroup.vmediaplayer.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.FolderMediaStore;

/**
 * Does what Android does for the app on a device: a media store over a folder of audio files, each
 * WAV file's length for the MediaPlayer, every service start and stop handed to MyMediaPlayerService,
 * and the playlist's result handed back to the player.
 */
class Host {
	final Application app = RuntimeEnvironment.getApplication();
	ActivityController<VMusicPlayerActivity> player;
	ActivityController<PlaylistAcitivty> playlist;
	ServiceController<MyMediaPlayerService> service;
	/** The MediaPlayer the app created last. */
	MediaPlayer mediaPlayer;
	private Intent playlistRequest;
	private int startId;

	Host(File folder) throws Exception {
		ShadowMediaPlayer.setCreateListener((created, shadow) -> mediaPlayer = created);
		Robolectric.setupContentProvider(FolderMediaStore.class, MediaStore.AUTHORITY).folder = folder;
		for (File file : folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".wav"))) {
			AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
			int length = (int) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
					new ShadowMediaPlayer.MediaInfo(length, 0));
		}
	}

	/** A host over new silent WAV files track0.wav, track1.wav, ... of the given lengths. */
	static Host over(File folder, int... seconds) throws Exception {
		AudioFormat format = new AudioFormat(1000, 8, 1, false, false);
		for (int i = 0; i < seconds.length; i++) {
			byte[] silence = new byte[seconds[i] * 1000];
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, silence.length),
					AudioFileFormat.Type.WAVE, new File(folder, "track" + i + ".wav"));
		}
		return new Host(folder);
	}

	/** Opens the launcher screen. */
	VMusicPlayerActivity start() {
		player = Robolectric.buildActivity(VMusicPlayerActivity.class).setup();
		run(0);
		return player.get();
	}

	/** The screen on top. */
	Activity top() {
		return playlist != null ? playlist.get() : player.get();
	}

	/** Presses a view of the screen on top by its R.id name, or taps that row of the playlist. */
	void press(String name) {
		Activity top = top();
		if (name.matches("\\d+")) {
			ListView list = (ListView) top.findViewById(R.id.list_songs);
			list.getAdapter().getView(Integer.parseInt(name), null, list).performClick();
		} else {
			View view = top.findViewById(top.getResources().getIdentifier(name, "id", top.getPackageName()));
			view.performClick();
		}
		run(0);
	}

	/**
	 * Hands on what the app asked of Android, then lets the given milliseconds of playback pass.
	 */
	void run(long millis) {
		ShadowLooper.idleMainLooper();
		ShadowActivity screen = shadowOf(player.get());
		ShadowActivity.IntentForResult opened = screen.getNextStartedActivityForResult();
		if (opened != null) {
			playlistRequest = opened.intent;
			playlist = Robolectric.buildActivity(PlaylistAcitivty.class, playlistRequest).setup();
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null
				|| (intent = shadowOf(app).getNextStoppedService()) != null;) {
			if (intent.hasExtra(MyMediaPlayerService.START_PLAY)) {
				if (service == null) {
					service = Robolectric.buildService(MyMediaPlayerService.class, intent).create();
				}
				service.withIntent(intent).startCommand(0, ++startId);
			} else if (service != null) {
				service.destroy();
				service = null;
			}
		}
		if (playlist != null && playlist.get().isFinishing()) {
			ShadowActivity list = shadowOf(playlist.get());
			playlist = null;
			screen.receiveResult(playlistRequest, list.getResultCode(), list.getResultIntent());
			run(0);
		}
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** As on a device with no call or media session: adjustVolume moves the music stream. */
	@Implements(AudioManager.class)
	public static class DeviceAudioManager extends ShadowAudioManager {
		@Implementation
		protected void adjustVolume(int direction, int flags) {
			adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
		}
	}

	/** The notification the service posts, or null. */
	Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(579);
	}

	/** The posted notification's own views, as the status bar shows them, or null. */
	View notificationBar() {
		Notification notification = notification();
		return notification == null ? null : notification.contentView.apply(app, null);
	}

	/** The name of the drawable resource a view shows. */
	static String image(View view, Drawable drawable) {
		return view.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
	}
}
