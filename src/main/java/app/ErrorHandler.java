/*
 * Handler bound to the music service that reports a failed playback as a long toast, using the
 * service as the context.
 */
package app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorsazo.mt.gsion.MusicPlayerService;
import com.dorsazo.mt.gsion.R;

/**
 * Message 1 comes from MusicPlayerService.onStart's catch: the song could not be played.
 */
public final class ErrorHandler extends Handler {
	private MusicPlayerService service;

	public ErrorHandler(MusicPlayerService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any other message code is ignored.
		if (msg.what == 1) {
			Toast.makeText(service, service.getString(R.string.player_data_falied),
					Toast.LENGTH_LONG).show();
		}
	}
}
