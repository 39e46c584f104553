/*
 * Dialog item handler that inserts the SongListActivity's current row into the MediaStore playlist
 * chosen by the picker, giving it the next play order.
 */
package app;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Adds the tapped song to the picked playlist, after its last member.
 */
final class AddToPlaylistClickListener implements DialogInterface.OnClickListener {
	private SongListActivity activity;
	/**
	 * Parallel to the picker's items: item i selects playlistIds[i].
	 */
	private final int[] playlistIds;

	AddToPlaylistClickListener(SongListActivity activity, int[] playlistIds) {
		this.activity = activity;
		this.playlistIds = playlistIds;
	}

	@Override
	public final void onClick(final DialogInterface di, final int item) {
		ContentResolver resolver = activity.getContentResolver();
		Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistIds[item]);
		Cursor cursor = resolver.query(members,
				new String[] { MediaStore.Audio.Playlists.Members.PLAY_ORDER }, null, null,
				MediaStore.Audio.Playlists.Members.PLAY_ORDER);
		// Members are sorted by play order, so the last row holds the highest; e.g. a last order
		// of 2 gives 3, while an empty playlist or a null cursor gives 1.
		int playOrder = cursor != null && cursor.moveToLast() ? cursor.getInt(0) + 1 : 1;
		ContentValues values = new ContentValues();
		// The song id is read from ids at the activity's stored position, the row whose menu was
		// opened.
		values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, activity.ids[activity.position]);
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder);
		resolver.insert(members, values);
	}
}
