/*
 * Activity that shows two check boxes bound to private preferences: each box starts from the
 * stored value and writes back when toggled. Both boxes use one listener class, which picks the
 * key by the box's view id.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorsazo.mt.gsion.R;

/**
 * The Setting tab: the two settings MainActivity reads at start from the
 * "com.dorsazo.mt.gsion.start" preferences, "search" (1 shows the Search tab) and "status"
 * (media buttons handled).
 */
public class SettingsActivity extends Activity {
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		prefs = getSharedPreferences("com.dorsazo.mt.gsion.start", Context.MODE_PRIVATE);
		CheckBox search = (CheckBox) findViewById(R.id.checkSearch);
		// A missing search entry counts as 1, so the box starts checked.
		search.setChecked(prefs.getInt("search", 1) == 1);
		search.setOnCheckedChangeListener(new SettingChangeListener());
		CheckBox status = (CheckBox) findViewById(R.id.checkStatus);
		// A missing status entry defaults to true.
		status.setChecked(prefs.getBoolean("status", true));
		status.setOnCheckedChangeListener(new SettingChangeListener());
	}

	final class SettingChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public final void onCheckedChanged(CompoundButton button, boolean checked) {
			SharedPreferences.Editor editor = prefs.edit();
			// Any box other than checkSearch writes status.
			if (button.getId() == R.id.checkSearch) {
				editor.putInt("search", checked ? 1 : 0);
			} else {
				editor.putBoolean("status", checked);
			}
			// commit writes the change before returning.
			editor.commit();
		}
	}
}
