package app;

import android.media.MediaPlayer;

final class MediaErrorListener implements MediaPlayer.OnErrorListener {
	private StreamPlayerDialog owner;

	MediaErrorListener(StreamPlayerDialog owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onError(final MediaPlayer mp, final int what,
			final int extra) {
		owner.playing = false;
		// Returning false makes MediaPlayer also call its completion listener, which resets the
		// button text.
		return false;
	}
}
