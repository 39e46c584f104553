/*
 * Plays songs from the device's MediaStore by id as a started service, driven by start intents
 * whose extras carry the id list ("_ids"), a position, a reload flag ("length") and an operation
 * code ("op"). onStart sets the data source only when the song id changes, then prepares the
 * player, broadcasts the duration and playing id and refreshes the home-screen widget. It then
 * applies the op: play, pause, stop, seek, or posting the progress and time updaters. When a song
 * ends, onCompletion advances the shared position and loads and starts the next song the same way.
 * Play state is shared with the rest of the app through PlayState's static fields, and the static
 * accessors give helper classes the service's private state.
 */
package com.dorsazo.mt.gsion;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import java.io.File;
import java.io.IOException;

import app.ErrorHandler;
import app.ExitReceiver;
import app.PhoneStateReceiver;
import app.PlaybackControl;
import app.PlaybackProgressHandler;
import app.PlayerActivity;
import app.PlayState;
import app.PreparedListener;
import app.ProgressUpdater;
import app.TimeUpdater;

public class MusicPlayerService extends Service implements MediaPlayer.OnCompletionListener {

	private MediaPlayer mediaPlayer = null;
	private Uri songUri = null;
	/**
	 * Id whose data source is set in the player; -1 means none, so the first requested id always
	 * counts as a change.
	 */
	private int loadedSongId = -1;
	private int currentSongId;

	
	private PlaybackProgressHandler currentTimeTicker = null;
	private Handler progressHandler = null;
	private Handler timeHandler = null;

	private ErrorHandler errorHandler = new ErrorHandler(this);
	private ExitReceiver exitReceiver = new ExitReceiver(this);

	public ProgressUpdater progressUpdater = new ProgressUpdater(this);
	public TimeUpdater timeUpdater = new TimeUpdater(this);

	private int progress;
	private int duration;
	
	private PhoneStateReceiver phoneStateReceiver= new PhoneStateReceiver(this);

	/**
	 * These static accessors take the service instance and expose its private fields to classes
	 * such as the handlers, updaters and receivers constructed with this service.
	 */
	public static MediaPlayer getMediaPlayer(MusicPlayerService service) {
		return service.mediaPlayer;
	}

	public static PlaybackProgressHandler getCurrentTimeTicker(
			MusicPlayerService service) {
		return service.currentTimeTicker;
	}

	public static Handler getProgressHandler(MusicPlayerService service) {
		return service.progressHandler;
	}

	public static Handler getTimeHandler(MusicPlayerService service) {
		return service.timeHandler;
	}

	public static void setProgress(MusicPlayerService service, int progress) {
		service.progress = progress;
	}

	public static int getProgress(MusicPlayerService service) {
		return service.progress;
	}

	public static int getDuration(MusicPlayerService service) {
		return service.duration;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	

		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null; 
		}
		
		mediaPlayer = new MediaPlayer();
		
		mediaPlayer.setOnCompletionListener(this);

		IntentFilter phoneFilter = new IntentFilter();
		phoneFilter.addAction("android.intent.action.PHONE_STATE");
		
	
		// Both receivers are registered here and unregistered in onDestroy; they must stay paired,
		// since unregistering a receiver that was never registered throws.
		registerReceiver(phoneStateReceiver, phoneFilter);

		// The exit broadcast goes to exitReceiver for as long as the service lives, too.
		IntentFilter exitFilter = new IntentFilter();
		exitFilter.addAction("com.dorsazo.mt.gsion.exit");
	
		registerReceiver(exitReceiver, exitFilter);
		
		progressHandler = new Handler();
		timeHandler = new Handler();
	
