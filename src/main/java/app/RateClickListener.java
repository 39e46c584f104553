/*
 * Records in shared preferences that the user chose to rate, then opens the app's store page
 * through a market URI built from the package name.
 */
package app;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dorsazo.mt.gsion.MainActivity;

public final class RateClickListener implements DialogInterface.OnClickListener {
	private MainActivity host = null;

	public RateClickListener(final MainActivity host) {
		this.host = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final SharedPreferences.Editor editor = MainActivity.getPrefs(host)
				.edit();
		editor.putBoolean("rate", true);
		// commit writes synchronously, so the choice is saved before the store launch is tried,
		// even if that launch fails.
		editor.commit();
		final Uri uri = Uri.parse("market://details?id="
				+ host.getPackageName());
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			host.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app store on the device: the choice stays saved
		}
	}
}
