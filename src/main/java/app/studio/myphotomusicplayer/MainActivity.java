/*
 * Hosts the music library screen. onCreate sets up the toolbar, tab strip and player, then checks
 * storage permissions, and when both are already granted it starts a background scan. ScanSongTask
 * fills Player's song list off the UI thread. Back on the UI thread it builds the PagerTabAdapter,
 * binds it to the ViewPager and tab strip, and plays any file the activity was opened with. A
 * broadcast receiver reruns the same scan on the rescan action, and the settings listener recolors
 * the tab strip when the theme changes. The sliding player panel stays hidden until the music
 * service reports playing or paused, and back presses are routed by the fragment on the current
 * page.
 */
package app.studio.myphotomusicplayer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.studio.myphotomusicplayer.adapters.PagerTabAdapter;
import app.studio.myphotomusicplayer.adapters.artist.ArtistFragment;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.fragment.AlbumFragment;
import app.studio.myphotomusicplayer.fragment.GenreFragment;
import app.studio.myphotomusicplayer.fragment.NewFolderFragment;
import app.studio.myphotomusicplayer.fragment.PlayListFragment;
import app.studio.myphotomusicplayer.fragment.SongListFragment;
import app.studio.myphotomusicplayer.fragment.VideoListFragment;
import app.studio.myphotomusicplayer.listener.AlreadyRegisteredForSettingsException;
import app.studio.myphotomusicplayer.listener.OnPlayerStateChangeListener;
import app.studio.myphotomusicplayer.listener.OnSettingsChangedListener;
import app.studio.myphotomusicplayer.navigationdrawer.NavigationDrawerCallbacks;
import app.studio.myphotomusicplayer.navigationdrawer.settings.SettingsActivity;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.slidinguppanel.SlidingUpPanelLayout;
import app.studio.myphotomusicplayer.slidingview.SlidingTabLayout;
import app.studio.myphotomusicplayer.slidingview.SlidingTabStrip;
import app.studio.myphotomusicplayer.util.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AbstractActivity implements NavigationDrawerCallbacks, SlidingUpPanelLayout.PanelSlideListener, View.OnClickListener,
        OnPlayerStateChangeListener,ViewPager.OnPageChangeListener, OnSettingsChangedListener {

    /**
     * Log tag, taken from the class's simple name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    public static boolean mIsPlaylistUpdated = false;
    int fbad_id;
    int googlead_id;
    private ViewPager pager;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Tab titles loaded from the tabs string array in onCreate and handed to each new
     * PagerTabAdapter.
     */
    private String[] mStrArrTabs;
    private LinearLayout mLinearLayoutMain;
    /**
     * Data URI of the launching intent, kept until the first finished scan plays it and clears it.
     */
    private Uri mData;
    private boolean mIsPermissionRequested = false;
    /**
     * The application object, used for the theme color and for settings listener registration.
     */
    private MusicPlayerApplication mPlayerApplication;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read here so that onPostExecute can play the opened file once the song list exists.
        mData = getIntent().getData();
        // Saved fragments are not restored: the tabs are built afresh once the scan is done.
        super.onCreate(null, R.layout.activity_home, getString(R.string.lbl_library));
        initActionBar();
        mPlayerApplication = (MusicPlayerApplication) getApplicationContext();
        mLinearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
// Initiate the Library.
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabs);
        // Every title starts in the unselected color; onPageSelected later turns the chosen tab
        // white.
        mSlidingTabLayout.setTextColor(getResources().getColor(R.color.tab_strip_main_unselected_font_color));
        mSlidingTabLayout.setOnPageChangeListener(this);
// Init Music Player
        Player.initialize(this);

        mStrArrTabs = getResources().getStringArray(R.array.tabs);
        // The panel starts hidden, and setSlidingPlayerLayout reveals it once playback is
        // reported.
        getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        // Registering twice throws AlreadyRegisteredForSettingsException. The exception is printed
        // and startup goes on, with this activity still in the list.
        try {
            mPlayerApplication.setSettingsChangedListener(this);
        } catch (AlreadyRegisteredForSettingsException e) {
            e.printStackTrace();
        }
        // Registered on the application context with a filter for the rescan action; onDestroy
        // unregisters the same receiver instance.
        MusicPlayerApplication.getContext().registerReceiver(mScanSongsReceiver,
                new IntentFilter("in.idroid.player.RESCAN_SONGS"));
        if(!mIsPermissionRequested) {
            mIsPermissionRequested = true;
            requestStoragePermissions();
        }
    }

    /**
     * Scans songs on a background thread, then builds the library tabs on the UI thread. It is
     * started by scanSongs, which is called from the permission check and from the rescan
     * receiver.
     */
    class ScanSongTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Fills Player.songs from external storage using mDataBase; the now-playing list
                // then refers to that same song list object.
                Player.songs.scanSongs(MainActivity.this, "external",mDataBase);
                Player.nowPlayingList = Player.songs.songs;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Lets this activity hear playback state changes so it can show the sliding
                // player; this is skipped while the service is not yet running.
                if (Player.musicService != null) {
                    Player.musicService.setPlayerStateChangeListener(MainActivity.this);
                }

                // A fresh adapter is made on each scan, so a rescan rebuilds every tab from the
                // new song list.
                PagerTabAdapter pagerTabAdapter = new PagerTabAdapter(getSupportFragmentManager(), mStrArrTabs, MainActivity.this);
