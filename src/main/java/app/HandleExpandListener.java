/*
 * Drawer-open callback that switches the activity's handleImage to the expanded handle picture
 * each time the lyrics SlidingDrawer opens.
 */
package app;

import android.widget.SlidingDrawer;

import com.dorsazo.mt.gsion.R;

final class HandleExpandListener implements SlidingDrawer.OnDrawerOpenListener
{
	private PlayerActivity activity;

	HandleExpandListener(PlayerActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onDrawerOpened()
	{
		this.activity.handleImage.setImageResource(R.drawable.lyrics_handle_expand);
	}
}
