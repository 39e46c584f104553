/*
 * Next button handler: clears the user-pause flag, then asks the player activity to play the next
 * song.
 */
package app;

import android.view.View;

final class NextButtonListener implements View.OnClickListener
{
	private PlayerActivity activity;

	NextButtonListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		PlayState.userPaused = false;
		this.activity.playNext();
	}
}
