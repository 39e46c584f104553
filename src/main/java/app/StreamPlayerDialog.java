/*
 * Dialog that plays one track, local or remote, with play/pause, seek, download and close
 * controls. onCreate builds a MediaPlayer, wires its listeners to the seek bar, spinner and pause
 * button, and starts PlayerPreparer on a new thread. That worker and ProgressTimerTask read and
 * write the package-private fields directly, and PlayerHandler carries their results back to the
 * views. The cancelled flag and cachePath are shared with the worker, so closing the dialog can
 * stop a copy and delete the cached file.
 */
package app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsazo.mt.gsion.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

/**
 * 网络播放对话框类<br/>
 * 该对话框支持播放网络MP3文件，本地MP3文件，并支持对文件进行下载。
 * <p/>
 */
public final class StreamPlayerDialog extends Dialog {

	/**
	 * Owning activity, used as the context for the player, strings, toasts and system services.
	 */
	HostActivity host = null;

	MediaPlayer player;
	Button pauseButton;
	/**
	 * Set by the pause button and the player listeners, and decides whether the button pauses or
	 * starts playback.
	 */
	boolean playing = false;
	boolean paused = false;
	SeekBar seekBar = null;
	Timer progressTimer;
	ProgressTimerTask progressTask;
	// 判断是否是播放本地文件
	boolean isLocal = true;
	String sourceUrl = "";
	/**
	 * Set by PlayerPreparer to the temp copy's path. dismiss and cancel delete that file when it
	 * exists.
	 */
	String cachePath = "";
	String title = "";
	String singer = "";
	TextView timeText = null;
	/**
	 * Raised on the UI thread and checked by PlayerPreparer's copy loop, which stops and deletes
	 * its partial file once it is true.
	 */
	boolean cancelled = false;
	private Button closeButton;

	private DownloadManager downloadManager;
	private SharedPreferences preferences;
	// 等待的进度条
	ProgressBar progressBar = null;

	// 在播放seek时判断是否用户手动操作
	boolean seeking = false;

	/**
	 * Built with the dialog, so it posts to the looper of the thread that constructs the dialog.
	 */
	PlayerHandler handler = new PlayerHandler(this);

	public StreamPlayerDialog(HostActivity host, String title, String fileName,
			String singer) {
		super(host);
		this.title = title;
		this.host = host;
		this.sourceUrl = fileName;
		this.singer = singer;
	}

	/**
	 * Deletes the cached copy, releases the player and raises cancelled before closing, so a
	 * running copy loop exits and discards its file.
	 */
	@Override
	public final void dismiss() {
		File cacheFile = new File(cachePath);
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		if (player != null) {
			player.release();
		}
		cancelled = true;
		super.dismiss();
	}

	/**
	 * Does the same cleanup as dismiss in a different order: release, then flag, then delete.
	 */
	@Override
	public final void cancel() {
		if (player != null) {
			player.release();
		}
		cancelled = true;
		File cacheFile = new File(cachePath);
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		super.cancel();
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netplay);
		seekBar = (SeekBar) this.findViewById(R.id.seekbarPlay);
		seekBar.setOnSeekBarChangeListener(new SeekListener());
		timeText = (TextView) this.findViewById(R.id.txttime);

		downloadManager = (DownloadManager) host
				.getSystemService(Context.DOWNLOAD_SERVICE);
		preferences = PreferenceManager.getDefaultSharedPreferences(host);

		setTitle(title);
		progressBar = (ProgressBar) this.findViewById(R.id.net_progressBar);
		Button downloadButton = (Button) this.findViewById(R.id.downloadBtn);
		pauseButton = (Button) this.findViewById(R.id.pauseBtn);
		closeButton = (Button) this.findViewById(R.id.closeBtn);

