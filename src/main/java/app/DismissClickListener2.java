/*
 * Closes the owning stream player dialog when the attached view is clicked.
 */
package app;

import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {
	private StreamPlayerDialog owner;

	DismissClickListener2(StreamPlayerDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		owner.dismiss();
	}
}
