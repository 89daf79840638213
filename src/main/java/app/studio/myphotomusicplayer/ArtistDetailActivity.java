/*
 * Shows a detail screen for either an artist or a genre, chosen from the intent extras, with a
 * header image above a tabbed pager whose pages come from one of two adapters. The header image
 * comes from a passed album art URI, from a fallback note icon, or from an image the user picks
 * from the gallery. While the current page's list scrolls, onScroll slides the header up to a
 * fixed limit. On a page change, the new page is told how much header is still visible so its list
 * lines up. The activity also registers with the shared music service and shows the bottom player
 * panel once playback is playing or paused.
 */
package app.studio.myphotomusicplayer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.studio.myphotomusicplayer.adapters.GenresPagerAdapter;
import app.studio.myphotomusicplayer.adapters.IntermediatePagerAdapter;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.listener.FragmentLoadedListener;
import app.studio.myphotomusicplayer.listener.OnPlayerStateChangeListener;
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import app.studio.myphotomusicplayer.parallax.AlphaForegroundColorSpan;
import app.studio.myphotomusicplayer.parallax.ScrollTabHolder;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.slidinguppanel.SlidingUpPanelLayout;
import app.studio.myphotomusicplayer.slidingview.SlidingTabLayout;
import app.studio.myphotomusicplayer.slidingview.SlidingTabStrip;
import app.studio.myphotomusicplayer.util.AppConstants;
import app.studio.myphotomusicplayer.util.AppUtils;

import com.nineoldandroids.view.ViewHelper;

import java.io.IOException;

/**
 * Implements ScrollTabHolder so each pager adapter can report its lists' scrolling back to this
 * activity through onScroll.
 */
