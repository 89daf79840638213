/*
 * Hosts the settings screen: it builds its layout through the AbstractActivity base, puts a new
 * SettingsFragment into the main content area, and wires the toolbar back button. The sliding
 * bottom player starts hidden. When the player reports playing or paused, the player is shown and
 * the main layout is pushed up by the player's height. Back presses first collapse an expanded
 * player panel and finish the activity only otherwise. Drawer selections either close this screen
 * or replace it with FolderActivity.
 */
package app.studio.myphotomusicplayer.navigationdrawer.settings;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.FolderActivity;
import app.studio.myphotomusicplayer.Glob;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.listener.OnPlayerStateChangeListener;
import app.studio.myphotomusicplayer.navigationdrawer.NavigationDrawerCallbacks;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.slidinguppanel.SlidingUpPanelLayout;
import app.studio.myphotomusicplayer.util.AppConstants;

public class SettingsActivity extends AbstractActivity implements View.OnClickListener, OnPlayerStateChangeListener,
        NavigationDrawerCallbacks {

    private static final String LOG_TAG = SettingsActivity.class.getSimpleName();
    protected static final String TAG = SettingsActivity.class.getName();
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    /**
     * Main content layout whose bottom margin setSlidingPlayerLayout enlarges so the bottom player
     * does not cover it.
     */
    protected LinearLayout linearLayoutMain;
    private Toolbar mToolbar;

    // header layout
    private RelativeLayout rlLayoutToolBar;
    private TextView txtToolBarTitle;
    private Button backButton;
    private MenuItem action_search;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The saved settings page is not restored: a new one replaces it below.
        super.onCreate(null, R.layout.activity_settings, getString(R.string.action_settings));

        // Must run after super.onCreate has set the layout, because it looks up the toolbar views
        // by id.
        initActionBar();
        ((ImageView) findViewById(R.id.setting_bg)).setImageBitmap(Glob.backgroundPhoto);

        linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);

        // The panel stays hidden until onPlayerStateChange reports playing or paused.
        getSearchBox().setVisibility(View.INVISIBLE);
        getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
        // The fragment receives this activity directly and uses it for resources, dialogs and
        // broadcasts.
        mFragmentTransaction.replace(R.id.mainContent, new SettingsFragment(this));
        mFragmentTransaction.commit();


    }

    @SuppressLint("NewApi")
    private void initActionBar() {
        rlLayoutToolBar = (RelativeLayout) findViewById(R.id.toolbar_actionbar);
        backButton = (Button) rlLayoutToolBar.findViewById(R.id.headerLeftBtn);

        // The two-argument getDrawable with a theme exists from Lollipop on, so older versions use
        // the one-argument form.
        Drawable imgBack = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable(R.drawable.ic_action_back) : getResources().getDrawable(R.drawable.ic_action_back, null);
        backButton.setCompoundDrawablesWithIntrinsicBounds(imgBack, null, null, null);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // Raises the button above its siblings in the toolbar's RelativeLayout so overlapping
        // views cannot take its taps.
        backButton.bringToFront();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //close or back on toolbar based on current mode
            case R.id.headerLeftBtn:
                onBackPressed();
                break;
            default:
                // Any other clicked view is left to the base activity's handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Log.i(AbstractActivity.class.getSimpleName(), "Position " + position);
        // The drawer position indexes the enum's values array, so drawer order must match
        // declaration order. Other items fall through and do nothing here.
        switch (AbstractActivity.NavigationMenuItems.values()[position]) {
            case LIBRARY:
                finish();
                break;
            case FOLDER:
                Intent intent = new Intent(this, FolderActivity.class);
                startActivity(intent);
                // Finishing after the start keeps settings off the back stack, so back from the
                // folder screen does not return here.
                finish();
                break;
        }
    }

    @Override
    public void onPlayerStateChange(MusicService.PlayerState state, Song song) {

        // The isFinishing check keeps a closing activity from reworking its layout. The base
        // handler below runs for every state.
        if (!isFinishing() && (state == MusicService.PlayerState.Playing || state == MusicService.PlayerState.Paused))
            setSlidingPlayerLayout();


        super.onPlayerStateChange(state, song);
    }

    public void setSlidingPlayerLayout() {


        getDragView().setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                linearLayoutMain.getLayoutParams();
        // Converts BOTTOM_PLAYER_HEIGHT from dp to pixels with +0.5 for rounding: a height of 60
        // at density 1.5 gives 90.5, truncated to 90.
        params.setMargins(0, 0, 0, (int) (AppConstants.BOTTOM_PLAYER_HEIGHT * getResources().getDisplayMetrics().density + 0.5f));
        linearLayoutMain.setLayoutParams(params);

        // Only a hidden panel is moved to collapsed, so repeated state changes leave an expanded
        // or collapsed panel as the user left it.
        if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public void onBackPressed() {


        if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu, false);
        // Returning true lets the menu prepared by the base class be shown.
        return true;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
