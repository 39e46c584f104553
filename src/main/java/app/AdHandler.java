/*
 * Shows an interstitial ad when the handler gets a message whose what is 1 or 2. It stores a new
 * MMInterstitial on the main activity through its static setter, then reads that ad back to set
 * its ad id, fetch it and display it. Other codes are ignored.
 */
package app;

import android.os.Handler;
import android.os.Message;

import com.millennialmedia.android.MMInterstitial;
import com.dorsazo.mt.gsion.MainActivity;

/**
 * 广告操作
 * <p/>
 */
public final class AdHandler extends Handler {
	private MainActivity mainActivity;

	public AdHandler(MainActivity mainActivity) {
		super();
		this.mainActivity = mainActivity;
	}

	/**
	 * 处理弹出广告
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		case 2:
			MainActivity.setInterstitial(this.mainActivity,
					new MMInterstitial(this.mainActivity));
			MainActivity.getInterstitial(this.mainActivity).setApid("YOUR_APID");
			MainActivity.getInterstitial(this.mainActivity).fetch();
			MainActivity.getInterstitial(this.mainActivity).display();
			break;
		}
	}
}
