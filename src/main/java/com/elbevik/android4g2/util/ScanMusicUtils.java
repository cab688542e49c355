/*
 * Queries the MediaStore external audio table with no selection, so every audio row is read, not
 * only music. Each row is mapped to a Song holding artist, display name, duration, size and file
 * path. Rows are sorted by the IS_MUSIC column, and the list keeps cursor order.
 */
package com.elbevik.android4g2.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elbevik.android4g2.entities.Song;

import java.util.ArrayList;
import java.util.List;

public class ScanMusicUtils {
	/**
	 * 扫描本地所有音频
	 */

	private Context mContext;

	public ScanMusicUtils(Context context) {
		mContext = context;
	}

	public List<Song> Scan() {
		List<Song> mListSongs = new ArrayList<Song>();
		Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.IS_MUSIC);
		// A null cursor throws here and is caught, so the caller gets an empty list.
		try {
			cursor.moveToFirst();
			// With no rows, moveToFirst leaves the cursor after the last row and the loop body
			// never runs.
			while (!cursor.isAfterLast()) {
				Song song = new Song();
				song = setUpSong(cursor, song);
				mListSongs.add(song);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mListSongs;
	}

	private Song setUpSong(Cursor cursor, Song song) {
		// Columns are looked up by name on every row. This works because the query asked for all
		// columns.
		song.setSinger(cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
		song.setSong(cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
		song.setDuration(cursor.getInt(cursor
				.getColumnIndex(MediaStore.Audio.Media.DURATION)));
		// The size is read as an int, in bytes.
		song.setSize(cursor.getInt(cursor
				.getColumnIndex(MediaStore.Audio.Media.SIZE)));
		song.setPath(cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.DATA)));
		return song;
	}
}
