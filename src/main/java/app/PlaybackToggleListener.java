/*
 * Toggles playback on click using the shared PlayState.playerState. State 1 pauses and state 2
 * resumes; other states do nothing. userPaused is set before the controller is called.
 */
package app;

import android.view.View;

final class PlaybackToggleListener implements View.OnClickListener {
    private PlayerActivity controller;

    PlaybackToggleListener(PlayerActivity controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        switch (PlayState.playerState) {
            case 1:
                PlayState.userPaused = true;
                this.controller.pausePlayback();
                break;
            case 2:
                PlayState.userPaused = false;
                this.controller.resumePlayback();
        }
    }
}
