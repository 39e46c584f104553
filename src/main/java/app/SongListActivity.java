/*
 * Lists audio tracks from the device media store, either the whole library, optionally narrowed by
 * an artist or album extra, or the members of one playlist, and lets the user act on a tapped
 * track. refresh picks the loader from playlistId; each loader fills the parallel arrays ids,
 * titles, paths, albums and artists so that index i matches list row i, and the listeners and
 * static helpers read them through position. The sort order lives in PlayState.sortOrder and
 * applies only in library mode. The list receiver is registered in onStart and unregistered in
 * onStop.
 */
package app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorsazo.mt.gsion.R;

import java.io.File;

public class SongListActivity extends Activity {
	ListView listView;
	/**
	 * Together with artists, titles, paths and ids, one entry per list row; each load replaces all
	 * five arrays, so index i always describes the same track.
	 */
	private String albums[];
	private String artists[];
	private Cursor cursor;
	String titles[];
	String paths[];
	/**
	 * Media store _id of each row, used as the key when deleting, editing tags or removing from a
	 * playlist.
	 */
	int ids[];
	/**
	 * Row last tapped, set by ItemClickListener; onCreateDialog and SaveTagsClickListener index
	 * the arrays with it, so it must be set before either runs.
	 */
	int position;
	private AlertDialog dialog = null;
	private AlertDialog.Builder dialogBuilder = null;
	private AudioManager audioManager = null;
	private int maxVolume;
	/**
	 * Music stream volume tracked locally; dispatchKeyEvent keeps it within 0 to maxVolume.
	 */
	private int volume;
	CursorSongAdapter cursorAdapter;
	private String artistFilter = null;
	/**
	 * Non-zero means the page shows that playlist's members instead of the library.
	 */
	int playlistId = 0;
	private String albumFilter = null;
	/**
	 * SQL where clause for the library query, or null for every track.
	 */
	private String selection = null;

	@Override
	protected void onStart() {
		// Listens for the list broadcast only while started; onStop unregisters the same receiver,
		// so the two calls must stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dorsazo.mt.gsion.list");
		registerReceiver(listReceiver, intentFilter);
		super.onStart();
	}

	/**
	 * Field initializers run at construction, so the receiver exists before onStart even though it
	 * is declared after it.
	 */
	private ListReceiver listReceiver = new ListReceiver(this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library);
		Intent intent = getIntent();
		// getExtras() returns null when the intent carries no extras; the resulting exception is
		// swallowed and the filter stays null.
		try {
			artistFilter = intent.getExtras().getString("artist");
			if (artistFilter != null) {
				// Single quotes are doubled to fit inside the SQL literal, so Rock 'n' Roll
				// becomes artist='Rock ''n'' Roll'.
				selection = "artist='" + artistFilter.replace("'", "''") + "'";
			}
		} catch (Exception e) {
		}
		try {
			albumFilter = intent.getExtras().getString("album");
			if (albumFilter != null) {
				// Runs after the artist check, so when both extras are present the album filter
				// replaces the artist filter.
				selection = "album='" + albumFilter.replace("'", "''") + "'";
			}
		} catch (Exception e) {
		}
		try {
			// getInt yields 0 for a missing key, which keeps the page in library mode.
			playlistId = intent.getExtras().getInt("playlists");
		} catch (Exception e) {
		}
		listView = (ListView) findViewById(R.id.localmp3List);
		// Must follow findViewById, since both loaders set their adapter on listView.
		refresh();
		listView.setOnItemClickListener(new ItemClickListener());
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The starting volume is read once here; changes made outside this page are not seen by
		// dispatchKeyEvent.
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	

	/** Reloads what the page shows: its playlist's members, or else the library. */
	final void refresh() {
		if (playlistId != 0) {
			loadPlaylistTracks();
		} else {
			loadLibraryTracks();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(1, R.id.menuSort, 2, "Sort").setIcon(
				android.R.drawable.ic_menu_sort_by_size);
		menu.add(1, R.id.menuAlbums, 3, "Albums").setIcon(
				android.R.drawable.ic_menu_gallery);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.menuSort:

	        AlertDialog.Builder sortBy = new AlertDialog.Builder(SongListActivity.this);    
	        sortBy.setTitle("Sort"); 
	        String[] sortOrder = {"Sort by title","Sort by time desc","Sort by time asc","Sort by artist","Sort by album"};
	        // The sort keys line up by index with the labels above, so picking "Sort by time desc"
	        // (item 1) stores "_id DESC".
	        sortBy.setItems(sortOrder, new SortItemClickListener(SongListActivity.this,new String[] {"title ASC","_id DESC","_id ASC","artist ASC","album ASC"}));
	        AlertDialog sortDialogInstance = sortBy.create();
	        sortDialogInstance.show();
			
  
			break;
		case R.id.menuAlbums:
			startActivity(new Intent(this, AlbumsActivity.class));
			break;
		}
		return true;
	}

