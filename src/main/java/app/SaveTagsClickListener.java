/*
 * Saves the edited title, album and artist of the song list's selected track to the media store,
 * then reloads the list and keeps the row in view; any exception shows a toast instead.
 */
package app;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import com.dorsazo.mt.gsion.R;

final class SaveTagsClickListener implements DialogInterface.OnClickListener {
	private SongListActivity activity;
	private final EditText etxtSongName;
	private final EditText etxtAlbum;
	private final EditText etxtArtist;

	SaveTagsClickListener(SongListActivity activity, EditText etxtSongName,
			EditText etxtAlbum, EditText etxtArtist) {
		this.activity = activity;
		this.etxtSongName = etxtSongName;
		this.etxtAlbum = etxtAlbum;
		this.etxtArtist = etxtArtist;
	}

	@Override
	public final void onClick(final DialogInterface di, final int item) {
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.TITLE, etxtSongName.getText()
					.toString());
			values.put(MediaStore.Audio.Media.ALBUM, etxtAlbum.getText()
					.toString());
			values.put(MediaStore.Audio.Media.ARTIST, etxtArtist.getText()
					.toString());
			// The row is chosen by the id at the activity's position, so position must still point
			// at the row whose tags were edited.
			activity.getContentResolver().update(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
					"_id=" + activity.ids[activity.position], null);
			activity.refresh();
			// The item listener is set again and the selection restored after refresh, which
			// replaces the list's adapter.
			activity.listView
					.setOnItemClickListener(activity.new ItemClickListener());
			activity.listView.setSelection(activity.position);
		} catch (Exception e) {
			Toast.makeText(activity, activity.getString(R.string.tags_not_saved),
					Toast.LENGTH_LONG).show();
		}
	}
}
