package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorsazo.mt.gsion.MusicPlayerService;
import com.dorsazo.mt.gsion.MusicWidgetProvider;
import com.dorsazo.mt.gsion.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControlTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private boolean passedOn;

	@Before
	public void setUp() {
		Host.setUp();
	}

	private void at(int position) {
		PlayState.songIds = new int[] { 11, 12, 13, 14, 15 };
		PlayState.position = position;
	}

	@Test
	public void nextAndPreviousStepThroughTheQueueAndWrap() {
		at(3);
		PlaybackControl.next();
		assertEquals(4, PlayState.position);
		PlaybackControl.next();
		assertEquals(0, PlayState.position);
		PlaybackControl.previous();
		assertEquals(4, PlayState.position);
		PlaybackControl.previous();
		assertEquals(3, PlayState.position);
	}

	@Test
	public void repeatKeepsTheSongEvenInShuffle() {
		PlayState.cacheEnabled = true;
		PlayState.havingEnabled = true;
		at(4);
		PlaybackControl.next();
		assertEquals(4, PlayState.position);
		PlaybackControl.previous();
		assertEquals(4, PlayState.position);
	}

	@Test
	public void shufflePicksAnySongOfTheQueue() {
		PlayState.havingEnabled = true;
		at(0);
		Set<Integer> picked = new HashSet<>();
		for (int i = 0; i < 200; i++) {
			PlaybackControl.next();
			picked.add(PlayState.position);
			PlaybackControl.previous();
			picked.add(PlayState.position);
		}
		assertEquals(Set.of(0, 1, 2, 3, 4), picked);
	}

	@Test
	public void formatTimeShowsWholeMinutesAndSeconds() {
		assertEquals("00:00", PlaybackControl.formatTime(0));
		assertEquals("00:59", PlaybackControl.formatTime(59999));
		assertEquals("03:05", PlaybackControl.formatTime(185000));
		assertEquals("61:01", PlaybackControl.formatTime(3661000));
	}

	private MediaPlayer mediaPlayer() {
		return MusicPlayerService.getMediaPlayer((MusicPlayerService) Host.service(MusicPlayerService.class));
	}

	private void press(int keyCode) {
		passedOn = false;
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)), null);
		Host.run();
	}

	private void phone(int state) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		Host.run();
	}

	@Test
	public void aCallHasTheMediaButtonsOnlyWhileItLasts() {
		IntentFilter after = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		after.setPriority(-1);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				passedOn = true;
			}
		}, after);
		press(KeyEvent.KEYCODE_HEADSETHOOK);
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
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widget = widgets.createWidget(MusicWidgetProvider.class, R.layout.wdfg76d2d);
		widgets.getViewFor(widget).findViewById(R.id.imgbtnNext).performClick();
		Host.run();
		press(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertTrue(mediaPlayer().isPlaying());
		assertEquals("Long Field", ((TextView) widgets.getViewFor(widget).findViewById(R.id.songName)).getText().toString());
	}
}
