package app;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private SongItemHolder holder;

    ConfirmClickListener(SongItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both steps take the same position. The file is deleted before the entry leaves the list.
        SongListActivity.deleteSongFile(this.holder.item.activity, this.holder.item.activity.position);
        SongListActivity.removeSongFromList(this.holder.item.activity, this.holder.item.activity.position);
        // Refresh runs before notifyDataSetChanged so the adapter redraws from updated data.
        this.holder.item.activity.refresh();
        this.holder.item.activity.adapter.notifyDataSetChanged();
    }
}
