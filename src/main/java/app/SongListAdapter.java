package app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsazo.mt.gsion.R;

/**
 * Adapter over parallel arrays indexed by position. ids sets the row count, so every other
 * array must be at least that long.
 */
public final class SongListAdapter extends BaseAdapter {
	private SongListActivity context;
	private String[] titles = null;
	private int[] durations = null;
	private String[] singers = null;
	private int[] ids = null;

	public SongListAdapter(SongListActivity context, String[] titles,
			int[] durations, String[] singers, int[] ids) {
		super();
		this.context = context;
		this.titles = titles;
		this.durations = durations;
		this.singers = singers;
		this.ids = ids;
	}

	public final int getCount() {
		return this.ids.length;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int id) {
		return id;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(this.context).inflate(R.layout.musiclist,
					null);
		} else {
			view = convertView;
		}

		TextView name = (TextView) view.findViewById(R.id.music);
		name.setText(this.titles[position]);
		name = (TextView) view.findViewById(R.id.singer);
		name.setText(this.singers[position]);
		name = (TextView) view.findViewById(R.id.time);

		// Milliseconds are cut to whole seconds, then split. For example, 215900 ms gives 215 s,
		// shown as "03:35"; 3725000 ms gives 62 min 5 s, shown as "62:05".
		int duration = this.durations[position] / 1000;
		int minutes = duration / 60;
		int seconds = duration % 60;
		name.setText(String.format("%02d:%02d", minutes, seconds));

		ImageView isPlay = (ImageView) view.findViewById(R.id.isplaying);
		if (this.ids[position] == PlayState.playingId) {
			isPlay.setVisibility(View.VISIBLE);
		} else {
			isPlay.setVisibility(View.GONE);
		}

		return view;
	}
}
