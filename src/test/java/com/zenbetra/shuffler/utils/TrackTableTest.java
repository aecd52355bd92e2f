/*
 * Exercises DatabaseTrackerHandler's track table through the application context: adding, listing
 * in insert order, looking up and deleting by name, and deleting the whole database.
 */
package com.zenbetra.shuffler.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackTableTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final DatabaseTrackerHandler table = new DatabaseTrackerHandler(context);

	/**
	 * Leaves the key unset for the table to assign; artist and path are derived from the id, so
	 * each row can be traced back to its call.
	 */
	private void add(String id, String name) {
		TrackList track = new TrackList();
		track.setTrackId(id);
		track.setTrackName(name);
		track.setTrackArist("artist " + id);
		track.setTrackPath("/music/" + id);
		table.addTrack(track);
	}

	@Test
	public void tracksAreListedInOrderFoundByNameAndDeletedByName() {
		add("7", "b.wav");
		add("3", "a.wav");
		add("9", "b.wav");
		Vector<TrackList> all = table.getAllTrackList();
		assertEquals(3, all.size());
		// The key is the table's own, 1 for the first insert, and separate from the track id 7
		// passed in.
		assertEquals("1", all.get(0).getId());
		assertEquals("7", all.get(0).getTrackId());
		assertEquals("a.wav", all.get(1).getTrackName());
		assertEquals("artist 3", all.get(1).getTrackArist());
		assertEquals("/music/9", all.get(2).getTrackPath());

		// Two rows share b.wav; the lookup returns the first one inserted, key 1 and path
		// /music/7, and it returns null when no name matches.
		TrackList found = table.getTrack("b.wav");
		assertEquals("1", found.getId());
		assertEquals("/music/7", found.getTrackPath());
		assertNull(table.getTrack("c.wav"));

		// Deleting found removes both b.wav rows and leaves only a.wav, as deletion by name would.
		table.deleteTrack(found);
		all = table.getAllTrackList();
		assertEquals(1, all.size());
		assertEquals("a.wav", all.get(0).getTrackName());
	}

	@Test
	public void deletingTheDatabaseEmptiesTheTable() {
		add("1", "a.wav");
		table.deleteTrackDatabase(context);
		// A new handler reads the table after deleteTrackDatabase, and it comes back empty.
		assertTrue(new DatabaseTrackerHandler(context).getAllTrackList().isEmpty());
	}
}
