/*
 * The keyboard's Search action starts a fresh query, as the button does; returning false leaves
 * the keyboard's default handling in place.
 */
package app;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {
    private HostActivity activity;

    SearchActionListener(HostActivity activity) {
        this.activity = activity;
    }


    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.fromIntent = true;
            activity.startSearch();
        }
        return false;
    }

}
