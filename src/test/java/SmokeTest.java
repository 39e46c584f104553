import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dorsazo.mt.gsion.MainActivity;
import com.dorsazo.mt.gsion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		Host.setUp();
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run();
		GridView g = a.findViewById(R.id.gv_tabPage);
		System.out.println("tabs " + g.getAdapter().getCount());
		System.out.println("page children " + ((LinearLayout) a.findViewById(R.id.pageContainer)).getChildCount());
	}
}
