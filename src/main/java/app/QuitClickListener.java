package app;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorsazo.mt.gsion.MainActivity;

public final class QuitClickListener implements DialogInterface.OnClickListener {
	private MainActivity host = null;

	public QuitClickListener(final MainActivity host) {
		this.host = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final Intent intent = new Intent("com.dorsazo.mt.gsion.play");
		intent.putExtra("_ids", PlayState.playerSongIds);
		intent.putExtra("position", PlayState.playerPosition);
		// op=2 is sent only while userPaused is false. Setting it true means later quits leave it
		// out.
		if (!PlayState.userPaused) {
			PlayState.userPaused = true;
			intent.putExtra("op", 2);
		}
		host.startService(intent);
		host.finish();
	}
}
