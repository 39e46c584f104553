/*
 * Stateless helpers: next and previous move the shared PlayState.position over PlayState.songIds,
 * getTrackInfo reads the current song's row from MediaStore, and the rest format times, shorten
 * names and read from the network.
 */
package app;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Static helpers for playback (the queue in PlayState) and for the network.
 */
public final class PlaybackControl {

	/**
	 * Moves PlayState.position to the next song by PlayerActivity.playNext's rules.
	 */
	public static void next() {
		// With repeatOne on, the position stays put, so the same song plays again.
		if (!PlayState.repeatOne) {
			if (PlayState.shuffle) {
				// Any index from 0 to length-1, possibly the current one; e.g. length 7 and a
				// random 0.99 give 6.
				PlayState.position = (int) (Math.random() * PlayState.songIds.length);
			} else if (PlayState.position == PlayState.songIds.length - 1) {
				// Wraps from the last song to the first, e.g. position 6 of 7 becomes 0.
				PlayState.position = 0;
			} else if (PlayState.position < PlayState.songIds.length - 1) {
				PlayState.position += 1;
			}
		}
	}

	/**
	 * Moves PlayState.position to the previous song by PlayerActivity.playPrevious's rules.
	 */
	public static void previous() {
		if (!PlayState.repeatOne) {
			if (PlayState.shuffle) {
				PlayState.position = (int) (Math.random() * PlayState.songIds.length);
			} else if (PlayState.position == 0) {
				// Wraps from the first song to the last, e.g. position 0 of 7 becomes 6.
				PlayState.position = PlayState.songIds.length - 1;
			} else if (PlayState.position > 0) {
				PlayState.position -= 1;
			}
		}
	}

	/**
	 * Title, artist and cover file name of the song at songIds[position], as
	 * MusicPlayerService.getSongInfo reads them.
	 */
	public static String[] getTrackInfo(Context context) {
		// Selects the single row whose _id is songIds[position], passed as a bound argument.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "title", "artist", "_data" }, "_id=?",
				new String[] { "" + PlayState.songIds[PlayState.position] }, null);
		if (cursor == null) {
			return new String[] { "", "", "" };
		}
		cursor.moveToFirst();
		String data = cursor.getString(2);
		// The third element is the file name between the last slash and the last dot, plus .png;
		// e.g. _data /sdcard/Music/Song.mp3 gives /Song.png, keeping the leading slash.
		String[] info = new String[] { cursor.getString(0), cursor.getString(1),
				data.substring(data.lastIndexOf("/"), data.lastIndexOf(".")) + ".png" };
		cursor.close();
		return info;
	}

	public static String formatTime(int ms) {
		// Integer division drops the milliseconds, and minutes are not rolled into hours; e.g.
		// 3725000 ms gives 62:05.
		int seconds = ms / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public static Bitmap loadBitmap(String address) throws IOException {
		// The finally closes the stream even when decoding throws.
		InputStream in = new URL(address).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads the body at url over HTTP, decoded with charset; throws on any failure.
	 */
	public static String fetch(String url, String contentType, String charset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// contentType is sent as a request header.
		conn.setRequestProperty("Content-Type", contentType);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString(charset);
		} finally {
			// Disconnect runs on success and on exceptions alike.
			conn.disconnect();
		}
	}

	public static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives false.
		return info != null && info.isConnected();
	}

	/**
	 * Cuts a name over 24 characters to its first 24, followed by "...".
	 */
	public static String shortenText(String text) {
		// e.g. a 30-character name keeps its first 24 characters plus ..., 27 in all; 24 or fewer
		// come back unchanged.
		return text.length() > 24 ? text.substring(0, 24) + "..." : text;
	}
}
