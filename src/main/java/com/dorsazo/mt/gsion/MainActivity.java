/*
 * Hosts the app's main screen: a bottom tab grid whose cells swap embedded child activities into a
 * page container, with an ad banner on top. onCreate reads the saved start preferences into
 * PlayState first, because PlayState.search decides whether the four-tab menu with Search or the
 * three-tab list without it is built. Tab clicks and the menu key read the same flag, so it must
 * not change while this screen is alive. onCreate also starts the playback service, registers two
 * broadcast receivers that onDestroy removes, and may schedule a delayed ad message and a rating
 * prompt.
 */
package com.dorsazo.mt.gsion;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMSDK;

import app.Actions;
import app.AdHandler;
import app.CancelClickListener;
import app.HostActivity;
import app.MessageReceiver;
import app.PlayState;
import app.PlaylistsActivity;
import app.QuitClickListener;
import app.RateClickListener;
import app.SettingsActivity;
import app.ShareClickListener;
import app.SongListActivity;
import app.StartupTask;
import app.TabAdapter;

public class MainActivity
		extends ActivityGroup
		implements View.OnTouchListener {
	/**
	 * Looked up in onCreate and used by DownloadCompleteReceiver to find the finished download's
	 * local file.
	 */
	DownloadManager downloadManager;
	private Bundle savedState;
	
	private LinearLayout pageContainer;
	
	/**
	 * Tab widget for the top-level UI.
	 */
	private GridView tabGrid;
	
	/**
	 * The tab adapter to populate the tab widget.
	 */
	private TabAdapter tabAdapter;
	/**
	 * Icons and titles of the full menu are paired by index, and each index matches a case in
	 * showMenuPage: 0 Search, 1 Songs, 2 Playlists, 3 Setting.
	 */
	private Integer[] menuIcons = {R.drawable.main_menu_search, R.drawable.main_menu_album, R.drawable.main_menu_library, R.drawable.main_menu_set};
	
	private String[] menuTitles = {"Search", "Songs", "Playlists", "Setting"};

	/**
	 * The three-entry set used when PlayState.search is 0; indexes match showListPage, so Songs is
	 * 0 here rather than 1.
	 */
	private Integer[] listIcons = {R.drawable.ico_mp_song, R.drawable.main_menu_library, R.drawable.main_menu_set};
	
	private String[] listTitles = {"Songs", "Playlists", "Setting"};
	/**
	 * The requested tab.
	 */
	private int currentTab = 0;
	
	private int itemHeight;
	
	  /**
	   * Receives the app's broadcast action; it is registered in onCreate and unregistered in
	   * onDestroy.
	   */
	  private MessageReceiver popReceiver = new MessageReceiver(this);
	  /**
	   * Receives message 2 from onCreate ten seconds after start, on most launches.
	   */
	  private AdHandler delayedHandler = new AdHandler(this);
	  private MMAdView adView;
	  private final String apiKey = "YOUR_API_KEY";
  
	  /**
	   * Static, so one handler is shared by every instance and reachable through getHandler
	   * without an activity.
	   */
	  private static final Handler handler = new Handler();
	  private DownloadCompleteReceiver downloadReceiver;
	  
	  private MMInterstitial interstitial;
	  private SharedPreferences prefs;
	  
	  private StartupTask startupTask;
	  
	  /**
	   * The task keeps a reference to this activity and is only posted to the shared handler in
	   * onCreate, after the content view is set, not run here.
	   */
	  public MainActivity(){
		  startupTask = new StartupTask(this);
	  }
	  
	  /**
	   * These static accessors let helper classes reach this activity's private state; getPrefs
	   * returns null until onCreate has run.
	   */
	  public static SharedPreferences getPrefs(MainActivity activity){
		  return activity.prefs;
	  }
	  
	  public static MMAdView getAdView(MainActivity activity){
		  return activity.adView;
	  }
	  
	  public static void setInterstitial(MainActivity activity, MMInterstitial i){
		  activity.interstitial = i;
	  }
	  
	  public static MMInterstitial getInterstitial(MainActivity activity){
		  return activity.interstitial;
	  }
	  
	  public static Handler getHandler(){
		  return handler;
	  }
	  
	  public static AdHandler getDelayedHandler(MainActivity activity){
		  return activity.delayedHandler;
	  }
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState){
		  super.onCreate(savedInstanceState);
		  savedState = savedInstanceState;
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  // The content view must be set before any findViewById below, or those lookups return
		  // null.
		  setContentView(R.layout.mddh79rf36h);
		  downloadManager = ((DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE));
		  
		  adView = new MMAdView(this);
		  adView.setApid("YOUR_AD_PLACEMENT_ID");
		  LinearLayout adContainer = (LinearLayout)findViewById(R.id.gmADTopLayout);
          RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         
          adContainer.addView(adView, layoutParams);
          
          // The ad request is sent only after the view is attached to its container.
          adView.getAd();
          adView.setId(MMSDK.getDefaultAdId());
      
          handler.post(startupTask);
          
          // Prefs must be loaded before PlayState.search is read below; status defaults to true
          // and search to 1, so a first launch shows the full menu with Search.
          prefs = getSharedPreferences("com.dorsazo.mt.gsion.start", Context.MODE_PRIVATE);

          PlayState.status = prefs.getBoolean("status", true);
          PlayState.search = prefs.getInt("search", 1);
          
          downloadReceiver = new DownloadCompleteReceiver();
          // register download complete receiver, once: onDestroy unregisters it
          registerReceiver(downloadReceiver , new IntentFilter(
          DownloadManager.ACTION_DOWNLOAD_COMPLETE));
          
		  tabGrid = (GridView) findViewById(R.id.gv_tabPage);
		  tabGrid.setVerticalScrollBarEnabled(false);
		  
		  tabGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

			tabGrid.setGravity(Gravity.CENTER);
			tabGrid.setVerticalSpacing(0);
			   itemHeight = 50;
		
		
		// Columns equal the icon count, so every tab sits in one row: 3 without Search, 4 with it.
		if(PlayState.search == 0){
		 tabAdapter = new TabAdapter(this, listIcons, listTitles, 0);
		 tabGrid.setNumColumns(listIcons.length);
		}else{
		 tabAdapter = new TabAdapter(this, menuIcons, menuTitles, 0);
		 tabGrid.setNumColumns(menuIcons.length);
		}
		
		tabGrid.setOnItemClickListener(new GridItemClickListener());
		
		
		 pageContainer = (LinearLayout) findViewById(R.id.pageContainer);
		
		 // Shows the first page of whichever menu was built: Songs without Search, Search with it.
		 if(PlayState.search == 0){
		 showListPage(0);
		 }else{
		 showMenuPage(0);
		 }
	      
	      // Starts the playback service by its action, with the list extra set to 1.
	      Intent serviceIntent = new Intent();
	      serviceIntent.setAction("com.dorsazo.mt.gsion.play");
	      serviceIntent.putExtra("list", 1);
	      startService(serviceIntent);
	      
	      IntentFilter filter = new IntentFilter();
	      filter.addAction(Actions.broadcastAction);
		  registerReceiver(popReceiver, filter);
		
		// generate a random percentage
		int rand = (int) (Math.random() * 100);

		if (rand < 80) {
			delayedHandler.sendMessageDelayed(delayedHandler.obtainMessage(2), 1000 * 10);//10 secs
		}
		
		// The prompt appears on every launch until the rate preference is true; both listeners get
		// the activity so they can act on the choice.
		if(!prefs.getBoolean("rate", false)){
			new AlertDialog.Builder(this)
			.setTitle("Rate me")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setMessage(getString(R.string.rate_massage))
            .setPositiveButton("Rate", new RateClickListener(this))
            .setNegativeButton("Cancel", new CancelClickListener(this))
            .create()
            .show();
		}
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				 // Only the Songs and Playlists pages get the menu key; without Search they sit a
				 // cell to the left.
				 int page = PlayState.search == 0 ? currentTab + 1 : currentTab;
				 if (page == 1 || page == 2) {
					   // Opens the options menu of whichever child activity the group shows now.
					   getLocalActivityManager()
						.getCurrentActivity()
						.openOptionsMenu();
				 }

			}
		}
		// ask before quitting when back is pressed
		if(event.getAction() == KeyEvent.ACTION_DOWN){    
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				
				// Returning false without calling super keeps the default back handling from
				// finishing the activity; the dialog's buttons decide what happens next.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.app_name))
				.setMessage("Are you sure you quit?")
				.setPositiveButton("Quit", new QuitClickListener(this))
				.setNegativeButton("Share", new ShareClickListener(this));
				AlertDialog dialog = builder.create();
				// Touching outside just dismisses the dialog, so the user stays on this screen.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				
				return false;
			}
		}
	
		return super.dispatchKeyEvent(event);

	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// remove dialog so that it is recreated every time.
		removeDialog(id);
	}

	/**
	 * Sets currentTab to the clicked cell before the page changes, since showMenuPage case 0 and
	 * dispatchKeyEvent both read it.
	 */
	final class GridItemClickListener implements AdapterView.OnItemClickListener {

		private MainActivity activity = MainActivity.this;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			activity.currentTab = position;
			if(PlayState.search == 0){
			activity.showListPage(position);
			}else{
			activity.showMenuPage(position);
			}
		}

	}
	
	/**
	 * Displays the selected page of the full bottom menu.
	 * 
	 * @param position
	 *            the bottom-menu selection
	 */
	private void showMenuPage(int position) {
		// Clears the old page first so the container holds one page at a time; position must match
		// a case below, or window stays null.
		pageContainer.removeAllViews();
		// A fresh adapter receives the selected position so the grid redraws with the new tab.
		tabAdapter = new TabAdapter(this, menuIcons, menuTitles, position);
		tabGrid.setAdapter(tabAdapter);

		Window window = null;
		Intent intent;

		switch (position) {

		case 0:
			intent = new Intent(this, HostActivity.class);
			// Each page has a fixed id in the local activity manager, and showListPage uses the
			// same ids for Songs, Playlists and Setting, so both layouts share those child
			// activities.
			window = getLocalActivityManager().startActivity(
					"subPageView0", intent);
			// currentTab is 0 on every path into this case, so this finds the Search page just
			// started and scrolls its list to the first row.
			ListView list = (ListView) getLocalActivityManager()
			.getActivity("subPageView" + currentTab)
			 .findViewById(R.id.mp3List);
			list.setSelection(0);
			break;
		case 1:
			intent = new Intent(this, SongListActivity.class);
			// bring the existing page back to the top
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			window = getLocalActivityManager().startActivity(
					"subPageView1", intent);

			break;
		
		case 2:
			
					intent = new Intent(this, PlaylistsActivity.class);
					// bring the existing page back to the top
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					window = getLocalActivityManager().startActivity(
							"subPageView4", intent);
			    
				break;

		case 3:
			
			intent = new Intent(this, SettingsActivity.class);
			// bring the existing page back to the top
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			window = getLocalActivityManager().startActivity(
					"subPageView7", intent);
			
			break;

		}
		
		// The child window's decor view is added to fill the whole container.
		pageContainer.addView(window.getDecorView(),
			                  ViewGroup.LayoutParams.MATCH_PARENT, 
			                  ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Displays the selected page of the bottom menu without search.
	 * 
	 * @param position
	 *            the bottom-menu selection
	 */
	private void showListPage(int position) {
		// Same steps as showMenuPage without the Search page; position must be 0 to 2.
		pageContainer.removeAllViews();
		tabAdapter = new TabAdapter(this, listIcons, listTitles, position);
		tabGrid.setAdapter(tabAdapter);

		Window window = null;
		Intent intent;

		switch (position) {
		
		case 0:
			intent = new Intent(this, SongListActivity.class);
			// bring the existing page back to the top
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			window = getLocalActivityManager().startActivity(
					"subPageView1", intent);

			break;
		
		case 1:
			
					intent = new Intent(this, PlaylistsActivity.class);
					// bring the existing page back to the top
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					window = getLocalActivityManager().startActivity(
							"subPageView4", intent);
			    
				break;

		case 2:
			
			intent = new Intent(this, SettingsActivity.class);
			// bring the existing page back to the top
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			window = getLocalActivityManager().startActivity(
					"subPageView7", intent);
			
			break;

		}
		pageContainer.addView(window.getDecorView(),
			                  ViewGroup.LayoutParams.MATCH_PARENT, 
			                  ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	@Override
	protected void onResume() {
	super.onResume();

	}
	
	/**
	 * Registered for download-complete broadcasts in onCreate; it asks the media scanner to index
	 * the downloaded file.
	 */
	final class DownloadCompleteReceiver extends BroadcastReceiver{
		
		private MainActivity activity;
		
		DownloadCompleteReceiver(){
			activity = MainActivity.this;
		}

		@Override
		public final void onReceive(Context context, Intent intent){
			if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
			// When the broadcast carries no id the extra defaults to -1.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);

			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(id);
			// Any failure in the lookup, such as no matching row or a null local URI, is caught so
			// the receiver returns quietly.
			try{
				Cursor c = activity.downloadManager.query(query);
				if(c!=null){
				  try{
					c.moveToFirst();
				    Uri uri = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
		
			    // let the media scanner pick up the downloaded file
			    activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
				  }finally{
					// The cursor is closed whether or not the scan broadcast was sent.
					c.close();
				  }
			 }
              }catch(Exception ex){
		
			 }
			}
		}
		}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves each touch unconsumed, so views still handle it.
		return false;
	}
	
	@Override
	protected void onDestroy() {
	// Both receivers registered in onCreate are unregistered here.
	super.onDestroy();

	// unregister download complete receiver
	unregisterReceiver(downloadReceiver);
	unregisterReceiver(popReceiver);

	}

}
