/*
 * Base screen for the player: it builds the shared frame (toolbar, search box, bottom now-playing
 * strip and a sliding panel that hosts PlayerFragment) and inflates each subclass's own layout
 * into it. Subclasses call the three-argument onCreate and the two-argument onCreateOptionsMenu
 * instead of the framework versions. Playback state comes in from the static Player.musicService
 * through onPlayerStateChange, which fills the strip, starts a once-a-second seek-bar refresh and
 * decides whether the panel is hidden, collapsed or expanded. Theme changes arrive through
 * settingsChanged, and brightness and volume gestures through a broadcast receiver on the
 * application context. It also handles the gallery pick and storage permission results under one
 * request code.
 */
package app.studio.myphotomusicplayer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.studio.myphotomusicplayer.database.Database;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.fragment.PlayerFragment;
import app.studio.myphotomusicplayer.listener.AlreadyRegisteredForSettingsException;
import app.studio.myphotomusicplayer.listener.InvalidSettingsRegistrationException;
import app.studio.myphotomusicplayer.listener.OnPlayerStateChangeListener;
import app.studio.myphotomusicplayer.listener.OnSettingsChangedListener;
import app.studio.myphotomusicplayer.navigationdrawer.NavigationDrawerCallbacks;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.search.SearchActivity;
import app.studio.myphotomusicplayer.searchbar.SearchBox;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.slidinguppanel.SlidingUpPanelLayout;
import app.studio.myphotomusicplayer.util.AppUtils;
import app.studio.myphotomusicplayer.util.ImageCallBack;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Abstract activity class which holds common components of Activities
 *
 */
