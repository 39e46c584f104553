// Media store stand-in: the device's "media" provider (audio, playlists, members, albums) on an in-memory SQLite database, seeded from library.tsv.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	private static final int MEDIA = 1, PLAYLISTS = 2, MEMBERS = 3, ALBUMS = 4;
	private static final String[] TABLES = { null, "audio", "playlists", "members", "albums" };
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Only collection URIs are matched. A single-row URI (a collection plus an id) throws
		// here, while the real media store serves that row.
		MATCHER.addURI(MediaStore.AUTHORITY, path(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), MEDIA);
		MATCHER.addURI(MediaStore.AUTHORITY, path(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI), PLAYLISTS);
		MATCHER.addURI(MediaStore.AUTHORITY, path(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI) + "/#/members", MEMBERS);
		MATCHER.addURI(MediaStore.AUTHORITY, path(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI), ALBUMS);
	}

	private SQLiteDatabase db;
	/** Every cursor handed out, so that a test can tell which ones the app left open. */
	private static final List<Cursor> cursors = new ArrayList<>();

	public static long openCursors() {
		return cursors.stream().filter(c -> !c.isClosed()).count();
	}

	private static String path(Uri uri) {
		return uri.getPath().substring(1);
	}

	@Override
	public boolean onCreate() {
		cursors.clear();
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onConfigure(SQLiteDatabase d) {
				d.setForeignKeyConstraintsEnabled(true);
			}

			@Override
			public void onCreate(SQLiteDatabase d) {
				d.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
						+ " album TEXT, duration INTEGER, _display_name TEXT, _data TEXT)");
				d.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
				// Member rows hold only their ids and play_order. The real members URI also
				// answers with the song's audio columns, such as title and artist.
				d.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " playlist_id INTEGER NOT NULL REFERENCES playlists(_id) ON DELETE CASCADE,"
						+ " audio_id INTEGER NOT NULL REFERENCES audio(_id) ON DELETE CASCADE, play_order INTEGER)");
				// Albums here have only _id, which is the lowest song id in the album, and album.
				// The real albums table has its own ids and more columns.
				d.execSQL("CREATE VIEW albums AS SELECT MIN(_id) AS _id, album FROM audio GROUP BY album");
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int from, int to) {
			}
		}.getWritableDatabase();
		try {
			seed();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return true;
	}

	/** Loads library.tsv: each song gets a small real file under <external storage>/Music. */
	private void seed() throws IOException {
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		music.mkdirs();
		InputStream stream = getClass().getResourceAsStream("/library.tsv");
		try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.US_ASCII))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				ContentValues v = new ContentValues();
				if (f[0].equals("song")) {
					File file = new File(music, f[1] + ".mp3");
					Files.write(file.toPath(), ("ID3 " + f[1] + " - " + f[2] + "\n").getBytes(StandardCharsets.US_ASCII));
					v.put("title", f[1]);
					v.put("artist", f[2]);
					v.put("album", f[3]);
					v.put("duration", Integer.parseInt(f[4]));
					v.put("_display_name", file.getName());
					v.put("_data", file.getAbsolutePath());
					db.insertOrThrow("audio", null, v);
				} else if (f[0].equals("playlist")) {
					v.put("name", f[1]);
					long playlist = db.insertOrThrow("playlists", null, v);
					String[] titles = f[2].split(",");
					for (int i = 0; i < titles.length; i++) {
						ContentValues m = new ContentValues();
						m.put("playlist_id", playlist);
						m.put("audio_id", DatabaseUtils.longForQuery(db, "SELECT _id FROM audio WHERE title=?", new String[] { titles[i] }));
						m.put("play_order", i + 1);
						db.insertOrThrow("members", null, m);
					}
				}
			}
		}
	}

	private static int match(Uri uri) {
		int m = MATCHER.match(uri);
		if (m == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return m;
	}

	/** A member URI's rows are those of its playlist: the app's selection is ANDed after "playlist_id=?". */
	private static String where(int m, String selection) {
		if (m != MEMBERS) {
			return selection;
		}
		return TextUtils.isEmpty(selection) ? "playlist_id=?" : "playlist_id=? AND (" + selection + ")";
	}

	private static String[] whereArgs(int m, Uri uri, String[] args) {
		if (m != MEMBERS) {
			return args;
		}
		String[] all = new String[1 + (args == null ? 0 : args.length)];
		all[0] = uri.getPathSegments().get(3);
		if (args != null) {
			System.arraycopy(args, 0, all, 1, args.length);
		}
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int m = match(uri);
		if (m == ALBUMS && sortOrder == null) {
			sortOrder = "album";
		}
		Cursor cursor = db.query(TABLES[m], projection, where(m, selection), whereArgs(m, uri, selectionArgs), null, null, sortOrder);
		cursors.add(cursor);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// The real provider reports a MIME type for its URIs; this one returns null for all of
		// them.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int m = match(uri);
		ContentValues v = new ContentValues(values);
		if (m == MEMBERS) {
			v.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
		}
		return ContentUris.withAppendedId(uri, db.insertOrThrow(TABLES[m], "_id", v));
	}

	/** Deleting a playlist drops its members, and deleting a song drops it from playlists (ON DELETE CASCADE). */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int m = match(uri);
		return db.delete(TABLES[m], where(m, selection), whereArgs(m, uri, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int m = match(uri);
		return db.update(TABLES[m], values, where(m, selection), whereArgs(m, uri, selectionArgs));
	}
}
