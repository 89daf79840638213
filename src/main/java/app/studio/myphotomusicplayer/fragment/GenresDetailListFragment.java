/*
 * Shows one genre's items in a vertical list over the shared background photo. The adapter is
 * built from the genre name, the tab type and a header image. The constructor puts position, genre
 * and tab type into the arguments bundle, and onCreate reads them back before it builds the
 * adapter, so onCreateView depends on onCreate having run first. Every scroll is passed by the
 * inner listener to mScrollTabHolder together with this fragment's position. adjustScroll lines
 * the list up with an offset it is given.
 */
package app.studio.myphotomusicplayer.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.studio.myphotomusicplayer.ArtistDetailActivity;
import app.studio.myphotomusicplayer.Glob;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.adapters.GenresDetailsAdapter;
import app.studio.myphotomusicplayer.enums.DetailMenuItems;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import app.studio.myphotomusicplayer.parallax.ScrollTabHolderFragment;

public class GenresDetailListFragment extends ScrollTabHolderFragment implements ObservableScrollViewCallbacks {

	/**
	 * Key for the tab position in the arguments bundle; the genre and tab type use literal keys.
	 */
	private static final String ARG_POSITION = "position";

	private GenresDetailsAdapter adapter;
	private ObservableRecyclerView recList;

	/**
	 * Only the scroll listener reads or writes loading and previousTotal; nothing else in this
	 * class acts on the flag.
	 */
	private boolean loading = true;
	private int previousTotal = 0;
	private int visibleThreshold = 5;
	/**
	 * Package-private scroll metrics that onScrolled rewrites on every scroll and then passes on
	 * to the holder.
	 */
	int firstVisibleItem, visibleItemCount, totalItemCount;

	private String genres;


	private int position;

	private ArtistDetailActivity profileActivity;

	private ActionBar actionbar;



	private DetailMenuItems tabType;
	ImageView mHeaderPicture;

	/**
	 * The activity, action bar and header picture are kept only in fields, not in the bundle, so
	 * only an instance made through this constructor has them.
	 */
	@SuppressLint("ValidFragment")
	public GenresDetailListFragment(int position, ArtistDetailActivity profileActivity, DetailMenuItems tabType, String genres, ImageView mHeaderPicture) {
		this.position = position;
		this.profileActivity=profileActivity;
		actionbar= profileActivity.getSupportActionBar(); 
		this.mHeaderPicture= mHeaderPicture;
		
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString("genres", genres);
		
		b.putSerializable("tabType", tabType);
		setArguments(b);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reassigns position from the bundle with the value the constructor already stored.
		position = getArguments().getInt(ARG_POSITION);
		genres = getArguments().getString("genres");
		tabType = (DetailMenuItems) getArguments().getSerializable("tabType");
		// The adapter receives the header picture taken from the constructor field, so it is null
		// if that field was never set.
		adapter = new GenresDetailsAdapter(this,tabType,genres,mHeaderPicture);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// With a null parent, the root view's layout parameters from XML are not applied.
		View convertView = inflater.inflate(R.layout.fragment_intermediate_view, null);
		((ImageView)convertView.findViewById(R.id.a_details)).setImageBitmap(Glob.backgroundPhoto);

		recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);
		recList.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(profileActivity);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		
		recList.setLayoutManager(llm);
		// Both callback styles are registered, but the ObservableScrollViewCallbacks methods below
		// are empty, so the scroll work happens in GenresScrollListener.
		recList.setScrollViewCallbacks(this);
		recList.setOnScrollListener(new GenresScrollListener());

		recList.setAdapter(adapter);
		return convertView;
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// Requires onCreateView to have run already; recList is null before that and again after
		// onDestroy.
		final RecyclerView.LayoutManager layoutManager = recList.getLayoutManager();

		final int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();

		// A zero offset leaves a list that is already past item 0 alone: scrollHeight 0 with first
		// fully visible item 3 returns at once, while scrollHeight 0 with item 0 showing scrolls
		// item 1 to offset 0.
		if (scrollHeight == 0 && firstVisiblePosition >= 1) {
			return;
		}
		// From API 21 the activity's action bar height is added to the offset; below 21
		// scrollHeight is used unchanged.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
			((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(1, scrollHeight);
		}else{
			((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(1, scrollHeight + profileActivity.getActionBarHeight());
		}
	}


	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {

	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	public ObservableRecyclerView getRecList() {
		return recList;
	}

	public void setRecList(ObservableRecyclerView recList) {
		this.recList = recList;
	}
	@Override
	public void onDestroy() {
		mHeaderPicture=null;
		// The adapter is detached from the list before the references are dropped.
		if(recList!=null){
			recList.setAdapter(null);
		}
		recList=null;
		profileActivity=null;
		adapter=null;
		actionbar=null;
		genres=null;
		tabType=null;
		super.onDestroy();
	}
	class GenresScrollListener extends RecyclerView.OnScrollListener{

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();


			// This is the number of laid-out child views, not the adapter's item count.
			visibleItemCount = recyclerView.getChildCount();
			totalItemCount = layoutManager.getItemCount();
			firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
			
			// Trace: previousTotal 0 and loading true; the first scroll with 20 items clears
			// loading and sets previousTotal to 20. With 8 visible, 20 - 8 <= first + 5 holds once
			// first reaches 7, so loading is set again and stays set until the count goes above
			// 20.
			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
				}
			}

			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				loading = true;

			}
			// mScrollTabHolder is inherited from ScrollTabHolderFragment and may be null, so it is
			// checked before use.
			if(mScrollTabHolder != null){
				mScrollTabHolder.onScroll(((ObservableRecyclerView) recyclerView), firstVisibleItem, visibleItemCount, totalItemCount, position);
			}

		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}
	}
}
