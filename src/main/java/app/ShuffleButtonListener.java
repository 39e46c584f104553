/*
 * Click handler that flips the shared PlayState.shuffle flag and sets the button's image to match;
 * PlaybackControl.next and previous read the flag.
 */
package app;

import android.view.View;

import com.dorsazo.mt.gsion.R;

/**
 * Turns random order (PlayState.shuffle) on or off and shows it on the button.
 */
final class ShuffleButtonListener implements View.OnClickListener
{
	private PlayerActivity activity;

	ShuffleButtonListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		PlayState.shuffle = !PlayState.shuffle;
		this.activity.shuffleButton.setImageResource(PlayState.shuffle
				? R.drawable.ico_mp_shuffle_on_btn : R.drawable.ico_mp_shuffle_off_btn);
	}
}
