/*
 * Pauses music when the phone rings and resumes it when the call state returns to idle. Each
 * phone-state broadcast updates the shared PlayState flags and stores the status in preferences
 * before it acts on the player service.
 */
package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.dorsazo.mt.gsion.MusicPlayerService;

public final class PhoneStateReceiver extends BroadcastReceiver {
   private MusicPlayerService service;

   public PhoneStateReceiver(MusicPlayerService musicPlayerService) {
      this.service = musicPlayerService;
   }
   
   // Telephony Broadcast Receiver
   @Override
   public final void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
         TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
         // commit writes synchronously, so the stored status is current before the player is
         // touched.
         SharedPreferences.Editor editor = this.service.getSharedPreferences("com.dorsazo.mt.gsion.start", Context.MODE_PRIVATE).edit();
         switch (telephonyMgr.getCallState()) {
            case android.telephony.TelephonyManager.CALL_STATE_IDLE: {
               PlayState.status = true; // Idle
               editor.putBoolean("status", PlayState.status);  editor.commit();
               PlayState.ringing = false;
               try {
                  // Playback restarts only if the user had not paused it, and any exception from
                  // the service is swallowed.
                  if (!PlayState.userPaused)
                     MusicPlayerService.startPlayer(service);
               }
               catch (Exception exception) {  }
               break;
            }
            case android.telephony.TelephonyManager.CALL_STATE_RINGING: {
               PlayState.status = false; // Ringing
               editor.putBoolean("status", PlayState.status);  editor.commit();
               PlayState.ringing = true;
               try {
                  // Pauses only when playState is 1, the same value PlaybackProgressHandler checks
                  // before it reports progress.
                  if (PlayState.playState == 1)
                     MusicPlayerService.pausePlayback(service);
               }
               catch (Exception exception) {  }
               break;
            }
            // Off-hook and every other state only clear the ringing flag, leaving status and
            // playback as they are.
            default: {
               PlayState.ringing = false;
               break;
            }
         }
      }
   }
}
