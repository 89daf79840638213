/*
 * Shows the stored playlists in a vertical recycler list, with a floating button that opens a
 * dialog for creating a new playlist. onCreateView inflates the layout once and keeps it in
 * convertView. onActivityCreated then sets up the list, loads the playlists from the shared
 * database, registers for settings changes and prepares the button and fast scroller. The list is
 * reloaded only when the static MainActivity.mIsPlaylistUpdated flag is set: the create dialog
 * sets it, and onResume checks and clears it. onDestroy unregisters the settings listener and
 * drops the held references.
 */
package app.studio.myphotomusicplayer.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.Glob;
import app.studio.myphotomusicplayer.MainActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.adapters.PlayListAdapter;
import com.melnykov.fab.FloatingActionButton;
import app.studio.myphotomusicplayer.database.Database;
import app.studio.myphotomusicplayer.datamodel.Playlist;
import app.studio.myphotomusicplayer.indexablerecyclerview.FastScroller;
import app.studio.myphotomusicplayer.listener.AlreadyRegisteredForSettingsException;
import app.studio.myphotomusicplayer.listener.InvalidSettingsRegistrationException;
import app.studio.myphotomusicplayer.listener.OnSettingsChangedListener;
import app.studio.myphotomusicplayer.listener.OnViewChangeListener;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import app.studio.myphotomusicplayer.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public class PlayListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener, ObservableScrollViewCallbacks, OnSettingsChangedListener {
    private static final String LOG_TAG = PlayListFragment.class.getSimpleName();
    private ObservableRecyclerView recList;
    private FloatingActionButton fab;
    /**
     * Holds the rows the adapter shows. Each initPlayList call replaces it, and the create dialog
     * reads it to reject duplicate names.
     */
    private ArrayList<Playlist> playlist = new ArrayList<>();
    private Database db;
    private MusicPlayerApplication playerApplication;
    private PlayListAdapter adapter;
    /**
     * Set only by the two-argument constructor. mainActivity is passed to the LinearLayoutManager
     * as its context.
     */
    private int position;
    private AbstractActivity mainActivity;
    private ActionBar actionbar;
    private View convertView;
    private FrameLayout frameLayoutCreatePlaylist;
    /**
     * Set only by the one-argument constructor and passed to each new PlayListAdapter.
     */
    private OnViewChangeListener viewChangeListener;

    /**
     * Each constructor fills a different group of fields and leaves the others null.
     */
    public PlayListFragment(int position, AbstractActivity mainActivity) {
        this.position = position;
        this.mainActivity = mainActivity;
        actionbar = mainActivity.getSupportActionBar();
    }

    public PlayListFragment(OnViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }

    public static PlayListFragment getInstance(OnViewChangeListener viewChangeListener) {
        return new PlayListFragment(viewChangeListener);
    }

    public static PlayListFragment newInstance(AbstractActivity mainActivity, int position) {
        return new PlayListFragment(position, mainActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState)
    {
        // Inflates only on the first call and returns the same view after that, so the background
        // photo from Glob.backgroundPhoto is set just once.
        if (convertView == null) {
            convertView = inflater.inflate( R.layout.fragment_playlist, container, false);
            ImageView themeImage = (ImageView) convertView.findViewById(R.id.playlisttheme);
            themeImage.setImageBitmap(Glob.backgroundPhoto);
        }

        return convertView;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // db is assigned only while the fragment is added; initPlayList reads it just below.
        if (isAdded())
            db = AbstractActivity.mDataBase;
        // This local shadows the field; it is the view that onCreateView returned.
        View convertView = getView();
        playerApplication = (MusicPlayerApplication) getActivity().getApplicationContext();
        frameLayoutCreatePlaylist = (FrameLayout) convertView.findViewById(R.id.frameLayoutCreatePlaylist);
        recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mainActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        recList.setScrollViewCallbacks(this);
        // Must run after recList is configured, because it attaches the adapter to it, and before
        // the fast scroller check below, which reads the adapter's item count.
        initPlayList();
        try {
            // If the fragment is already registered, the exception is printed and setup continues.
            playerApplication.setSettingsChangedListener(this);
        } catch (AlreadyRegisteredForSettingsException e) {
            e.printStackTrace();
        }
        fab = (FloatingActionButton) convertView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreatePlaylistDialog(false);
            }
        });
        fab.show();
        fab.attachToRecyclerView(recList);
        FastScroller fastScroller = (FastScroller) convertView.findViewById(R.id.fastscroller);
        // The adapter's count is checked only here; rebuilding the list later does not revisit
        // this choice.
        if (adapter.getItemCount() != 0)
            fastScroller.setRecyclerView(recList);
        else
            fastScroller.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        // Reloads the list first if a playlist was created, then recolors the button. fab already
        // exists because onActivityCreated runs before onResume.
        updatePlaylist();
        applyFABThemeColor();
        super.onResume();
    }

    public void updatePlaylist() {
        if (MainActivity.mIsPlaylistUpdated) {
            // The shared flag is cleared before reloading, so later resumes skip the database
            // until the flag is set again.
            MainActivity.mIsPlaylistUpdated = false;
            initPlayList();
        }
    }

    private void initPlayList() {
        // Replaces the list with a fresh copy from the database, adds the two built-in entries,
        // and builds a new adapter around the result.
        playlist = db.getAllPlaylist();
        lastAddedAndRecentPlayed();
        adapter = new PlayListAdapter(playlist, this, viewChangeListener);
        recList.setAdapter(adapter);
    }

    public void lastAddedAndRecentPlayed() {
        // The built-in entries always come first. For example, stored playlists [A, B, C] become
        // [last added, recently played, A, B, C].
        playlist.add(0, db.getLastAddedSongsPlaylist());
        playlist.add(1, db.getRecentlyPlayedSongsPlaylist());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {

    }

    /**
     * isError is true when the dialog is reopened after an empty name was submitted; the name
     * field then shows the "name required" error.
     */
    private void openCreatePlaylistDialog(boolean isError) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.dialog_new_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // Not cancelable, so only the two buttons can close the dialog.
        alert.setCancelable(false);
        alert.setTitle(getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);
        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);
        if (isError)
            edtPlaylistName.setError(getResources().getString(R.string.lbl_name_required));
        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.edtPlaylistDescription);
        edtPlaylistName.requestFocus();
        alert.setPositiveButton(getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();
                // An empty name opens a new dialog with the error flag set instead of creating
                // anything.
                if (!newPlaylistName.isEmpty()) {
                    boolean isPlaylistExists = false;
                    // Compares names case-insensitively against every displayed row, including the
                    // two built-in entries. For example, "rock" is rejected when "Rock" exists,
                    // and a toast is shown.
                    for (Playlist existing : playlist) {
                        if (existing.getName().equalsIgnoreCase(newPlaylistName)) {
                            isPlaylistExists = true;
                            break;
                        }
                    }
                    if (isPlaylistExists) {
                        Toast.makeText(getActivity(), ""+getActivity().getResources().getString(R.string.lbl_plst_exists), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Catches names made only of spaces, such as "   ", which pass isEmpty but
                    // trim to length 0.
                    if (newPlaylistName == null || newPlaylistName.trim().length() <= 0) {
                        return;
                    }
                    dialog.dismiss();
                    // Gives up silently if there is no database or if the database reports the
                    // name as already present.
                    if (db == null || db.isInPlaylist(newPlaylistName, -1L)) {
                        return;
                    }
                    // The flag takes the result of setPlaylist, so the onResume call that follows
                    // reloads the list only if the insert reported success.
                    MainActivity.mIsPlaylistUpdated = db.setPlaylist(newPlaylistName, newPlaylistDesc, -1L);
                    onResume();
                } else {
                    openCreatePlaylistDialog(true);
                }
            }
        });

        // The handler is empty; pressing Cancel does nothing beyond the dialog closing itself.
        alert.setNegativeButton(getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // UP hides the button and DOWN shows it. Any other state leaves it unchanged.
        if (scrollState == ScrollState.UP) {
            fab.hide(true);
        } else if (scrollState == ScrollState.DOWN) {
            fab.show(true);
        }
    }

    @Override
    public void settingsChanged(String action) {
        // Only the theme-change action string is handled. The isAdded check guards the getActivity
        // and getResources calls inside applyFABThemeColor.
        if (action.equals("in.idroid.player.THEME_CHANGED")) {
            if (isAdded())
                applyFABThemeColor();
        }
    }
    /**
     * Tints the add icon white. A theme color of -1 means none is set, so the default_theme_color
     * resource is used for the normal and pressed states. The ripple is white in both cases.
     */
    private void applyFABThemeColor() {
        fab.setImageDrawable(AppUtils.getTintedDrawable(getActivity().getResources(),
                R.drawable.ic_playlist_add_white_24dp, R.color.white));
        if (playerApplication.getThemeColor() != -1) {
            fab.setColorNormal(playerApplication.getThemeColor());
            fab.setColorPressed(playerApplication.getThemeColor());
            fab.setColorRipple(getResources().getColor(R.color.white));
        } else {
            fab.setColorNormal(getResources().getColor(R.color.default_theme_color));
            fab.setColorPressed(getResources().getColor(R.color.default_theme_color));
            fab.setColorRipple(getResources().getColor(R.color.white));
        }
    }
    /**
     * Clears the fields so the fragment no longer points at views, the adapter or the database.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        recList = null;
        if(recList != null)
            recList.setAdapter(null);
        recList = null;
        mainActivity = null;
        adapter = null;
        viewChangeListener = null;
        db = null;
        // Empties the list before dropping the reference to it.
        if(playlist != null)
            playlist.clear();
        playlist = null;
        // Unregisters before the application reference is cleared; an unregistration failure is
        // printed and ignored.
        if (playerApplication != null) {
            try {
                playerApplication.removeSettingsChangedListener(this);
            } catch (InvalidSettingsRegistrationException e) {
                e.printStackTrace();
            }
        }
        playerApplication = null;
        convertView = null;
        if(fab != null)
        {
            fab.setOnClickListener(null);
            fab.setImageDrawable(null);
        }
        fab = null;
    }
}
