/*
 * Feeds a list view with one row per album name. Each row shows the album name, a singer looked up
 * in a map keyed by album name, and a fixed album icon. The row count comes from the names array,
 * and both the item and the id are the position itself.
 */
package app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsazo.mt.gsion.R;

import java.util.HashMap;

/**
 * 专辑列表适配类
 * <p/>
 */
public final class AlbumAdapter extends BaseAdapter {
	/**
	 * Used only as the inflation context for new rows.
	 */
	private AlbumsActivity activity = null;
	private String[] albumNames = null;
	private HashMap<String, String> singerByAlbum = null;

	/**
	 * 构造初始化数据
	 * 
	 * @param activity
	 *            活动对象
	 * @param albumNames
	 *            专辑名
	 * @param singerByAlbum
	 *            演唱者
	 */
	public AlbumAdapter(AlbumsActivity activity, String[] albumNames,
			HashMap singerByAlbum) {
		super();
		this.activity = activity;
		this.albumNames = albumNames;
		this.singerByAlbum = singerByAlbum;
	}

	public final int getCount() {
		return this.albumNames.length;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int id) {
		return id;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Reuses a recycled row when the list offers one and inflates a new row only otherwise.
		if (convertView == null) {
			view = LayoutInflater.from(this.activity).inflate(R.layout.album,
					null);
		} else {
			view = convertView;
		}
		TextView album = (TextView) view.findViewById(R.id.album);
		// Names longer than 24 characters go through PlaybackControl.shortenText. If that throws,
		// the trace is printed and a recycled row keeps its old text.
		if (this.albumNames[position].length() > 24) {
			try {
				album.setText(PlaybackControl
						.shortenText(this.albumNames[position]));
			} catch (Exception e) {
				// ignore:cannot process.
				e.printStackTrace();
			}
		} else {
			album.setText(this.albumNames[position]);
		}

		album = (TextView) view.findViewById(R.id.mysinger);
		// An album missing from the map gives null from get, and that null is passed to setText.
		album.setText(this.singerByAlbum.get(this.albumNames[position]));

		((ImageView) view.findViewById(R.id.Albumsitem))
				.setImageResource(R.drawable.ico_mp_album);
		return view;
	}
}
