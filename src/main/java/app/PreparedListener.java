/*
 * MediaPlayer prepared callback for the music service; it restarts the service's ticker handler
 * through its message code 1.
 */
package app;

import android.media.MediaPlayer;

import com.dorsazo.mt.gsion.MusicPlayerService;

/**
 * Starts the current-time ticker once the player is prepared, so the player screen's time and
 * seek bar move. A ticker already running is restarted rather than doubled.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
	private MusicPlayerService service;

	public PreparedListener(MusicPlayerService service) {
		this.service = service;
	}

	@Override
	public final void onPrepared(MediaPlayer player) {
		PlaybackProgressHandler ticker = MusicPlayerService.getCurrentTimeTicker(service);
		// Dropping pending code-1 messages first keeps only one ticker chain running.
		ticker.removeMessages(1);
		ticker.sendEmptyMessage(1);
	}
}
