package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.dorsazo.mt.gsion.MainActivity;

/**
 * 接收显示插屏广告消息
 * <p/>
 */
public final class MessageReceiver extends BroadcastReceiver {
	private MainActivity mainActivity;

	public MessageReceiver(MainActivity mainActivity) {
		super();
		this.mainActivity = mainActivity;
	}

	/**
	 * 广播接收方法
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only broadcastAction is handled. The "popad" int becomes the message's what and is forwarded
		// to MainActivity's delayed handler.
		if (intent.getAction().equals(Actions.broadcastAction)) {
			Message msg = new Message();
			msg.what = intent.getExtras().getInt("popad");
			Bundle b = new Bundle();
			// The bundle stays empty; the receiving handler switches on what alone.
			msg.setData(b);
			MainActivity.getDelayedHandler(mainActivity).sendMessage(msg);
		}
	}
}
