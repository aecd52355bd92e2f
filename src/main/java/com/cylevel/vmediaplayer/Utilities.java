package com.cylevel.vmediaplayer;

/**
 * Time and progress conversions that MyMediaPlayerService shows on the player.
 */
public class Utilities {

	/**
	 * Text of a time label: minutes and two-digit seconds, with hours in front from an hour on,
	 * e.g. 0:05, 3:00, 1:02:03.
	 */
	public String milliSecondsToTimer(long milliseconds) {
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%d:%02d", minutes, seconds);
	}

	/**
	 * The seek bar's position on its 0..100 scale; 0 while the length is unknown.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		return (int) (currentDuration * 100 / totalDuration);
	}

	/**
	 * The millisecond position of a 0..100 progress in a track of the given length.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		return (int) ((long) progress * totalDuration / 100);
	}
}
