/*
 * Dialog button handler that deletes the playlist at the screen's selected index, reloads the
 * playlist data and tells the adapter to redraw.
 */
package app;

import android.content.DialogInterface;

final class ResetClickListener implements DialogInterface.OnClickListener {
    private PlaylistsActivity activity;

    ResetClickListener(PlaylistsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PlaylistsActivity.deletePlaylist(this.activity, this.activity.selectedIndex);
        this.activity.reloadPlaylists();
        this.activity.adapter.notifyDataSetChanged();
    }
}
