// Host stand-in: on Android an app that targets SDK 28 or lower keeps the legacy external storage,
// where a download may go to any folder of it; Robolectric takes only the standard folders.
package stubs;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

@Implements(DownloadManager.Request.class)
public class ShadowLegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
	@RealObject
	private DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) throws Exception {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 29) {
			return super.setDestinationInExternalPublicDir(dirType, subPath);
		}
		File dir = new File(Environment.getExternalStorageDirectory(), dirType);
		// The result of mkdirs is ignored here, while Android throws IllegalStateException when
		// the folder cannot be made.
		dir.mkdirs();
		setDestinationFromBase(dir, subPath);
		return request;
	}
}
