package app;

import android.media.MediaPlayer;

final class PreparedListener2 implements MediaPlayer.OnPreparedListener {
    private StreamPlayerDialog owner;

    PreparedListener2(StreamPlayerDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        StreamPlayerDialog.handlePrepared();
    }
}
