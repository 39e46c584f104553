/*
 * Runs on the main thread after each search to hide the progress bar and loading dialog. It then
 * either toasts the error and clears hasError, or refreshes the list and raises the stored search
 * count up to 40. A failure here sets hasError and posts a new message to this same handler, so
 * the next pass takes the error branch and shows the toast.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorsazo.mt.gsion.R;

/*
 * Handler class to show the results
 */
final class SearchDoneHandler extends Handler {

    private HostActivity activity;

    SearchDoneHandler(HostActivity activity) {
        this.activity = activity;
    }


    public final void handleMessage(Message msg) {

        activity.progressBar.setVisibility(View.GONE);
        if (activity.loadingDialog != null) {
            try {
                activity.loadingDialog.dismiss();
            } catch (Exception e) {
            }

        }
        if (SearchResults.hasError) {
            // An engine may flag a failure (an empty later page) before any message was set.
            if (SearchResults.errorMessage != null)
                Toast.makeText(activity, SearchResults.errorMessage, Toast.LENGTH_LONG).show();

            // Clearing the flag keeps the next successful search from being reported as a failure.
            SearchResults.hasError = false;
        } else {
            // unless everything went through, the failure is reported once, here or on the way out
            boolean done = false;
            try {
                try {

                    // Cleared before the refresh so that a throw during notify can set the flag
                    // itself.
                    SearchResults.hasError = false;
                    activity.resultAdapter.notifyDataSetChanged();
                } catch (Exception t) {
                    SearchResults.errorMessage = activity.getString(R.string.search_data_falied);
                    SearchResults.hasError = true;
                    msg = new Message();
                    activity.doneHandler.sendMessage(msg);
                    done = true;
                    return;
                }
                try {
                    // The counter lives under the same name as its preference file. For example,
                    // 39 becomes 40 and then stays there.
                    activity.prefs = activity.getSharedPreferences("com.dorsazo.mt.gsion.searchcount", Context.MODE_PRIVATE);
                    activity.searchCount = activity.prefs.getInt("com.dorsazo.mt.gsion.searchcount", 0);
                    if (activity.searchCount < 40) {
                        SharedPreferences.Editor editor = activity.prefs.edit();
                        editor.putInt("com.dorsazo.mt.gsion.searchcount", (activity.searchCount + 1));
                        editor.commit();
                    }
                } catch (Exception e) {
                }
                // Preference errors are swallowed above, so they still count as success; only a
                // return from the notify catch or an uncaught throw reaches the finally with done
                // false.
                done = true;
            } finally {
                if (!done) {
                    SearchResults.errorMessage = activity.getString(R.string.search_data_falied);
                    SearchResults.hasError = true;
                    msg = new Message();
                    activity.doneHandler.sendMessage(msg);
                }
            }

        }
    }

}
