/*
 * Dialog button handler that creates a playlist named by the text typed into the given field. The
 * text is read when the button is pressed, not when the listener is built.
 */
package app;

import android.content.DialogInterface;
import android.widget.EditText;

final class InputConfirmListener implements DialogInterface.OnClickListener {
    private PlaylistsActivity activity;
    private final EditText input;

    InputConfirmListener(PlaylistsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PlaylistsActivity.addPlaylist(this.activity, this.input.getText().toString());
    }
}
