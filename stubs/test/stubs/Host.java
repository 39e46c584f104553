// Host stand-in: what Android itself does for the app under Robolectric. setUp() puts in the
// device's and the internet's stand-ins (media store, media player, search engines); run() lets
// the main thread's queue and the services that the app started run, as Android would.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public final class Host {
	private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * Unlike Android, which counts start ids per service from 1, this one counter serves all
	 * services, and setUp never resets it.
	 */
	private static int startId;

	public static void setUp() {
		newProcess("app.PlayState", "app.SearchResults", "app.PlayerFlags");
		services.clear();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ShadowMediaPlayer.setMediaInfoProvider(Host::length);
		SearchServer.start();
	}

	/** Each source plays for its own length: a library song's from its media store row, a catalog song's from catalog.tsv. */
	private static ShadowMediaPlayer.MediaInfo length(DataSource source) {
		String address = ReflectionHelpers.getField(source, "dataSource");
		int length = SearchServer.length(address);
		if (address.startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/")) {
			try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { "duration" }, "_id=?", new String[] { Uri.parse(address).getLastPathSegment() }, null)) {
				length = row.moveToFirst() ? row.getInt(0) : -1;
			}
		}
		return length < 0 ? null : new ShadowMediaPlayer.MediaInfo(length, 0);
	}

	/** A new process, as Android starts for each run: these holders' static fields get their first values again. */
	private static void newProcess(String... holders) {
		try (URLClassLoader fresh = new URLClassLoader(new URL[] { new File("target/classes").toURI().toURL() }, null)) {
			for (String holder : holders) {
				Class<?> first = fresh.loadClass(holder);
				for (Field field : Class.forName(holder).getDeclaredFields()) {
					// Only non-final statics get their first values back, and only in the named
					// classes, whereas a real new process resets every static.
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
						Field value = first.getDeclaredField(field.getName());
						value.setAccessible(true);
						field.setAccessible(true);
						field.set(null, value.get(null));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs what is due on the main thread and every service start, until nothing is left. */
	@SuppressWarnings("unchecked")
	public static void run() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadow = shadowOf(app);
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadow.getNextStartedService()) != null; shadowOf(Looper.getMainLooper()).idle()) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
			final Intent first = intent;
			// Controllers are never dropped. A stopped service is therefore started again on the
			// same instance without onCreate, unlike Android, which would create a new instance.
			ServiceController<? extends Service> controller = services.computeIfAbsent(name, n -> {
				try {
					return Robolectric.buildService((Class<? extends Service>) Class.forName(n.getClassName()), first).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			});
			controller.withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** Lets the main thread run while the app's own threads work, until done() or ten seconds. */
	public static boolean await(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			run();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return false;
	}

	/** The service instance that the app's starts reached, or null before any. */
	public static Service service(Class<? extends Service> cls) {
		ServiceController<? extends Service> controller = services.get(new ComponentName(RuntimeEnvironment.getApplication(), cls));
		return controller == null ? null : controller.get();
	}
}
