package app;

import android.content.DialogInterface;

final class ActionClickListener implements DialogInterface.OnClickListener {
    private ItemMenuClickListener holder;

    ActionClickListener(ItemMenuClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The clicked button index is ignored. The removal and the reload both run for the current
        // position.
        SongListActivity.removeFromPlaylist(this.holder.item.activity, this.holder.item.activity.position);
        this.holder.item.activity.loadPlaylistTracks();
    }
}
