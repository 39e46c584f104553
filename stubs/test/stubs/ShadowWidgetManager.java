// Host stand-in: Robolectric's widget manager has no partial update; this applies one onto each
// widget's view, so that what an earlier update set there (the buttons' intents) stays, as on Android.
package stubs;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class ShadowWidgetManager extends ShadowAppWidgetManager {
	@Implementation
	protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
		for (int id : appWidgetIds) {
			// Android skips widgets with no full update yet; this stub does not.
			views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
		}
	}
}
