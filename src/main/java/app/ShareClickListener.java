/*
 * Opens a chooser to share a plain-text message whose text ends with a store address built from
 * the package name.
 */
package app;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorsazo.mt.gsion.MainActivity;

public final class ShareClickListener implements DialogInterface.OnClickListener {
	private MainActivity host = null;

	public ShareClickListener(final MainActivity host) {
		this.host = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "Free Music App");
		share.putExtra(
				Intent.EXTRA_TEXT,
				"Unlimited free music downloads.  https://play.google.com/store/apps/details?id="
						+ host.getPackageName());
		// NEW_TASK lets the share target start in its own task; the chooser is titled with the
		// host activity's title.
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		host.startActivity(Intent.createChooser(share, host.getTitle()));
	}

}
