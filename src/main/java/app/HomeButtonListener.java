/*
 * Click listener for the home button that calls PlayerActivity.goHome, which opens the main screen
 * and finishes the player.
 */
package app;

import android.view.View;

final class HomeButtonListener implements View.OnClickListener
{
	private PlayerActivity activity;

	HomeButtonListener(PlayerActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		PlayerActivity.goHome(this.activity);
	}
}
