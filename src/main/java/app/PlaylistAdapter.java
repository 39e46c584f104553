/*
 * List adapter that shows playlist names in the playlists screen, one row per array entry, and
 * reuses recycled row views. The row count follows the length of the array, which is fixed when
 * the adapter is built.
 */
package app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsazo.mt.gsion.R;

public final class PlaylistAdapter extends BaseAdapter {
   private PlaylistsActivity activity;
   private String[] items;

   public PlaylistAdapter(PlaylistsActivity activity, String[] items) {
      this.activity = activity;
      this.items = items;
   }

   @Override
   public final int getCount() {
      return this.items.length;
   }

   @Override
   public final Object getItem(int i) {
      // getItem and getItemId both return the position, not the name, so callers index the name
      // array themselves.
      return i;
   }

   @Override
   public final long getItemId(int i) {
      return i;
   }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // Inflating with a null parent uses the layout's own root without layout params from the
        // list.
        if (view == null)
            view = LayoutInflater.from(this.activity).inflate(R.layout.playlists_adapter, null);

        TextView nameText = (TextView) view.findViewById(R.id.playlist_name);
        // Names longer than 24 chars go through shortenText. If that throws, the text is not set
        // for this row.
        if (this.items[i].length() > 24) {
            try {
                nameText.setText(PlaybackControl.shortenText(items[i]));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            nameText.setText(this.items[i]);
        }

        return view;
    }
}
