package app;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsazo.mt.gsion.R;

/**
 * Adapter that reads every row from the shared cursor. getView moves the cursor, so its position
 * changes with each row drawn.
 */
public final class CursorSongAdapter extends BaseAdapter {
	private SongListActivity context;
	private Cursor cursor;

	public CursorSongAdapter(SongListActivity context, Cursor cursor) {
		super();
		this.context = context;
		this.cursor = cursor;
	}

	public final int getCount() {
		return cursor.getCount();
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int id) {
		return id;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.musiclist, null);

		// Columns are read by index: 0 goes to the music view, 1 to the time view, 2 to the singer
		// view, and 3 is compared with PlayState.playingId.
		this.cursor.moveToPosition(position);

		TextView name = (TextView) view.findViewById(R.id.music);
		String title = this.cursor.getString(0).trim();

		name.setText(title);
		name = (TextView) view.findViewById(R.id.singer);
		name.setText(this.cursor.getString(2));
		name = (TextView) view.findViewById(R.id.time);
		name.setText(PlaybackControl.formatTime(this.cursor.getInt(1)));

		ImageView isPlay = (ImageView) view.findViewById(R.id.isplaying);
		int id = this.cursor.getInt(3);
		if (id == PlayState.playingId) {
			// A fresh view is inflated for every row, so the icon only needs turning on.
			isPlay.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
