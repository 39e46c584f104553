// The start's run (not a test): MainActivity as Android starts it, then each tab in turn.
package stubs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorsazo.mt.gsion.MainActivity;
import com.dorsazo.mt.gsion.R;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under Robolectric's JUnit runner in native graphics mode, so the Canvas drawing in
 * screenshot produces real pixels for the PNGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
	@Test
	public void start() throws IOException {
		Host.setUp();
		// setup() takes the activity through create, start, resume and visible, as Android does
		// when it launches the screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run();
		GridView tabs = main.findViewById(R.id.gv_tabPage);
		for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
			// Each title comes from a fresh view built by the grid's adapter for position i, so
			// these views must be TextViews or the cast throws.
			String title = ((TextView) tabs.getAdapter().getView(i, null, tabs)).getText().toString();
			tabs.performItemClick(null, i, i);
			Host.run();
			// Only the tab titled exactly "Search" runs a search, and it does so before printing,
			// so the results appear in the dump and the PNG.
			if (title.equals("Search")) {
				search(main);
			}
			System.out.println("== Tab " + title);
			print(((ViewGroup) main.findViewById(R.id.pageContainer)).getChildAt(0), "  ");
			// A title such as "Search" gives target/start-search.png, and FileOutputStream throws
			// if target/ does not exist.
			screenshot(main, "target/start-" + title.toLowerCase() + ".png");
		}
	}

	private static void search(MainActivity main) {
		// This relies on the search page having been started under the id "subPageView0".
		Activity page = main.getLocalActivityManager().getActivity("subPageView0");
		// Reads the system property start.engine, using 0 when it is absent or not a number, and
		// passes the same index to SearchServer and to the spinner.
		int engine = Integer.getInteger("start.engine", 0);
		SearchServer.setEngine(engine);
		((Spinner) page.findViewById(R.id.spinner_engine)).setSelection(engine);
		Host.run();
		((EditText) page.findViewById(R.id.etxtSearch)).setText(System.getProperty("start.keyword", "love"));
		page.findViewById(R.id.btnSearching).performClick();
		ListView results = page.findViewById(R.id.mp3List);
		Host.await(() -> results.getAdapter().getCount() > 0 || ShadowToast.getLatestToast() != null);
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The texts the page shows, list rows included. */
	private static void print(View view, String indent) {
		// Spinners fall through to the ViewGroup branch, so only their selected view is printed.
		// Other lists print one line for every adapter position, including rows that are not on
		// screen.
		if (view instanceof AdapterView && !(view instanceof Spinner)) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				System.out.println(indent + "- " + texts(adapter.getView(i, null, (ViewGroup) view)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		} else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println(indent + ((TextView) view).getText());
		}
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder row = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = texts(((ViewGroup) view).getChildAt(i));
			// Rows with the texts "Song", "" and "Artist" give "Song | Artist", because the
			// separator is added only when text is already present and the new text is non-empty.
			row.append(row.length() > 0 && !text.isEmpty() ? " | " : "").append(text);
		}
		return row.toString();
	}

	private static void screenshot(Activity activity, String file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file);
	}
}
