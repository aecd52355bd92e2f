package com.cylevel.vmediaplayer;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vaiuugroup.vmediaplayer.R;
import com.zenbetra.shuffler.utils.TrackList;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here: no test. The player shows the audio files of
 * -Dmusic.dir; -Dpress names, in order, the views to press on the screen on top by their R.id
 * names, or a row of the open playlist by its number. After each press it prints what that screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host host = new Host(new File(System.getProperty("music.dir", ".")));
		host.start();
		show(host, "start");
		for (String name : System.getProperty("press", "").split(",")) {
			if (!name.isEmpty()) {
				host.press(name);
				host.run(3000);
				show(host, name);
			}
		}
	}

	private static void show(Host host, String after) {
		Activity top = host.top();
		StringBuilder out = new StringBuilder("== after " + after + ": " + top.getClass().getSimpleName() + "\n");
		if (top instanceof PlaylistAcitivty) {
			ListView list = (ListView) top.findViewById(R.id.list_songs);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				TrackList track = (TrackList) list.getAdapter().getItem(i);
				out.append("  row ").append(i).append(": ").append(track.getTrackName())
						.append(" / ").append(track.getTrackArist()).append('\n');
			}
		} else {
			View screen = top.getWindow().getDecorView();
			ImageButton play = (ImageButton) top.findViewById(R.id.btnPlay);
			out.append("  title: ").append(text(screen, R.id.songTitle))
					.append("\n  time: ").append(text(screen, R.id.songCurrentDurationLabel))
					.append(" of ").append(text(screen, R.id.songTotalDurationLabel))
					.append("\n  seek bar: ").append(((SeekBar) top.findViewById(R.id.songProgressBar)).getProgress())
					.append("\n  play button: ").append(Host.image(play, play.getDrawable()));
			View bar = host.notificationBar();
			if (bar != null) {
				out.append("\n  notification: ").append(text(bar, R.id.notify_songstitle))
						.append(" / ").append(text(bar, R.id.notify_songsartist));
			}
			out.append('\n');
		}
		System.out.print(out);
	}

	private static CharSequence text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText();
	}
}
