/*
 * Runnable that broadcasts the service's duration as an intent extra, then reschedules itself
 * every second on the service's time handler.
 */
package app;

import android.content.Intent;

import com.dorsazo.mt.gsion.MusicPlayerService;

/**
 * Posted by op 6: broadcasts the duration every second.
 */
public final class TimeUpdater implements Runnable {
	private MusicPlayerService service;

	public TimeUpdater(MusicPlayerService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		Intent intent = new Intent("com.dorsazo.mt.gsion.duration");
		intent.putExtra("duration", MusicPlayerService.getDuration(service));
		service.sendBroadcast(intent);
		// Re-posting itself makes it repeat until it is removed from that handler.
		MusicPlayerService.getTimeHandler(service).postDelayed(this, 1000L);
	}
}
