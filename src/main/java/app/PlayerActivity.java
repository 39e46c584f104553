/*
 * Player screen. It takes the song id list, the position and the titles from the launching intent,
 * or from the static PlayState when they are absent. Every playback command goes to a service
 * through startService with the play action: op 1 from resumePlayback, 2 from pausePlayback, 3
 * from stopPlayback, and 4 with a progress from seekTo. PlayerReceiver is registered in onStart
 * and removed in onStop and in stopPlayback, so each track change re-registers it before resuming.
 * Button, seek bar and drawer events go to listener classes that hold this activity.
 */
package app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsazo.mt.gsion.MainActivity;
import com.dorsazo.mt.gsion.R;

/**
 * 
 * 播放页面，能够取得当前播放歌曲列表并且处理用户的播放控制请求，响应事件分别在对应的类中实现
 * SeekBar.OnSeekBarChangeListener，OnClickListener分别处理拖动播放进度条、
 * 点击播放按钮、点击上一曲、下一曲、歌词元素等等
 * 
 */
public class PlayerActivity extends Activity {

//	播放页面的元素变量，播放控制按钮，数据结构等等
	private String[] titles = null;

	// 当前播放列表的歌曲id
	private int[] songIds;

	// 当前播放歌曲位置
	int position;

	int duration;

	int currentTime;

	private ImageButton playButton = null;
	private ImageButton previousButton = null;

	private ImageButton nextButton = null;

	ImageButton lyricButton = null;

	ImageButton shuffleButton = null;

	/**
	 * The package-private views are changed directly by helper classes, for example LyricHandler
	 * sets lyricText, lyricScroll and coverImage, and the drawer listeners set handleImage.
	 */
	ScrollView lyricScroll;

	TextView lyricText = null;

	TextView playtimeText = null;
	TextView durationText = null;

	SeekBar seekBar = null;

	private TextView nameText = null;
	private String coverUrl = null;
	ImageView coverImage = null;

	/**
	 * Set only when onCreate reads the extras, and cleared by resumePlayback, so it overrides
	 * userPaused for one onStart at most.
	 */
	private boolean resumedFromIntent = false;
	private AudioManager audioManager = null;
	/**
	 * The music-stream volume is read once in onCreate and then stepped only by dispatchKeyEvent,
	 * so a change made elsewhere is overwritten by the next volume key.
	 */
	private int currentVolume;
	private int maxVolume;
	private GestureDetector gestureDetector;
	private ImageButton menuButton;
	private ImageButton homeButton;
	private SlidingDrawer lyricDrawer;

	private LyricHandler lyricHandler = new LyricHandler(this);
	ImageView handleImage;

