/*
 * Seek bar listener for the player screen; only the release is handled, passing the bar's final
 * progress to PlayerActivity.seekTo.
 */
package app;

import android.widget.SeekBar;

/**
 * Seeks the service's player when the user lets go of the bar.
 */
final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	private PlayerActivity activity;

	SeekBarListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		PlayerActivity.seekTo(this.activity, seekBar.getProgress());
	}
}
