/*
 * Robolectric tests that drive the library pages for songs, playlists and albums through their UI,
 * then check both the media store and the rows shown. A page is reached either as a tab of
 * MainActivity or by launching the activity with the intent a click produced. stubs.Host is set up
 * before each test, and Host.run() is called after each UI step before results are read. Helpers
 * read rows back by rendering adapter views and read the store through the app's ContentResolver,
 * so a test can compare the two.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Playlists;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsazo.mt.gsion.MainActivity;
import com.dorsazo.mt.gsion.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Host;
import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	private static final Uri PLAYLISTS = Playlists.EXTERNAL_CONTENT_URI;
	/**
	 * Its ContentResolver reads the store, and its shadow records the activities started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.setUp();
	}

	private static Activity tab(int tab, String page) {
		// setup() takes the activity through create, start and resume.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run();
		((GridView) main.findViewById(R.id.gv_tabPage)).performItemClick(null, tab, tab);
		Host.run();
		// The tab's page is fetched by its id from MainActivity's LocalActivityManager, e.g.
		// subPageView1 for tab 1.
		return main.getLocalActivityManager().getActivity(page);
	}

	private static SongListActivity songs() {
		// Tab 1 hosts the songs page.
		return (SongListActivity) tab(1, "subPageView1");
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		Host.run();
		return activity;
	}

	private static SongListActivity songs(String key, String value) {
		// A fresh songs page filtered by one extra, such as artist or album.
		return open(SongListActivity.class, new Intent().putExtra(key, value));
	}

	private static List<String> rows(Activity activity, int listId, int textId) {
		ListView list = activity.findViewById(listId);
		List<String> rows = new ArrayList<>();
		// A list with no adapter yields no rows; each row is rendered with a null convertView, so
		// rows off screen are read too.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return rows;
	}

	private static List<String> titles(Activity songs) {
		return rows(songs, R.id.localmp3List, R.id.music);
	}

	/** Taps a row of the song list and picks an item of its menu; returns the dialog that follows, if any. */
	private static AlertDialog pick(SongListActivity songs, int row, int item) {
		((ListView) songs.findViewById(R.id.localmp3List)).performItemClick(null, row, row);
		// The menu is the latest dialog after the tap; item indexes follow ItemMenuClickListener:
		// 0 play, 1 delete, 2 send, 3 edit tags, 4 playlist.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(item);
		Host.run();
		AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
		return next == menu ? null : next;
	}

	private static void yes(AlertDialog dialog) {
		// The positive button carries the confirmed action.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run();
	}

	private List<String> store(Uri uri, String column, String where) {
		List<String> values = new ArrayList<>();
		// Rows come back in _id order, each value read as a string; try-with-resources closes the
		// cursor.
		try (Cursor c = app.getContentResolver().query(uri, new String[] { column }, where, null, "_id")) {
			while (c.moveToNext()) {
				values.add(c.getString(0));
			}
		}
		return values;
	}

	private List<String> members(int playlist) {
		List<String> titles = new ArrayList<>();
		// Member rows are read in _id order, and a second query turns each audio_id into its
		// title.
		for (String id : store(Playlists.Members.getContentUri("external", playlist), "audio_id", null)) {
			titles.addAll(store(AUDIO, "title", "_id=" + id));
		}
		return titles;
	}

	@Test
	public void songsTabListsLibraryNewestFirstAndSortPickStaysForLaterLists() {
		// The default order is newest first: ids 7 down to 1, as the play test shows.
		SongListActivity songs = songs();
		assertEquals(Arrays.asList("Last Tram Home", "Quiet Engine", "Long Field", "Copper Rain", "Night Ferry",
				"Salt and Cedar", "Paper Lanterns"), titles(songs));
		assertEquals("Jun Okafor", rows(songs, R.id.localmp3List, R.id.singer).get(0));
		assertEquals("03:25", rows(songs, R.id.localmp3List, R.id.time).get(0));

		shadowOf(songs).clickMenuItem(R.id.menuSort);
		// Sort item 0 orders by title.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.run();
		List<String> byTitle = Arrays.asList("Copper Rain", "Last Tram Home", "Long Field", "Night Ferry",
				"Paper Lanterns", "Quiet Engine", "Salt and Cedar");
		assertEquals(byTitle, titles(songs));
		// A new songs page opened with an empty intent keeps the title order, so the pick outlives
		// the page.
		assertEquals(byTitle, titles(open(SongListActivity.class, new Intent())));
	}

	@Test
	public void playOpensPlayerWithListedIdsTitlesAndTappedPosition() {
		SongListActivity songs = songs();
		// Row 2 holds id 5, Long Field, and the intent carries all listed ids and titles with
		// position 2.
		pick(songs, 2, 0);
		Intent player = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertArrayEquals(new int[] { 7, 6, 5, 4, 3, 2, 1 }, player.getIntArrayExtra("_ids"));
		assertEquals("Long Field", player.getStringArrayExtra("_titles")[2]);
		assertEquals(2, player.getIntExtra("position", -1));
	}

	@Test
	public void deleteAfterConfirmRemovesFileAndRow() {
		SongListActivity songs = songs();
		File file = new File(store(AUDIO, "_data", "title='Long Field'").get(0));
		assertTrue(file.exists());
		// Delete on row 2, confirmed: the file and its store row are gone, and the list drops that
		// row.
		yes(pick(songs, 2, 1));
		assertFalse(file.exists());
		assertTrue(store(AUDIO, "_id", "title='Long Field'").isEmpty());
		assertEquals(Arrays.asList("Last Tram Home", "Quiet Engine", "Copper Rain", "Night Ferry", "Salt and Cedar",
				"Paper Lanterns"), titles(songs));
		SongListActivity album = songs("album", "Slow Country");
		// Slow Country held Long Field and Copper Rain; with Long Field gone, deleting its only
		// row leaves the album page empty.
		yes(pick(album, 0, 1));
		assertEquals(Arrays.asList(), titles(album));
	}

	@Test
	public void sendSharesTheSongsFileThroughAChooser() {
		SongListActivity songs = songs();
		// Send on row 0 wraps ACTION_SEND in a chooser, its stream being the file Uri of Last Tram
		// Home.
		pick(songs, 0, 2);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(store(AUDIO, "_data", "title='Last Tram Home'").get(0))),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private static String text(AlertDialog dialog, int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	private static void save(AlertDialog dialog, String title, String album, String artist) {
		((EditText) dialog.findViewById(R.id.etxtSongName)).setText(title);
		((EditText) dialog.findViewById(R.id.etxtAlbum)).setText(album);
		((EditText) dialog.findViewById(R.id.etxtArtist)).setText(artist);
		yes(dialog);
	}

	@Test
	public void editTagsShowsTheTappedSongAndSavesToStoreAndList() {
		SongListActivity songs = songs();
		AlertDialog dialog = pick(songs, 1, 3);
		assertEquals("Quiet Engine", text(dialog, R.id.etxtSongName));
		assertEquals("Engine Room", text(dialog, R.id.etxtAlbum));
		assertEquals("Jun Okafor", text(dialog, R.id.etxtArtist));
		// Cancelling the first editor and then opening it on row 2 must show row 2's tags, not the
		// earlier ones.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.run();
		dialog = pick(songs, 2, 3);
		assertEquals("Long Field", text(dialog, R.id.etxtSongName));
		// Saving writes title, album and artist to the store and to the list row.
		save(dialog, "Wide Field", "Open Sky", "Tess Brandt");
		assertEquals(Arrays.asList("Wide Field"), store(AUDIO, "title", "album='Open Sky' AND artist='Tess Brandt'"));
		assertEquals("Wide Field", titles(songs).get(2));
		// Row 1 still shows its own title after row 2 was edited.
		assertEquals("Quiet Engine", text(pick(songs, 1, 3), R.id.etxtSongName));
	}

	@Test
	public void addToPlaylistAppendsAfterTheLastMemberOrFirstIntoAnEmptyOne() {
		ContentValues empty = new ContentValues();
		empty.put("name", "Empty");
		// The new empty playlist takes id 3 and is picked below as item 2.
		app.getContentResolver().insert(PLAYLISTS, empty);
		SongListActivity songs = songs();
		// Item 1 is playlist 2, whose last play order is 2, so the song goes in at 3.
		shadowOf(pick(songs, 0, 4)).clickOnItem(1);
		Host.run();
		assertEquals(Arrays.asList("Copper Rain", "Long Field", "Last Tram Home"), members(2));
		assertEquals(Arrays.asList("1", "2", "3"), store(Playlists.Members.getContentUri("external", 2), "play_order", null));
		// The empty playlist gets its first member at play order 1.
		shadowOf(pick(songs, 1, 4)).clickOnItem(2);
		Host.run();
		assertEquals(Arrays.asList("Quiet Engine"), members(3));
		assertEquals(Arrays.asList("1"), store(Playlists.Members.getContentUri("external", 3), "play_order", null));
	}

	private static List<Integer> marked(SongListActivity songs) {
		ListView list = songs.findViewById(R.id.localmp3List);
		List<Integer> marked = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.isplaying).getVisibility() == View.VISIBLE) {
				// Child views are only the visible rows, so the index is offset by the first
				// visible position.
				marked.add(list.getFirstVisiblePosition() + i);
			}
		}
		return marked;
	}

	@Test
	public void playingMarkFollowsTheServicesListBroadcast() {
		SongListActivity songs = songs();
		assertEquals(Arrays.asList(), marked(songs));
		pick(songs, 2, 0);
		// Opening the player with the started intent sets playingId, and the list's mark moves on
		// the service's broadcast.
		open(PlayerActivity.class, shadowOf(app).getNextStartedActivity());
		// 5 is ids[2], the tapped row.
		assertEquals(5, PlayState.playingId);
		assertEquals(Arrays.asList(2), marked(songs));
		pick(songs, 0, 0);
		open(PlayerActivity.class, shadowOf(app).getNextStartedActivity());
		// Playing row 0 moves the single mark to it.
		assertEquals(Arrays.asList(0), marked(songs));
	}

	@Test
	public void artistAndAlbumExtrasFilterTheList() {
		assertEquals(Arrays.asList("Salt and Cedar", "Paper Lanterns"), titles(songs("artist", "Mira Holt")));
		assertEquals(Arrays.asList("Last Tram Home", "Quiet Engine"), titles(songs("album", "Engine Room")));
	}

	@Test
	public void namesWithApostrophesFilterAndSaveAsTyped() {
		// Names with apostrophes must match both as filters and after being saved as typed.
		assertEquals(Arrays.asList("Copper Rain", "Night Ferry"), titles(songs("artist", "Dale O'Neil")));
		SongListActivity songs = songs();
		save(pick(songs, 0, 3), "Don't Stop", "Rock 'n' Roll", "Jun O'Kafor");
		assertEquals(Arrays.asList("Don't Stop"), titles(songs("album", "Rock 'n' Roll")));
		assertEquals(Arrays.asList("Don't Stop"), titles(songs("artist", "Jun O'Kafor")));
	}

	@Test
	public void noMatchingSongShowsTheEmptyNotice() {
		SongListActivity songs = songs("artist", "Nobody");
		assertEquals(Arrays.asList(), titles(songs));
		// A page with no songs shows a dialog whose message is the R.string.empty text.
		assertEquals(app.getString(R.string.empty),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private static PlaylistsActivity playlists() {
		// Tab 2 hosts the playlists page.
		return (PlaylistsActivity) tab(2, "subPageView4");
	}

	private static List<String> names(PlaylistsActivity playlists) {
		return rows(playlists, R.id.playlists, R.id.playlist_name);
	}

	private static AlertDialog contextMenu(PlaylistsActivity playlists, int row, int item) {
		ListView list = playlists.findViewById(R.id.playlists);
		// Opens the row's context menu, in which item 0 renames and item 1 deletes.
		list.showContextMenuForChild(list.getChildAt(row));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(item);
		Host.run();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void addButtonSavesANewPlaylistAndTheListShortensLongNames() {
		PlaylistsActivity playlists = playlists();
		// The add button opens the name dialog.
		playlists.findViewById(R.id.playlistbtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etxtPlaylistName)).setText("Road Trip to the Northern Coast");
		yes(dialog);
		assertEquals(Arrays.asList("Evening Drive", "Rainy Day", "Road Trip to the Northern Coast"),
				store(PLAYLISTS, "name", null));
		// The store keeps the full 30-character name, while the list shows its first 24 characters
		// plus ...
		assertEquals(Arrays.asList("Evening Drive", "Rainy Day", "Road Trip to the Norther..."), names(playlists));
	}

	@Test
	public void renameShowsEachPlaylistsHeldNameAndSavesTheNewOne() {
		PlaylistsActivity playlists = playlists();
		// Rename on row 1 starts from Rainy Day's stored name.
		AlertDialog dialog = contextMenu(playlists, 1, 0);
		EditText name = dialog.findViewById(R.id.etxtPlaylistName);
		assertEquals("Rainy Day", name.getText().toString());
		name.setText("Storm");
		yes(dialog);
		assertEquals(Arrays.asList("Evening Drive", "Storm"), store(PLAYLISTS, "name", null));
		assertEquals(Arrays.asList("Evening Drive", "Storm"), names(playlists));
		// Row 0's rename dialog shows its own name, not the one typed before.
		name = contextMenu(playlists, 0, 0).findViewById(R.id.etxtPlaylistName);
		assertEquals("Evening Drive", name.getText().toString());
	}

	@Test
	public void deleteAfterConfirmRemovesThePlaylist() {
		PlaylistsActivity playlists = playlists();
		// Deleting row 0 removes Evening Drive from both the store and the list.
		yes(contextMenu(playlists, 0, 1));
		assertEquals(Arrays.asList("Rainy Day"), store(PLAYLISTS, "name", null));
		assertEquals(Arrays.asList("Rainy Day"), names(playlists));
	}

	private SongListActivity openPlaylist(int row) {
		PlaylistsActivity playlists = playlists();
		((ListView) playlists.findViewById(R.id.playlists)).performItemClick(null, row, row);
		// A playlist row click starts SongListActivity, which is then opened with that intent.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(SongListActivity.class.getName(), intent.getComponent().getClassName());
		return open(SongListActivity.class, intent);
	}

	@Test
	public void playlistClickListsItsMembersInPlayOrderAndSortEditAndDeleteKeepThemShown() {
		SongListActivity members = openPlaylist(0);
		List<String> shown = Arrays.asList("Night Ferry", "Paper Lanterns", "Quiet Engine");
		// Members are listed in play order, not by id or title.
		assertEquals(shown, titles(members));
		// 3725 seconds show as 62:05, with minutes not rolled into hours.
		assertEquals("62:05", rows(members, R.id.localmp3List, R.id.time).get(2));
		shadowOf(members).clickMenuItem(R.id.menuSort);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.run();
		// Sorting by title leaves a playlist in play order.
		assertEquals(shown, titles(members));
		save(pick(members, 0, 3), "Night Boat", "Harbor Lights", "Dale O'Neil");
		assertEquals(Arrays.asList("Night Boat", "Paper Lanterns", "Quiet Engine"), titles(members));
		// Deleting Paper Lanterns from row 1 also drops it from the playlist page.
		yes(pick(members, 1, 1));
		assertEquals(Arrays.asList("Night Boat", "Quiet Engine"), titles(members));
		assertEquals(0, MediaStoreProvider.openCursors()); // both pages closed what they read
	}

	@Test
	public void removeFromPlaylistKeepsTheSongInTheLibrary() {
		SongListActivity members = openPlaylist(0);
		// In a playlist, item 4 offers removal from it; once confirmed, only the membership goes.
		yes(pick(members, 1, 4));
		assertEquals(Arrays.asList("Night Ferry", "Quiet Engine"), members(1));
		assertEquals(Arrays.asList("Night Ferry", "Quiet Engine"), titles(members));
		// The song's library row stays.
		assertEquals(1, store(AUDIO, "_id", "title='Paper Lanterns'").size());
	}

	@Test
	public void songsMenuOpensAlbumsOneRowPerAlbumWithSingerAndClickOpensItsSongs() {
		// The albums menu item starts AlbumsActivity.
		shadowOf(songs()).clickMenuItem(R.id.menuAlbums);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(AlbumsActivity.class.getName(), opened.getComponent().getClassName());
		AlbumsActivity albums = open(AlbumsActivity.class, opened);
		// One row per album, in name order, with the album's singer shown in the row.
		assertEquals(Arrays.asList("Engine Room", "Harbor Lights", "Slow Country"),
				rows(albums, R.id.albumsList, R.id.album));
		assertEquals("Jun Okafor", rows(albums, R.id.albumsList, R.id.mysinger).get(0));
		((ListView) albums.findViewById(R.id.albumsList)).performItemClick(null, 2, 2);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Clicking row 2 passes the album name as the album extra, which filters the songs page.
		assertEquals("Slow Country", intent.getStringExtra("album"));
		assertEquals(Arrays.asList("Long Field", "Copper Rain"), titles(open(SongListActivity.class, intent)));
	}
}
