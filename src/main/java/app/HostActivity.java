/*
 * Runs the song search screen. The text field, search button and keyboard action all call
 * startSearch with fromIntent set, which resets pageNumber, empties the shared SearchResults
 * lists, shows the loading dialog and starts a SearchRunnable thread. That thread runs the engine
 * picked by engineIndex and posts to doneHandler, which refreshes the list on the main thread.
 * Scrolling to the last row calls startSearch with fromIntent cleared, so the next page is
 * appended instead. Tapping a row records selectedIndex and selectedUrl for ResultHandler, and
 * PlayerFlags.searching keeps two searches from filling the lists at once.
 */
package app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorsazo.mt.gsion.R;
import com.dorsazo.mt.gsion.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class HostActivity extends Activity {

    private static String initialTag = "FIRST";
    private Spinner engineSpinner;
    private ImageButton searchButton, downloadButton;
    /**
     * Built and shown by ResultHandler when a row's message arrives.
     */
    StreamPlayerDialog resultDialog;
    /**
     * Built by createLoadingDialog for dialog id 1 and dismissed by SearchDoneHandler when a
     * search ends.
     */
    Dialog loadingDialog;
    /**
     * Views the SearchResults lists themselves, so it must be told through notifyDataSetChanged
     * after they change.
     */
    ResultAdapter resultAdapter;
    SharedPreferences prefs;
    private String songName;
    ProgressBar progressBar;
    EditText searchInput;
    private ListView resultList = null;
    /**
     * Loaded and raised by SearchDoneHandler from preferences after each successful search; it
     * stops rising at 40.
     */
    int searchCount = 0;
    /**
     * True makes the next startSearch a fresh query that resets the page and clears the lists;
     * false makes it append the next page. The listeners set it and SearchRunnable clears it.
     */
    boolean fromIntent = false;
    String keyword = "";
    private String lastQuery = "";
    /**
     * createLoadingDialog shows an image only when this names a file that exists in the download
     * directory; while it is empty, no image is shown.
     */
    private String downloadFileName = "";

    /**
     * The next page to request. A fresh query resets it to 1 and each engine call adds one; the
     * scroll listener stops loading at 20.
     */
    private int pageNumber = 1;

    /**
     * Chooses the engine in SearchRunnable: 0 to 4 each run one engine, and any other value runs
     * none.
     */
    int engineIndex = 0;

    private final String apiKey = "DI0OS5Z199OIDCAQQCT4KDZ4MK92";

    /**
     * A message with what 1 opens the player dialog for the row in selectedIndex.
     */
    ResultHandler resultHandler = new ResultHandler(this);

    /**
     * Created during construction on the main thread, so messages sent from the search thread are
     * handled on that thread.
     */
    SearchDoneHandler doneHandler = new SearchDoneHandler(this);
    /**
     * selectedUrl and selectedIndex are set together by ResultItemClickListener, then read by
     * ResultHandler.
     */
    String selectedUrl;
    int selectedIndex;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search);
        engineSpinner = (Spinner) findViewById(R.id.spinner_engine);
        String[] engine = {"Search Engine 1", "Search Engine 2", "Search Engine 3", "Search Engine 4", "Search Engine 5"};
        ArrayAdapter<String> engineAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, engine);
        engineSpinner.setAdapter(engineAdapter);
        // The seven lists stay index-aligned: every engine appends one entry to each list per
        // song, so entry i of every list describes the same song.
        SearchResults.songNames = new ArrayList<String>();
        SearchResults.artistNames = new ArrayList<String>();
        SearchResults.durations = new ArrayList<String>();
        SearchResults.fileUrls = new ArrayList<String>();
        SearchResults.extras = new ArrayList<String>();
        SearchResults.albumNames = new ArrayList<String>();
        SearchResults.sourceTypes = new ArrayList<String>();

        // The adapter holds these same list objects, so clearing or appending in place shows up
        // after a notify; assigning new lists would cut the adapter off from them.
        resultAdapter = new ResultAdapter(this, SearchResults.songNames, SearchResults.artistNames, SearchResults.albumNames, SearchResults.sourceTypes);
        resultList = (ListView) findViewById(R.id.mp3List);
        resultList.setOnItemClickListener(new ResultItemClickListener());
        resultList.setOnScrollListener(new ResultScrollListener());
        progressBar = (ProgressBar) findViewById(R.id.pgb_search);
        searchButton = (ImageButton) findViewById(R.id.btnSearching);
        downloadButton = (ImageButton) findViewById(R.id.btnDownloadFile);
        searchInput = (EditText) findViewById(R.id.etxtSearch);
        // For example, a 480-pixel-wide display gives a 415-pixel search field.
        int searchInputWidth = getWindowManager().getDefaultDisplay().getWidth() - 65;

        searchInput.setWidth(searchInputWidth);
        searchInput.setOnEditorActionListener(new SearchActionListener(this));
        downloadButton.setOnClickListener(new DownloadClickListener(this));
        searchButton.setOnClickListener(new SearchClickListener(searchInput, initialTag));
        engineSpinner.setOnItemSelectedListener(new SpinnerSelectedListener(this));
        // With no extras, the getString call throws and the empty catch skips the automatic
        // search, while fromIntent stays true. Extras without "songname" give a null key, which
        // clears the field and searches with an empty query.
        Bundle extras = this.getIntent().getExtras();
        String songKeyWord = "";
        try {
            fromIntent = true;
            songKeyWord = extras.getString("songname");
            songName = songKeyWord;
            searchInput.setText(songKeyWord);
            startSearch();
        } catch (Exception e) {
        }

    }

    public void onStart() {
        super.onStart();
        // The adapter is attached on every start, not only on create.
        resultList.setAdapter(resultAdapter);

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menuHome, 1, "Home").setIcon(R.drawable.ico_menu_home);
        return true;
    }

    /**
     * Home opens MainActivity and finishes this activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuHome:
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
        return true;
    }

    /**
     * Inflates the searchloading layout into a styled dialog. The empty-name check is needed
     * because with an empty name the path is the download directory itself, which exists and would
     * be decoded as if it were an image.
     */
    private Dialog createLoadingDialog(HostActivity hostActivity) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.searchloading, null);
        loadingDialog = new Dialog(hostActivity, R.style.download_task_dialog);


        ImageView imgV = (ImageView) linearLayout.findViewById(R.id.img_s);
        File downloadFile = new File(Environment.getExternalStorageDirectory().getPath() + "/download/" + downloadFileName);
        if (downloadFile.exists() && !downloadFileName.equals("")) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream((Environment.getExternalStorageDirectory().getPath() + "/download/" + downloadFileName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bm = BitmapFactory.decodeStream(fis);
            imgV.setImageBitmap(bm);
            imgV.setVisibility(View.VISIBLE);
            imgV.setOnClickListener(new MarketClickListener(this));

        }
        loadingDialog.setContentView(linearLayout);
        return loadingDialog;
    }

    /**
     * Removing the managed dialog here means every showDialog(1) builds a fresh one through
     * onCreateDialog, so the image check runs again.
     */
    public void onPrepareDialog(int id, Dialog dialog) {
        removeDialog(id);
    }


    /**
     * Only id 1 is known; any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                dialog = createLoadingDialog(this);
                break;
        }
        return dialog;
    }

    /**
     * A fresh query first resets the state and checks the connection, then starts the worker
     * thread. A call for the next page skips straight to the thread.
     */
    final void startSearch() {
        // A search still filling the lists is left to end: a new one would clear them under it.
        if (PlayerFlags.searching) {
            fromIntent = false;
            return;
        }
        if (fromIntent) {
            // The "showad" preference is written at most once per process, guarded by
            // PlayerFlags.showAdSaved.
            if (!PlayerFlags.showAdSaved) {
                SharedPreferences startPrefs = getSharedPreferences("com.dorsazo.mt.gsion.start", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = startPrefs.edit();
                editor.putBoolean("showad", true);

                editor.commit();
                PlayerFlags.showAdSaved = true;
            }
            // A fresh query restarts at page 1 and empties all seven lists together so they stay
            // aligned.
            pageNumber = 1;
            SearchResults.songNames.clear();
            SearchResults.artistNames.clear();
            SearchResults.sourceTypes.clear();
            SearchResults.albumNames.clear();
            SearchResults.fileUrls.clear();
            SearchResults.extras.clear();
            SearchResults.durations.clear();
            // The adapter is notified at once so the old rows disappear before the new results
            // arrive.
            resultAdapter.notifyDataSetChanged();
            // When offline, the toast shows and the method returns before the dialog and the
            // thread, so no search runs.
            if (!PlaybackControl.isOnline(getApplicationContext())) {
                Toast.makeText(this, this.getString(R.string.linkFailure), Toast.LENGTH_LONG).show();
                return;
            } else {
                showDialog(1);
            }


        }
        // the search only runs while USB debugging is off
        boolean adbEnabled = (Settings.Secure.getInt(getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0);
        if (adbEnabled == false) {
            Runnable search = new SearchRunnable();
            Thread thread = new Thread(search);
            // The flag is set before start, so a second call made before the thread runs already
            // hits the guard.
            PlayerFlags.searching = true;
            thread.start();
        }
    }

    /**
     * Back opens MainActivity without finishing this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
    }

    final class SearchClickListener implements View.OnClickListener {
        private EditText text;
        private String tag;
        private HostActivity activity = HostActivity.this;

        public SearchClickListener(EditText text, String tag) {
            this.text = text;
            this.tag = tag;
        }

        /**
         * The button always starts a fresh query.
         */
        public final void onClick(View v) {
            activity.fromIntent = true;
            activity.startSearch();

        }
    }

    final class SearchRunnable implements Runnable {
        private HostActivity activity = HostActivity.this;

        /**
         * Runs on a worker thread. The chosen engine appends rows to SearchResults, then a message
         * goes to doneHandler whatever the outcome, so the progress bar and dialog are always
         * cleared.
         */
        public final void run() {
            Message msg = new Message();
            try {
                String key = activity.searchInput.getText().toString();
                // Cleared before the engine runs, so later scroll-triggered calls append instead
                // of clearing.
                activity.fromIntent = false;
                PlayerFlags.searching = true;
                switch (activity.engineIndex) {
                    case 0:
                        HtmlSongSearch.search(key, activity.pageNumber);
                        break;
                    case 1:
                        new JsonSearchEngine().search(key, activity.pageNumber);
                        break;
                    case 2:
                        new JsonSongSearch().search(key, activity.pageNumber);
                        break;
                    case 3:
                        new JsonArraySongSearch().search(key, activity.pageNumber);
                        break;
                    case 4:
                        HtmlSearchEngine.searchHtml(key, activity.pageNumber);
                        break;

                }
                // The page advances even when the engine added nothing.
                activity.pageNumber++;
                PlayerFlags.searching = false;

                try {
                    // The check uses totals across all pages loaded so far. If page 1 returns
                    // nothing, size 0 sets the error. If page 2 returns nothing after 10 rows, no
                    // error is raised here unless the engine set hasError itself.
                    if (SearchResults.songNames.size() != SearchResults.durations.size() || SearchResults.songNames.size() <= 0) {
                        SearchResults.errorMessage = activity.getString(R.string.search_data_falied);
                        SearchResults.hasError = true;
                        msg = new Message();
                        activity.doneHandler.sendMessage(msg);
                    } else {
                        activity.doneHandler.sendMessage(msg);
                    }


                } catch (IllegalStateException nf) {
                    SearchResults.errorMessage = activity.getString(R.string.search_data_falied);
                    SearchResults.hasError = true;
                    msg = new Message();
                    activity.doneHandler.sendMessage(msg);
                } catch (Exception e) {
                    SearchResults.errorMessage = activity.getString(R.string.search_data_falied);
                    SearchResults.hasError = true;
                    msg = new Message();
                    activity.doneHandler.sendMessage(msg);
                }

            } catch (Exception e) {
                // An exception from reading the query or from an engine lands here. The flag is
                // cleared so later searches can run, and the link-failure text is set.
                PlayerFlags.searching = false;
                SearchResults.errorMessage = activity.getString(R.string.linkFailure);
                activity.doneHandler.sendMessage(msg);
            }

        }
    }

    public final class ResultItemClickListener implements AdapterView.OnItemClickListener {
        int position;
        HostActivity activity = HostActivity.this;

        /**
         * Records the tapped row and its URL before starting SendMessageRunnable with this
         * listener; ResultHandler later reads both fields.
         */
        public final void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            try {
                activity.selectedIndex = pos;
                position = activity.selectedIndex;
                activity.selectedUrl = SearchResults.fileUrls.get(position);
                SendMessageRunnable s = new SendMessageRunnable(this);
                Thread thread = new Thread(s);
                thread.start();
            } catch (IllegalStateException nf) {
                Toast.makeText(activity, activity.getString(R.string.search_data_falied), Toast.LENGTH_LONG).show();
            }

        }

    }

    final class ResultScrollListener implements AbsListView.OnScrollListener {

        private HostActivity activity = HostActivity.this;

        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        /**
         * Only a scroll that comes to rest with the last row visible loads more. Starting from
         * page 1, pages 1 through 19 can load; after that pageNumber is 20 and the check stops
         * further requests.
         */
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (activity.pageNumber < 20 && !PlayerFlags.searching) {
                        activity.progressBar.setVisibility(View.VISIBLE);
                        // fromIntent is false on this path, so startSearch appends the next page
                        // without clearing or showing the loading dialog.
                        activity.startSearch();
                    }

                }
            }
        }
    }


}