	/**
	 * Publishes the current id and title arrays in PlayState and hands them, with the tapped row,
	 * to the player screen.
	 */
	static void playTrack(SongListActivity activity, int position) {
		PlayState.playerSongIds = activity.ids;
		PlayState.songTitles = activity.titles;
		Intent intent = new Intent(activity, PlayerActivity.class);
		intent.putExtra("_ids", PlayState.playerSongIds);
		intent.putExtra("_titles", PlayState.songTitles);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}

	/**
	 * Removes only the media store row for that track; deleteFile removes the file on disk, and
	 * either may run without the other.
	 */
	static void deleteFromLibrary(SongListActivity activity, int position) {
		activity.getContentResolver().delete(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				"_id=" + activity.ids[position], null);
	}

	static void deleteFile(SongListActivity activity, int position) {
		new File(activity.paths[position]).delete();
	}

	/**
	 * Deletes the membership whose audio_id matches the row from the current playlist; the track
	 * itself stays in the library.
	 */
	static void removeFromPlaylist(SongListActivity activity, int position) {
		activity.getContentResolver().delete(
				MediaStore.Audio.Playlists.Members.getContentUri("external",
						activity.playlistId),
				"audio_id=" + activity.ids[position], null);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyAction;
		keyAction = event.getAction();
		// Volume keys move the music stream one step per key release, clamped at the ends, so at
		// maxVolume 15 a press at 15 stays 15. Returning false without calling super skips the
		// default handling of these two keys; every other key goes to super.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (keyAction == KeyEvent.ACTION_UP) {
				if (volume < maxVolume) {
					volume++;
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
						0);
			}

			return false;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (keyAction == KeyEvent.ACTION_UP) {
				if (volume > 0) {
					volume--;
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
						0);
			}

