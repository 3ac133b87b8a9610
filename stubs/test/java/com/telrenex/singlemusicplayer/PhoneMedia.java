// Stand-in for the phone's media library and audio decoder, which Robolectric lacks: not a
// device. install(folder) registers a "media" ContentProvider that lists the audio files under
// the folder, with tags and length read by jaudiotagger, and gives Robolectric's MediaPlayer each
// file's length, so that it plays, reports its position by the clock and completes.
package com.telrenex.singlemusicplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PhoneMedia extends ContentProvider {
	static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");
	static final String[] COLUMNS = { "_id", "title", "artist", "album",
			"_display_name", "album_id", "duration", "_size", "_data", "is_music" };
	static final List<String> NOT_MUSIC = Arrays.asList("ringtones",
			"notifications", "alarms");

	List<Object[]> rows = new ArrayList<Object[]>();

	public static void install(File folder) {
		TAGGER_LOG.setLevel(Level.WARNING);
		PhoneMedia media = Robolectric.setupContentProvider(PhoneMedia.class, "media");
		List<String> albums = new ArrayList<String>();
		scan(folder.getAbsoluteFile(), media.rows, albums);
		Collections.sort(media.rows, new Comparator<Object[]>() {

			@Override
			public int compare(Object[] a, Object[] b) {
				return ((String) a[1]).compareToIgnoreCase((String) b[1]);
			}
		});
		for (int i = 0; i < media.rows.size(); i++) {
			media.rows.get(i)[0] = (long) i + 1;
		}
	}

	static void scan(File folder, List<Object[]> rows, List<String> albums) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				scan(f, rows, albums);
				continue;
			}
			AudioFile audio;
			try {
				audio = AudioFileIO.read(f);
			} catch (Exception e) {
				continue; // not an audio file
			}
			Tag tag = audio.getTag();
			String name = f.getName().replaceFirst("\\.[^.]*$", "");
			String title = tag == null ? "" : tag.getFirst(FieldKey.TITLE);
			String album = tag == null ? "" : tag.getFirst(FieldKey.ALBUM);
			if (!albums.contains(album)) {
				albums.add(album);
			}
			long length = Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000);
			String path = f.getAbsolutePath();
			boolean music = !NOT_MUSIC.contains(f.getParentFile().getName().toLowerCase());
			rows.add(new Object[] { 0L, title.isEmpty() ? name : title,
					tag == null ? "" : tag.getFirst(FieldKey.ARTIST), album, f.getName(),
					(long) albums.indexOf(album) + 1, length, f.length(), path, music ? 1 : 0 });
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
					new ShadowMediaPlayer.MediaInfo((int) length, 0));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Returns every row in COLUMNS order, whatever the projection, selection, arguments or
		// sort order. The platform's media provider applies all of these. The rows keep the
		// case-insensitive title order that install gave them.
		MatrixCursor c = new MatrixCursor(COLUMNS);
		for (Object[] row : rows) {
			c.addRow(row);
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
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
