/*
 * Drawer-close callback that switches the activity's handleImage back to the shrunk handle picture
 * each time the lyrics SlidingDrawer closes.
 */
package app;

import android.widget.SlidingDrawer;

import com.dorsazo.mt.gsion.R;

final class HandleShrinkListener implements SlidingDrawer.OnDrawerCloseListener
{
	private PlayerActivity activity;

	HandleShrinkListener(PlayerActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onDrawerClosed()
	{
		this.activity.handleImage.setImageResource(R.drawable.lyrics_handle_shrink);
	}
}
