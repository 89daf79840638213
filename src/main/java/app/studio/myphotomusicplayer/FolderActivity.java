/*
 * Browses external storage one directory at a time, starting at its root, and keeps the names of
 * entries that pass AudioFilter and have at least one MediaStore audio file under their path. The
 * current directory is held in file, and the names shown so far in myList. onCreate lists the
 * root, and onBackPressed moves file to its parent and lists again, finishing once it reaches the
 * root. The activity also registers itself with the music service and shows the sliding mini
 * player when playback starts or pauses.
 */
package app.studio.myphotomusicplayer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.folder.AudioFilter;
import app.studio.myphotomusicplayer.folder.FolderAdapter;
import app.studio.myphotomusicplayer.indexablerecyclerview.FastScroller;
import app.studio.myphotomusicplayer.listener.OnPlayerStateChangeListener;
import app.studio.myphotomusicplayer.listener.OnViewChangeListener;
import app.studio.myphotomusicplayer.navigationdrawer.NavigationDrawerCallbacks;
import app.studio.myphotomusicplayer.navigationdrawer.settings.SettingsActivity;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.slidinguppanel.SlidingUpPanelLayout;
import app.studio.myphotomusicplayer.util.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderActivity extends AbstractActivity implements NavigationDrawerCallbacks, SlidingUpPanelLayout.PanelSlideListener, View.OnClickListener, OnPlayerStateChangeListener {


    private RecyclerView recList;
    private FolderAdapter adapter;


    /**
     * Directory now shown; its absolute path is also the toolbar title.
     */
    private File file;
    String root_sd;
    /**
     * Names of entries in the current directory that contain audio; cleared and refilled each time
     * the directory changes.
     */
    private List<String> myList;

    private MusicPlayerApplication playerApplication;
    private Button backButton;
    private OnViewChangeListener viewChangeListener;
    private LinearLayout linearLayoutMain;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The superclass inflates the layout, so the lookups below depend on it running first.
        super.onCreate(savedInstanceState, R.layout.fragment_artist_view, "");


        playerApplication = (MusicPlayerApplication) getApplicationContext();

        linearLayoutMain = (LinearLayout) this.findViewById(R.id.linearLayoutMain);

        initActionBar();
        // Registers this activity with the service so playback changes reach onPlayerStateChange.
        Player.musicService.setPlayerStateChangeListener(this);
        // Starts hidden; onPlayerStateChange shows the panel once playback is Playing or Paused.
        getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        recList = (RecyclerView) findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        myList = new ArrayList<String>();
        root_sd = Environment.getExternalStorageDirectory().getAbsolutePath();

        file = new File(root_sd);
        // Long paths are cut at the start, so the deepest folder name stays visible.
        getTxtActionBarTitle().setEllipsize(TextUtils.TruncateAt.START);
        getTxtActionBarTitle().setText(file.getAbsolutePath());

        File list[] = file.listFiles(new AudioFilter());
        // Storage that can't be listed (no permission, not mounted) shows as an empty folder.
        if (list == null) list = new File[0];

        Log.i("Size of list ", "" + list.length);
        for (int i = 0; i < list.length; i++) {
            String name = list[i].getName();
            // Runs one MediaStore query per entry, on the main thread, while onCreate is running.
            int mAudioFileCount = getAudioFileCount(list[i].getAbsolutePath());
            Log.i("Count : " + mAudioFileCount, list[i].getAbsolutePath());
            // Entries with no audio under them are left out of myList.
            if (mAudioFileCount != 0) {
                myList.add(name);
            }
        }


        recList.setAdapter(adapter);


        final FastScroller fastScroller = (FastScroller) findViewById(R.id.fastscroller);

        // The fast scroller is attached only when there are items; otherwise it is hidden.
        if (adapter.getItemCount() != 0) {
            fastScroller.setRecyclerView(recList);
        } else {
            fastScroller.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("NewApi")
    private void initActionBar() {
        Drawable imgBack;


        // The same back button is routed to onClick, which treats it like the system back key.
        backButton = (Button) getRlLayoutToolBar().findViewById(R.id.headerLeftBtn);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            imgBack = getResources().getDrawable(R.drawable.ic_action_back);
        } else {
            imgBack = getResources().getDrawable(R.drawable.ic_action_back, null);
        }

        backButton.setCompoundDrawablesWithIntrinsicBounds(imgBack, null, null, null);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(FolderActivity.this);
        backButton.bringToFront();
    }

    /**
     * Counts MediaStore audio rows whose file path starts with the given path. As a plain prefix,
     * "/storage/Music" also matches "/storage/Music2/a.mp3".
     */
    public int getAudioFileCount(String path) {
        // Matches every audio file whose path starts with the given directory
        String selection = MediaStore.Audio.Media.DATA + " like ?";

        // The trailing % makes this a prefix match; the path is passed as a bound argument, not
        // joined into the SQL.
        String[] selectionArgs = new String[]{"" + path + "%"};

        // Which columns would you like to receive.
        String[] projection = new String[]{MediaStore.Audio.Media.DATA};

        // Query
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, null);

        int len = 0;
        // A null cursor counts as zero, so that entry is left out of the list.
        if (cursor != null) {
            len = cursor.getCount();
            cursor.close();
        }
        return len;
    }


    @Override
    public void onBackPressed() {


        try {
            // An expanded player panel takes the first back press and is only collapsed.
            if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            } else {
                String dir = file.getParent();

                // At the storage root the activity closes instead of going higher, so browsing
                // never leaves external storage.
                if (file.getPath().contentEquals(root_sd)) {
                    file = new File(root_sd);
                    this.adapter.setFile(file);
                    finish();
                    return;
                }

                // No parent means nothing changes and the activity stays open.
                if (dir != null) {
                    file = new File(dir);
                    getTxtActionBarTitle().setText(file.getAbsolutePath());
                    this.adapter.setFile(file);
                    File list[] = file.listFiles(new AudioFilter());

                    // Refilled with the same rule as onCreate: entries in the parent that pass
                    // AudioFilter and contain audio.
                    myList.clear();
                    for (int i = 0; i < list.length; i++) {

                        String name = list[i].getName();
                        int mAudioFileCount = getAudioFileCount(list[i].getAbsolutePath());
                        Log.i("Count : " + mAudioFileCount, list[i].getAbsolutePath());
                        if (mAudioFileCount != 0) {
                            myList.add(name);
                        }

                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any exception during navigation is printed and swallowed, and the screen stays as it
            // was.
            e.printStackTrace();
        }

    }


    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public void onPlayerStateChange(MusicService.PlayerState state, Song songObject) {
        // Only Playing or Paused shows the mini player, and never while finishing.
        if (!this.isFinishing() && (state == MusicService.PlayerState.Playing || state == MusicService.PlayerState.Paused)) {
            setSlidingPlayerLayout();
        }
        super.onPlayerStateChange(state, songObject);
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.headerLeftBtn:
                this.onBackPressed();
                break;
            default:
                super.onClick(v);
                break;

        }

    }


    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Intent intentSettings;
        // Drawer positions map to NavigationMenuItems by ordinal, so their order must match the
        // drawer; items other than LIBRARY and SETTINGS do nothing.
        switch (NavigationMenuItems.values()[position]) {

            case LIBRARY:

                finish();
                break;
            case SETTINGS:
                intentSettings = new Intent(this, SettingsActivity.class);
                // Settings starts in a new task, and this activity closes right after.
                intentSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentSettings);
                FolderActivity.this.finish();
                break;
        }
    }

    public void setSlidingPlayerLayout() {
        getDragView().setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayoutMain.getLayoutParams();

        float paddingBottom = AppConstants.BOTTOM_PLAYER_HEIGHT;
        float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: 60 dp at density 2.0 gives 120.
        int dpPaddingBottom = (int) (paddingBottom * scale + 0.5f);

        layoutParams.setMargins(0, 0, 0, dpPaddingBottom);
        linearLayoutMain.setLayoutParams(layoutParams);

        // Only a hidden panel is raised to collapsed, and an expanded panel is left open.
        if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public MusicPlayerApplication getPlayerApplication() {
        // Set in onCreate and cleared to null in onDestroy.
        return playerApplication;
    }


    @Override
    protected void onDestroy() {

        // Detaches the adapter and the back-button listener before the fields are nulled; each is
        // null-checked in case onCreate stopped before setting it.
        if (recList != null) {
            recList.setAdapter(null);
        }
        recList = null;
        adapter = null;
        file = null;
        playerApplication = null;

        if (backButton != null) {
            backButton.setOnClickListener(null);
        }
        backButton = null;
        linearLayoutMain = null;
        super.onDestroy();
    }
}
