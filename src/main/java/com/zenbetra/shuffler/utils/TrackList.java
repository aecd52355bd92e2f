/*
 * Holds one track's row as text fields with getters and setters. The five-argument constructor
 * fills every field except the selection flag. The empty constructor leaves every field null, for
 * setters to fill, as TrackTableTest does before adding a track.
 */
package com.zenbetra.shuffler.utils;

/**
 * One track: the table's key plus track id, name, artist and path, all as text, and whether it is
 * selected.
 */
public class TrackList {
	private String id;
	private String trackId;
	private String trackName;
	private String trackArist;
	private String trackPath;
	private boolean selected;

	public TrackList() {
	}

	/**
	 * Arguments are taken in the order key, track id, name, artist, path; selected keeps its
	 * default, false.
	 */
	public TrackList(String id, String trackId, String trackName,
			String trackArist, String trackPath) {
		this.id = id;
		this.trackId = trackId;
		this.trackName = trackName;
		this.trackArist = trackArist;
		this.trackPath = trackPath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	public String getTrackArist() {
		return trackArist;
	}

	public void setTrackArist(String trackArist) {
		this.trackArist = trackArist;
	}

	public String getTrackPath() {
		return trackPath;
	}

	public void setTrackPath(String trackPath) {
		this.trackPath = trackPath;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
