/*
 * Shows the songs of one album in a vertical list beneath a header that slides up as the list
 * scrolls. The album title and art URI come from intent extras. The header picture is
 * Glob.customArt when set, else the album art loaded from that URI, else a grey note placeholder.
 * The activity registers itself with Player.musicService so that a Playing or Paused state reveals
 * the bottom sliding player and gives the list a bottom margin. onDestroy detaches the adapter,
 * listener, drawables and bitmap and drops its references.
 */
package app.studio.myphotomusicplayer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.studio.myphotomusicplayer.adapters.DetailAdapter;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.listener.OnPlayerStateChangeListener;
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import app.studio.myphotomusicplayer.parallax.AlphaForegroundColorSpan;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.slidinguppanel.SlidingUpPanelLayout;
import app.studio.myphotomusicplayer.util.AppConstants;
import app.studio.myphotomusicplayer.util.AppUtils;

import com.nineoldandroids.view.ViewHelper;

public class AlbumDetailActivity extends AbstractActivity implements
		View.OnClickListener, OnPlayerStateChangeListener {

	private Button backButton;

	private MusicPlayerApplication playerApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate because the title is passed to it.
		if (getIntent().getExtras() != null && getIntent().hasExtra("albumTitle"))
			albumTitle = getIntent().getStringExtra("albumTitle");
		if (getIntent().getExtras() != null && getIntent().hasExtra("albumArtUri"))
			albumArtUri = Uri.parse(getIntent().getStringExtra("albumArtUri"));

		super.onCreate(savedInstanceState, R.layout.activity_detail, albumTitle);

		ImageView bgimg=(ImageView)findViewById(R.id.abm_detail);
		bgimg.setImageBitmap(Glob.backgroundPhoto);

		playerApplication = (MusicPlayerApplication) getApplicationContext();
		mMinHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.min_header_height);
		mHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.header_height);
		// The header may move up by at most the minimum header height before Lollipop, and by its
		// full height from Lollipop on; the values are negative because they are upward Y
		// translations.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			mMinHeaderTranslation = -mMinHeaderHeight;
		else
			mMinHeaderTranslation = -mHeaderHeight;

		initActionBar();

		Player.musicService.setPlayerStateChangeListener(this);
		// The player panel starts hidden and is shown only by onPlayerStateChange.
		getSlidingUpPanelLayout().setPanelState(
				SlidingUpPanelLayout.PanelState.HIDDEN);

		mHeaderPicture = (ImageView) findViewById(R.id.header_picture);
		// A non-null Glob.customArt is shown whether or not the album has artwork.
		if (Glob.customArt != null)
			mHeaderPicture.setImageBitmap(Glob.customArt);
		else if (albumArtUri != null) {
			try {
				Bitmap bitmap = AppUtils.loadArtWorkForNotification(
						MusicPlayerApplication.getContext(), albumArtUri, 200,
						200);
				// If loading throws, the grey note icon is shown instead.
				mHeaderPicture.setImageBitmap(bitmap);

			} catch (Exception e) {
				mHeaderPicture
						.setImageBitmap(AppUtils.decodeSampledBitmapFromResource(
								getResources(),
								R.drawable.ic_music_note_grey, 200, 200));
			}
		} else {
			mHeaderPicture
					.setImageBitmap(AppUtils.decodeSampledBitmapFromResource(
							getResources(), R.drawable.ic_music_note_grey,
							200, 200));
		}
		mHeader = findViewById(R.id.header);

		recList = (ObservableRecyclerView) findViewById(R.id.cardList);
		// Fixed size tells RecyclerView that adapter changes do not change the list's own size.
		recList.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recList.setLayoutManager(llm);

		recList.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				RecyclerView.LayoutManager layoutManager = recyclerView
						.getLayoutManager();

				visibleItemCount = recyclerView.getChildCount();
				totalItemCount = layoutManager.getItemCount();
				firstVisibleItem = ((LinearLayoutManager) layoutManager)
						.findFirstVisibleItemPosition();

				// loading clears once the item count grows past the last recorded total. It is set
				// again when the end comes within visibleThreshold rows of the first visible item;
				// for example 40 items, 10 visible and first visible 25 gives 40 - 10 = 30 <= 25 +
				// 5, so it is set.
				if (loading) {
					if (totalItemCount > previousTotal) {
						loading = false;
						previousTotal = totalItemCount;
					}
				}
				if (!loading
						&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
					// Start Loading
					loading = true;
				}

				// Parallax: move the header up with the list, but no further than the minimum translation
				ViewHelper.setTranslationY(
						mHeader,
						Math.max(-getScrollY((ObservableRecyclerView) recyclerView),
								mMinHeaderTranslation));

				float ratio = clamp(
						ViewHelper.getTranslationY(mHeader)
								/ mMinHeaderTranslation, 0.0F, 1.0F);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});

		getIntent();
		// The adapter is built from the album title read from the extras.
		detailAdapter = new DetailAdapter(this, albumTitle);
		recList.setAdapter(detailAdapter);

		// The title span objects are kept for setTitleAlpha, which reapplies them with a new
		// alpha.
		mSpannableString = new SpannableString(albumTitle);
		mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(
				Color.WHITE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private ImageView mHeaderPicture;
	private View mHeader;
	private SpannableString mSpannableString;
	private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
	private int mMinHeaderTranslation;
	private int mMinHeaderHeight;
	private int mHeaderHeight;
	private int mActionBarHeight;

	private String albumTitle = "";
	Uri albumArtUri;
	private DetailAdapter detailAdapter;

	private ObservableRecyclerView recList;
	int visibleItemCount;
	int totalItemCount;

	int firstVisibleItem;
	private boolean loading = true;
	int googlead_id;

	private TypedValue mTypedValue = new TypedValue();
	private int previousTotal = 0;
	private int visibleThreshold = 5;

	/**
	 * Example: clamp(1.4F, 0F, 1F) gives 1.0F and clamp(-0.2F, 0F, 1F) gives 0.0F.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(Math.min(value, max), min);
	}

	@SuppressLint({ "NewApi", "ResourceType" })
	private void initActionBar() {
		backButton = (Button) getRlLayoutToolBar().findViewById(
				R.id.headerLeftBtn);
		Drawable img_back = null;
		// Uses getDrawable(int) before Lollipop and the overload that takes a theme from Lollipop
		// on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			img_back = getResources().getDrawable(R.drawable.ic_action_back);
		else
			img_back = getResources().getDrawable(R.drawable.ic_action_back,
					null);
		backButton.setCompoundDrawablesWithIntrinsicBounds(img_back, null,
				null, null);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// Draws the back button above its siblings in the toolbar layout.
		backButton.bringToFront();

	}

	@Override
	public int getActionBarHeight() {
		// Zero means not yet resolved. The first call resolves actionBarSize from the theme, using
		// the platform attribute after Honeycomb and the app's own attribute otherwise, then
		// converts it to pixels and caches it.
		if (mActionBarHeight != 0) {
			return mActionBarHeight;
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			getTheme().resolveAttribute(android.R.attr.actionBarSize,
					mTypedValue, true);
		else
			getTheme().resolveAttribute(R.attr.actionBarSize, mTypedValue, true);

		mActionBarHeight = TypedValue.complexToDimensionPixelSize(
				mTypedValue.data, getResources().getDisplayMetrics());
		return mActionBarHeight;
	}

	/**
	 * Estimates the list's scroll offset by treating every row as tall as the first visible one,
	 * and adds the header height once the first row has scrolled past. Example: position 2, row
	 * height 100, top -30 and header height 250 give 30 + 200 + 250 = 480, so the header
	 * translation becomes max(-480, mMinHeaderTranslation).
	 */
	public int getScrollY(ObservableRecyclerView recyclerView) {
		int scrollY = 0;
		View c = recyclerView.getChildAt(0); // this is the first visible row
		if (c != null) {

			int firstVisiblePosition = ((LinearLayoutManager) recyclerView
					.getLayoutManager()).findFirstVisibleItemPosition();
			scrollY = -c.getTop() + firstVisiblePosition * c.getHeight()
					+ (firstVisiblePosition >= 1 ? mHeaderHeight : 0);
		}
		return scrollY;
	}

	@SuppressLint("NewApi")
	private void setTitleAlpha(float alpha) {
		// Applies the alpha to the whole title through one span, clears the toolbar background and
		// shows the spanned title.
		mAlphaForegroundColorSpan.setAlpha(alpha);
		mSpannableString.setSpan(mAlphaForegroundColorSpan, 0,
				mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			getToolbar().setBackgroundDrawable(null);
		else
			getToolbar().setBackground(null);
		getTxtActionBarTitle().setText(mSpannableString);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes this activity; any other id goes to the superclass handler.
		case R.id.headerLeftBtn:
			finish();

			break;
		default:
			super.onClick(v);

		}
	}

	public int getmActionBarHeight() {
		return mActionBarHeight;
	}

	/**
	 * Storing a nonzero value makes getActionBarHeight return it without resolving the theme
	 * attribute.
	 */
	public void setmActionBarHeight(int mActionBarHeight) {
		this.mActionBarHeight = mActionBarHeight;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onPlayerStateChange(
			MusicService.PlayerState playerState,
			Song currentSong) {
		// The panel is revealed only for Playing or Paused and not while finishing; the superclass
		// is told of every state change.
		if (!isFinishing()
				&& (playerState == MusicService.PlayerState.Playing || playerState == MusicService.PlayerState.Paused)) {

			setSlidingPlayerLayout();
		}
		super.onPlayerStateChange(playerState, currentSong);
	}

	@SuppressWarnings("ResourceType")
	public void setSlidingPlayerLayout() {
		// Collapses the panel only when it is hidden, so an already expanded panel stays expanded.
		getDragView().setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recList.getLayoutParams();
		int marginDP = AppConstants.BOTTOM_PLAYER_HEIGHT;
		// Converts dp to pixels, rounding by adding 0.5 before truncation; for example 60 dp at
		// density 1.5 gives 90.5, stored as 90, so the list ends above the player.
		int marginPixel = (int) (marginDP	* getResources().getDisplayMetrics().density + 0.5f);
		params.setMargins(0, 0, 0, marginPixel);
		recList.setLayoutParams(params);
		if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
			getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu, false);
		return true;
	}

	@Override
	public MusicPlayerApplication getPlayerApplication() {
		return playerApplication;
	}

	@Override
	protected void onDestroy() {
		
		// Clears the bitmap, drawables, click listener and adapter before dropping the references,
		// and calls the superclass last.
		mTypedValue = null;
		if(mHeaderPicture != null)
		mHeaderPicture.setImageBitmap(null);
		mHeaderPicture = null;
		mTypedValue = null;
		mSpannableString = null;
		mAlphaForegroundColorSpan = null;
		if (backButton != null) {
			backButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			backButton.setOnClickListener(null);
		}
		backButton = null;
		playerApplication = null;

		if(recList != null)
			recList.setAdapter(null);
		recList = null;
		albumTitle =null;

		super.onDestroy();
	}


}