// Bind the tabs to the ViewPager
                pager = (ViewPager) findViewById(R.id.pager);
                pager.setAdapter(pagerTabAdapter);
                mSlidingTabLayout.setViewPager(pager);

                // Plays the file the app was opened with, then clears mData so a later rescan does
                // not play it again.
                if(mData != null) {
                    Log.i("Intent Path", mData.getPath());
                    Player.musicService.playSong(mData.getPath());
                    mData = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call starts a new task; calls made close together are not merged.
     */
    private void scanSongs() {
        new ScanSongTask().execute();
    }

    /**
     * Collects the read and write storage permissions that are not yet granted. For example, with
     * read granted and write missing, only write is requested.
     */
    private void requestStoragePermissions() {
        final String READ_STORAGE_PERMISSION = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        final String WRITE_STORAGE_PERMISSION = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int hasReadStoragePermission = ContextCompat.checkSelfPermission(this, READ_STORAGE_PERMISSION);
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, WRITE_STORAGE_PERMISSION);
        List<String> permissions = new ArrayList<>();
        if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(READ_STORAGE_PERMISSION);
        }
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(WRITE_STORAGE_PERMISSION);
        }
        // Only when both storage permissions are already granted does the scan run from here.
        // REQUEST_STORAGE identifies this request in the permission result.
        if (permissions.isEmpty()) {
            scanSongs();
        } else {
            String[] params = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(this, params, REQUEST_STORAGE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks drawer item 1 as selected each time this screen comes to the front.
        MusicPlayerApplication.setNavigationDrawerSelectedItemPref(1);
        applySlidingTabThemeColor();
    }

    /**
     * A saved theme color of -1 means none was saved, so the default theme color is used instead.
     */
    private void applySlidingTabThemeColor() {
        if(mPlayerApplication.getThemeColor() != -1) {
            mSlidingTabLayout.setBackgroundColor(mPlayerApplication.getThemeColor());
        } else{
            mSlidingTabLayout.setBackgroundColor(getResources().
                    getColor(R.color.default_theme_color));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header left button, which initActionBar labels Settings, opens the settings
        // screen. The parent's onClick runs afterwards for every click.
        switch (v.getId()) {
            case R.id.headerLeftBtn:
                googlead_id = 1;
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            default:
                break;
        }
        super.onClick(v);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The music service is started on each onStart, using the application context.
        Player.startMusicService(getApplicationContext());
    }

    @Override
    public void onPlayerStateChange(MusicService.PlayerState playerState, Song nowPlaying) {
        // Only Playing and Paused reveal the panel, and not while the activity is finishing.
        if(!isFinishing() && (playerState == MusicService.PlayerState.Playing || playerState == MusicService.PlayerState.Paused)) {
            setSlidingPlayerLayout();
        }
        // The parent's handler runs for every state, after the panel check.
        super.onPlayerStateChange(playerState, nowPlaying);
    }

    @Override
    public void onBackPressed() {
        // Checks run in order. An expanded player panel is collapsed first. With no page fragment
        // yet, the activity finishes. A fragment that has no view ignores the press.
        Fragment currentFragment = getCurrentFragment();
        if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if(currentFragment == null){
            finish();
        } else if (currentFragment.getView() != null) {
            // On these six library tab fragments, back leaves the screen.
            if (currentFragment instanceof AlbumFragment ||
                    currentFragment instanceof ArtistFragment ||
                    currentFragment instanceof GenreFragment ||
                    currentFragment instanceof SongListFragment ||
                    currentFragment instanceof PlayListFragment ||
                    currentFragment instanceof VideoListFragment) {
                finish();
            } else if (currentFragment instanceof NewFolderFragment) {
                // The folder tab handles back itself, and the activity finishes only when it
                // returns true. Fragment types not listed here ignore the press.
                if (((NewFolderFragment) currentFragment).onBackPressed()) {
                    finish();
                }
            }
        }
    }

    /**
     * Finds the page fragment by the tag built from the pager id and the current page index.
     * Returns null before the first scan has set up the pager.
     */
    private Fragment getCurrentFragment() {
        return pager == null  ? null :
                getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.pager+":" + pager.getCurrentItem());
    }

    /**
     * Shows the drag view and gives the main layout a bottom margin equal to the mini player
     * height. It also moves a hidden panel to collapsed so the player becomes visible.
     */
    @SuppressWarnings("deprecation")
    public void setSlidingPlayerLayout() {
        getDragView().setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLinearLayoutMain.getLayoutParams();
        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding to the nearest pixel: a height of 60 at density 1.5
        // gives 90.5, which is cast to 90.
        layoutParams.setMargins(0, 0, 0, (int) (AppConstants.BOTTOM_PLAYER_HEIGHT * scale + 0.5f));
        mLinearLayoutMain.setLayoutParams(layoutParams);

        // A panel that is already expanded or collapsed is left as it is.
        if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each child of the tab layout is taken as a tab strip whose children are the tab titles.
        // Title j turns white when j equals the selected position; for example, position 2 makes
        // the third title white and resets the rest to the unselected color.
        for (int i = 0; i < mSlidingTabLayout.getChildCount(); i++) {
            SlidingTabStrip linearLayout = (SlidingTabStrip) mSlidingTabLayout.getChildAt(i);
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                TextView textView = (TextView) linearLayout.getChildAt(j);
                if (j == position) {
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    textView.setTextColor(getResources().
                            getColor(R.color.tab_strip_main_unselected_font_color));
                }
            }
        }
        // Same tag lookup as getCurrentFragment.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.pager+":" + pager.getCurrentItem());
        // The title reads Library on every tab except the folder tab, which shows the path of its
        // current folder when it has one.
        if(currentFragment != null && !(currentFragment instanceof NewFolderFragment)){
            getTxtActionBarTitle().setText(getString(R.string.lbl_library));
        } else if(currentFragment != null && currentFragment instanceof NewFolderFragment){
            File currentFile = ((NewFolderFragment) currentFragment).getFile();
            if(currentFile != null)
                getTxtActionBarTitle().setText(currentFile.getAbsolutePath());
        }
        // Switching to the playlist tab reloads its playlists.
        if (currentFragment != null && currentFragment instanceof PlayListFragment) {
            ((PlayListFragment) currentFragment).updatePlaylist();
        } else if (currentFragment != null && currentFragment instanceof SongListFragment) {
        }
    }

     @Override
    public void settingsChanged(String key) {
        // Only the theme change key recolors the tab strip; other keys are ignored.
        if(key.equals("in.idroid.player.THEME_CHANGED")){
            applySlidingTabThemeColor();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Passes true to the parent's two-argument menu setup, and returns true so the menu is
        // shown.
        super.onCreateOptionsMenu(menu, true);
        return true;
    }

    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout(){
        return super.getSlidingUpPanelLayout();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Log.i(AbstractActivity.class.getSimpleName(), "Position " + position);
        // position indexes the NavigationMenuItems constants in declaration order. FOLDER and
        // SETTINGS open their screens, and other items do nothing.
        switch (NavigationMenuItems.values()[position]){
            case FOLDER:
                fbad_id = 0;
                startActivity(new Intent(this, FolderActivity.class));
                break;
            case SETTINGS:
                googlead_id = 0;
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({ "NewApi", "WrongConstant" })
    private void initActionBar() {
        // The settings button lives in the parent's toolbar layout.
        Button btnSideMenu = (Button) getRlLayoutToolBar().findViewById(R.id.headerLeftBtn);

        // The button is enlarged 1.3 times on Lollipop and later only.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            btnSideMenu.setScaleX(1.3f);
            btnSideMenu.setScaleY(1.3f);
        }

        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) btnSideMenu.getLayoutParams();
        // Changes the params object in place, removing the left margin.
        layoutparams.leftMargin = 0;
        // The word is this screen's alone: the other screens show a back arrow on this button.
        btnSideMenu.setText(R.string.action_settings);
        btnSideMenu.setVisibility(View.VISIBLE);
        // Clicks go to this activity's onClick, which opens settings.
        btnSideMenu.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the page listener so the tab layout stops calling into this activity.
        if(mSlidingTabLayout != null){
            mSlidingTabLayout.setOnPageChangeListener(null);
        }
        mSlidingTabLayout = null;
        mStrArrTabs = null;

        mStrArrTabs = null;
        try{
            // Unregistering a receiver that is not registered throws; that case is only logged.
            MusicPlayerApplication.getContext().unregisterReceiver(mScanSongsReceiver);
        } catch(Exception e){
            Log.d(TAG, "ScanSongsReceiver was not registerd");
        }
        // AbstractActivity.onDestroy has removed the settings listener.
        mData = null;
    }

    /**
     * A single receiver instance is kept, so the same object is registered in onCreate and
     * unregistered in onDestroy.
     */
    BroadcastReceiver mScanSongsReceiver = new RescanSongsReceiver();

    /**
     * Starts a new scan when a broadcast with the rescan action arrives; null or empty actions are
     * ignored.
     */
    class RescanSongsReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action != null && !action.isEmpty()) {
                if (action.equals("in.idroid.player.RESCAN_SONGS")) {
                    scanSongs();
                }
            }
        }
    }
}