		progressBar.setVisibility(View.VISIBLE);
		final String url = this.sourceUrl;
		// On a first create the player is null and a new one is prepared. If onCreate runs again
		// while the dialog still holds a player, playback just resumes.
		if (player != null) {
			player.start();
		} else {

			player = new MediaPlayer();
			// Playback uses the ring stream, so its volume follows the ringer volume.
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					playing = false;
					// Returning false makes MediaPlayer go on to call the completion listener
					// after an error, which resets the button to play.
					return false;
				}
			});
			player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					seekBar.setSecondaryProgress(percent);
					// The thumb moves here only while the user is not dragging it.
					if (!seeking) {
						seekBar.setProgress(mp.getCurrentPosition());
					}
				}
			});
			player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					seekBar.setProgress(player.getCurrentPosition());
					// After a seek, playback resumes if it had stopped and the button shows pause.
					// The spinner shown by onStopTrackingTouch is hidden afterwards.
					if (!player.isPlaying()) {
						player.start();
						playing = true;
						pauseButton.setText(StreamPlayerDialog.this.host.getString(R.string.pause));
					}
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playing = false;
					pauseButton.setText(StreamPlayerDialog.this.host
							.getString(R.string.play));
				}
			});
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					playing = true;
					pauseButton.setText(StreamPlayerDialog.this.host
							.getString(R.string.pause));
				}
			});
			// Preparation and any network copy run on a new thread, so onCreate returns while the
			// spinner is showing.
			PlayerPreparer preparer = new PlayerPreparer(this, url);
			new Thread(preparer).start();
		}

		// 播放或暂停
		pauseButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles on playing: either pause and label the button play, or start and label
				// it pause.
				if (playing) {
					player.pause();
					playing = false;
					pauseButton.setText(StreamPlayerDialog.this.host
							.getString(R.string.play));
				} else {
					progressBar.setVisibility(View.VISIBLE);
					player.start();
					playing = true;
					pauseButton.setText(StreamPlayerDialog.this.host
							.getString(R.string.pause));
				}
			}
		});

		downloadButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 下载
				AlertDialog.Builder builder = new AlertDialog.Builder(
						StreamPlayerDialog.this.host);
				builder.setTitle(StreamPlayerDialog.this.host
						.getText(R.string.download));
				builder.setMessage(StreamPlayerDialog.this.host
						.getText(R.string.download_msg));
				// Confirming starts a DownloadTask on a new thread. It passes the title as title,
				// album and file name, and the MIME type guessed from the URL's extension. The
				// negative button only closes the prompt.
				builder.setPositiveButton(
						StreamPlayerDialog.this.host.getString(R.string.yes),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 开始下载
								String url = StreamPlayerDialog.this.sourceUrl;
								DownloadTask task = new DownloadTask(
										StreamPlayerDialog.this.title,
										StreamPlayerDialog.this.title,
										StreamPlayerDialog.this.singer, url,
										StreamPlayerDialog.this.title, MimeTypeMap
												.getSingleton()
												.getMimeTypeFromExtension(
														MimeTypeMap
																.getFileExtensionFromUrl(url)));
								new Thread(task).start();
							}
						});
				builder.setNegativeButton(
						StreamPlayerDialog.this.host.getString(R.string.no),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								return;
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		// Close goes through cancel, so the cached copy is deleted and cancelled is set before the
		// dialog goes away.
		closeButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					player.release();
				}
				StreamPlayerDialog.this.cancel();
				cancelled = true;
			}
		});
	}

	/**
	 * 进度条更改监听，支持跳跃播放
	 */
	final class SeekListener implements SeekBar.OnSeekBarChangeListener {
		private StreamPlayerDialog owner;

		SeekListener() {
			this.owner = StreamPlayerDialog.this;
		}

		@Override
		public final void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {
			// Stops ProgressTimerTask and the buffering listener from moving the thumb while the
			// user drags it.
			owner.seeking = true;
		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
			owner.progressBar.setVisibility(View.VISIBLE);
			// The bar's progress is in milliseconds because its max is the duration, so it maps
			// straight to seekTo.
			owner.player.seekTo(owner.seekBar.getProgress());
			owner.seeking = false;
		}
	}

	/**
	 * Resolves redirects on the source URL and hands the final address to DownloadManager. The id
	 * it returns is stored under downloadId in the default preferences.
	 */
	final class DownloadTask implements Runnable {
		private StreamPlayerDialog owner;
		private String title;
		private String album;
		private String artist;
		private String url;
		private String fileName;
		private String mimeType;

		public DownloadTask(String title, String album, String artist,
				String fileUrl, String fileName, String mimeType) {
			this.owner = StreamPlayerDialog.this;
			this.title = title;
			this.album = album;
			this.artist = artist;
			this.url = fileUrl;
			this.fileName = fileName;
			this.mimeType = mimeType;
		}

		@SuppressLint("NewApi")
		public final void run() {
			try {
				URL realUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) realUrl
						.openConnection();
				conn.connect();
				// Reading the response code makes the request complete, so getURL then reports the
				// address after any redirects that were followed.
				conn.getResponseCode();
				realUrl = conn.getURL();
				if (conn != null) {
					conn.disconnect();
				}
				Uri uri = Uri.parse(realUrl.toString());
				DownloadManager.Request request = new DownloadManager.Request(uri);
				// The download is allowed on mobile data or Wi-Fi, but not while roaming.
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
						| DownloadManager.Request.NETWORK_WIFI);
				request.setAllowedOverRoaming(false);
				final String uriType = MimeTypeMap.getSingleton()
						.getMimeTypeFromExtension(
								MimeTypeMap.getFileExtensionFromUrl(url));
				request.setMimeType(uriType);
				// 在通知栏中显示
				request.setShowRunningNotification(true);
				request.setVisibleInDownloadsUi(true);
				// Saved under MP3 in external public storage as title-artist.mp3; for example,
				// title Song and artist Band give Song-Band.mp3.
				request.setDestinationInExternalPublicDir("/MP3/", title + "-"
						+ artist + ".mp3");
				request.setTitle(title + "-" + artist);
				long downLoadId = owner.downloadManager.enqueue(request);
				// commit writes the id synchronously on this worker thread.
				owner.preferences.edit()
						.putLong("downloadId", downLoadId).commit();
			} catch (Exception e) {
				// Any failure, including a network error on the redirect probe, is only printed,
				// and nothing is shown to the user.
				e.printStackTrace();
			}
		}

	}
}
