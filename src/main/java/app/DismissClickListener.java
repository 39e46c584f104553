/*
 * Dialog button handler that removes the playlists screen's managed dialog with id 1, ignoring
 * which button was pressed.
 */
package app;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private PlaylistsActivity activity;

    DismissClickListener(PlaylistsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.removeDialog(1);
    }
}