public class ArtistDetailActivity extends AbstractActivity implements
        ScrollTabHolder, ViewPager.OnPageChangeListener, View.OnClickListener, FragmentLoadedListener, OnPlayerStateChangeListener {

    private View mHeader;
    private ImageView mHeaderPicture;
    private int mMinHeaderHeight;
    private int mHeaderHeight;
    /**
     * Most negative vertical translation the header may take; set once in onCreate.
     */
    private int mMinHeaderTranslation;

    /**
     * Title text whose alpha setTitleAlpha changes; it is built from artistName, so it is empty on
     * a genre screen.
     */
    private SpannableString mSpannableString;
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;

    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Only one of the two adapters is created in onCreate; onPageSelected checks this one for null
     * to tell which is in use.
     */
    private IntermediatePagerAdapter mPagerAdapter;
    private GenresPagerAdapter genresPagerAdapter;
    private ViewPager mViewPager;
    private Button backButton;
    private Button pickImageButton;

    private FrameLayout flSubActionBar;
    private int mActionBarHeight;
    private String abTitle = "";

    private String artistName = "";
    private String genres = "";
    private TypedValue mTypedValue = new TypedValue();
    private String str_image_type = "";
    Uri albumArtUri;
    int googlead_id;

    /**
     * Limits value to the range min to max, for example clamp(1.5f, 0f, 1f) gives 1f and
     * clamp(-2f, 0f, 1f) gives 0f.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Calls the base class's three-argument onCreate rather than the framework one, hence the
     * MissingSuperCall suppression.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // artistName wins: if both extras are present, the genre extra is ignored.
        if (getIntent().getExtras() != null && getIntent().hasExtra("artistName")) {
            artistName = getIntent().getStringExtra("artistName");
            abTitle = artistName;
        } else if (getIntent().getExtras() != null && getIntent().hasExtra("genres")) {
            genres = getIntent().getStringExtra("genres");
            abTitle = genres;
        }

        // Album art is read independently of whether the screen is for an artist or a genre.
        if (getIntent().getExtras() != null && getIntent().hasExtra("albumArtUri")) {

            albumArtUri = Uri.parse(getIntent().getStringExtra("albumArtUri"));
            // The parsed URI is also stored in Glob.artistArtUri, so other screens can see it.
            Glob.artistArtUri = albumArtUri;
        }


        // Must run before any findViewById below, since it installs the layout. Saved pages are
        // not restored: the pager below builds them afresh.
        super.onCreate(null,
                R.layout.activity_intermidiate, abTitle);
        mMinHeaderHeight = getResources().getDimensionPixelSize(
                R.dimen.min_header_height);
        mHeaderHeight = getResources()
                .getDimensionPixelSize(R.dimen.header_height);
        // The header may rise by its minimum height, less one action bar height, for example a 200
        // px minimum and a 56 px bar give -144.
        mMinHeaderTranslation = -mMinHeaderHeight + getActionBarHeight();

        initActionBar();

        // Player.musicService must already be set here, or this call throws a
        // NullPointerException.
        Player.musicService.setPlayerStateChangeListener(this);
        // The panel starts hidden; setSlidingPlayerLayout collapses it into view once a playing or
        // paused state arrives.
        getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        mHeaderPicture = (ImageView) findViewById(R.id.header_picture);

        pickImageButton = (Button) findViewById(R.id.btnp);
        pickImageButton.setOnClickListener(new PickImageClickListener());

        // A failed read of the URI falls back to the same 200 by 200 sampled note icon as having
        // no URI at all.
        if (albumArtUri != null) {
            try {
                mHeaderPicture.setImageBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), albumArtUri));
            } catch (IOException e) {
                mHeaderPicture.setImageBitmap(AppUtils.decodeSampledBitmapFromResource(this.getResources(), R.drawable.ic_music_note_grey, 200, 200));
            }
        } else {
            mHeaderPicture.setImageBitmap(AppUtils.decodeSampledBitmapFromResource(this.getResources(), R.drawable.ic_music_note_grey, 200, 200));
        }


        mHeader = findViewById(R.id.header);

        flSubActionBar = (FrameLayout) findViewById(R.id.flSubActionBar);
        flSubActionBar.setVisibility(View.GONE);

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.translucent_grey));
        mViewPager = (ViewPager) findViewById(R.id.pager);

        getIntent();
        // A non-blank artist name selects the artist pager; otherwise a non-blank genre selects
        // the genre pager, which opens on its second tab. With neither, no adapter is attached.
        if (artistName.trim().length() > 0) {
            mPagerAdapter = new IntermediatePagerAdapter(
                    getSupportFragmentManager(), ArtistDetailActivity.this, artistName);
            mPagerAdapter.setTabHolderScrollingContent(this);
            mViewPager.setAdapter(mPagerAdapter);

        } else if (genres.trim().length() > 0) {

            genresPagerAdapter = new GenresPagerAdapter(getSupportFragmentManager(), ArtistDetailActivity.this, genres, mHeaderPicture);
            genresPagerAdapter.setTabHolderScrollingContent(this);
            mViewPager.setAdapter(genresPagerAdapter);
            mViewPager.setCurrentItem(1);
        }

        mSlidingTabLayout.setViewPager(mViewPager);

        // Each child of the tab layout is cast to SlidingTabStrip, and each strip child to
        // TextView; any other child type throws ClassCastException.
        int iChildCount = mSlidingTabLayout.getChildCount();
        for (int i = 0; i < iChildCount; i++) {
            SlidingTabStrip stsChildStrip = (SlidingTabStrip) mSlidingTabLayout.getChildAt(i);

            int itemCount = stsChildStrip.getChildCount();
            for (int j = 0; j < itemCount; j++) {
                TextView childAt = (TextView) stsChildStrip.getChildAt(j);
                childAt.setTextColor(getResources().getColor(R.color.white));
            }
        }

        // Page changes reported by the tab layout arrive in onPageSelected.
        mSlidingTabLayout.setOnPageChangeListener(this);

        mSpannableString = new SpannableString(artistName);
        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(
                Color.WHITE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Picks the theme-less getDrawable before Lollipop and the two-argument form after it. Clicks
     * on the back button reach onClick, which finishes the activity.
     */
    @SuppressLint("NewApi")
    private void initActionBar() {

        backButton = (Button) getRlLayoutToolBar().findViewById(
                R.id.headerLeftBtn);

        final Drawable imgBack;
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imgBack = getResources().getDrawable(R.drawable.ic_action_back);
            } else {
                imgBack = getResources().getDrawable(R.drawable.ic_action_back, null);

            }
            backButton.setCompoundDrawablesWithIntrinsicBounds(
                    imgBack,
                    null,
                    null,
                    null);
        }
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(ArtistDetailActivity.this);
        backButton.bringToFront();
    }

    /**
     * Caches the height after the first lookup; 0 means not yet resolved, so a height that
     * resolves to 0 is looked up again on every call.
     */
    @Override
    public int getActionBarHeight() {
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }
        // On Honeycomb and earlier, the app's own actionBarSize attribute is used instead of the
        // platform one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            getTheme().resolveAttribute(android.R.attr.actionBarSize,
                    mTypedValue, true);
        } else {
            getTheme().resolveAttribute(R.attr.actionBarSize, mTypedValue,
                    true);
        }
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(
                mTypedValue.data, getResources().getDisplayMetrics());
        return mActionBarHeight;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Passes the visible bottom of the header, its height plus its (negative) translation, for
        // example 300 + (-144) = 156.
        if (mPagerAdapter != null) {
            ScrollTabHolder currentHolder = mPagerAdapter.getScrollTabHolders()
                    .valueAt(position);
            currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper
                    .getTranslationY(mHeader)));

        } else {
            ScrollTabHolder currentHolder = genresPagerAdapter.getScrollTabHolders()
                    .valueAt(position);
            currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper
                    .getTranslationY(mHeader)));

        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
    }

    /**
     * Estimates the list's scroll offset by assuming that every row has the height of the first
     * visible child.
     */
    public int getScrollY(ObservableRecyclerView observableRecyclerView) {
        int scrollY;
        View firstVisibleChild = observableRecyclerView.getChildAt(0);

        if (firstVisibleChild != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) observableRecyclerView
                    .getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // once the first item has scrolled away, the header height counts as scrolled too
            scrollY = (firstVisiblePosition * firstVisibleChild
                    .getHeight())
                    + (mHeaderHeight * (firstVisiblePosition > 0 ? 1 : 0))
                    - firstVisibleChild.getTop();
        } else {
            scrollY = 0;
        }

        return scrollY;
    }

    /**
     * Applies the alpha across the whole title span, clears the toolbar background and sets the
     * title text again so the new alpha shows.
     */
    @SuppressLint("NewApi")
    private void setTitleAlpha(float alpha) {
        Log.i(ArtistDetailActivity.class.getSimpleName(), "Alpha " + alpha);
        mAlphaForegroundColorSpan.setAlpha(alpha);
        mSpannableString.setSpan(mAlphaForegroundColorSpan, 0,
                mSpannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getToolbar().setBackgroundDrawable(null);
        } else {
            getToolbar().setBackground(null);
        }

        getTxtActionBarTitle().setText(mSpannableString);
    }

    /**
     * The back button finishes the activity; clicks on any other id go to the base class.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headerLeftBtn:
                googlead_id = 1;
                finish();
                break;
            default:

                super.onClick(view);
                break;
        }
    }


    @Override
    public void onScroll(ObservableRecyclerView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int pagePosition) {

        // Only the page now on screen moves the header, so scrolling on pages that are kept off
        // screen does not move it.
        if (mViewPager.getCurrentItem() == pagePosition) {
            int scrollY = getScrollY(view);
            // The header follows the scroll but stops at mMinHeaderTranslation: scrollY 100 gives
            // -100, while scrollY 540 with a limit of -144 gives -144.
            ViewHelper.setTranslationY(mHeader, Math.max(-scrollY,
                    mMinHeaderTranslation));
            clamp(
                    ViewHelper.getTranslationY(mHeader) / mMinHeaderTranslation,
                    0.0f, 1.0f);
        }
    }

    public int getmActionBarHeight() {
        return mActionBarHeight;
    }

    /**
     * Setting 0 makes the next getActionBarHeight call resolve the height again from the theme.
     */
    public void setmActionBarHeight(int mActionBarHeight) {
        this.mActionBarHeight = mActionBarHeight;
    }


    @Override
    public void onFragmentLoaded(Fragment loadedFragment) {

    }

    /**
     * Only a playing or paused state on a live activity shows the panel; the base class is told of
     * every state change either way.
     */
    @Override
    public void onPlayerStateChange(MusicService.PlayerState currentState, Song currentSong) {

        if (!isFinishing()) {
            if (currentState == MusicService.PlayerState.Playing
                    || currentState == MusicService.PlayerState.Paused) {
                setSlidingPlayerLayout();
            }
        }
        super.onPlayerStateChange(currentState, currentSong);
    }

    public void setSlidingPlayerLayout() {

        this.getDragView().setVisibility(View.VISIBLE);

        // The cast requires the pager's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewPager
                .getLayoutParams();
        final float scale = getResources().getDisplayMetrics().density;
        // Converts BOTTOM_PLAYER_HEIGHT from dp to pixels, rounding to the nearest pixel; for
        // example, 60 dp at density 2 gives 120.5, which truncates to 120.
        layoutParams.setMargins(0, 0, 0, (int) (AppConstants.BOTTOM_PLAYER_HEIGHT * scale + 0.5f));
        mViewPager.setLayoutParams(layoutParams);
        // Only a hidden panel is collapsed, so a panel the user has expanded stays expanded.
        if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            getSlidingUpPanelLayout().setPanelState(
                    SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * An inner, non-static class, so it can set the activity's fields and call
     * startActivityForResult.
     */
    class PickImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            googlead_id = 0;

            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // REQUEST_STORAGE must match the check in onActivityResult.
            startActivityForResult(i, REQUEST_STORAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_STORAGE && resultCode == RESULT_OK
                && null != data) {

            // Resolves the picked image to a file path through the DATA column. The file is then
            // decoded down to about the screen's width.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null,
                    null);
            // No cursor, or no row for the picked image, leaves the header as it is.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null)
                    cursor.close();
                return;
            }

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            // The decoded bitmap is kept in Glob.customArt as well as shown in the header.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image's dimensions and does not allocate pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, options);
            // Uses integer division, so a 4000 px wide image on a 1080 px screen gives 3; results
            // of 1 or less decode at full size.
            options.inSampleSize = options.outWidth / getResources().getDisplayMetrics().widthPixels;
            options.inJustDecodeBounds = false;
            Glob.customArt = BitmapFactory.decodeFile(picturePath, options);
            mHeaderPicture.setImageBitmap(Glob.customArt);
        }
    }

    /**
     * Delegates to the base class's two-argument overload; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu, false);
        return true;
    }


    /**
     * Detaches the adapter and listeners and clears the view and string references before the base
     * class's onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        mHeaderPicture = null;
        if (mHeaderPicture != null)
            mHeaderPicture.setImageBitmap(null);
        mHeader = null;
        if (mSlidingTabLayout != null)
            mSlidingTabLayout.setOnClickListener(null);
        mSlidingTabLayout = null;
        if (mViewPager != null)
            mViewPager.setAdapter(null);
        mViewPager = null;
        if (mPagerAdapter != null) {
            mPagerAdapter = null;
            genresPagerAdapter = null;
            mSpannableString = null;
            mAlphaForegroundColorSpan = null;
        } else {
            mPagerAdapter = null;
            genresPagerAdapter = null;
            mSpannableString = null;
            mAlphaForegroundColorSpan = null;
        }


        if (backButton != null) {
            backButton.setOnClickListener(null);
        }
        backButton = null;

        artistName = null;
        genres = null;
        flSubActionBar = null;
        abTitle = null;
        super.onDestroy();
    }

}
