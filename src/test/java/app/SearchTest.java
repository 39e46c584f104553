/*
 * Exercises the online search screen (HostActivity) against the SearchServer stub, with one engine
 * index per engine. Each search is started by the keyboard action or by a spinner pick, and
 * awaitSearch waits for the loading dialog to close before rows are read back through the adapter.
 * Tapping a result opens a StreamPlayerDialog whose MediaPlayer is checked for pause, seek,
 * download and close. Some tests instead serve a fixed body from a local HTTP server, with
 * http.proxyPort pointed at it, to check how broken pages and playlist locations are handled.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorsazo.mt.gsion.MainActivity;
import com.dorsazo.mt.gsion.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.Host;
import stubs.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Rows read "title|singer|third field", where the third field comes from the R.id.time view.
	 * Engines 1 and 4 leave it empty, which is why LOVE_NO_ALBUM exists.
	 */
	private static final List<String> LOVE = List.of("Love on the Radio|Ana Ferris|Signal Lines",
			"Summer Love Letter|The Pale Kites|Postcards", "Lovers Bridge|Ana Ferris|Signal Lines");
	private static final List<String> LOVE_NO_ALBUM = List.of("Love on the Radio|Ana Ferris|",
			"Summer Love Letter|The Pale Kites|", "Lovers Bridge|Ana Ferris|");
	private static final String NO_RESULTS = "No results were found.";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default zone is saved because one test changes it JVM-wide; tearDown puts it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private HostActivity page;
	private ListView list;
	private EditText input;
	private HttpServer server;
	private String proxyPort;
	/**
	 * The HTTP server's handler thread reads this, so it is volatile to make the test thread's
	 * latest write visible.
	 */
	private volatile String body;

	@Before
	public void setUp() {
		Host.setUp();
		// The stub engine is set before the activity starts, so the spinner's initial engine 0
		// matches what the server answers.
		SearchServer.setEngine(0);
		page = Robolectric.buildActivity(HostActivity.class).setup().get();
		Host.run();
		list = page.findViewById(R.id.mp3List);
		input = page.findViewById(R.id.etxtSearch);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		if (server != null) {
			server.stop(0);
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	private void search(String keyword) {
		input.setText(keyword);
		// This fires the keyboard's search action, the same path as pressing search on the soft
		// keyboard.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		awaitSearch();
	}

	private void pick(int engine) {
		SearchServer.setEngine(engine);
		// as a pick from the drop-down: Robolectric's setSelection(int) would also call the listener itself, starting two searches
		((Spinner) page.findViewById(R.id.spinner_engine)).setSelection(engine, false);
		awaitSearch();
	}

	private void awaitSearch() {
		Host.run();
		// A null dialog means the search has not started yet, so waiting only for "not showing"
		// would pass too early.
		assertTrue(Host.await(() -> page.loadingDialog != null && !page.loadingDialog.isShowing()));
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is freshly inflated from the adapter, so rows that are not laid out on
			// screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.music) + "|" + text(row, R.id.singer) + "|" + text(row, R.id.time));
		}
		return rows;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private StreamPlayerDialog playFirst() {
		list.performItemClick(null, 0, 0);
		// The dialog can appear before the stream has started, so this waits until its player is
		// actually playing.
		assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof StreamPlayerDialog
				&& ((StreamPlayerDialog) ShadowDialog.getLatestDialog()).player.isPlaying()));
		Host.run();
		return (StreamPlayerDialog) ShadowDialog.getLatestDialog();
	}

	private static void seek(StreamPlayerDialog dialog, int position) {
		SeekBar bar = dialog.findViewById(R.id.seekbarPlay);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// Start, progress and stop are sent in the same order as a real drag, since the dialog may
		// react to the start of tracking.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(position);
		listener.onStopTrackingTouch(bar);
		Host.run();
	}

	private void serve() throws IOException {
		// Port 0 picks a free port. Every path answers 200 with the current body, encoded as UTF-8
		// with its exact byte length.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		// Engine requests then reach this server through the proxy port; the old value is kept for
		// tearDown.
		proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@Test
	public void keywordListsMatchesOfEachEngine() {
		search("love");
		assertEquals(LOVE, rows());
		pick(1);
		assertEquals(LOVE_NO_ALBUM, rows());
		pick(2);
		assertEquals(LOVE, rows());
		// engine 3 is left out: its request carries no typed keyword, so the stand-in finds nothing
		pick(4);
		assertEquals(LOVE_NO_ALBUM, rows());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		search("love");
		// The first page fits on screen, so the last row is visible and an idle scroll state
		// counts as reaching the end.
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		page.findViewById(R.id.btnSearching).performClick(); // a search meanwhile doesn't clear the lists under it
		View progress = page.findViewById(R.id.pgb_search);
		// The page spinner is shown while the next page loads; GONE marks the point where the
		// extra rows have been appended.
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(Host.await(() -> progress.getVisibility() == View.GONE));
		List<String> expected = new ArrayList<>(LOVE);
		expected.addAll(List.of("Glove Box|Hal Decker|Road Notes", "Love Song for Nobody|Rosa Lind|Quiet Hours"));
		// The second page is added after the first three rows rather than replacing them.
		assertEquals(expected, rows());
	}

	@Test
	public void emptyKeywordAndNoNetworkSaySo() {
		// An empty keyword ends in the no-results toast rather than an error.
		search("");
		assertEquals(NO_RESULTS, ShadowToast.getTextOfLatestToast());
		// With no active network, the search stops at the link-failure toast and the list stays
		// empty.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		input.setText("love");
		page.findViewById(R.id.btnSearching).performClick();
		Host.run();
		assertEquals(page.getString(R.string.linkFailure), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
	}

	@Test
	public void tappedResultPlaysPausesSeeksDownloadsAndCloses() {
		search("love");
		pick(4);
		StreamPlayerDialog dialog = playFirst();
		assertTrue(dialog.isShowing());
		// Engine 4's first result streams from its song URL.
		assertEquals(DataSource.toDataSource("http://songs.example/songs/1.mp3"), shadowOf(dialog.player).getDataSource());
		TextView pause = dialog.findViewById(R.id.pauseBtn);
		assertEquals("Pause", pause.getText().toString());
		// The dialog shows the stream's length in minutes and seconds.
		assertEquals("03:21", text(dialog.getWindow().getDecorView(), R.id.txttime));

		pause.performClick();
		assertEquals("Play", pause.getText().toString());
		// Pausing both relabels the button and leaves the shadow player in PAUSED; the next click
		// reverses both.
		assertEquals(State.PAUSED, shadowOf(dialog.player).getState());
		pause.performClick();
		assertEquals("Pause", pause.getText().toString());
		assertTrue(dialog.player.isPlaying());

		seek(dialog, 90000);
		assertEquals(90000, dialog.player.getCurrentPosition());

		dialog.findViewById(R.id.downloadBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the download stores the DownloadManager id in default preferences, so the
		// request is looked up by that id.
		assertTrue(Host.await(() -> PreferenceManager.getDefaultSharedPreferences(app).getLong("downloadId", -1) >= 0));
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads)
				.getRequest(PreferenceManager.getDefaultSharedPreferences(app).getLong("downloadId", -1)));
		assertEquals("http://songs.example/songs/1.mp3", request.getUri().toString());
		// The file goes into an MP3 folder, named title-singer with an .mp3 extension; the same
		// text becomes the download title.
		assertTrue(request.getDestination().getPath().endsWith("/MP3/Love on the Radio-Ana Ferris.mp3"));
		assertEquals("Love on the Radio-Ana Ferris", request.getTitle().toString());

		dialog.findViewById(R.id.closeBtn).performClick();
		Host.run();
		assertFalse(dialog.isShowing());
		// Closing dismisses the dialog and releases its player, so the shadow reports END.
		assertEquals(State.END, shadowOf(dialog.player).getState());
	}

	@Test
	public void downloadsButtonHomeAndBackOpenTheirScreens() {
		page.findViewById(R.id.btnDownloadFile).performClick();
		// The downloads button opens the system downloads screen; Home starts MainActivity and
		// finishes this page.
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(page).getNextStartedActivity().getAction());
		shadowOf(page).clickMenuItem(R.id.menuHome);
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
		// A full back press (down, then up) also leads to MainActivity.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void enginesListNothingFromBrokenPages() throws IOException {
		// Each index belongs to the engine of the same number: either a truncated page or an error
		// page, which must yield no rows.
		String[] pages = {
			"<!--m--><tr><td><a onclick=\"play('http://cc.stream.qqmusic.qq.songs.example/songs/8.mp3')\" class=\"txt\">Blue Win",
			"<html><body>503 Service Unavailable</body></html>",
			"{\"data\":[{\"song_name\":\"Blue Window\",\"singer_name\":\"The Pale Kites\",\"album_name\":\"Postcards\",\"audition_list\":[{\"url\":",
			"{\"error\":\"busy\"}",
			"<tr><td class=\"song_name\"><a href=\"/s/8\" target=\"_blank\">Blue Win<td><a onclick=\"xm_download('8')\">"
					+ "<input type=\"checkbox\" name=\"recommendids\" value=\"8\">" };
		serve();
		for (int engine = 0; engine < pages.length; engine++) {
			body = pages[engine];
			// The toast is cleared first so the assertion cannot pick up the previous engine's
			// toast.
			ShadowToast.reset();
			// Engine 0 is already selected, so a spinner pick would not trigger a search; a
			// keyword search is used instead.
			if (engine == 0) {
				search("love");
			} else {
				pick(engine);
			}
			assertEquals("engine " + engine, List.of(), rows());
			assertEquals("engine " + engine, NO_RESULTS, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void playlistLocationIsDecoded() throws IOException {
		body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><playlist version=\"1\"><trackList><track>"
				+ "<location>4h%2Fepc252.%%^t3FfxloF%_m33btA%3aem121pFDp%2.m.%^F^3ka</location></track></trackList></playlist>";
		serve();
		// fetchSongUrl requests the playlist for song "8" and decodes the track's location element
		// into the plain URL checked here.
		assertEquals("http://f3.example.com/105/2_10.mp3?k=a0b", HtmlSearchEngine.fetchSongUrl("8"));
	}

	@Test
	public void durationShowsMinutesPastTheHourAndSecondsInAHalfHourZone() {
		// A zone with a half-hour offset would shift the minutes if the duration were formatted as
		// a clock time; the expected "62:05" shows it is not.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		search("iron");
		StreamPlayerDialog dialog = playFirst();
		assertEquals("62:05", text(dialog.getWindow().getDecorView(), R.id.txttime));
	}

	@Test
	public void seekWhilePausedPlaysAndSaysPause() {
		search("love");
		StreamPlayerDialog dialog = playFirst();
		TextView pause = dialog.findViewById(R.id.pauseBtn);
		pause.performClick();
		// Seeking while paused resumes playback and sets the button back to "Pause", so the next
		// click pauses again.
		seek(dialog, 60000);
		assertTrue(dialog.player.isPlaying());
		assertEquals("Pause", pause.getText().toString());
		pause.performClick();
		assertFalse(dialog.player.isPlaying());
	}
}
