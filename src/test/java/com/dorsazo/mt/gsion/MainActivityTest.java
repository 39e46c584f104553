/*
 * Drives MainActivity as a user and the system would: it launches from a launcher intent, clicks
 * tab cells, presses keys and dialog buttons, and sends the broadcasts the app listens for. Every
 * helper that sets app work going ends in Host.run, so queued main-thread tasks and service starts
 * finish before an assertion reads views, preferences, started activities or the player. A second
 * launch within one test stands for a restart that keeps the saved preferences.
 */
package com.dorsazo.mt.gsion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.Actions;
import app.HostActivity;
import app.PlayState;
import app.PlayerActivity;
import app.PlaylistsActivity;
import app.SettingsActivity;
import app.SongListActivity;

import com.millennialmedia.android.MMAdView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String SCAN = "android.intent.action.MEDIA_SCANNER_SCAN_FILE";
	private Application app;

	/**
	 * Must run first. It gives PlayState and the other holders their first static values and drops
	 * earlier tests' service instances, so no play state leaks between tests.
	 */
	@Before
	public void setUp() {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * setup() takes the activity through create, start, resume and visible. Host.run then lets
	 * whatever the launch posted or started run before the caller looks.
	 */
	private MainActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, MainActivity.class.getName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		Host.run();
		return main;
	}

	/**
	 * Clicks a cell by position, passed also as its id, and returns the page that the
	 * LocalActivityManager now holds as current. Positions follow the visible tabs: with search
	 * shown, Songs is cell 1; with search hidden, Songs is cell 0.
	 */
	private static Activity tab(MainActivity main, int cell) {
		((GridView) main.findViewById(R.id.gv_tabPage)).performItemClick(null, cell, cell);
		Host.run();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Each cell is built anew from the adapter with no view to reuse, so every cell must be a
	 * TextView.
	 */
	private static List<String> titles(GridView tabs) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
			titles.add(((TextView) tabs.getAdapter().getView(i, null, tabs)).getText().toString());
		}
		return titles;
	}

	/**
	 * Only the key-down is sent. The Back press must have shown an alert dialog, or
	 * getLatestAlertDialog gives null. Idling afterwards runs what the button's handler posted.
	 */
	private static void pressBackAndClick(MainActivity main, int button) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The request is only enqueued to get an id that DownloadManager knows. The completion
	 * broadcast hands that id to the app, and the destination file is returned so it can be
	 * compared with the scan request.
	 */
	private Uri finishDownload(String name) {
		Uri file = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), name));
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://example.com/" + name)).setDestinationUri(file));
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		Host.run();
		return file;
	}

	private List<Uri> scanned() {
		List<Uri> files = new ArrayList<>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (SCAN.equals(sent.getAction())) {
				files.add(sent.getData());
			}
		}
		return files;
	}

	/**
	 * Each cell must bring up its own page class and leave that page's decor view as the
	 * container's only child, so a tab switch replaces the old page rather than stacking it.
	 */
	@Test
	public void eachTabShowsItsPageAndMarksItsCell() {
		MainActivity main = launch();
		GridView tabs = main.findViewById(R.id.gv_tabPage);
		assertEquals(List.of("Search", "Songs", "Playlists", "Setting"), titles(tabs));
		Class<?>[] pages = { HostActivity.class, SongListActivity.class, PlaylistsActivity.class, SettingsActivity.class };
		for (int i = 0; i < pages.length; i++) {
			Activity page = tab(main, i);
			assertEquals(pages[i], page.getClass());
			ViewGroup container = main.findViewById(R.id.pageContainer);
			assertEquals(1, container.getChildCount());
			assertEquals(page.getWindow().getDecorView(), container.getChildAt(0));
			// The selected color is read from the clicked cell itself, so no color value is fixed
			// in the test; at i = 2, only j = 2 may match it.
			int selected = ((ColorDrawable) tabs.getAdapter().getView(i, null, tabs).getBackground()).getColor();
			for (int j = 0; j < pages.length; j++) {
				int color = ((ColorDrawable) tabs.getAdapter().getView(j, null, tabs).getBackground()).getColor();
				assertEquals(i == j, color == selected);
			}
		}
	}

	@Test
	public void settingTabSavesBothAndHidesSearchAfterRestart() {
		Activity settings = tab(launch(), 3);
		// Each click turns a setting off from its default. The -1 and true fallbacks make a
		// missing key fail, and search is stored as the int 0.
		settings.findViewById(R.id.checkSearch).performClick();
		settings.findViewById(R.id.checkStatus).performClick();
		SharedPreferences prefs = app.getSharedPreferences("com.dorsazo.mt.gsion.start", Context.MODE_PRIVATE);
		assertEquals(0, prefs.getInt("search", -1));
		assertFalse(prefs.getBoolean("status", true));

		// The relaunch reads the saved preferences. With the Search cell gone, Songs opens first.
		// PlayState.status was restored by setUp, so its false value must come from this test's
		// run.
		MainActivity again = launch();
		assertEquals(List.of("Songs", "Playlists", "Setting"), titles(again.findViewById(R.id.gv_tabPage)));
		assertEquals(SongListActivity.class, again.getLocalActivityManager().getCurrentActivity().getClass());
		assertFalse(PlayState.status);
	}

	@Test
	public void backOffersShareAndQuitPausesTheSongPlayedFromTheList() {
		MainActivity main = launch();
		// The extras are parallel arrays of ids and titles plus the index to start at; this one
		// song is what the quit path must leave paused.
		Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class).putExtra("_ids", new int[] { 1 })
				.putExtra("_titles", new String[] { "Paper Lanterns" }).putExtra("position", 0)).setup();
		Host.run();
		pressBackAndClick(main, DialogInterface.BUTTON_NEGATIVE);
		// getNextStartedActivity returns the oldest start not yet taken, so any earlier
		// startActivity in this test would come back instead of the chooser.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.dorsazo.mt.gsion"));
		assertFalse(main.isFinishing());

		pressBackAndClick(main, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		Host.run();
		assertFalse(MusicPlayerService.getMediaPlayer((MusicPlayerService) Host.service(MusicPlayerService.class)).isPlaying());
	}

	@Test
	public void rateStoresTheChoiceAndIsNotAskedAgain() {
		launch();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate me", shadowOf(rate).getTitle().toString());
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run();
		assertTrue(app.getSharedPreferences("com.dorsazo.mt.gsion.start", Context.MODE_PRIVATE).getBoolean("rate", false));
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.dorsazo.mt.gsion"), store.getData());

		// Shown dialogs add up across launches within a test, so an unchanged count means the
		// second launch shows no dialog at all.
		int shown = ShadowDialog.getShownDialogs().size();
		launch();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void finishedDownloadIsScanned() {
		launch();
		Uri file = finishDownload("Song-Artist.mp3");
		assertEquals(List.of(file), scanned());
	}

	@Test
	public void popBroadcastShowsInterstitialAndBannerAsksEveryMinute() {
		MainActivity main = launch();
		// A popad extra of 1 must make the app display the interstitial, whose display() opens an
		// alert with this message.
		app.sendBroadcast(new Intent(Actions.broadcastAction).putExtra("popad", 1));
		Host.run();
		assertEquals("Interstitial ad placeholder", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The banner is the first child of the top ad layout. The launch must already have asked
		// it for two ads, and moving the main looper's clock forward 60 s must ask once more, from
		// 2 to 3.
		MMAdView banner = (MMAdView) ((ViewGroup) main.findViewById(R.id.gmADTopLayout)).getChildAt(0);
		assertEquals(2, banner.getRequests());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(3, banner.getRequests());
	}

	/**
	 * The Menu key-down goes to the main activity, while the menu is read from the page's shadow,
	 * so the key must be passed on to the current page. findItem gives null if the item was never
	 * added.
	 */
	private static void assertMenuKeyOpens(MainActivity main, Activity page, int item, String title) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(title, shadowOf(page).getOptionsMenu().findItem(item).getTitle().toString());
	}

	@Test
	public void menuKeyOpensTheMenusOfTheSongsAndPlaylistsPagesInBothLayouts() {
		MainActivity main = launch();
		assertMenuKeyOpens(main, tab(main, 1), R.id.menuAlbums, "Albums");
		assertMenuKeyOpens(main, tab(main, 2), 1, "Add new playlist");

		// Turning search off and relaunching moves every cell left by one: Songs goes to 0 and
		// Playlists to 1.
		tab(main, 3).findViewById(R.id.checkSearch).performClick();
		MainActivity withoutSearch = launch();
		assertMenuKeyOpens(withoutSearch, tab(withoutSearch, 0), R.id.menuAlbums, "Albums");
		assertMenuKeyOpens(withoutSearch, tab(withoutSearch, 1), 1, "Add new playlist");
	}
}
