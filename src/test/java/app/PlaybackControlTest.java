/*
 * Checks the queue-stepping rules of PlaybackControl against the static PlayState fields, which
 * every test here sets up itself. It also checks the millisecond-to-"mm:ss" formatting.
 */
package app;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class PlaybackControlTest {
	/**
	 * PlayState is static and shared between tests, so both modes are reset here before every
	 * test.
	 */
	@Before
	public void setUp() {
		PlayState.repeatOne = false;
		PlayState.shuffle = false;
	}

	/**
	 * Every test uses the same five-song queue and only chooses where it starts.
	 */
	private void at(int position) {
		PlayState.songIds = new int[] { 11, 12, 13, 14, 15 };
		PlayState.position = position;
	}

	@Test
	public void nextAndPreviousStepThroughTheQueueAndWrap() {
		// Starting at 3: next gives 4, then wraps to 0; previous wraps back to 4, then gives 3.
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
		// Repeat-one takes priority over shuffle in both directions, so the position stays at 4.
		PlayState.repeatOne = true;
		PlayState.shuffle = true;
		at(4);
		PlaybackControl.next();
		assertEquals(4, PlayState.position);
		PlaybackControl.previous();
		assertEquals(4, PlayState.position);
	}

	@Test
	public void shufflePicksAnySongOfTheQueue() {
		PlayState.shuffle = true;
		at(0);
		Set<Integer> picked = new HashSet<>();
		// Two hundred rounds of next and previous in shuffle mode must, between them, land on each
		// of the five positions at least once.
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
		// Seconds are truncated, so 59999 ms shows as "00:59". Minutes never carry into hours, so
		// 3661000 ms (3661 s) shows as "61:01".
		assertEquals("00:00", PlaybackControl.formatTime(0));
		assertEquals("00:59", PlaybackControl.formatTime(59999));
		assertEquals("03:05", PlaybackControl.formatTime(185000));
		assertEquals("61:01", PlaybackControl.formatTime(3661000));
	}
}
