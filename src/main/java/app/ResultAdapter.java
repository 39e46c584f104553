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
 * gives one. The lists are SearchResults' own, so the rows follow them.
 */
public final class ResultAdapter extends BaseAdapter {
    private HostActivity activity;
    private ArrayList<String> songNames;
    private ArrayList<String> artistNames;
    private ArrayList<String> albumNames;

    public ResultAdapter(HostActivity activity, ArrayList<String> songNames, ArrayList<String> artistNames,
            ArrayList<String> albumNames, ArrayList<String> sourceTypes) {
        this.activity = activity;
        this.songNames = songNames;
        this.artistNames = artistNames;
        this.albumNames = albumNames;
    }

    @Override
    public final int getCount() {
        return this.songNames.size();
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
        if (view == null)
            view = LayoutInflater.from(this.activity).inflate(R.layout.musiclist, null);
        ((TextView) view.findViewById(R.id.music)).setText(this.songNames.get(position));
        ((TextView) view.findViewById(R.id.singer)).setText(this.artistNames.get(position));
        ((TextView) view.findViewById(R.id.time)).setText(this.albumNames.get(position));
        return view;
    }
}
