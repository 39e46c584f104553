/*
 * Handles a dialog button click by cancelling that dialog, which also fires any cancel listener
 * the dialog has.
 */
package app;

import android.content.DialogInterface;

import com.dorsazo.mt.gsion.MainActivity;

public final class CancelClickListener implements DialogInterface.OnClickListener {
	private MainActivity host = null;

	public CancelClickListener(final MainActivity host) {
		this.host = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
