// Stand-in for the ad service's full-screen ad (no network): display() shows a plain dialog.
package com.millennialmedia.android;

import android.app.AlertDialog;
import android.content.Context;

public class MMInterstitial {
	private final Context context;

	public MMInterstitial(Context context) {
		this.context = context;
	}

	public void setApid(String apid) {
	}

	/**
	 * Does nothing here; the real fetch loads an ad ahead of display().
	 */
	public void fetch() {
	}

	public void display() {
		new AlertDialog.Builder(context).setMessage("Interstitial ad placeholder")
				.setPositiveButton("Close", null).show();
	}
}
