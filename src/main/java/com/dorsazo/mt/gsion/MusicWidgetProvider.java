/*
 * Drives a home-screen music widget whose buttons send broadcasts back to this provider, which
 * turns them into commands for the playback service and redraws every widget instance. onUpdate
 * builds the shared static RemoteViews and wires next, previous, play and a button that opens
 * MainActivity. onReceive fills PlayState's song ids and titles from the media store when they are
 * empty, acts on the button's action, then sets title, artist, play icon and cover art. PlayState
 * is shared with the rest of the app, so the widget moves the same position the activity and
 * service see.
 */
package com.dorsazo.mt.gsion;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import java.io.File;

import app.PlaybackControl;
import app.PlayState;

/**
 * Simple widget to show current music.
 */
public class MusicWidgetProvider extends AppWidgetProvider {
    
    /**
     * Static so onReceive can reuse the views onUpdate built; onUpdate rebuilds it for each widget
     * id, so all instances end up with the same layout.
     */
    private static RemoteViews views;
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        
        for (int widgetId : appWidgetIds) {

           views = new RemoteViews(context.getPackageName(),R.layout.wdfg76d2d);
           
          // All three broadcasts use request code 0 but differ in action, so each PendingIntent
          // stays distinct.
          PendingIntent nextIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.dorsazo.mt.gsion.action.widget.next"), 0);
  	      views.setOnClickPendingIntent(R.id.imgbtnNext, nextIntent);
  	      
  	      PendingIntent previousIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.dorsazo.mt.gsion.action.widget.latest"), 0);
  	      views.setOnClickPendingIntent(R.id.imgbtnLatest, previousIntent);
  	      
  	      PendingIntent playIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.dorsazo.mt.gsion.action.widget.play"), 0);
  	      views.setOnClickPendingIntent(R.id.imgbtnPlay, playIntent);
  	      
  	     PendingIntent home = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
         views.setOnClickPendingIntent(R.id.imgbtnList, home);
            
            // Tell the widget manager
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent){
    	// super passes standard widget broadcasts on to onUpdate, which runs before the custom
    	// handling below.
    	super.onReceive(context, intent);
    	
    	if(intent.getAction().equals("com.dorsazo.mt.gsion.update")){
    	}
    	
        try{
   if (views == null) {
        views = new RemoteViews(context.getPackageName(), R.layout.wdfg76d2d);
   }
   
  // load the track list from the media store when nothing is loaded yet
  if(PlayState.songIds == null) {
		// Columns are read by index, 0 as TITLE and 3 as _ID, so reordering this array changes
		// what the loop stores.
		final Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] {
		        MediaStore.Audio.Media.TITLE,
		        MediaStore.Audio.Media.DURATION,
		        MediaStore.Audio.Media.ARTIST,
		        MediaStore.Audio.Media._ID,
		        MediaStore.Audio.Media.DISPLAY_NAME,
		        MediaStore.Audio.Media.DATA
				}, null, null, PlayState.sortOrder);
		
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
				// Both arrays are sized to the row count and filled in PlayState.sortOrder, so
				// index i in each refers to the same song.
				PlayState.songIds = new int[cursor.getCount()];
				PlayState.songTitles = new String[cursor.getCount()];
			
			for(int i=0; i<cursor.getCount(); i++){
				PlayState.songIds[i] = cursor.getInt(3);
				PlayState.songTitles[i] = cursor.getString(0);
				cursor.moveToNext();
			}
			
              // A fresh load always starts at the first song.
              PlayState.position = 0;
		}
		if (cursor != null) {
			cursor.close();
		}
		}
		
		  // With no songs loaded the method ends here, before any view update.
		  if(PlayState.songIds == null) {
			  return;
		  }
    
      if(PlayState.songIds != null){
		// Previous and next move PlayState.position through PlaybackControl first, so the service
		// gets the new position with op 1 and the icon later shows pause.
		if (intent.getAction().equals("com.dorsazo.mt.gsion.action.widget.latest")) {
			PlaybackControl.previous();
			PlayState.isPaused = false;
			Intent i = new Intent("com.dorsazo.mt.gsion.play");
	            i.putExtra("_ids", PlayState.songIds);
	            	i.putExtra("position", PlayState.position);
	            	i.putExtra("op", 1);
	            context.startService(i);
		}

		if (intent.getAction().equals("com.dorsazo.mt.gsion.action.widget.next")) {
			PlaybackControl.next();
			PlayState.isPaused = false;
			Intent i = new Intent("com.dorsazo.mt.gsion.play");
	            i.putExtra("_ids", PlayState.songIds);
	            	i.putExtra("position", PlayState.position);
	            	i.putExtra("op", 1);
	            context.startService(i);
		}

if (intent.getAction().equals("com.dorsazo.mt.gsion.action.widget.play")) {
			
			Intent i = new Intent("com.dorsazo.mt.gsion.play");
             i.putExtra("_ids", PlayState.songIds);
             	i.putExtra("position", PlayState.position);
		 // Sends op 1 to start playback when playState is not 1 and nothing is active; otherwise
		 // sends op 2 and marks paused. Example: playState 1 gives op 2 and the play icon.
		 if(PlayState.playState != 1 && !PlayState.isActive){
            	 PlayState.isPaused = false;
            	 i.putExtra("op", 1);
             }else{
			 PlayState.isPaused = true;
             	i.putExtra("op", 2);
      }
           context.startService(i);
		}
	}
       }catch(Exception ex) {
       
       }
    	
		try{
	        // getTrackInfo returns the title at index 0, the artist at 1 and the cover file name
	        // at 2.
	        views.setTextViewText(R.id.songName, PlaybackControl.getTrackInfo(context)[0]);
	        views.setTextViewText(R.id.artistName, PlaybackControl.getTrackInfo(context)[1]);
	        // The button shows the action a press would take: play while paused, pause otherwise.
	        if (PlayState.isPaused)
				views.setImageViewResource(R.id.imgbtnPlay, R.drawable.btn_widget_play);
			else
				views.setImageViewResource(R.id.imgbtnPlay, R.drawable.btn_widget_pause);
	       }catch(Exception ex){
	    	   
	       }
		
	       try{
	        File sdCard = Environment.getExternalStorageDirectory();
    	    // Cover art is looked up as MP3Download/cover/<cover name> on external storage, with a
    	    // bundled picture used when that file is absent.
    	    File file = new File(sdCard, "/MP3Download/"+"cover"+"/"+PlaybackControl.getTrackInfo(context)[2]);
    	    
    	    if(file.exists())
    	    {
    	    	views.setImageViewUri(R.id.imageCover, Uri.parse(file.toString()));
    	    }else{
    	    	views.setImageViewResource(R.id.imageCover, R.drawable.play_pic);
    	    }
	       }catch(Exception ex){
	    	   ex.printStackTrace();
	       }
           // Every instance of this widget is refreshed, whichever action arrived. The update is
           // partial, so the buttons' intents that onUpdate set stay, even when views was made
           // here without them.
           ComponentName componentName = new ComponentName(context
                   , MusicWidgetProvider.class);
           AppWidgetManager manager = AppWidgetManager.getInstance(context);
           int appWidgetIds[] = manager.getAppWidgetIds(componentName);
           manager.partiallyUpdateAppWidget(appWidgetIds, views);
    }

}
