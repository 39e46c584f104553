/*
 * List adapter over three parallel lists shared with its creator, with one inflated musiclist row
 * per index. The row count is a snapshot taken in notifyDataSetChanged, so new rows appear only
 * when that is called. getItem and getItemId just return the index.
 */
package app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsazo.mt.gsion.R;

import java.util.ArrayList;

/**
 * The search results, one musiclist row each: song name, artist, and the album where the engine
 * gives one. The lists are SearchResults' own; the rows follow them at each notify.
 */
public final class ResultAdapter extends BaseAdapter {
    private HostActivity activity;
    private ArrayList<String> songNames;
    private ArrayList<String> artistNames;
    private ArrayList<String> albumNames;
    // The search thread appends to the lists; the rows take them over at each notify, on the main thread.
    private int count;

    public ResultAdapter(HostActivity activity, ArrayList<String> songNames, ArrayList<String> artistNames,
            ArrayList<String> albumNames, ArrayList<String> sourceTypes) {
        this.activity = activity;
        this.songNames = songNames;
        this.artistNames = artistNames;
        this.albumNames = albumNames;
    }

    @Override
    public final int getCount() {
        // Zero until the first notify.
        return this.count;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Takes the shortest list, so a row index is valid in all three; e.g. sizes 10, 10 and 9
        // give 9 rows.
        this.count = Math.min(this.songNames.size(), Math.min(this.artistNames.size(), this.albumNames.size()));
        // The count must be set before the superclass tells the views to redraw.
        super.notifyDataSetChanged();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row when one is given; otherwise it inflates a new row with no
        // parent.
        if (view == null)
            view = LayoutInflater.from(this.activity).inflate(R.layout.musiclist, null);
        ((TextView) view.findViewById(R.id.music)).setText(this.songNames.get(position));
        ((TextView) view.findViewById(R.id.singer)).setText(this.artistNames.get(position));
        ((TextView) view.findViewById(R.id.time)).setText(this.albumNames.get(position));
        return view;
    }
}
