/*
 * On what 1, opens a StreamPlayerDialog for the row HostActivity recorded; all other codes are
 * ignored.
 */
package app;

final class ResultHandler extends android.os.Handler {

    private HostActivity activity;

    ResultHandler(HostActivity activity) {
        this.activity = activity;

    }

    public final void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 1:
                // selectedIndex must still be inside the lists; a fresh search clearing them first
                // makes get throw.
                activity.resultDialog = new StreamPlayerDialog(activity, SearchResults.songNames.get(activity.selectedIndex), activity.selectedUrl, SearchResults.artistNames.get(activity.selectedIndex));
                activity.resultDialog.show();
                break;
            default:
                break;
        }
    }

}
