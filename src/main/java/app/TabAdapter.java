/*
 * Grid adapter that builds each tab cell as a new TextView from parallel icon and title arrays.
 * The count is the number of titles, so icons needs at least as many entries.
 */
package app;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The main screen's tab cells: icon over title, the selected cell on a lighter ground.
 */
public final class TabAdapter extends BaseAdapter {
	private Context context;
	private Integer[] icons;
	private String[] titles;
	/**
	 * Index of the highlighted cell, fixed at construction.
	 */
	private int selected;

	public TabAdapter(Context context, Integer[] icons, String[] titles, int selected) {
		this.context = context;
		this.icons = icons;
		this.titles = titles;
		this.selected = selected;
	}

	public final int getCount() {
		return this.titles.length;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call makes a fresh cell.
		TextView cell = new TextView(this.context);
		cell.setGravity(Gravity.CENTER);
		cell.setText(this.titles[position]);
		// icons[position] is a drawable resource id, placed above the text.
		cell.setCompoundDrawablesWithIntrinsicBounds(0, this.icons[position], 0, 0);
		cell.setTextColor(Color.WHITE);
		cell.setBackgroundColor(position == this.selected ? Color.rgb(0x42, 0x63, 0x9C) : Color.rgb(0x21, 0x21, 0x21));
		return cell;
	}
}
