/*
 * Dialog button handler that removes the track at the screen's current position from disk and from
 * the library, then refreshes the list.
 */
package app;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private ItemMenuClickListener holder;

    ConfirmClickListener(ItemMenuClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both deletions read the same position field. The refresh then reloads the data, and the
        // adapter notice redraws the rows.
        SongListActivity.deleteFile(this.holder.item.activity, this.holder.item.activity.position);
        SongListActivity.deleteFromLibrary(this.holder.item.activity, this.holder.item.activity.position);
        this.holder.item.activity.refresh();
        ((BaseAdapter) this.holder.item.activity.listView.getAdapter()).notifyDataSetChanged();
    }
}
