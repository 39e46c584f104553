/*
 * Runnable that broadcasts the player's current position in milliseconds as an intent extra, then
 * reschedules itself on the service's progress handler.
 */
package app;

import android.content.Intent;

import com.dorsazo.mt.gsion.MusicPlayerService;

/**
 * Posted by op 5: broadcasts the current position every second.
 */
public final class ProgressUpdater implements Runnable {
	private MusicPlayerService service;

	public ProgressUpdater(MusicPlayerService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		Intent intent = new Intent("com.dorsazo.mt.gsion.currentTime");
		intent.putExtra("currentTime", MusicPlayerService.getMediaPlayer(service).getCurrentPosition());
		service.sendBroadcast(intent);
		// Re-posting itself makes it repeat every second until it is removed from that handler.
		MusicPlayerService.getProgressHandler(service).postDelayed(this, 1000L);
	}
}
