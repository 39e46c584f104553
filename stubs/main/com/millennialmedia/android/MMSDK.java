// Stand-in for the ad service's SDK entry point.
package com.millennialmedia.android;

public class MMSDK {
	public static int getDefaultAdId() {
		return 1897808289;
	}
}
