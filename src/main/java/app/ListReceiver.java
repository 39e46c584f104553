/*
 * Receiver held by SongListActivity that invalidates its list view, so every visible row is
 * rebuilt from the adapter.
 */
package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On the service's list broadcast, redraws the song list so the playing mark follows
 * PlayState.playingId.
 */
final class ListReceiver extends BroadcastReceiver {
	private SongListActivity activity;

	ListReceiver(SongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.activity.listView.invalidateViews();
	}
}
