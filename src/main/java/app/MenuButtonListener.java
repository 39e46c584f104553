/*
 * Click handler that opens the player activity's options menu from an on-screen button.
 */
package app;

import android.view.View;

final class MenuButtonListener implements View.OnClickListener
{
	private PlayerActivity activity;

	MenuButtonListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		this.activity.openOptionsMenu();
	}
}
