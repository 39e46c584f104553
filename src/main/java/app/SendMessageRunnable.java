/*
 * Runs after a search result is chosen. For entries tagged 'd' it first resolves the stored URL
 * through HtmlSearchEngine, then posts message 1 to the activity's result handler.
 */
package app;

import android.os.Bundle;
import android.os.Message;

final class SendMessageRunnable implements Runnable {
    private HostActivity.ResultItemClickListener holder;

    SendMessageRunnable(HostActivity.ResultItemClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // position indexes the shared SearchResults lists, so those lists must still hold this
        // entry.
        if (SearchResults.sourceTypes.get(this.holder.position).equals("d")) {
            this.holder.activity.selectedUrl = HtmlSearchEngine.fetchSongUrl(this.holder.activity.selectedUrl);
        }

        // The bundle is empty, so the handler has to read the resolved URL from selectedUrl.
        Message message = new Message();
        message.what = 1;
        Bundle data = new Bundle();
        message.setData(data);
        this.holder.activity.resultHandler.sendMessage(message);
    }
}
