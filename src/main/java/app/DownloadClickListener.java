/*
 * Click handler that starts the platform's downloads screen with an ACTION_VIEW_DOWNLOADS intent,
 * launched from the HostActivity it holds.
 */
package app;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;

/**
 * The button beside the search box opens the system's list of downloads.
 */
final class DownloadClickListener implements View.OnClickListener {
    private HostActivity owner;

    DownloadClickListener(HostActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }
}