			return false;
		default:
			return super.dispatchKeyEvent(event);

		}
	}

	/**
	 * Reads the playlist members in play order, then queries the media store once per member for
	 * its tags. A null members cursor shows the empty notice, while a playlist with zero members
	 * just gives an empty list; when a per-member query returns null, that member's title, path,
	 * album and artist stay null and its duration 0.
	 */
	final void loadPlaylistTracks() {
		String[] memberColumns = new String[] { 
				MediaStore.Audio.Playlists.Members.AUDIO_ID
				};
				
		Cursor mCursor = this.getContentResolver().query(
				MediaStore.Audio.Playlists.Members.getContentUri("external",
						playlistId), memberColumns, null, null,
				MediaStore.Audio.Playlists.Members.PLAY_ORDER);
				
		
		if (mCursor != null) {
			mCursor.moveToFirst( );
			ids = new int[mCursor.getCount()];
			titles = new String[mCursor.getCount()];
			paths = new String[mCursor.getCount()];
			albums = new String[mCursor.getCount()];
			artists = new String[mCursor.getCount()];
			// Durations are only handed to the adapter, not kept in a field.
			int[] durations = new int[mCursor.getCount()];
			for (int i = 0; i < mCursor.getCount(); i++) {
			ids[i] = mCursor.getInt(0);
			String[] songColumns = new String[] { AudioColumns.TITLE,
					AudioColumns.DURATION, AudioColumns.ARTIST,
					BaseColumns._ID, AudioColumns.DISPLAY_NAME,
					AudioColumns.DATA, AudioColumns.ALBUM };
			
			Cursor tCursor = this.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songColumns, "_id=?",
					new String[] { String.valueOf(ids[i]) }, null);
			if (tCursor != null) {
				tCursor.moveToFirst( );
				titles[i] = tCursor.getString(0);
				albums[i] = tCursor.getString(6);
				artists[i] = tCursor.getString(2);
				paths[i] = tCursor.getString(5);
				durations[i] = tCursor.getInt(1);
				tCursor.close();
				// If no row's id equals PlayState.playerSongId, PlayState.playerPosition keeps its
				// old value.
				if (mCursor.getInt(0) == PlayState.playerSongId)
					PlayState.playerPosition = i;
			}
			mCursor.moveToNext( );
			}
			mCursor.close();

			// Rows keep play order, since the arrays were filled in the order of the members
			// cursor.
			listView.setAdapter(new SongListAdapter(this, titles, durations,
					artists, ids));
		} else {
			dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setMessage(getString(R.string.empty)).setPositiveButton(
					"OK", null);
			dialog = dialogBuilder.create();
			dialog.show();
		}
	}

	/**
	 * Queries the media store with selection and PlayState.sortOrder; if that throws, it retries
	 * with the provider's default order.
	 */
	final void loadLibraryTracks() {
		// The cursor the list showed so far, closed once the new one is shown.
		Cursor shown = cursor;
		try {
			cursor = this
					.getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							new String[] { AudioColumns.TITLE,
									AudioColumns.DURATION, AudioColumns.ARTIST,
									BaseColumns._ID,
									AudioColumns.DISPLAY_NAME,
									AudioColumns.DATA, AudioColumns.ALBUM },
									selection,
									null,
									PlayState.sortOrder);
		} catch (Exception e) {
			cursor = this
					.getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							new String[] { AudioColumns.TITLE,
									AudioColumns.DURATION, AudioColumns.ARTIST,
									BaseColumns._ID,
									AudioColumns.DISPLAY_NAME,
									AudioColumns.DATA, AudioColumns.ALBUM },
									selection, null,
									null);
		}

		// On no rows the notice is shown, and the list shows no rows.
		if (cursor == null || cursor.getCount()==0) {
			dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setMessage(getString(R.string.empty)).setPositiveButton(
					"OK", null);
			dialog = dialogBuilder.create();
			dialog.show();
		}
		if (cursor != null) {
			cursor.moveToFirst( );
			ids = new int[cursor.getCount()];
			titles = new String[cursor.getCount()];
			paths = new String[cursor.getCount()];
			albums = new String[cursor.getCount()];
			artists = new String[cursor.getCount()];

			for (int i = 0; i < cursor.getCount(); i++) {
				
				// Column indexes follow the projection order: 0 TITLE, 2 ARTIST, 3 _ID, 5 DATA and
				// 6 ALBUM.
				ids[i] = cursor.getInt(3);
				
				titles[i] = cursor.getString(0);
				albums[i] = cursor.getString(6);
				artists[i] = cursor.getString(2);
				paths[i] = cursor.getString(5);

				if (cursor.getInt(3) == PlayState.playerSongId)
					PlayState.playerPosition = i;
				cursor.moveToNext( );
			}

			// The adapter reads rows from the cursor, so the cursor must stay open while shown;
			// the previous one is closed only after the new adapter is set.
			cursorAdapter = new CursorSongAdapter(this, cursor);
			listView.setAdapter(cursorAdapter);
			if (shown != null) {
				shown.close();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(listReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the cursor the library list still holds; playlist mode closes its cursors as it
		// loads.
		if (cursor != null) {
			cursor.close();
		}
	}

	final class ItemClickListener implements AdapterView.OnItemClickListener {
		SongListActivity activity = SongListActivity.this;

		@Override
		public final void onItemClick(final AdapterView<?> parent,
				final View v, final int position, final long index) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SongListActivity.this);
			// Stores the tapped row in the activity's position field, which the menu handler and
			// the tag dialog read.
			SongListActivity.this.position = position;
			builder.setTitle(titles[SongListActivity.this.position]);
			CharSequence[] items;
			// The fifth entry depends on the mode: add to playlist in library mode, remove from
			// playlist when a playlist is shown; the first four keep the same order.
			if(playlistId == 0)
				items = new CharSequence[] { 
					getString(R.string.play),
					getString(R.string.delete), 
					getString(R.string.send), 
					getString(R.string.musiclist_clickmenu_edittags),
					getString(R.string.add_to_playlist) };
			else items = new CharSequence[] { 
					getString(R.string.play),
					getString(R.string.delete), 
					getString(R.string.send), 
					getString(R.string.musiclist_clickmenu_edittags),
					getString(R.string.remove_from_playlist) };
			builder.setItems(items, new ItemMenuClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// Removes the managed dialog as it is prepared, so the cached copy is not reused and
		// onCreateDialog runs again for a later request.
		this.removeDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout textEntryView = (LinearLayout) inflater.inflate(
				R.layout.alert_dialog_edit_tags, null);
		builder = new AlertDialog.Builder(this);
		final EditText etxtSongName = (EditText) textEntryView
				.findViewById(R.id.etxtSongName);
		final EditText etxtAlbum = (EditText) textEntryView
				.findViewById(R.id.etxtAlbum);
		final EditText etxtArtist = (EditText) textEntryView
				.findViewById(R.id.etxtArtist);
		etxtSongName.setText(titles[position]);
		etxtAlbum.setText(albums[position]);
		etxtArtist.setText(artists[position]);
		builder.setTitle(R.string.search_lyric_dialog_text_entry);
		builder.setView(textEntryView);
		builder.setPositiveButton("Save", new SaveTagsClickListener(
				SongListActivity.this, etxtSongName, etxtAlbum, etxtArtist));
		builder.setNegativeButton("Cancel",
				new RemoveDialogClickListener(SongListActivity.this));
		return builder.create();
	}

	/**
	 * Lists every playlist's name and id in two parallel arrays, so the index picked in the dialog
	 * maps to playlistIds for AddToPlaylistClickListener.
	 */
	static void showPlaylistPicker(SongListActivity activity) {
		Cursor playlists = activity.getContentResolver().query(
				MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				new String[] { BaseColumns._ID, MediaStore.Audio.Playlists.NAME },
				null, null, null);
		playlists.moveToFirst();
		int count = playlists.getCount();
		String[] names = new String[count];
		int[] playlistIds = new int[count];
		for (int i = 0; i < count; i++) {
			names[i] = playlists.getString(1);
			playlistIds[i] = playlists.getInt(0);
			playlists.moveToNext();
		}
		playlists.close();
		new AlertDialog.Builder(activity).setTitle("Select a playlist")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(names, new AddToPlaylistClickListener(activity, playlistIds))
				.setNegativeButton(R.string.dialog_channel, null).show();
	}
	

}
