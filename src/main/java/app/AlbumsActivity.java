/*
 * Lists the device's albums from the media store and opens a song list for the tapped one.
 * onCreate first reads every album name into albumNames. It then walks all audio tracks, sorted by
 * album, to map each album name to an artist, and hands both to AlbumAdapter. The click listener
 * indexes the same albumNames array the adapter shows, so list positions line up with array slots.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorsazo.mt.gsion.R;

import java.util.HashMap;

public class AlbumsActivity extends Activity {
	private ListView albumsList = null;

	private String[] albumNames = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.albums);
		this.albumsList = (ListView) this.findViewById(R.id.albumsList);
		final String[] albumColumns = new String[] { MediaStore.Audio.Albums.ALBUM,

		};
		// 直接使用getContentResolver()获得，然后在使用它的query
		// 参数：uri,要访问的列名，选取条件，选取条件里面的？，排序
		Cursor albums = this.getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumColumns, null, null,
				null);
		// When the album query returns null, no adapter is set and albumNames stays null, but the
		// click listener below is still attached.
		if (albums != null) {
			albums.moveToFirst();
			int len = albums.getCount();
			this.albumNames = new String[len];
			for (int i = 0; i < len; i++) {
				// Column 0 is ALBUM, the only column requested.
				this.albumNames[i] = albums.getString(0);
				albums.moveToNext();
			}
			albums.close();
			// Index 3 is ALBUM and index 2 is ARTIST in this projection, which the loop below
			// relies on.
			String[] songColumns = new String[] { MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.DISPLAY_NAME };
			albums = this.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songColumns,
					null, null, MediaStore.Audio.Media.ALBUM);
			albums.moveToFirst();
			HashMap<String, String> singerByAlbum = new HashMap<String, String>();
			len = albums.getCount();
			for (int i = 0; i < len; i++) {
				// Each track overwrites its album's entry, so the map keeps the artist of the last
				// track read for that album.
				singerByAlbum.put(albums.getString(3), albums.getString(2));
				albums.moveToNext();
			}
			albums.close();
			AlbumAdapter adapter = new AlbumAdapter(this, this.albumNames,
					singerByAlbum);
			this.albumsList.setAdapter(adapter);
		}
		this.albumsList.setOnItemClickListener(new ItemClickListener());

	}

	final class ItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		private AlbumsActivity owner;

		ItemClickListener() {
			this.owner = AlbumsActivity.this;

		}

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent();
			intent.setClass(this.owner, SongListActivity.class);
			// The album name at the tapped position becomes the "album" extra that
			// SongListActivity receives.
			intent.putExtra("album", this.owner.albumNames[position]);
			this.owner.startActivity(intent);
		}
	}
}
