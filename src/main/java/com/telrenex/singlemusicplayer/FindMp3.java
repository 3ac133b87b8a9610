/*
 * Reads audio rows from the external media store and turns each row flagged as music into an
 * Mp3Info with its path, tags, size, raw duration and formatted duration. The constructor runs the
 * query; find() consumes the cursor and then closes it, so each instance serves one find() call.
 * AppActivity calls it once from its progress thread.
 */
package com.telrenex.singlemusicplayer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class FindMp3 {
	Cursor c;
	Mp3Info m;
	AppActivity ac;
	ContentResolver cr;

	/**
	 * Runs the query once, sorted by TITLE_KEY; find() walks this cursor forward from its current
	 * position and then closes it.
	 */
	public FindMp3(AppActivity ac) {
		this.ac = ac;
		cr = ac.getContentResolver();
		c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
				null, MediaStore.Audio.Media.TITLE_KEY);

	}

	public ArrayList<Mp3Info> find() {
		ArrayList<Mp3Info> ms = new ArrayList<Mp3Info>();
		for (int i = 0; i < c.getCount(); i++) {
			// The cursor starts before the first row, so each pass moves to the next row before
			// reading it.
			c.moveToNext();
			long id = c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID));
			String title = c.getString(c
					.getColumnIndex(MediaStore.Audio.Media.TITLE));
			String artist = c.getString(c
					.getColumnIndex(MediaStore.Audio.Media.ARTIST));
			String album = c.getString(c
					.getColumnIndex(MediaStore.Audio.Media.ALBUM));
			String disName = c.getString(c
					.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
			long albumId = c.getLong(c
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
			long duration = c.getLong(c
					.getColumnIndex(MediaStore.Audio.Media.DURATION));
			long size = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.SIZE));

			String url = c.getString(c
					.getColumnIndex(MediaStore.Audio.Media.DATA));

			int isMusic = c.getInt(c
					.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));

			// Rows whose IS_MUSIC is 0 are skipped, so the list can be shorter than getCount().
			if (isMusic != 0)
			{
				m = new Mp3Info();

				m.setId(id);
				m.setTitle(title);
				m.setArtist(artist);
				m.setAlbum(album);
				m.setDisName(disName);
				m.setAlbumId(albumId);
				// Both forms are kept: the formatted string for display and the raw milliseconds.
				m.setDuration(formatTime(duration));
				m.setTime(duration);
				m.setSize(size);
				m.setUrl(url);

				ms.add(m);
			}
		}
		c.close();

		return ms;

	}

	/**
	 * The remainder in ms is padded to five digits and its first two are the seconds. Example:
	 * 200000 gives min "03" and remainder "20000", so "03:20"; 65000 gives "01" and "05000", so
	 * "01:05"; 3500 becomes "03500", so "00:03".
	 */
	public String formatTime(long time) {

		String min = time / (1000 * 60) + "";
		String sec = time % (1000 * 60) + "";
		if (min.length() < 2)
		{
			min = "0" + time / (1000 * 60);
		} else {
			min = time / (1000 * 60) + "";
		}

		if (sec.length() == 4)
		{
			sec = "0" + (time % (1000 * 60));
		} else if (sec.length() == 3) {
			sec = "00" + (time % (1000 * 60));
		} else if (sec.length() == 2)
		{
			sec = "000" + (time % (1000 * 60));
		} else if (sec.length() == 1)
		{
			sec = "0000" + (time % (1000 * 60));
		}

		return min + ":" + sec.trim().substring(0, 2);
	}

}
