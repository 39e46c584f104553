/*
 * Broadcast receiver held by the music service; it marks the pause as the user's, then pauses
 * playback through the service.
 */
package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsazo.mt.gsion.MusicPlayerService;

/**
 * The notification's exit broadcast: the user's pause, which also removes the notification.
 */
public final class ExitReceiver extends BroadcastReceiver {
	private MusicPlayerService service;

	public ExitReceiver(MusicPlayerService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Set first, so the flag is already true when pausePlayback runs.
		PlayState.userPaused = true;
		MusicPlayerService.pausePlayback(service);
	}
}