		progressHandler.removeCallbacks(progressUpdater);
		timeHandler.removeCallbacks(timeUpdater);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(phoneStateReceiver);
		unregisterReceiver(exitReceiver);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (currentTimeTicker != null) {
			// Drops pending what=1 messages, so the ticker sends no more time updates after the
			// service is gone.
			currentTimeTicker.removeMessages(1);
			currentTimeTicker = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid); 
		try {

			if (PlayState.playState == 0
					&& intent.getExtras().getInt("list") == 1) { 
				return;
			}
			
			if (intent.getIntArrayExtra("_ids") != null) {
				PlayState.songIds = intent.getIntArrayExtra("_ids");
			}
			
			int position;
			// -1 marks a missing extra. Example: ids {41, 57, 63} with position 1 select song id
			// 57.
			if((position = intent.getIntExtra("position", -1)) != -1) {
				PlayState.position = position;
				currentSongId = PlayState.songIds[PlayState.position];

			}
			
			// A length of 1 reloads the source even when the id is unchanged, restarting the same
			// song from scratch.
			int length = intent.getIntExtra("length", -1);

			if (currentSongId != -1) {
	
				// An unchanged id keeps the player as it is, so pause, seek or updater commands
				// for the current song don't reload it.
				if (loadedSongId != currentSongId) {

					loadedSongId = currentSongId;
					songUri = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ""
									+ currentSongId);
					try {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(this, songUri);
					} catch (Exception e) {
						// The song can't be opened: the user is told, as for any failure below.
						errorHandler.sendEmptyMessage(1);
					}
				} else {
					
					if (length == 1) {

						try {
							mediaPlayer.reset();
							mediaPlayer.setDataSource(this, songUri);
						} catch (Exception e) {
							e.printStackTrace();
							errorHandler.sendEmptyMessage(1);
						}
					}
				}
			}
			
			// Runs on every start command, whatever the op, so each one refreshes the duration
			// broadcast and the widget.
			prepareAndBroadcastDuration();
			
			initCurrentTimeTicker();

			// Tells listeners on the list action which song id is now playing.
			if (PlayState.position != -1) {
				Intent tIntent = new Intent();
				tIntent.setAction("com.dorsazo.mt.gsion.list");
				PlayState.playingId = currentSongId;
				tIntent.putExtra("playid", currentSongId);
				sendBroadcast(tIntent);
			}
			
