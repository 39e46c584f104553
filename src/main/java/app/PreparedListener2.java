package app;

import android.media.MediaPlayer;

import com.dorsazo.mt.gsion.R;

/**
 * Holds the dialog whose fields are updated once the stream is ready.
 */
final class PreparedListener2 implements MediaPlayer.OnPreparedListener {
    private StreamPlayerDialog owner;

    PreparedListener2(StreamPlayerDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        // Runs once preparation finishes: marks the dialog as playing and relabels its button with
        // the pause string.
        owner.playing = true;
        owner.pauseButton.setText(owner.host.getString(R.string.pause));
    }
}
