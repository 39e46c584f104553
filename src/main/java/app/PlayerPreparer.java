/*
 * Prepares and starts the dialog's MediaPlayer off the UI thread. A local source is handed to the
 * player as a URI. A remote one is first copied into a temp file in the cache directory, and its
 * path is stored on the dialog so dismiss and cancel can delete it. On success it posts message 1,
 * sets the seek bar range, starts a progress timer and starts playback. Any exception posts
 * message 2 instead.
 */
package app;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 初始化播放数据<br/>
 * 该类的作用主要是异步加载数据并初始化播放。
 * <p/>
 */
final class PlayerPreparer implements Runnable {
	final StreamPlayerDialog dialog;
	private final String sourceUrl;

	PlayerPreparer(StreamPlayerDialog dialog, String sourceUrl) {
		this.dialog = dialog;
		this.sourceUrl = sourceUrl;
	}

	@Override
	public final void run() {
		try {
			// The local branch reads dialog.sourceUrl, while the remote branch uses the URL passed
			// to the constructor.
			if (dialog.isLocal) {
				dialog.player.setDataSource(dialog.host,
						Uri.parse(dialog.sourceUrl));
			} else {
				URL url = new URL(sourceUrl);
				InputStream inputStream = url
						.openConnection().getInputStream();
				if (inputStream == null) {
					throw new RuntimeException("stream is null");
				}

				File temp = File.createTempFile("player_mp3_cache", ".mp3",
						this.dialog.host.getCacheDir());
				if (!temp.exists()) {
					temp.createNewFile();
				}

				dialog.cachePath = temp.getAbsolutePath();
				FileOutputStream fops = new FileOutputStream(temp);

				byte[] buf = new byte[128];
				int b;
				// Read first, then stop on end of stream or when the dialog was closed
				while ((b = inputStream.read(buf)) > 0 && !dialog.cancelled) {
					fops.write(buf, 0, b);
				}
				// A closed dialog's partial copy is neither played nor kept.
				if (dialog.cancelled) {
					inputStream.close();
					fops.close();
					temp.delete();
					return;
				}
				dialog.player.setDataSource(dialog.cachePath);

				inputStream.close();
				fops.close();
			}
			dialog.player.prepare();
			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle();
			msg.setData(b);
			dialog.handler.sendMessage(msg);
			// The seek bar max is the duration in milliseconds, so positions from
			// getCurrentPosition fit it directly.
			dialog.seekBar.setMax(dialog.player.getDuration());
			dialog.progressTimer = new java.util.Timer();
			dialog.progressTask = new ProgressTimerTask(this);
			// ProgressTimerTask runs at once and then every 10 ms, copying the play position onto
			// the bar.
			dialog.progressTimer.schedule(dialog.progressTask, 0, 10);
			dialog.player.start();
			dialog.playing = true;
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 2;
			Bundle b = new Bundle();
			msg.setData(b);
			dialog.handler.sendMessage(msg);
		}
	}
}
