/*
 * Timer task that copies the player's current position onto the seek bar. It does nothing while
 * the user drags the thumb, and it swallows any exception the player throws, such as after
 * release.
 */
package app;

import java.util.TimerTask;

/**
 * 进度条任务计时器<br/>
 * 用来实现播放进度条的动画效果。
 * <p/>
 */
final class ProgressTimerTask extends TimerTask{
	private PlayerPreparer preparer;
	ProgressTimerTask(PlayerPreparer preparer) {
		this.preparer = preparer;
	}
	
	@Override
	public final void run() {
		if (this.preparer.dialog.seeking) {
			return;
		}
		try {
			this.preparer.dialog.seekBar.setProgress(this.preparer.dialog.player.getCurrentPosition());
		}catch(Exception e){
			//player has released.
		}
	}
}
