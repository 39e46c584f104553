/*
 * Click handler for the player screen's lyric button; it looks up the SlidingDrawer by id on every
 * click and toggles it.
 */
package app;

import android.view.View;
import android.widget.SlidingDrawer;

import com.dorsazo.mt.gsion.R;

/**
 * Opens the lyric drawer, or closes it when it is open.
 */
final class LyricButtonListener implements View.OnClickListener
{
	private PlayerActivity activity;

	LyricButtonListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		((SlidingDrawer) this.activity.findViewById(R.id.slidingdrawer)).toggle();
	}
}
