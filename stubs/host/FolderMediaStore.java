// Stand-in for the device's media store (MediaStore.AUTHORITY), which Robolectric, the app's host
// here, does not have: a query answers with one row per audio file of a folder, in name order.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

public class FolderMediaStore extends ContentProvider {
	/** The folder whose audio files the store holds. */
	public File folder;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		File[] files = folder.listFiles((dir, name) -> name.matches("(?i).+\\.(wav|mp3|ogg|m4a|flac|aac)"));
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				switch (projection[c]) {
				case MediaStore.Audio.Media._ID:
					row[c] = i + 1;
					break;
				case MediaStore.Audio.Media.DISPLAY_NAME:
					row[c] = files[i].getName();
					break;
				case MediaStore.Audio.Media.DATA:
					row[c] = files[i].getPath();
					break;
				case MediaStore.Audio.Media.ARTIST:
					row[c] = MediaStore.UNKNOWN_STRING;
					break;
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
