package app;

import android.content.DialogInterface;

final class ActionClickListener implements DialogInterface.OnClickListener {
    private SongItemHolder holder;

    ActionClickListener(SongItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The clicked button index is ignored. Confirmation and delete() both run for the current
        // position.
        SongListActivity.confirmDeleteSong(this.holder.item.activity, this.holder.item.activity.position);
        this.holder.item.activity.delete();
    }
}
