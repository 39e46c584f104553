/*
 * Stores the chosen spinner index as the host's engineIndex and, when the search box already has
 * text, sets fromIntent and calls startSearch.
 */
package app;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
	private HostActivity owner;

	SpinnerSelectedListener(HostActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent,
			final View view, final int position, final long id) {

		owner.engineIndex = position;

		if (owner.searchInput.getText().toString().length() > 0) {
			owner.fromIntent = true;
			owner.startSearch();
		}
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
	}
}
