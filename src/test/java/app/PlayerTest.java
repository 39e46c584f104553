/*
 * Drives PlayerActivity and MusicPlayerService together through Robolectric, with the Host stub
 * running queued service work after each user action. setUp reads the media rows into parallel id
 * and title arrays, and open passes them to the activity as extras along with a start index. The
 * assertions then check the service's MediaPlayer, the PlayState statics, the shown views and the
 * player notification. The tests cover play, pause, next and previous, shuffle, seeking, the end
 * of a song, the notification exit, service errors, the lyric drawer, flings and the menu.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dorsazo.mt.gsion.MainActivity;
import com.dorsazo.mt.gsion.MusicPlayerService;
import com.dorsazo.mt.gsion.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private int[] ids;
	private String[] titles;
	private PlayerActivity player;

	/**
	 * Rows come back ordered by _id, so ids[i] and titles[i] describe the same song and positions
	 * match the order the activity is given.
	 */
	@Before
	public void setUp() {
		Host.setUp();
		try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_id", "title" }, null, null, "_id")) {
			ids = new int[c.getCount()];
			titles = new String[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				ids[i] = c.getInt(0);
				titles[i] = c.getString(1);
			}
		}
	}

	/**
	 * Host.run lets the started service pick up the queue and start playing before the test
	 * asserts anything.
	 */
	private void open(int position) {
		Intent intent = new Intent(app, PlayerActivity.class).putExtra("_ids", ids).putExtra("_titles", titles)
				.putExtra("position", position);
		player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		Host.run();
	}

	private void click(int id) {
		player.findViewById(id).performClick();
		Host.run();
	}

	/**
	 * This advances the main looper's virtual clock, so playback progress and periodic UI updates
	 * happen without real waiting.
	 */
	private void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Host.run();
	}

	private MediaPlayer mediaPlayer() {
		return MusicPlayerService.getMediaPlayer((MusicPlayerService) Host.service(MusicPlayerService.class));
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private Notification notification() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(R.string.player_notification_name);
	}

	/**
	 * The expected data source is the external audio content URI with the song id appended, e.g.
	 * ids[index] = 7 gives ".../media/7".
	 */
	private void assertPlays(int index) {
		assertTrue(mediaPlayer().isPlaying());
		assertEquals(DataSource.toDataSource(app, Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + ids[index])),
				shadowOf(mediaPlayer()).getDataSource());
		assertEquals(titles[index], text(R.id.name));
	}

	/**
	 * A paused player also has its notification removed, and PlayState.playState reads 2.
	 */
	private void assertPaused() {
		assertFalse(mediaPlayer().isPlaying());
		assertEquals(2, PlayState.playState);
		assertNull(notification());
	}

	@Test
	public void playsTheChosenSongWithItsNotification() {
		open(1);
		assertPlays(1);
		// While playing, playState reads 1, the counterpart of the 2 checked by assertPaused.
		assertEquals(1, PlayState.playState);
		View shown = notification().contentView.apply(app, null);
		assertEquals("Salt and Cedar", ((TextView) shown.findViewById(R.id.song)).getText().toString());
		assertEquals("Mira Holt", ((TextView) shown.findViewById(R.id.singer)).getText().toString());
	}

	@Test
	public void theSongWithId10000PlaysAndTheEndedServiceReleasesItsPlayer() {
		// The row gets only an id and a duration, so this song has no title. The queue is narrowed
		// to this one id before opening.
		ContentValues row = new ContentValues();
		row.put("_id", 10000);
		row.put("duration", 60000);
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
		ids = new int[] { 10000 };
		open(0);
		assertPlays(0);
		MediaPlayer played = mediaPlayer();
		// Ending the service must release the MediaPlayer it owns, which Robolectric reports as
		// the END state.
		Host.service(MusicPlayerService.class).onDestroy();
		assertEquals(State.END, shadowOf(played).getState());
	}

	@Test
	public void playButtonPausesAndPlaysAgain() {
		open(0);
		click(R.id.playBtn);
		assertPaused();
		click(R.id.playBtn);
		assertPlays(0);
		assertEquals(1, PlayState.playState);
	}

	@Test
	public void nextAndPreviousWrapAtTheEnds() {
		// From the last index, next wraps to 0; previous then wraps back to the last index and
		// then steps down one.
		open(ids.length - 1);
		click(R.id.nextBtn);
		assertPlays(0);
		click(R.id.latestBtn);
		assertPlays(ids.length - 1);
		click(R.id.latestBtn);
		assertPlays(ids.length - 2);
	}

	@Test
	public void shuffleButtonTurnsRandomOrderOnAndOff() {
		open(0);
		ImageButton shuffle = player.findViewById(R.id.shuffleBtn);
		click(R.id.shuffleBtn);
		assertTrue(PlayState.shuffle);
		assertEquals(R.drawable.ico_mp_shuffle_on_btn, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
		click(R.id.shuffleBtn);
		assertFalse(PlayState.shuffle);
		assertEquals(R.drawable.ico_mp_shuffle_off_btn, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void releasingTheSeekBarSeeksThePlayer() {
		open(0);
		SeekBar bar = player.findViewById(R.id.seekbar);
		// Progress is in milliseconds. Only the stop-tracking callback is fired, because that is
		// where the seek reaches the player.
		bar.setProgress(90000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		Host.run();
		assertEquals(90000, mediaPlayer().getCurrentPosition());
	}

	@Test
	public void showsPlayTimeAndDurationAsTheSongPlays() {
		open(0);
		assertEquals("03:34", text(R.id.duration)); // Paper Lanterns' own length
		// After 61 s of virtual time the label reads "01:00" while the bar is within 600 ms of
		// 61000. The label can trail the bar by up to a second.
		idle(61);
		assertEquals("01:00", text(R.id.playtime));
		assertEquals(61000, ((SeekBar) player.findViewById(R.id.seekbar)).getProgress(), 600);
	}

	@Test
	public void playsTheNextSongWhenOneEnds() {
		open(2);
		// 244 s is enough for the song at index 2 to finish, so the completion path advances the
		// queue and updates playingId.
		idle(244);
		assertPlays(3);
		assertEquals(ids[3], PlayState.playingId);
	}

	@Test
	public void notificationExitPausesAndRemovesItAndACallKeepsThePause() {
		open(0);
		// The notification's RemoteViews are inflated so that its exit button can be clicked like
		// the real view.
		notification().contentView.apply(app, null).findViewById(R.id.imgexit).performClick();
		Host.run();
		assertPaused();
		// A phone-state broadcast, as sent when a call ends, must not resume a pause the user
		// chose.
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")); // a call ends
		Host.run();
		assertPaused();
	}

	@Test
	public void serviceStartItCannotPlayShowsTheErrorToast() {
		// The service is started directly with a one-id queue but position 3, past its end, so it
		// cannot load a song and shows the failure toast instead.
		app.startService(new Intent("com.dorsazo.mt.gsion.play").putExtra("_ids", new int[] { ids[0] }).putExtra("position", 3)
				.putExtra("op", 1));
		Host.run();
		assertEquals(app.getString(R.string.player_data_falied), ShadowToast.getTextOfLatestToast());
		assertFalse(mediaPlayer().isPlaying());
	}

	@Test
	public void lyricButtonOpensAndClosesTheDrawer() {
		open(0);
		SlidingDrawer drawer = player.findViewById(R.id.slidingdrawer);
		click(R.id.lyricBtn);
		assertTrue(drawer.isOpened());
		// An open drawer switches the handle image to the expand drawable.
		assertEquals(R.drawable.lyrics_handle_expand, shadowOf(((ImageView) player.findViewById(R.id.handle)).getDrawable()).getCreatedFromResId());
		click(R.id.lyricBtn);
		assertFalse(drawer.isOpened());
	}

	@Test
	public void flingLeftPlaysNextAndRightPlaysPrevious() {
		open(1);
		// Moving from x=300 to x=20 is a leftward fling and plays the next song; the reverse
		// movement returns to the previous one.
		fling(300, 20);
		assertPlays(2);
		fling(20, 300);
		assertPlays(1);
	}

	@Test
	public void menuButtonOffersHomeAndExit() {
		open(0);
		click(R.id.menubtn);
		Menu menu = shadowOf(player).getOptionsMenu();
		player.onOptionsItemSelected(menu.findItem(R.id.menuHome));
		assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		// Exit pauses playback and sends the user to the home screen, the same as the notification
		// exit.
		player.onOptionsItemSelected(menu.findItem(R.id.menuExit));
		Host.run();
		assertPaused();
		assertTrue(shadowOf(player).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/**
	 * All three events are on one horizontal line at y=200, with a midpoint move. They span 40 ms,
	 * so a 280-pixel swipe is fast enough to count as a fling.
	 */
	private void fling(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		player.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		player.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
		Host.run();
	}
}