	/**
	 * A single receiver instance is registered and unregistered many times, and each register must
	 * be matched before the next unregister.
	 */
	private PlayerReceiver playbackReceiver = new PlayerReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.play);

		// 初始化操作，播放歌曲列表，当前播放歌曲位置，播放页面显示的列表，歌曲信息等等
		Bundle b = this.getIntent().getExtras();

		try {
			// 当启动该界面时需要传递歌曲列表，当前歌曲位置，歌曲标题等数据过来
			this.songIds = b.getIntArray("_ids");
			// Copying into PlayState lets a later launch without extras, such as the relaunch in
			// onKeyDown, restore the same list.
			PlayState.playerSongIds = this.songIds;
			this.position = b.getInt("position");
			PlayState.playerPosition = this.position;
			this.titles = b.getStringArray("_titles");
			PlayState.playerTitles = this.titles;
			// Makes onStart resume playback even when PlayState.userPaused says the user paused.
			this.resumedFromIntent = true;
		} catch (Exception e) {
			// 从播放状态类中取出该数据
			this.songIds = PlayState.playerSongIds;
			this.position = PlayState.playerPosition;
			this.titles = PlayState.playerTitles;
		}

		this.lyricScroll = ((ScrollView) findViewById(R.id.scrollLyric));
		this.lyricText = ((TextView) findViewById(R.id.lyricTxt));
		this.coverImage = ((ImageView) findViewById(R.id.imageCover));
		this.nameText = ((TextView) findViewById(R.id.name));
		this.playtimeText = ((TextView) findViewById(R.id.playtime));
		this.durationText = ((TextView) findViewById(R.id.duration));

		// 调节音量
		this.audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		this.maxVolume = this.audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		this.currentVolume = this.audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Touches reach this detector through onTouchEvent.
		this.gestureDetector = new GestureDetector(new GestureListener(this));

		// 播放/暂停 按钮初始化处理响应监听
		this.playButton = ((ImageButton) findViewById(R.id.playBtn));
		this.playButton.setOnClickListener(new PlaybackToggleListener(this));

		// 进度条初始化
		this.seekBar = ((SeekBar) findViewById(R.id.seekbar));
		this.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		// 上一曲按钮控制监听
		this.previousButton = ((ImageButton) findViewById(R.id.latestBtn));
		this.previousButton.setOnClickListener(new PreviousButtonListener(this));

		// 下一曲按钮监听
		this.nextButton = ((ImageButton) findViewById(R.id.nextBtn));
		this.nextButton.setOnClickListener(new NextButtonListener(this));

		// 歌词按钮
		this.lyricButton = ((ImageButton) findViewById(R.id.lyricBtn));
		this.lyricButton.setOnClickListener(new LyricButtonListener(this));

		// 随机（洗牌）按钮
		this.shuffleButton = ((ImageButton) findViewById(R.id.shuffleBtn));
		this.shuffleButton.setOnClickListener(new ShuffleButtonListener(this));

		// 菜单按钮点击监听
		this.menuButton = ((ImageButton) findViewById(R.id.menubtn));
		this.menuButton.setOnClickListener(new MenuButtonListener(this));

		// home 按钮返回
		this.homeButton = ((ImageButton) findViewById(R.id.homebtn));
		this.homeButton.setOnClickListener(new HomeButtonListener(this));

		// 歌词抽屉滑块监听，滑块展开，收缩
		this.lyricDrawer = ((SlidingDrawer) findViewById(R.id.slidingdrawer));
		this.handleImage = ((ImageView) findViewById(R.id.handle));
		this.lyricDrawer.setOnDrawerOpenListener(new HandleExpandListener(this));

		this.lyricDrawer
				.setOnDrawerCloseListener(new HandleShrinkListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, including a return from the background, so the list and
		// position are sent to the service again before the receiver is registered.
		startPlayback();
		registerPlaybackReceiver();

		try {
			// Stays paused only if the user paused (userPaused) and this is not a fresh launch.
			// If the check throws, playback resumes.
			if ((!PlayState.userPaused) || (this.resumedFromIntent)) {
				resumePlayback();
			}
		} catch (Exception e) {
			resumePlayback();
		}
	}

	// 播放当前指定的歌曲
	final void startPlayback() {

		try {
			// Null titles or a position outside the list throws here. For example, with 3 titles,
			// position 3 opens MainActivity instead, and this activity is not finished.
			this.seekBar.setProgress(0);
			this.nameText.setText(this.titles[this.position]);

			Intent i = new Intent();
			i.putExtra("_ids", this.songIds);
			i.putExtra("position", this.position);
			i.setAction("com.dorsazo.mt.gsion.play");
			startService(i);
			// PlayState is written only after the service call succeeds, so a failed start leaves
			// the earlier values in place.
			PlayState.playerPosition = this.position;
			PlayState.playerTitles = this.titles;
			PlayState.playerSongIds = this.songIds;
		} catch (Exception e) {
			Intent startMain = new Intent();
			startMain.setClass(this, MainActivity.class);
			startActivity(startMain);
		}

	}

	// 注册播放器事件，
	final void registerPlaybackReceiver() {
		// 注册广播事件，实现时间监控
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorsazo.mt.gsion.currentTime");
		filter.addAction("com.dorsazo.mt.gsion.duration");
		filter.addAction("com.dorsazo.mt.gsion.next");
		filter.addAction("com.dorsazo.mt.gsion.update");

		// 注册事件
		registerReceiver(playbackReceiver, filter);
	}

	// 播放当前歌曲并注册广播
	static void startPlaybackAndListen(PlayerActivity activity) {
		// Does the first two steps of onStart, with no resume.
		activity.startPlayback();
		activity.registerPlaybackReceiver();
	}

	/**
	 * playerState 1 marks playing and 2 marks paused. The headset key in onKeyDown reads it to toggle.
	 */
	final void resumePlayback() {
		// Clearing the flag here means that only the first onStart after a launch ignores
		// userPaused.
		this.resumedFromIntent = false;
		PlayState.playerState = 1;
		PlayState.isPaused = false;
		this.playButton.setImageResource(R.drawable.button_pause);

		Intent intent = new Intent();
		intent.setAction("com.dorsazo.mt.gsion.play");
		intent.putExtra("op", 1);
		startService(intent);

		// The shuffle icon is refreshed on every resume to match PlayState.shuffle.
		if (PlayState.shuffle)
			this.shuffleButton.setImageResource(R.drawable.ico_mp_shuffle_on_btn);
		else
			this.shuffleButton
					.setImageResource(R.drawable.ico_mp_shuffle_off_btn);
	}

	// 返回主页面并关闭播放页面
	static void goHome(PlayerActivity activity) {
		Intent startMain = new Intent();
		startMain.setClass(activity, MainActivity.class);
		activity.startActivity(startMain);
		activity.finish();
	}

	final void pausePlayback() {
		// The receiver stays registered while paused, so time updates can still arrive.
		PlayState.playerState = 2;
		PlayState.isPaused = true;
		this.playButton.setImageResource(R.drawable.button_play);

		Intent intent = new Intent();
		intent.setAction("com.dorsazo.mt.gsion.play");
		intent.putExtra("op", 2);
		startService(intent);
	}

	private void stopPlayback() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// so this needs a prior register. playPrevious and playNext re-register right after it.
		unregisterReceiver(this.playbackReceiver);

		Intent intent = new Intent();
		intent.setAction("com.dorsazo.mt.gsion.play");
		intent.putExtra("op", 3);
		startService(intent);
	}

	// 通知播放服务跳转到指定进度
	static void seekTo(PlayerActivity activity, int progress) {
		Intent intent = new Intent();
		intent.setAction("com.dorsazo.mt.gsion.play");
		intent.putExtra("op", 4);
		// The progress value is passed through unchanged, and the service gives it its meaning.
		intent.putExtra("progress", progress);
		activity.startService(intent);
	}

	public final void playPrevious() {
		// When repeatOne is set, the position is kept and the same song restarts.
		if (!PlayState.repeatOne) {
			if (PlayState.shuffle) {
				// The random index covers 0 to length - 1 and can repeat the current song. For
				// example, length 5 and random 0.73 give 3.65, which becomes 3.
				this.position = ((int) (Math.random() * this.songIds.length));
			} else if (this.position == 0) {
				// Wraps from the first song to the last one: with 4 songs, position 0 becomes 3.
				this.position = (this.songIds.length - 1);
			} else if (this.position > 0) {
				this.position -= 1;
			}
		}
		// The order matters: stopping unregisters the receiver, startPlayback sends the new
		// position, and then the receiver is registered again before the resume.
		stopPlayback();
		startPlayback();
		registerPlaybackReceiver();
		resumePlayback();
	}

	public final void playNext() {
		if (!PlayState.repeatOne) {
			if (PlayState.shuffle) {
				this.position = ((int) (Math.random() * this.songIds.length));
			} else {
				// A one-song list sends only a "length" extra with no op and then resumes. It does
				// not stop, re-register or move the position.
				if (this.songIds.length == 1) {
					Intent intent = new Intent();
					intent.setAction("com.dorsazo.mt.gsion.play");
					intent.putExtra("length", 1);
					startService(intent);
					resumePlayback();

					return;
				}
				// Wraps from the last song to the first one: with 4 songs, position 3 becomes 0.
				if (this.position == this.songIds.length - 1) {
					this.position = 0;
				} else if (this.position < this.songIds.length - 1) {
					this.position += 1;
				}
			}
		}
		stopPlayback();
		startPlayback();
		registerPlaybackReceiver();
		resumePlayback();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// This matches the registration done in onStart.
		unregisterReceiver(this.playbackReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Only Home and Exit are added to this menu, both with the same group and order value.
		menu.add(Menu.FIRST, R.id.menuHome, Menu.FIRST, "Home").setIcon(
				R.drawable.ico_menu_home);

		menu.add(Menu.FIRST, R.id.menuExit, Menu.FIRST, "Exit").setIcon(
				R.drawable.menu_exit);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuSearchLyric:
			showDialog(1);
			break;
		case R.id.menuSearchCover:
			showDialog(2);
			break;
		case R.id.menuHome:
			Intent startMain = new Intent();
			startMain.setClass(this, MainActivity.class);
			startActivity(startMain);
			finish();
			break;
		case R.id.menuExit:
			// userPaused keeps the next onStart from resuming playback after exit.
			PlayState.userPaused = true;
			pausePlayback();

			// The home-category intent sends the user to the launcher while playback stays paused.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			finish();
			break;
		}

		return true;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		removeDialog(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns true, so keys not listed here are consumed. BACK is the only one
		// passed to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			PlayState.userPaused = false;
			playPrevious();
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			try {
				PlayState.userPaused = false;
				playNext();
			} catch (Exception e) {
				// If playNext fails, a toast is shown and the player is relaunched without extras,
				// so the new instance restores its data from PlayState.
				Toast.makeText(this, getString(R.string.player_data_falied), Toast.LENGTH_LONG)
						.show();
				Intent startPlayer = new Intent();
				startPlayer.setClass(this, PlayerActivity.class);
				startActivity(startPlayer);
			}
			break;
		case KeyEvent.KEYCODE_HEADSETHOOK:
			// Toggles on playerState: 1 pauses and records a user pause, 2 resumes. Any other
			// value does nothing.
			switch (PlayState.playerState) {
			case 1:
				PlayState.userPaused = true;
				pausePlayback();
				break;
			case 2:
				PlayState.userPaused = false;
				resumePlayback();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
		}

		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Each press of a volume key changes one step, on release.
		int action = event.getAction();
		int keyCode = event.getKeyCode();

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_UP) {
				// The volume is clamped to 0..maxVolume. At max 15 with current 15, it stays 15
				// but is still set. Flag 0 asks for no volume UI.
				if (this.currentVolume < this.maxVolume) {
					this.currentVolume += 1;
				}
				this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						this.currentVolume, 0);
			}

			// Returning false without calling super keeps volume keys away from onKeyDown and from
			// the default volume handling.
			return false;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_UP) {
				if (this.currentVolume > 0) {
					this.currentVolume -= 1;
				}
				this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						this.currentVolume, 0);
			}

			return false;
		}

		return super.dispatchKeyEvent(event);
	}

	// Shows the title of the song at position (PlayerReceiver, on the service's update).
	final void updateTextviews() {
		this.nameText.setText(this.titles[this.position]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result decides whether the touch counts as handled.
		return this.gestureDetector.onTouchEvent(event);
	}
	
	
}
