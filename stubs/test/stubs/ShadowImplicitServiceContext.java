// Host stand-in: Android accepts implicit service intents from apps that target SDK 20 or lower;
// Robolectric refuses them at every target. This lets them pass below 21, as Android does.
package stubs;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowImplicitServiceContext extends ShadowContextImpl {
	@Implementation
	@Override
	protected void validateServiceIntent(Intent intent) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion < 21) {
			return;
		}
		super.validateServiceIntent(intent);
	}
}
