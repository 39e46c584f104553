/*
 * Lists the device's external-storage playlists from MediaStore and lets the user open, add,
 * rename or delete them. reloadPlaylists copies ids and names into parallel arrays and rebuilds
 * the adapter, so a list position indexes both arrays. A long-press stores the row in
 * selectedIndex before the context menu appears; the rename dialog and renamePlaylist read it
 * later. Dialog ids 1 (rename) and 2 (add) share one layout, and onPrepareDialog removes each
 * dialog so the next showDialog rebuilds it with current data.
 */
package app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorsazo.mt.gsion.R;

public class PlaylistsActivity extends Activity {
    /**
     * Parallel to playlistIds: index i in both arrays refers to the same MediaStore row.
     */
    private String[] playlistNames;
    int[] playlistIds;
    /**
     * Row of the last long-press, set by PlaylistContextMenuListener and read by the rename dialog
     * and renamePlaylist.
     */
    int selectedIndex;
    PlaylistAdapter adapter;
    private ListView playlistView;
    private ImageButton addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.playlists);
        this.playlistView = (ListView)this.findViewById(R.id.playlists);
        // Must run after playlistView is looked up, because it sets the adapter on that view.
        this.reloadPlaylists();
        PlaylistsActivity.this.playlistView.setOnItemClickListener(new PlaylistsActivity.PlaylistItemClickListener());
        PlaylistsActivity.this.playlistView.setOnCreateContextMenuListener(new PlaylistsActivity.PlaylistContextMenuListener());
        this.addButton = (ImageButton)this.findViewById(R.id.playlistbtn);
        this.addButton.setOnClickListener(new AddPlaylistClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Options item id 1 opens dialog 2 (add). These ids are separate from the context menu's
        // ids.
        menu.add(0, 1, 2, "Add new playlist").setIcon(android.R.drawable.ic_menu_sort_by_size);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Falls through to default, so every item is reported as handled.
                this.showDialog(2);
            default:
                return true;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu ids: 1 opens the rename dialog, 2 asks to confirm deletion.
        switch (item.getItemId()) {
            case 1:
                this.showDialog(1);
                break;
            case 2:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // YES hands off to ResetClickListener. NO has a null listener, so it only closes
                // the alert.
                builder.setMessage(this.getString(R.string.removePlaylist))
                    .setPositiveButton("YES", new ResetClickListener(this))
                    .setNegativeButton("NO", null);
                AlertDialog alert = builder.create();
                alert.show();
        }

        return true;
    }

    /**
     * Deletes by id through a raw selection string. It does not call reloadPlaylists, so
     * refreshing the list is up to the caller; a position outside the array throws.
     */
    static void deletePlaylist(PlaylistsActivity activity, int position) {
        activity.getContentResolver().delete(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            "_id=" + activity.playlistIds[position],
            null
        );
    }

    /**
     * Updates the row at selectedIndex and then reloads. The reload installs a new adapter, so
     * notifyDataSetChanged acts on that new adapter.
     */
    static void renamePlaylist(PlaylistsActivity activity, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        activity.getContentResolver().update(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            values,
            "_id=" + activity.playlistIds[activity.selectedIndex],
            null
        );
        activity.reloadPlaylists();
        activity.adapter.notifyDataSetChanged();
    }

    static void addPlaylist(PlaylistsActivity activity, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Inserts a row with only a name; MediaStore assigns the id, which the reload then picks
        // up.
        activity.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        activity.reloadPlaylists();
        activity.adapter.notifyDataSetChanged();
    }

    final void reloadPlaylists() {
        ContentResolver resolver = this.getContentResolver();
        // No selection or sort order is given, so every playlist row comes back in the provider's
        // default order.
        Cursor cursor = resolver.query(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            new String[] {"_id", "name"},
            null,
            null,
            null
        );
        // A null cursor leaves the previous arrays and adapter as they were.
        if (cursor != null) {
            // On an empty cursor moveToFirst fails, but count is 0, so the loop never reads a row.
            cursor.moveToFirst();
            int count = cursor.getCount();
            this.playlistNames = new String[count];
            this.playlistIds = new int[count];

            for (int i = 0; i < count; i++) {
                // Column indexes follow the projection: 0 is _id and 1 is name.
                this.playlistNames[i] = cursor.getString(1);
                this.playlistIds[i] = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();

            this.adapter = new PlaylistAdapter(this, this.playlistNames);
            this.playlistView.setAdapter(this.adapter);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Removing the dialog drops it from the managed set, so each showDialog builds it again
        // through onCreateDialog; the rename field then shows the currently selected name.
        this.removeDialog(id);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        LinearLayout layout;
        // Dialog 1 is rename, prefilled from the selected row.
        if (id == 1) {
            layout =
                (LinearLayout)LayoutInflater.from(this)
                    .inflate(R.layout.alert_dialog_playlist, null);
            builder = new AlertDialog.Builder(this);
            EditText playlistName = (EditText)layout.findViewById(R.id.etxtPlaylistName);
            // Reads selectedIndex, so the context menu must have set it before this dialog is
            // shown.
            playlistName.setText(this.playlistNames[this.selectedIndex]);
            builder.setView(layout);
            builder.setPositiveButton(
                R.string.dialog_save,
                new InputSaveListener(this, playlistName)
            );
            builder.setNegativeButton(
                R.string.dialog_channel,
                new DismissClickListener(this)
            );
            return builder.create();
        } else {
            // Any other id, in practice 2 from the options menu, builds the empty add dialog.
            layout =
                (LinearLayout)LayoutInflater.from(this)
                    .inflate(R.layout.alert_dialog_playlist, null);
            builder = new AlertDialog.Builder(this);
            EditText inputName = (EditText)layout.findViewById(R.id.etxtPlaylistName);
            builder.setView(layout);
            builder.setPositiveButton(
                R.string.dialog_save,
                new InputConfirmListener(this, inputName)
            );
            builder.setNegativeButton(
                R.string.dialog_channel,
                new CancelClickListener2(this)
            );
            return builder.create();
        }
    }

    /**
     * Opens SongListActivity with the tapped playlist's MediaStore id in the "playlists" extra.
     */
    final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
        private PlaylistsActivity activity = PlaylistsActivity.this;

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            Intent intent = new Intent();
            intent.setClass(this.activity, SongListActivity.class);
            intent.putExtra("playlists", this.activity.playlistIds[position]);
            this.activity.startActivity(intent);
        }
    }

    /**
     * Stores the long-pressed row, then adds Rename (1) and Delete (2), which
     * onContextItemSelected handles.
     */
    final class PlaylistContextMenuListener
        implements View.OnCreateContextMenuListener {
        private PlaylistsActivity activity = PlaylistsActivity.this;

        @Override
        public final void onCreateContextMenu(
            ContextMenu menu,
            View view,
            ContextMenu.ContextMenuInfo menuInfo
        ) {
            // ListView rows supply AdapterContextMenuInfo, so this cast holds for this list.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
            this.activity.selectedIndex = info.position;
            menu.setHeaderTitle("Action");
            menu.add(0, 1, 0, this.activity.getString(R.string.rename));
            menu.add(0, 2, 0, this.activity.getString(R.string.delete));
        }
    }
}