public class AbstractActivity extends AppCompatActivity implements NavigationDrawerCallbacks,
		SlidingUpPanelLayout.PanelSlideListener, View.OnClickListener, OnPlayerStateChangeListener, OnSettingsChangedListener {

	private final String TAG = AbstractActivity.class.getSimpleName();

	/**
	 * Used both as the storage permission request code and as the gallery pick request code, so
	 * onRequestPermissionsResult and onActivityResult each branch on this same value.
	 */
	public static final int REQUEST_STORAGE = 1;

	public static Bitmap backgroundBitmap;

	private Button mRightButton, mBackButton;
	private Toolbar mToolbar;
	private RelativeLayout mRlLayoutToolBar, mRlBottomView;
	private MenuItem mActionSearch, mActiongallery;

	private TextView mTxtActionBarTitle;

	private SearchBox mSearchBox;


	private LinearLayout mDragView;
	private ImageView mImgPnlProfilePic, mImgPnlPlayPause;
	private TextView mTxtPnlSongTitle, mTxtPnlSongDesc;
	private RecyclerView mRecyclerViewPnlPlaylist;
	private SeekBar mSliderBottom;
	private boolean isSeekBarTracking = false;

	private ImageLoader imageLoader;
	/**
	 * Static, so every onCreate replaces the instance for all screens with one bound to the newest
	 * activity.
	 */
	public static Database mDataBase;
	/**
	 * Static and shared by every screen, so at most one permission error dialog is opened at a
	 * time across instances until its dismiss listener clears the flag.
	 */
	private static volatile Boolean mIsDialogShowing = false;

	private Handler mSliderUpdateHandler;
	private static String capturePath;
	public static String imagePath;
	private int actionBarHeight;

	/**
	 * Registered on the application context in onCreate and unregistered in onDestroy, so each
	 * screen instance has its own registration.
	 */
	BroadcastReceiver mGestureReceiver = new GestureBroadcastReceiver();

	private MusicPlayerApplication mPlayerApplication;
	private SlidingUpPanelLayout mSlidingUpPanelLayout;
	private PlayerFragment mPlayerFragment;
	private FragmentManager mFragmentManager;
	private LinearLayout mMainContainer;
	private LinearLayout mToolbarContainer;
	/**
	 * Last value the previous/next buttons wrote to the bottom slider; it starts at 0, which makes
	 * the previous button do nothing until next has been pressed once.
	 */
	private int mProgressLength = 0;
	/**
	 * One shared instance, so each post schedules the same runnable, which then reposts itself.
	 */
	private Runnable mUpdatePositionRunnable = new PositionUpdateRunnable();

	public enum NavigationMenuItems {
		HEADER,
		LIBRARY,
		FOLDER,
		SETTINGS
	}

	public int getActionBarHeight() {
		return actionBarHeight;
	}

	public void setActionBarHeight(int actionBarHeight) {
		this.actionBarHeight = actionBarHeight;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/*
		Here we can set the desired toolbar title dynamically by giving value from each activity.
	 */
	protected void onCreate(Bundle savedInstanceState, int layout, String title) {
		// Window features must be requested before any content is added, so this runs ahead of
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppUtils.setTypeFace(AbstractActivity.this);
		super.onCreate(savedInstanceState);

		// Every screen uses the same frame; the layout passed in is inflated into its main
		// container later by initVariables.
		setContentView(R.layout.activity_main);
		mPlayerApplication = (MusicPlayerApplication) getApplicationContext();
		mFragmentManager = getSupportFragmentManager();
		mDataBase = new Database(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(AbstractActivity.this));
		mDataBase.getSqliteDatabase();
		// initActionBar must run before initVariables, which sets a menu listener on the mToolbar
		// found here, and setListeners needs the views found by initVariables.
		initActionBar(title);
		initVariables(layout);
		setListeners();

		// If the application rejects the registration, the exception is only printed and creation
		// continues without theme callbacks for this screen.
		try {
			mPlayerApplication.setSettingsChangedListener(this);
		} catch (AlreadyRegisteredForSettingsException e) {
			e.printStackTrace();
		}

		//Gesture handling
		getApplicationContext().registerReceiver(mGestureReceiver, new IntentFilter("in.idroid.player.GESTURE"));

	}

	/**
	 * Reapplies the theme and status bar colour on every resume, then re-attaches this screen to
	 * the music service so a screen returning to the front shows the current track.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onResume() {
		super.onResume();

		changeStatusBarColor();

		// A theme colour of -1 means none has been chosen, so the default theme colour resource is
		// used; the main content area is white in both branches.
		if (mPlayerApplication.getThemeColor() != -1) {
			mPlayerFragment.getLinearPlayerHeaderView().setBackgroundColor(mPlayerApplication.getThemeColor());
			mPlayerFragment.getLinearPlayer().setBackgroundColor(mPlayerApplication.getThemeColor());
			mRlBottomView.setBackgroundColor(mPlayerApplication.getThemeColor());
			mToolbarContainer.setBackgroundColor(mPlayerApplication.getThemeColor());
			mMainContainer.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			mPlayerFragment.getLinearPlayerHeaderView().setBackgroundColor(getResources().getColor(R.color.default_theme_color));
			mPlayerFragment.getLinearPlayer().setBackgroundColor(getResources().getColor(R.color.default_theme_color));
			mRlBottomView.setBackgroundColor(getResources().getColor(R.color.default_theme_color));
			mToolbarContainer.setBackgroundColor(getResources().getColor(R.color.default_theme_color));
			mMainContainer.setBackgroundColor(getResources().getColor(R.color.white));
		}


		// Registering here makes this screen the service's listener, and replaying the current
		// state fills the strip at once instead of waiting for the next state change.
		if (Player.musicService != null) {
			Player.musicService.setPlayerStateChangeListener(this);
			if (Player.musicService.currentSong != null) {
				onPlayerStateChange(Player.musicService.serviceState, Player.musicService.currentSong);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Both were registered in onCreate on the application, which would otherwise keep this
		// screen and act on its views after it is gone.
		getApplicationContext().unregisterReceiver(mGestureReceiver);
		try {
			mPlayerApplication.removeSettingsChangedListener(this);
		} catch (InvalidSettingsRegistrationException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Finds the toolbar views, hides both header buttons and shows the screen title in the custom
	 * title view, while the framework action bar title is blanked so only the custom one appears.
	 */
	@SuppressLint({"NewApi", "WrongConstant"})
	private void initActionBar(String actionBarTitle) {
		mRlLayoutToolBar = (RelativeLayout) findViewById(R.id.toolbar_actionbar);
		mRightButton = (Button) mRlLayoutToolBar.findViewById(R.id.headerRightBtn);
		mBackButton = (Button) mRlLayoutToolBar.findViewById(R.id.headerLeftBtn);
		mRightButton.setVisibility(View.GONE);
		mBackButton.setVisibility(View.GONE);

		mToolbar = (Toolbar) mRlLayoutToolBar.findViewById(R.id.mToolbar);
		setToolBarBackgroundNull();
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("");

		mTxtActionBarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		mTxtActionBarTitle.setText(actionBarTitle);
		mTxtActionBarTitle.setEllipsize(TextUtils.TruncateAt.END);

		mTxtActionBarTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * setBackground exists only from Jelly Bean, so older versions use the deprecated
	 * setBackgroundDrawable to clear the toolbar background.
	 */
	private void setToolBarBackgroundNull() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			mToolbar.setBackgroundDrawable(null);
		else
			mToolbar.setBackground(null);
	}

	/**
	 * Finds the views of the shared frame, inflates the subclass layout into the main container
	 * and gets the player fragment declared in activity_main; needs mToolbar from initActionBar.
	 */
	private void initVariables(int layout) {
		mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
		mToolbar.setOnMenuItemClickListener(new ToolbarMenuItemClickListener());

		mMainContainer = (LinearLayout) findViewById(R.id.mainContainer);
		// Inflating with a parent and no attach flag adds the subclass views straight into
		// mainContainer.
		getLayoutInflater().inflate(layout, mMainContainer);


		//App bottom view
		mDragView = (LinearLayout) findViewById(R.id.dragView);
		mRlBottomView = (RelativeLayout) findViewById(R.id.rlBottomView);
		mSliderBottom = (SeekBar) findViewById(R.id.sliderBottom);

		mTxtPnlSongTitle = (TextView) findViewById(R.id.txtPnlSongTitle);
		mTxtPnlSongDesc = (TextView) findViewById(R.id.txtPnlSongDesc);
		mTxtPnlSongTitle.setSelected(true);
		mTxtPnlSongDesc.setSelected(true);

		mSearchBox = (SearchBox) findViewById(R.id.searchbox);
		mSearchBox.setBackgroundResource(0);

		// Sliding up panel specific
		mSlidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		mImgPnlProfilePic = (ImageView) findViewById(R.id.imgPnlProfilePic);
		ImageView mImgPnlPlaceHolderPanel = (ImageView) findViewById(R.id.imgPlaceHolderPanel);
		mImgPnlPlaceHolderPanel.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_note_grey));
		mImgPnlPlayPause = (ImageView) findViewById(R.id.imgPnlPlayPause);
		mRecyclerViewPnlPlaylist = (RecyclerView) findViewById(R.id.recyclerViewPnlPlaylist);
		mRecyclerViewPnlPlaylist.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerViewPnlPlaylist.setLayoutManager(llm);
		// The fragment is declared in the layout, so it exists once setContentView has run; it is
		// given this activity so it can call back.
		mPlayerFragment = (PlayerFragment) mFragmentManager.findFragmentById(R.id.playerFragment);
		mPlayerFragment.setActivity(this);

		// Created on the main thread, so the position runnable it posts runs on the UI thread and
		// may touch the seek bar.
		mSliderUpdateHandler = new Handler();
	}

	/**
	 * Wires the strip and panel to this activity's click and slide callbacks and leaves the panel
	 * HIDDEN until onPlayerStateChange has a track to show.
	 */
	public void setListeners() {
		mDragView.setOnClickListener(this);
		mImgPnlPlayPause.setOnClickListener(this);
		mSlidingUpPanelLayout.setPanelSlideListener(this);
		mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

	}

	/**
	 * Overload for subclasses rather than a framework callback: it inflates the shared menu, shows
	 * or hides the search action and returns true so the menu is displayed.
	 */
	@SuppressLint("WrongConstant")
	public boolean onCreateOptionsMenu(Menu menu, boolean isSearchVisible) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		mActionSearch = menu.findItem(R.id.action_search);

		// On Lollipop and later the search icon is replaced with a copy scaled to 250 by 250
		// pixels by resizeImage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			mActionSearch.setIcon(resizeImage(R.drawable.ic_search_white_24dp, 250, 250));

		if (isSearchVisible) {
			mActionSearch.setVisible(true);
			mRightButton.setVisibility(View.GONE);
		} else {
			mActionSearch.setVisible(false);
			// INVISIBLE rather than GONE keeps the right button's space in the toolbar while the
			// search action is hidden.
			mRightButton.setVisibility(View.INVISIBLE);
		}

		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
	}

	protected void closeSearch() {
		mSearchBox.hideCircularly(this);
	}

	/**
	 * Reveals the search box from the search menu item and attaches a fresh SearchCallback each
	 * time it opens.
	 */
	public void openSearch() {

		mSearchBox.revealFromMenuItem(R.id.action_search, this);
		mSearchBox.setSearchListener(new SearchCallback());
	}

	/**
	 * Returns true for every item, so all toolbar menu clicks are consumed here, but only the
	 * search item does anything.
	 */
	class ToolbarMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			if (item.getItemId() == R.id.action_search) {
				openSearch();
			}
			return true;
		}
	}

	class SearchCallback implements SearchBox.SearchListener {
		@Override
		public void onSearchOpened() {

		}

		@Override
		public void onSearchClosed() {
			closeSearch();
		}

		@Override
		public void onSearchTermChanged(String result) {
			Log.i(TAG, "result changed= " + result);

		}

		/**
		 * Each submitted term starts a SearchActivity that receives the text under the
		 * "search_string" extra.
		 */
		@Override
		public void onSearch(String searchTerm, int option) {

			Log.i(TAG, searchTerm + " Searched");

			Intent intent = new Intent(AbstractActivity.this, SearchActivity.class);
			intent.putExtra("search_string", searchTerm);
			startActivity(intent);

		}

		@Override
		public void onSearchCleared() {

		}
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
	}

	/**
	 * Leaves fullscreen, shows the seek bar and artwork again, sets the button to play or pause
	 * from the service state (other states leave the icon as it was), hides the fragment header
	 * and shows the bottom strip.
	 */
	@Override
	@SuppressLint("WrongConstant")
	public void onPanelCollapsed(View panel) {
		Log.i(TAG, "onPanelCollapsed");
		getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		mSliderBottom.setVisibility(View.VISIBLE);
		mImgPnlProfilePic.setVisibility(View.VISIBLE);
		if (Player.musicService != null && Player.musicService.serviceState == MusicService.PlayerState.Paused)
			mImgPnlPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.media_play_white));
		else if (Player.musicService != null && Player.musicService.serviceState == MusicService.PlayerState.Playing) {
			mImgPnlPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.media_pause_white));

		}
		mPlayerFragment.setPlayerHeader(View.GONE);
		mRlBottomView.setVisibility(View.VISIBLE);
		// The hide-list broadcast is sent only while a track is paused, playing or preparing.
		if (Player.musicService != null && (Player.musicService.serviceState == MusicService.PlayerState.Paused || Player.musicService.serviceState == MusicService.PlayerState.Playing || Player.musicService.serviceState == MusicService.PlayerState.Preparing))
			broadCastHideNowPlayingList();
	}

	/**
	 * In the expanded panel the strip button shows the playlist picture and, when the service
	 * exists, the bottom strip is hidden and the fragment is refreshed with the current state.
	 */
	@Override
	@SuppressLint("WrongConstant")
	public void onPanelExpanded(View panel) {
		Log.i(TAG, "onPanelExpanded");
		mSliderBottom.setVisibility(View.GONE);
		mImgPnlProfilePic.setVisibility(View.GONE);
		mImgPnlPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.playlist_note_white));
		if (Player.musicService != null) {
			mRlBottomView.setVisibility(View.GONE);
			mPlayerFragment.onPlayerStateChange(Player.musicService.serviceState, Player.musicService.currentSong);
			mPlayerFragment.setPlayerHeader(View.VISIBLE);
		}
	}

	@Override
	public void onPanelAnchored(View panel) {
		Log.i(TAG, "onPanelAnchored");

	}

	@Override
	public void onPanelHidden(View panel) {
		Log.i(TAG, "onPanelHidden");
	}

	/**
	 * Dispatches clicks from the strip: the drag view toggles the panel between collapsed and
	 * expanded, and the play/pause button depends on the panel state.
	 */
	@Override
	@SuppressLint("WrongConstant")
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dragView:
				if (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED)
					mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
				else
					mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				break;
			// When collapsed, the button pauses or resumes playback and switches the fragment's
			// blink effect; any other service state does nothing. When expanded, it shows or hides
			// the now-playing list instead.
			case R.id.imgPnlPlayPause:
				if (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
					if (Player.musicService != null) {
						if (Player.musicService.serviceState == MusicService.PlayerState.Playing) {
							Player.musicService.pausePlayer();
							mImgPnlPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.media_play_white));
							mPlayerFragment.blink();
						} else if (Player.musicService.serviceState == MusicService.PlayerState.Paused) {
							mImgPnlPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.media_pause_white));
							Player.musicService.unpausePlayer();
							mPlayerFragment.removeBlinkEffect();
						}
					}
				} else if (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
					if (mRecyclerViewPnlPlaylist.getVisibility() == View.GONE)
						mRecyclerViewPnlPlaylist.setVisibility(View.VISIBLE);
					else
						mRecyclerViewPnlPlaylist.setVisibility(View.GONE);
				}
				break;

			// Steps the bottom slider back by 10; for example progress 25 becomes 15, and progress
			// 5 gives -5, which is clamped to 0.
			case R.id.imgMediaPrevious:
				if (mProgressLength > 0) {
					mProgressLength = mSliderBottom.getProgress() - 10;
					if (mProgressLength >= 0) {
						mSliderBottom.setProgress(mProgressLength);
					} else
						mSliderBottom.setProgress(0);
				}
				break;
			// Steps the bottom slider forward by 10 unless the last stored value is exactly 100;
			// for example progress 40 becomes 50.
			case R.id.imgMediaNext:
				if (mProgressLength != 100) {
					mProgressLength = mSliderBottom.getProgress() + 10;
					mSliderBottom.setProgress(mProgressLength);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * An expanded panel is collapsed first; otherwise the screen finishes directly without calling
	 * the framework back handling.
	 */
	@Override
	public void onBackPressed() {
		if (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
			mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		else {
			finish();
		}
	}

	/**
	 * Central playback callback: playing or paused with a song fills the strip and artwork and
	 * places the panel; any other state or a null song hides the strip, drag view and panel.
	 */
	@SuppressLint("WrongConstant")
	@Override
	public void onPlayerStateChange(MusicService.PlayerState state, Song song) {
		// Skipped while the activity is finishing, so a late callback does not touch views that
		// are going away.
		boolean mFinishing = isFinishing();
		if (!mFinishing) {
			if ((state == MusicService.PlayerState.Playing || state == MusicService.PlayerState.Paused) && song != null) {
				// The artwork URI is read from the service's current song, not from the song
				// argument.
				Uri albumUri = Player.musicService.currentSong.getAlbumArtUri();
				if ("AUDIO".equals(song.getMediaType())) {
					// Glide keeps its request in the view's tag: drop the id a video left there.
					mImgPnlProfilePic.setTag(null);
					if (albumUri != null) {
						Glide.with(MusicPlayerApplication.getContext())
								.load(albumUri)
								.into(mImgPnlProfilePic);
					}

					// Audio locks the screen to portrait, while video below follows the sensor so
					// it can be watched in landscape.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					mPlayerFragment.getFrameSurfaceContainer().setBackgroundColor(getResources().getColor(R.color.white));
				} else {
					mPlayerFragment.getFrameSurfaceContainer().setBackgroundColor(getResources().getColor(R.color.black));
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

					// The song id becomes the view's tag before loading starts, so
					// ImageDownloadCallback can drop a bitmap that arrives after another song has
					// taken the view.
					long mLibId = song.getId();

					// Tag the view with the song id so the callback can check it still matches
					mImgPnlProfilePic.setTag(mLibId);

					app.studio.myphotomusicplayer.util.ImageLoader.INSTANCE.displayBitmap(mLibId, mImgPnlProfilePic, new ImageDownloadCallback());
				}
				mTxtPnlSongTitle.setText(song.getTitle());
				mTxtPnlSongDesc.setText(song.getAlbum());

				// Max and progress both come from the service, so they share its units; the bar
				// shows the current position immediately, before the runnable's first tick.
				mSliderBottom.setMax(Player.musicService.getDuration());
				mSliderBottom.setProgress(Player.musicService.getPosition());
				// While the panel is expanded this button shows the now-playing list's picture.
				boolean expanded = mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
				// Only Playing starts the position runnable; the button icon is not changed while
				// expanded because it shows the playlist picture there.
				if (state == MusicService.PlayerState.Playing) {
					if (!expanded)
						mImgPnlPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.media_pause_white));
					mSliderUpdateHandler.post(mUpdatePositionRunnable);
				} else if (state == MusicService.PlayerState.Paused && !expanded) {
					mImgPnlPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.media_play_white));
				}


				// From HIDDEN or COLLAPSED the strip is shown and the panel is placed; from any
				// other panel state the fragment is updated directly instead.
				if (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN || mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
					mRlBottomView.setVisibility(View.VISIBLE);
					mDragView.setVisibility(View.VISIBLE);
					// A video opens the hidden panel expanded, so its surface shows.
					if (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN && "VIDEO".equals(song.getMediaType()))
						mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
					else
						mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				} else
					mPlayerFragment.onPlayerStateChange(state, song);
			} else {
				// Stopped, preparing or a missing song removes the whole now-playing UI, so the
				// panel stays HIDDEN until the next playing or paused callback.
				mRlBottomView.setVisibility(View.GONE);
				mDragView.setVisibility(View.GONE);
				mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
			}
		}
	}

	/**
	 * Sets the bitmap only when the downloaded id equals the view's current tag; a null tag set by
	 * an audio track makes the comparison false, so a stale video thumbnail is ignored.
	 */
	class ImageDownloadCallback implements ImageCallBack {

		@Override
		public void imageDownloadingFinished(Long id, Bitmap image, ImageView imageView) {
			if ((id).equals(((Long) imageView.getTag())))
				imageView.setImageBitmap(image);
		}
	}

	/**
	 * Copies the service position to the bottom seek bar while playing and the user is not
	 * dragging it, then reposts itself after 1000 ms, so the loop keeps running even when paused;
	 * an exception before the repost ends it until the next Playing callback posts it again.
	 */
	class PositionUpdateRunnable implements Runnable {

		@Override
		public void run() {
			try {
				if (Player.musicService != null) {
					if (Player.musicService.serviceState == MusicService.PlayerState.Playing) {
						long currentDuration = Player.musicService.getPosition();

						if (!isSeekBarTracking)
							mSliderBottom.setProgress((int) currentDuration);

					}
				}

				mSliderUpdateHandler.postDelayed(mUpdatePositionRunnable, 1000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Listens for the gesture action; any such broadcast locks the panel, a true
	 * "show_gesture_control" extra shows the brightness or volume overlay and applies the gesture,
	 * and a false one hides the overlay and unlocks the panel.
	 */
	class GestureBroadcastReceiver extends BroadcastReceiver {
		@SuppressLint("WrongConstant")
		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();

			if (mAction != null && !mAction.isEmpty()) {
				if (mAction.equals("in.idroid.player.GESTURE")) {
					// The lock is applied before the extra is checked, so a broadcast without
					// "show_gesture_control" leaves the panel locked.
					mSlidingUpPanelLayout.setPanelLocked(true);
					if (intent.hasExtra("show_gesture_control")) {
						if (intent.getBooleanExtra("show_gesture_control", false)) {
							mPlayerFragment.getLinearBrightnessAndVolumeLayout().setVisibility(View.VISIBLE);
							boolean mBrightnessControl = intent.getBooleanExtra("show_gesture_brightness_control", false);
							intent.getFloatExtra("show_gesture_pos_x", 0f);
							float mPosY = intent.getFloatExtra("show_gesture_pos_y", 0f);

							// From Android M, writing system brightness needs the write-settings
							// permission, so without it the system screen for granting it is
							// opened instead of applying the gesture.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
								slideControl(mBrightnessControl, mPosY);
							} else {
								if (Settings.System.canWrite(MusicPlayerApplication.getContext())) {
									slideControl(mBrightnessControl, mPosY);
								} else {
									Intent mIntentSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
									mIntentSettings.setData(Uri.parse("package:" + MusicPlayerApplication.getContext().getPackageName()));
									// The settings screen is started from the application context,
									// which has no task of its own, so NEW_TASK is required.
									mIntentSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									MusicPlayerApplication.getContext().startActivity(mIntentSettings);
								}
							}


						} else {
							// Hiding the overlay is the only path here that unlocks the panel
							// again.
							mPlayerFragment.getLinearBrightnessAndVolumeLayout().setVisibility(View.GONE);
							mSlidingUpPanelLayout.setPanelLocked(false);
						}
					}
				}
			}
		}

		/**
		 * Maps the gesture Y value either to screen brightness in 0 to 255 or, divided by 10, to
		 * the music stream volume in 0 to its maximum, and draws the fill bar as a layout weight
		 * out of the same range.
		 */
		private void slideControl(boolean mBrightnessControl, float mPosY) {
			if (mBrightnessControl) {
				if (mPosY <= 0)
					mPosY = 0;
				if (mPosY >= 255)
					mPosY = 255;

				// With a weight sum of 255, a fill weight of mPosY fills mPosY/255 of the bar; for
				// example Y 300 is clamped to 255 and fills it completely.
				mPlayerFragment.getParentOfFillArea().setWeightSum(255);
				float curBrightnessValue = 0;
				try {
					curBrightnessValue = android.provider.Settings.System.getInt(
							AbstractActivity.this.getContentResolver(),
							android.provider.Settings.System.SCREEN_BRIGHTNESS);
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
				// Briefly shows the current brightness, then the text is overwritten with the new
				// value once it has been written.
				mPlayerFragment.getTxtControl().setText(String.valueOf((int) curBrightnessValue));
				mPlayerFragment.setFillAreaLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mPosY));

				// Writes the system brightness setting as the clamped whole number, so Y 127.6
				// becomes 127.
				Settings.System.putInt(AbstractActivity.this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) mPosY);
				mPlayerFragment.getTxtControl().setText(String.valueOf((int) mPosY));
				mPlayerFragment.getImgControl().setImageResource(R.drawable.supreme_brightness);
			} else {
				AudioManager mAudManager = (AudioManager) AbstractActivity.this.getSystemService(Context.AUDIO_SERVICE);
				int mMaxVolume = mAudManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int mCurrentVolume = mAudManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				mPlayerFragment.getTxtControl().setText(String.valueOf(mCurrentVolume));
				// Every 10 units of Y are one volume step; with a maximum of 15, Y 87 gives 8.7,
				// which fills 8.7/15 of the bar and sets volume 8.
				mPosY = mPosY / 10;

				if (mPosY <= 0)
					mPosY = 0;
				if (mPosY >= mMaxVolume)
					mPosY = mMaxVolume;

				mPlayerFragment.getParentOfFillArea().setWeightSum(mMaxVolume);

				// Values under 1 mute the stream: Y 5 gives 0.5, so the mute branch sets volume 0
				// with the mute icon. Flags of 0 change the volume without showing system UI or
				// playing a sound.
				if (mPosY >= 1) {
					mPlayerFragment.setFillAreaLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mPosY));
					mAudManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) mPosY, 0);
					mPlayerFragment.getTxtControl().setText(String.valueOf((int) mPosY));
					mPlayerFragment.getImgControl().setImageResource(R.drawable.supreme_volume);
				} else {
					mPlayerFragment.setFillAreaLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
					mAudManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					mPlayerFragment.getTxtControl().setText(String.valueOf(0));
					mPlayerFragment.getImgControl().setImageResource(R.drawable.supreme_volume_mute);
				}
			}
		}
	}

	/**
	 * Only the theme-changed action is handled: it recolours the same views as onResume, apart
	 * from the main container, then refreshes the status bar colour.
	 */
	@Override
	public void settingsChanged(String mAction) {
		if (mAction.equals("in.idroid.player.THEME_CHANGED")) {

			if (mPlayerApplication.getThemeColor() != -1) {
				mPlayerFragment.getLinearPlayerHeaderView().setBackgroundColor(mPlayerApplication.getThemeColor());
				mPlayerFragment.getLinearPlayer().setBackgroundColor(mPlayerApplication.getThemeColor());
				mRlBottomView.setBackgroundColor(mPlayerApplication.getThemeColor());
				mToolbarContainer.setBackgroundColor(mPlayerApplication.getThemeColor());
			} else {
				mPlayerFragment.getLinearPlayerHeaderView().setBackgroundColor(getResources().getColor(R.color.default_theme_color));
				mPlayerFragment.getLinearPlayer().setBackgroundColor(getResources().getColor(R.color.default_theme_color));
				mRlBottomView.setBackgroundColor(getResources().getColor(R.color.default_theme_color));
				mToolbarContainer.setBackgroundColor(getResources().getColor(R.color.default_theme_color));
			}

			changeStatusBarColor();
		}
	}

	/**
	 * Only runs on Lollipop and later, where setStatusBarColor exists; the window must not be
	 * translucent and must draw system bar backgrounds for the colour to show.
	 */
	@SuppressLint("NewApi")
	private void changeStatusBarColor() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// Use the chosen status color if set, otherwise the default one
			if (mPlayerApplication.getStatusColor() != -1)
				window.setStatusBarColor(mPlayerApplication.getStatusColor());
			else
				window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}
	}

	public MenuItem getActionSearch() {
		return mActionSearch;
	}

	/**
	 * Returns false and changes nothing when the menu has not been created yet, so mActionSearch
	 * is still null.
	 */
	public boolean hideAction_search() {
		if (mActionSearch != null) {
			mActionSearch.setVisible(false);
			return true;
		} else
			return false;
	}

	public Button getRightButton() {
		return mRightButton;
	}

	public Button getBackButton() {
		return mBackButton;
	}

	public MusicPlayerApplication getPlayerApplication() {
		return mPlayerApplication;
	}


	/**
	 * For REQUEST_STORAGE with an OK result and data, looks up the picked image's file path in the
	 * media store and decodes a reduced copy into Glob.backgroundPhoto.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// To get image path from files
			case REQUEST_STORAGE:
				if (resultCode == RESULT_OK) {
					if (data != null) {
						String[] filePathColumn = {MediaStore.Images.Media.DATA};
						Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
						// No cursor, or no row for the picked image, leaves the background as it is.
						if (cursor == null || !cursor.moveToFirst()) {
							if (cursor != null)
								cursor.close();
							return;
						}

						// getColumnIndex returns -1 when the media store row has no DATA column.
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);
						cursor.close();
						// Decoded down to about the screen's width.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(picturePath, options);
						// The first decode only read the size; the ratio of image to screen width
						// becomes the sample size, so a 4320-pixel-wide photo on a 1080-pixel
						// screen gives 4. A narrower photo gives 0, which BitmapFactory treats as
						// 1, and values that are not powers of two are rounded down to one.
						options.inSampleSize = options.outWidth / getResources().getDisplayMetrics().widthPixels;
						options.inJustDecodeBounds = false;
						Glob.backgroundPhoto = BitmapFactory.decodeFile(picturePath, options);
					}
				}
		}
	}

	/**
	 * Opens the gallery picker; its result returns to onActivityResult under REQUEST_STORAGE.
	 */
	private void pickPhotoFromGallery() {
		Intent pickFile = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickFile, REQUEST_STORAGE);
	}


	/**
	 * Resolves a content URI to a file path: null gives null, a URI the resolver cannot query
	 * returns its own path part, and otherwise the DATA column of the first row is returned.
	 * getColumnIndexOrThrow throws IllegalArgumentException if the column is missing.
	 */
	public String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}

		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

		if (cursor == null) {
			return uri.getPath();
		}

		try {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			cursor.close();
		}
	}


	// Voice search of search box
	public void mic(View v) {
		mSearchBox.micClick(this);
	}

	public RelativeLayout getRlBottomView() {
		return mRlBottomView;
	}

	public SlidingUpPanelLayout getSlidingUpPanelLayout() {
		return mSlidingUpPanelLayout;
	}

	/**
	 * Fullscreen is used only while the current song is a video that is playing, preparing or
	 * paused; every other case forces the non-fullscreen window, as onPanelCollapsed also does.
	 */
	public void validateFullScreenMode() {
		if (Player.musicService != null && (Player.musicService.serviceState == MusicService.PlayerState.Playing || Player.musicService.serviceState == MusicService.PlayerState.Preparing || Player.musicService.serviceState == MusicService.PlayerState.Paused) && Player.musicService.currentSong != null && "VIDEO".equals(Player.musicService.currentSong.getMediaType())) {
			getWindow().clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mPlayerFragment.onConfigurationChanged(newConfig);

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Sent when the panel collapses with an active track; the action carries no extras.
	 */
	public void broadCastHideNowPlayingList() {
		Intent intent = new Intent();
		intent.setAction("in.idroid.player.HIDE_LIST");
		sendBroadcast(intent);
	}

	public TextView getTxtActionBarTitle() {
		return mTxtActionBarTitle;
	}

	/**
	 * Scales both axes independently to exactly w by h, so a square 48-pixel icon scaled to 250 by
	 * 250 grows about 5.21 times on each side; a source with a different aspect ratio is
	 * stretched.
	 */
	private Drawable resizeImage(int resId, int w, int h) {
		// load the original Bitmap
		Bitmap BitmapOrg = BitmapFactory.decodeResource(getResources(), resId);
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the Bitmap
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);


		return new BitmapDrawable(resizedBitmap);
	}

	/**
	 * Any denied permission under REQUEST_STORAGE shows the error dialog that can close the
	 * screen; all granted, or an empty result array, broadcasts a song rescan.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case REQUEST_STORAGE:
				HashMap<Integer, Integer> permResultMap = new HashMap<>();

				for (int i = 0; i < grantResults.length; i++) {
					permResultMap.put(i, grantResults[i]);
				}

				// Results are keyed by position, so the check asks whether any entry equals
				// PERMISSION_DENIED.
				if (permResultMap != null && permResultMap.containsValue(PackageManager.PERMISSION_DENIED)) {
					showPermissionErrorDialog(true, "",
							getResources().getString(R.string.lbl_permission_storage_message),
							getResources().getString(R.string.lbl_open_setting_screen),
							getResources().getString(R.string.lbl_close_app));
				} else {
					broadcastRescanSongsIntent();
				}
				break;
		}
	}

	/**
	 * The dialog cannot be cancelled by back or an outside touch, so only its two buttons close
	 * it; the negative button finishes the screen only when finishActivity is true.
	 */
	private void showPermissionErrorDialog(final boolean finishActivity, String title, String message, String positiveMessage, String negativeMessage) {
		synchronized (mIsDialogShowing) {
			if (!mIsDialogShowing) {
				mIsDialogShowing = true;
				new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
						.setTitle(title)
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(positiveMessage, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								openApplicationDetailsSettings();
							}
						})
						.setNegativeButton(negativeMessage, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (finishActivity)
									finish();
							}
						})
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							// Clearing the flag on dismiss, which follows either button, allows
							// the next permission error to open a new dialog.
							public void onDismiss(DialogInterface dialog) {
								mIsDialogShowing = false;
							}
						})
						.show();
			}
		}
	}

	/**
	 * Opens this app's system details page so the user can grant the denied permission there.
	 */
	public void openApplicationDetailsSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", this.getPackageName(), null));
		startActivity(intent);
	}

	//Broadcast intent to rescan songs from other activities
	public void broadcastRescanSongsIntent() {
		Intent intent = new Intent();
		intent.setAction("in.idroid.player.RESCAN_SONGS");
		sendBroadcast(intent);
	}

	public Toolbar getToolbar() {
		return mToolbar;
	}

	public RelativeLayout getRlLayoutToolBar() {
		return mRlLayoutToolBar;
	}

	public SearchBox getSearchBox() {
		return mSearchBox;
	}

	public LinearLayout getDragView() {
		return mDragView;
	}
}
