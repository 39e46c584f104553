/*
 * Click handler for the playlists page's add button; it asks the PlaylistsActivity it holds to
 * show managed dialog 2.
 */
package app;

import android.view.View;

/**
 * The add button opens the add-playlist dialog, as the menu does.
 */
final class AddPlaylistClickListener implements View.OnClickListener {
    private PlaylistsActivity activity;

    AddPlaylistClickListener(PlaylistsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showDialog(2);
    }
}
