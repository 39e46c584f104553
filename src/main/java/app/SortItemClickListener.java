/*
 * Applies a sort choice: the picked index selects a key from sortKeys, stores it in
 * PlayState.sortOrder and reloads the list.
 */
package app;

import android.content.DialogInterface;

final class SortItemClickListener implements DialogInterface.OnClickListener {
	private SongListActivity owner;
	private final String[] sortKeys;

	SortItemClickListener(SongListActivity songListActivity, String[] sortKeys) {
		this.owner = songListActivity;
		this.sortKeys = sortKeys;
	}

	@Override
	public final void onClick(final DialogInterface di, final int item) {
		PlayState.sortOrder = sortKeys[item];
		// Only library mode uses the stored order; a playlist keeps its play order.
		owner.refresh();
		di.cancel();
	}

}
