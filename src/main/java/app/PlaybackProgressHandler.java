/*
 * Message handler that, while playState is 1, reads the player's position, stores it on the
 * service and broadcasts it in the given intent as currentTime. Each message of type 1 schedules
 * another one 600 ms later on the service's ticker, so the updates keep repeating.
 */
package app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dorsazo.mt.gsion.MusicPlayerService;

public final class PlaybackProgressHandler extends Handler {
   private MusicPlayerService service;
   private final Intent intent;

   public PlaybackProgressHandler(MusicPlayerService musicPlayerService, Intent intentParam) {
      this.service = musicPlayerService;
      this.intent = intentParam;
   }
   
   // Handler for updating playback progress
   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      if (message.what == 1) {
         if (PlayState.playState == 1) {
            MusicPlayerService.setProgress(this.service,(MusicPlayerService.getMediaPlayer(this.service).getCurrentPosition()));
            this.intent.putExtra("currentTime", MusicPlayerService.getProgress(this.service));
            this.service.sendBroadcast(this.intent);
         }
         // The rescheduling sits outside the playState check, so polling continues while playback
         // is paused.
         MusicPlayerService.getCurrentTimeTicker(this.service).sendEmptyMessageDelayed(1, 600L);
      }
   }
}
