package app;

import com.dorsazo.mt.gsion.MainActivity;

public final class StartupTask implements Runnable {
	private MainActivity host = null;

	public StartupTask(final MainActivity host) {
		this.host = host;
	}

	/**
	 * Reschedules itself every 60 seconds and asks the main screen's ad view
	 * for a new ad.
	 */
	@Override
	public final void run() {
		// Each run reposts itself on the same handler, and removing this callback there is the
		// only way to stop the cycle.
		MainActivity.getHandler().postDelayed(this, 60000L);
		MainActivity.getAdView(host).getAd();
	}
}
