/*
 * Dialog click handler that drops the song list's managed dialog 1, so a later request rebuilds it
 * through onCreateDialog.
 */
package app;

import android.content.DialogInterface;

final class RemoveDialogClickListener implements
		DialogInterface.OnClickListener {
	private SongListActivity owner;

	RemoveDialogClickListener(SongListActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface di, final int item) {
		owner.removeDialog(1);
	}
}
