// Host stand-in: on SDK 35 ActivityGroup's LocalActivityManager asks whether an intent is an SDK
// sandbox activity, which throws here for want of a system context; no intent of this app is one.
package stubs;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Android checks the intent; this stub answers false for all.
		return false;
	}
}
