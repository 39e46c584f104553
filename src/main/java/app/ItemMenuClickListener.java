/*
 * Dialog listener for the song list's row menu; which is the menu index and picks the action, and
 * each action reads the tapped row from the owning SongListActivity's arrays.
 */
package app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorsazo.mt.gsion.R;

import java.io.File;

/**
 * The song list's item menu: play, delete, send, edit tags, and add to playlist (or, in a
 * playlist, remove from it). Items act on the row stored in the activity's position.
 */
final class ItemMenuClickListener implements DialogInterface.OnClickListener {
	/**
	 * The row click listener whose activity the actions use; the confirm listeners are built from
	 * this object.
	 */
	final SongListActivity.ItemClickListener item;

	ItemMenuClickListener(SongListActivity.ItemClickListener item) {
		this.item = item;
	}

	@Override
	public final void onClick(final DialogInterface di, final int which) {
		SongListActivity activity = item.activity;
		switch (which) {
		case 0:
			// Play starts the player at the stored row.
			SongListActivity.playTrack(activity, activity.position);
			break;
		case 1:
			// Deletion waits for confirmation: only the positive button carries
			// ConfirmClickListener, and no closes the dialog with no action.
			new AlertDialog.Builder(activity).setTitle(R.string.delete)
					.setMessage(activity.titles[activity.position])
					.setPositiveButton(R.string.yes, new ConfirmClickListener(this))
					.setNegativeButton(R.string.no, null).show();
			break;
		case 2:
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("audio/*");
			// The song is shared as a file Uri built from paths at the stored position.
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.paths[activity.position])));
			activity.startActivity(Intent.createChooser(send, activity.getString(R.string.send)));
			break;
		case 3:
			// Managed dialog 1 edits the tags of the stored row.
			activity.showDialog(1);
			break;
		case 4:
			// A playlistId of 0 means the list is not a playlist, so the item adds to one;
			// otherwise it offers removal from the open playlist.
			if (activity.playlistId == 0) {
				SongListActivity.showPlaylistPicker(activity);
			} else {
				new AlertDialog.Builder(activity).setTitle(R.string.remove_from_playlist)
						.setMessage(activity.titles[activity.position])
						.setPositiveButton(R.string.yes, new ActionClickListener(this))
						.setNegativeButton(R.string.no, null).show();
			}
			break;
		}
	}
}
