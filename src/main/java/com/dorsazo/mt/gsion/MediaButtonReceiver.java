/*
 * Handles media-button broadcasts for the player. When the "status" preference is on, it claims
 * the broadcast and, if no song list is loaded yet, loads one from MediaStore into PlayState. It
 * then turns a key press into a start intent for the play service. The headset hook toggles
 * between play (op 1) and pause (op 2), while next and previous move the shared position through
 * PlaybackControl and then send op 1 with the ids and the new position.
 */
package com.dorsazo.mt.gsion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Toast;

import app.PlaybackControl;
import app.PlayState;

public class MediaButtonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {


		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			
			SharedPreferences prefs = context.getSharedPreferences("com.dorsazo.mt.gsion.start", Context.MODE_PRIVATE);
			// The stored flag defaults to true, so the receiver acts even before the preference
			// was ever written.
			PlayState.status = prefs.getBoolean("status", true);
			if(PlayState.status == true){
			// Stops the ordered broadcast here, so lower-priority receivers of the media button
			// don't also act on the same press.
			abortBroadcast();

			if (PlayState.songIds == null) {

				Cursor cursor = context.getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[] { "title", "duration", "artist", "_id" ,"_display_name","_data"},
						null,
						null,
						PlayState.sortOrder);
				if (cursor == null || cursor.getCount() == 0) {
					// A receiver has no window to show a dialog in: the toast below tells of the
					// empty library.
				} else {
					cursor.moveToFirst();
					PlayState.songIds = new int[cursor.getCount()];
					PlayState.songTitles = new String[cursor.getCount()];
					
					// Column 3 is "_id" and column 0 is "title" in the projection above. Ids and
					// titles stay index-aligned, in PlayState.sortOrder order.
					for (int i = 0; i < cursor.getCount(); i++) {
						
						PlayState.songIds[i] = cursor.getInt(3);
						
						PlayState.songTitles[i] = cursor.getString(0);
						cursor.moveToNext();
					}
					PlayState.position = 0;
				}
				if (cursor != null) {
					cursor.close();
				}
			}

			if (PlayState.songIds == null) {
				Toast.makeText(context, "Music library is empty!",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (PlayState.songIds != null) {
				
				try {
					
					KeyEvent event = intent
							.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					
					int keycode = event.getKeyCode();
					
					// Only key-down is handled, so one press with its matching up event gives one
					// command.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						
						switch (keycode) {
						case KeyEvent.KEYCODE_HEADSETHOOK:

							Intent i = new Intent("com.dorsazo.mt.gsion.play");

							i.putExtra("_ids", PlayState.songIds);
							i.putExtra("position", PlayState.position);
							// Plays (op 1) only when playState isn't 1 and isActive is false;
							// every other case sends a pause (op 2).
							if (PlayState.playState != 1 && PlayState.isActive == false) {

								PlayState.isPaused = false;

								i.putExtra("op", 1);

							} else {

								PlayState.isPaused = true;

								i.putExtra("op", 2);

							}
							context.startService(i);

							break;
						case KeyEvent.KEYCODE_MEDIA_NEXT:

							// The position put below is read after next() has run, so the service
							// receives the moved position.
							PlaybackControl.next();
							PlayState.isPaused = false;
							
							Intent nextIntent=new Intent("com.dorsazo.mt.gsion.play");
							
							nextIntent.putExtra("_ids", PlayState.songIds);
							nextIntent.putExtra("position", PlayState.position);
							nextIntent.putExtra("op", 1);
							context.startService(nextIntent);
							return;
							
						case KeyEvent.KEYCODE_MEDIA_PREVIOUS:

							PlaybackControl.previous();
							PlayState.isPaused = false;
							
							Intent previousIntent=new Intent("com.dorsazo.mt.gsion.play");
							
							previousIntent.putExtra("_ids", PlayState.songIds);
							previousIntent.putExtra("position", PlayState.position);
							previousIntent.putExtra("op", 1);
							context.startService(previousIntent);
							return;
						}
					}
				} catch (Exception e) {

				}
			}
		}
		}
	}
}
