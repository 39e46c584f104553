// Stand-in for the ad service's banner view (no network): a plain text strip that counts the ads asked of it.
package com.millennialmedia.android;

import android.content.Context;
import android.widget.TextView;

public class MMAdView extends TextView {
	private int requests;

	public MMAdView(Context context) {
		super(context);
	}

	/**
	 * Ignored here; the real view uses this id for its ad requests.
	 */
	public void setApid(String apid) {
	}

	public void getAd() {
		requests++;
		setText("Ad placeholder, request " + requests);
	}

	public int getRequests() {
		return requests;
	}
}
