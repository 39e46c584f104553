/*
 * Previous button handler: clears the user-pause flag, then asks the player activity to play the
 * previous song.
 */
package app;

import android.view.View;

final class PreviousButtonListener implements View.OnClickListener
{
	private PlayerActivity activity;

	PreviousButtonListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		PlayState.userPaused = false;
		this.activity.playPrevious();
	}
}
