/*
 * Keeps a list of tracks in one SQLite table and reads it back. addTrack, getAllTrackList,
 * deleteTrack and getTrack each open a connection, run one insert, query or delete, and close it
 * before returning. onCreate builds the table and onUpgrade drops and rebuilds it, which loses
 * every stored row. Lookups and deletes match rows on the track-name column, and SQLite fills the
 * integer key column itself. deleteTrackDatabase removes the whole database file.
 */
package com.zenbetra.shuffler.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

public class DatabaseTrackerHandler extends SQLiteOpenHelper {
	/**
	 * Raising this number makes onUpgrade run on the next open, and that wipes all saved tracks.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "trackdb";
	private static final String TABLE_TRACK = "tracktable";
	private static final String TRACK_KEY_ID = "id_track";
	private static final String TRACK_ID = "trackid";
	private static final String TRACK_NAME = "trackName";
	private static final String TRACK_ARTIS = "trackArtis";
	private static final String TRACK_PATH = "trackpath";

	public DatabaseTrackerHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here (key, trackid, trackName, trackArtis, trackpath) fixes the indexes
		// 0 to 4 that getAllTrackList and getTrack read.
		String CREATE_TRACK_TABLE = "CREATE TABLE " + TABLE_TRACK
				+ "(" + TRACK_KEY_ID + " INTEGER PRIMARY KEY," + TRACK_ID
				+ " TEXT ," + TRACK_NAME + " TEXT ," + TRACK_ARTIS + " TEXT ,"
				+ TRACK_PATH + " TEXT )";
		db.execSQL(CREATE_TRACK_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACK);
		// Create tables again
		onCreate(db);
	}

	public void addTrack(TrackList track) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The key column is left out, so SQLite gives each insert a new row id and duplicates are
		// allowed.
		ContentValues values = new ContentValues();
		values.put(TRACK_ID, track.getTrackId());
		values.put(TRACK_NAME, track.getTrackName());
		values.put(TRACK_ARTIS, track.getTrackArist());
		values.put(TRACK_PATH, track.getTrackPath());
		db.insert(TABLE_TRACK, null, values);
		db.close(); // Closing database connection
	}

	public Vector<TrackList> getAllTrackList() {
		Vector<TrackList> trackLists = new Vector<TrackList>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_TRACK;
		Cursor cursor = db.rawQuery(selectQuery, null);
		// On an empty table moveToFirst returns false and an empty vector is returned.
		if (cursor.moveToFirst()) {
			do {
				TrackList track = new TrackList();
				// "SELECT *" returns columns in table order, so index 0 is the row key and index 4
				// is the path.
				track.setId(cursor.getString(0));
				track.setTrackId(cursor.getString(1));
				track.setTrackName(cursor.getString(2));
				track.setTrackArist(cursor.getString(3));
				track.setTrackPath(cursor.getString(4));
				// Adding track to list
				trackLists.addElement(track);
			} while (cursor.moveToNext());
		}
		// return track list
		cursor.close();
		db.close();
		return trackLists;
	}

	public void deleteTrack(TrackList track) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Every row whose name matches is deleted, so tracks that share a name are all removed
		// together.
		db.delete(TABLE_TRACK, TRACK_NAME + " = ?",
				new String[] { String.valueOf(track.getTrackName()) });
		db.close();
	}

	public void deleteTrackDatabase(Context context) {
		context.deleteDatabase(DATABASE_NAME);
	}

	public TrackList getTrack(String trackName) {
		TrackList track = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_TRACK, new String[] {
				TRACK_KEY_ID, TRACK_ID, TRACK_NAME, TRACK_ARTIS, TRACK_PATH },
				TRACK_NAME + "=?", new String[] { String.valueOf(trackName) },
				null, null, null, null);
		// No match returns null; if several rows share the name, only the first one the cursor
		// yields is used.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			track = new TrackList(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4));
		}
		cursor.close();
		db.close();
		return track;
	}
}