			int operation;
			if((operation=intent.getIntExtra("op", -1)) != -1) {
				switch(operation) {
				case 1:
					// A user's play (player screen, list, widget, headset) clears the user's pause.
					PlayState.userPaused = false;
					// Starting only when not playing keeps a repeated play command from restarting
					// the song.
					if (mediaPlayer.isPlaying() == false) {
						startPlayback();
					}
					break;
				case 2:
					PlayState.userPaused = true;
						if (mediaPlayer.isPlaying()) {
							if (mediaPlayer != null) {
								mediaPlayer.pause();
							}
							// 2 is the paused state, the same value pausePlayback sets; the
							// notification is removed along with it.
							PlayState.playState = 2;
							((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.player_notification_name);
						}
					break;
				case 3:
					if (mediaPlayer != null) {
						// Op 3 stops and rewinds: after stop the player must be prepared again
						// before it can seek, so prepare then seekTo(0) leaves it at the start,
						// ready for a later play.
						mediaPlayer.stop();
						try {
							mediaPlayer.prepare();
							mediaPlayer.seekTo(0);
						} catch (IllegalStateException e) {
						} catch (IOException e) {
						}

						((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
								.cancel(R.string.player_notification_name);
						
						// The ticker and both updaters are halted so no position or time is sent
						// while stopped.
						currentTimeTicker.removeMessages(1);
						progressHandler.removeCallbacks(progressUpdater);
						timeHandler.removeCallbacks(timeUpdater);
					}
					break;
				case 4:
					// Seek target in milliseconds, as MediaPlayer.seekTo expects; it is also kept
					// in progress for getProgress.
					progress = intent.getExtras().getInt("progress");
					mediaPlayer.seekTo(progress);
	
					break;
				case 5:
					// Ops 5 and 6 post each updater once; startPlayback and onCompletion remove
					// any pending run.
					progressHandler.post(progressUpdater);
					break;
				case 6:
					timeHandler.post(timeUpdater);
					
					break;
				}
			}
		} catch (Exception e) {
			// Any failure in the command ends here and is reported through errorHandler as message
			// 1 with an empty bundle.
			Message msg = new Message();
			msg.what = 1;
			Bundle data = new Bundle();
			msg.setData(data);
			errorHandler.sendMessage(msg);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		// No binding: the service is driven only by start intents.
		return null;
	}

	public static void startPlayer(MusicPlayerService service) {
		service.startPlayback();
	}

	private void startPlayback() {

		if (mediaPlayer != null) {
			try {
				// prepare throws IllegalStateException if the player is already prepared, as it is
				// after prepareAndBroadcastDuration; the exception is swallowed and start still
				// runs.
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
			PlayState.isPaused = false;
			mediaPlayer.start();
		}

		// 1 marks playing; the receiver's headset toggle reads this value to choose pause.
		PlayState.playState = 1;

		try { 
			showNotification();
		} catch (Exception e) { 
		} 

		progressHandler.removeCallbacks(progressUpdater);
		timeHandler.removeCallbacks(timeUpdater);
	}

	/**
	 * Pauses like op 2 but leaves PlayState.userPaused unchanged, for callers outside this class.
	 */
	public static void pausePlayback(MusicPlayerService service) {
		if (service.mediaPlayer != null) {
			service.mediaPlayer.pause();
		}
		PlayState.playState = 2;
		((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.player_notification_name);
	}

	private void initCurrentTimeTicker() {
		Intent intent = new Intent();
		intent.setAction("com.dorsazo.mt.gsion.currentTime");
		// Created once and reused for the life of the service, so its intent keeps the action set
		// here.
		if (currentTimeTicker == null) {
			currentTimeTicker = new PlaybackProgressHandler(this, intent); 
		}
	}

	private void prepareAndBroadcastDuration() {
		Intent intent=new Intent();
		intent.setAction("com.dorsazo.mt.gsion.duration");

		try {
			// Preparing while playing would throw, so a running song is left alone; the listener
			// is set after the synchronous prepare.
			if (mediaPlayer.isPlaying() == false) {
				mediaPlayer.prepare();
			}
			mediaPlayer.setOnPreparedListener(new PreparedListener(this));
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}

		updateWidget();
		
		// Read after prepare, in milliseconds, and broadcast for seek bars; it is also kept for
		// getDuration.
		duration = mediaPlayer.getDuration();
		intent.putExtra("duration", duration);
		sendBroadcast(intent);
	}

	// autoplay
	@Override
	public void onCompletion(MediaPlayer mp) {

		// The new position comes from PlaybackControl.next(). Setting both ids here keeps the next
		// onStart from reloading this song.
		PlaybackControl.next();
		try {
			songUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					"" + PlayState.songIds[PlayState.position]);
			loadedSongId = PlayState.songIds[PlayState.position];
			currentSongId = loadedSongId;
			mediaPlayer.reset();

			mediaPlayer.setDataSource(this, songUri);
			

			// Pending ticks and updater runs of the finished song are dropped before the new one
			// is prepared.
			currentTimeTicker.removeMessages(1);
			progressHandler.removeCallbacks(progressUpdater);
			timeHandler.removeCallbacks(timeUpdater);
			
			prepareAndBroadcastDuration();
		
			initCurrentTimeTicker();
			
			startPlayback();
			PlayState.playingId = currentSongId;
			
			Intent intent = new Intent();
			intent.setAction("com.dorsazo.mt.gsion.list");
			intent.putExtra("playid", currentSongId);
			sendBroadcast(intent);
			// A second broadcast carries the new position on the update action, alongside the
			// playing id sent on the list action.
			Intent listIntent = new Intent();
			listIntent.setAction("com.dorsazo.mt.gsion.update");
			listIntent.putExtra("position", PlayState.position);
			sendBroadcast(listIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showNotification(){
	
		// Each getSongInfo() call below runs its own MediaStore query for the current position.
		Notification notification = new Notification(
				android.R.drawable.ic_media_play, getSongInfo()[0],
				System.currentTimeMillis());
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.play_notification);
		contentView.setTextViewText(R.id.song, getSongInfo()[0]);
		contentView.setTextViewText(R.id.singer, getSongInfo()[1]);
		// A one-shot broadcast to the exit action, which exitReceiver handles while the service
		// runs.
		PendingIntent exitIntent = PendingIntent.getBroadcast(
				this,
				R.string.player_notification_name,
				new Intent("com.dorsazo.mt.gsion.exit"),
				PendingIntent.FLAG_ONE_SHOT);

		contentView.setOnClickPendingIntent(R.id.imgexit, exitIntent);

		notification.contentView = contentView;
		notification.contentIntent = PendingIntent.getActivity(
				getApplicationContext(),
				0,
				new Intent(this, PlayerActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Clear-all leaves this notification in place; pause and stop cancel it by the same id.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(R.string.player_notification_name, notification);
		
	}
	
	// title, artist and cover image file name of the current song
	private String[] getSongInfo() {

		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "title", "duration", "artist","album","_display_name","_data" },
				"_id=?",
				new String[] { "" + PlayState.songIds[PlayState.position] },
				null);
		if (cursor != null) {
			cursor.moveToFirst();
			
			// Takes the text from the last slash to the last dot of the file path. Example:
			// "/sdcard/Music/song.mp3" gives "/song", so the cover name is "/song.png".
			String filename = cursor.getString(5).substring(cursor.getString(5).lastIndexOf("/"),cursor.getString(5).lastIndexOf("."));
			
			String[] info = new String[] { cursor.getString(0), cursor.getString(2),filename+".png" };
			cursor.close();
			return info;
		} else {
			// No cursor gives empty strings, so callers indexing 0 to 2 still get values.
			return new String[] { "", "","" };
		}
	}


	private void updateWidget() {
		RemoteViews rvMusic = new RemoteViews(this.getPackageName(),
				R.layout.wdfg76d2d);
		try {
			
			rvMusic.setTextViewText(R.id.songName, getSongInfo()[0]);
			rvMusic.setTextViewText(R.id.artistName, getSongInfo()[1]);
			// A paused player shows the play icon; otherwise the pause icon is shown.
			if (PlayState.isPaused) {
				rvMusic.setImageViewResource(R.id.imgbtnPlay,
						R.drawable.btn_widget_play);

			} else {
				rvMusic.setImageViewResource(R.id.imgbtnPlay,
						R.drawable.btn_widget_pause);
			}
		} catch (Exception ex) {

		}
		
		
		try{
		
				File root = Environment.getExternalStorageDirectory();    

				// Example: the cover name "/song.png" resolves to MP3Download/cover/song.png under
				// external storage, since File collapses the double slash.
				File pic = new File(root, "/MP3Download/cover/"+getSongInfo()[2]);		


				
				if (pic.exists()){
					rvMusic.setImageViewUri(R.id.imageCover, Uri.parse(pic.toString()));
				}else{
					// Without a cover file, the bundled play_pic image is shown.
					rvMusic.setImageViewResource(R.id.imageCover, R.drawable.play_pic);
	
				}
		
		
		}catch(Exception e){e.printStackTrace();
		}
		
		ComponentName componentName = new ComponentName(this, MusicWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// The widget is pushed even if both blocks above failed. The update is partial, so the
		// buttons' intents that MusicWidgetProvider.onUpdate set stay.
		appWidgetManager.partiallyUpdateAppWidget(
				appWidgetManager.getAppWidgetIds(componentName), rvMusic);
	}

}
