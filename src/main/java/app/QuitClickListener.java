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
		intent.putExtra("_ids", PlayState.projection);
		intent.putExtra("position", PlayState.projectionMode);
		// op=2 is sent only while sortEnabled is false. Setting it true means later quits leave it
		// out.
		if (!PlayState.sortEnabled) {
			PlayState.sortEnabled = true;
			intent.putExtra("op", 2);
		}
		host.startService(intent);
		host.finish();
	}
}
