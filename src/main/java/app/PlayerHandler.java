/*
 * Applies results posted by PlayerPreparer to the StreamPlayerDialog's views on the handler's
 * thread. Message 1 means preparation succeeded: it hides the spinner, enables the pause button
 * and seek bar, and shows the duration. Message 2 shows a long toast with the failure string.
 */
package app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorsazo.mt.gsion.R;

final class PlayerHandler extends Handler {

	private StreamPlayerDialog dialog;

	PlayerHandler(StreamPlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			dialog.progressBar.setVisibility(View.INVISIBLE);
			dialog.pauseButton.setEnabled(true);
			dialog.seekBar.setEnabled(true);
			dialog.seekBar.setVisibility(View.VISIBLE);
			// The duration in milliseconds is shown as minutes and seconds, mm:ss.
			String time = PlaybackControl.formatTime(dialog.player.getDuration());
			dialog.timeText.setText(time);
			break;
		case 2:
			Toast.makeText(dialog.host,
					dialog.host.getString(R.string.search_data_falied),
					Toast.LENGTH_LONG).show();
			break;
		}
	}

}
