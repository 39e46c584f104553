/*
 * Drives the app's receivers as the system would: widget clicks go through ShadowAppWidgetManager,
 * media buttons arrive as ordered broadcasts, and phone-state changes go through the telephony
 * shadow. Each step ends in Host.run, so the MusicPlayerService that a receiver started has
 * handled its command before the player, PlayState or the widget's views are checked. Host.setUp
 * gives each test fresh static state and a freshly seeded media store, and the expected titles
 * rely on that seed.
 */
package com.dorsazo.mt.gsion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import app.PlayState;
import app.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowAppWidgetManager widgets;
	private int widget;
	/**
	 * Set by the low-priority receiver from listenAfterTheApp when the last media button got past
	 * the app.
	 */
	private boolean passedOn;

	@Before
	public void setUp() {
		Host.setUp();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/**
	 * Robolectric's createWidget runs the provider's update for the new id, so the widget has
	 * views before any tap.
	 */
	private void addWidget() {
		widget = widgets.createWidget(MusicWidgetProvider.class, R.layout.wdfg76d2d);
	}

	/**
	 * Null until a start has reached the service, so use it only after playback was asked for.
	 */
	private MediaPlayer mediaPlayer() {
		return MusicPlayerService.getMediaPlayer((MusicPlayerService) Host.service(MusicPlayerService.class));
	}

	/**
	 * Looks the view up again on each tap, since an update may replace it. The click fires the
	 * button's pending intent, and Host.run carries it through to the service.
	 */
	private void tap(int button) {
		widgets.getViewFor(widget).findViewById(button).performClick();
		Host.run();
	}

	private String shown(int id) {
		return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
	}

	private int playImage() {
		return shadowOf(((ImageButton) widgets.getViewFor(widget).findViewById(R.id.imgbtnPlay)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Priority -1 puts this receiver after those at the default 0 and above, so it sees an ordered
	 * media-button broadcast only if none of them aborted it.
	 */
	private void listenAfterTheApp() {
		IntentFilter after = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		after.setPriority(-1);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				passedOn = true;
			}
		}, after);
	}

	/**
	 * Only a key-down is sent. passedOn is cleared first so each press is judged alone.
	 */
	private void press(int keyCode) {
		passedOn = false;
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)), null);
		Host.run();
	}

	/**
	 * The state is set on the telephony shadow before the broadcast, which carries no state extra.
	 */
	private void phone(int state) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		Host.run();
	}

	@Test
	public void widgetButtonsPlayThroughTheServiceAndShowTheSong() {
		widgets.setAlwaysRecreateViewsDuringUpdate(true); // as a home screen that builds the widget anew
		addWidget();
		ReflectionHelpers.setStaticField(MusicWidgetProvider.class, "views", null); // the process starts again
		tap(R.id.imgbtnNext);
		assertTrue(mediaPlayer().isPlaying());
		assertEquals("Quiet Engine", shown(R.id.songName));
		assertEquals("Jun Okafor", shown(R.id.artistName));
		assertEquals(R.drawable.btn_widget_pause, playImage());
		tap(R.id.imgbtnPlay);
		assertFalse(mediaPlayer().isPlaying());
		assertEquals(R.drawable.btn_widget_play, playImage());
		tap(R.id.imgbtnLatest);
		assertTrue(mediaPlayer().isPlaying());
		assertEquals("Last Tram Home", shown(R.id.songName));
		assertEquals(R.drawable.btn_widget_pause, playImage());
	}

	private void call() {
		phone(TelephonyManager.CALL_STATE_RINGING);
		phone(TelephonyManager.CALL_STATE_IDLE);
	}

	@Test
	public void headsetHookPlaysAndPausesAndACallKeepsEither() {
		// The values 1 after play and 2 after pause are those the app must set. A whole call in
		// between must leave either one as it was.
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		call();
		assertTrue(mediaPlayer().isPlaying());
		assertEquals(1, PlayState.playState);
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		call();
		assertFalse(mediaPlayer().isPlaying());
		assertEquals(2, PlayState.playState);
	}

	@Test
	public void mediaNextAndPreviousMoveThroughTheQueue() {
		// Next with nothing playing lands on the queue's second entry, and Previous goes back to
		// the first.
		press(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertTrue(mediaPlayer().isPlaying());
		assertEquals(PlayState.songIds[1], PlayState.playingId);
		press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertTrue(mediaPlayer().isPlaying());
		assertEquals(PlayState.songIds[0], PlayState.playingId);
	}

	@Test
	public void mediaButtonOnAnEmptyLibrarySaysSo() {
		// Deleting every audio row also empties the playlists through the cascade, so the app
		// finds no song anywhere.
		app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertEquals("Music library is empty!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(Host.service(MusicPlayerService.class));
	}

	@Test
	public void mediaButtonsAreLeftToOthersWhenStatusIsOff() {
		app.getSharedPreferences("com.dorsazo.mt.gsion.start", Context.MODE_PRIVATE).edit().putBoolean("status", false).commit();
		listenAfterTheApp();
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertTrue(passedOn);
		assertNull(Host.service(MusicPlayerService.class));
	}

	@Test
	public void aCallHasTheMediaButtonsOnlyWhileItRings() {
		listenAfterTheApp();
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		// While the phone rings, the press passes to the later listener and the player stays
		// paused. Once the phone is idle, the next press is taken by the app again.
		phone(TelephonyManager.CALL_STATE_RINGING);
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertTrue(passedOn);
		assertFalse(mediaPlayer().isPlaying());
		phone(TelephonyManager.CALL_STATE_IDLE);
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertFalse(passedOn);
	}

	@Test
	public void theQueueTheWidgetLoadsIsTheOneTheMediaButtonsMove() {
		addWidget();
		// The widget's Next loads the queue and plays its first song. The media Next must then
		// move within that same queue.
		tap(R.id.imgbtnNext);
		press(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertTrue(mediaPlayer().isPlaying());
		assertEquals("Long Field", shown(R.id.songName));
	}

	@Test
	public void ringingPausesAndIdleResumesUnlessTheUserPausedAndTheWidgetShowsThePlayerScreensPause() {
		addWidget();
		// The two-song player is playing when the first call comes and goes, so playback resumes.
		// After the user pauses with the screen's button, the next call leaves it paused.
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class).putExtra("_ids", new int[] { 1, 2 })
				.putExtra("_titles", new String[] { "Paper Lanterns", "Salt and Cedar" }).putExtra("position", 0)).setup().get();
		Host.run();
		call();
		assertTrue(mediaPlayer().isPlaying());
		player.findViewById(R.id.playBtn).performClick();
		Host.run();
		assertEquals(R.drawable.btn_widget_play, playImage());
		call();
		assertFalse(mediaPlayer().isPlaying());
		player.findViewById(R.id.playBtn).performClick();
		Host.run();
		assertEquals(R.drawable.btn_widget_pause, playImage());
		// Ringing pauses the player and sets playState to 2. Idle resumes it because the user last
		// pressed play.
		phone(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(mediaPlayer().isPlaying());
		assertEquals(2, PlayState.playState);
		phone(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(mediaPlayer().isPlaying());
	}
}
