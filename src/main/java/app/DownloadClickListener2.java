/*
 * Shows a toast naming the title, then starts a background thread running the owner's DownloadTask
 * with its title, singer and source address.
 */
package app;

import android.view.View;
import android.widget.Toast;

final class DownloadClickListener2 implements View.OnClickListener {
	private StreamPlayerDialog owner;

	DownloadClickListener2(StreamPlayerDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		Toast.makeText(owner.host,
				"(" + owner.title + ") has been added to the download list",
				Toast.LENGTH_SHORT).show();
		// The toast appears before the task runs, so it reports queuing, not a finished download.
		new Thread(owner.new DownloadTask(owner.title, "", owner.singer,
				owner.sourceUrl, "", "")).start();
	}
}
