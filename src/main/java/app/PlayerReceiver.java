/*
 * Turns the player service's broadcasts into PlayerActivity updates, matched on the action string.
 * Time and duration extras move the seek bar and the time labels, "next" advances the track, and
 * "update" refreshes the text views for a new position. If playNext throws, a toast is shown and
 * PlayerActivity is started again.
 */
package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorsazo.mt.gsion.R;

final class PlayerReceiver extends BroadcastReceiver {
    private PlayerActivity playerActivity;

    PlayerReceiver(PlayerActivity playerActivity) {
        this.playerActivity = playerActivity;
    }


    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.dorsazo.mt.gsion.currentTime")) {
            Bundle b = intent.getExtras();
            // getInt returns 0 when the extra is missing, which resets both the label and the
            // progress.
            playerActivity.currentTime = b.getInt("currentTime");
            playerActivity.playtimeText.setText(PlaybackControl.formatTime(playerActivity.currentTime));

            playerActivity.seekBar.setProgress(playerActivity.currentTime);
        } else if (action.equals("com.dorsazo.mt.gsion.duration")) {
            Bundle b = intent.getExtras();
            playerActivity.duration = b.getInt("duration");
            // The max and the progress both use the same integer units from the service, so the
            // bar fills in step with the time labels.
            playerActivity.seekBar.setMax(playerActivity.duration);
            playerActivity.durationText.setText(PlaybackControl.formatTime(playerActivity.duration));
        } else if (action.equals("com.dorsazo.mt.gsion.next")) {
            try {
                playerActivity.playNext();
            } catch (Exception e) {
                Toast.makeText(playerActivity, playerActivity.getString(R.string.player_data_falied), Toast.LENGTH_LONG).show();
                Intent startPlayer = new Intent();
                startPlayer.setClass(playerActivity, PlayerActivity.class);
                playerActivity.startActivity(startPlayer);
            }

        } else if (action.equals("com.dorsazo.mt.gsion.update")) {
            Bundle b = intent.getExtras();
            playerActivity.position = b.getInt("position");
            playerActivity.updateTextviews();
        }

    }
}
