/*
 * Shows an artist's detail items in a vertical list over the shared background photo. The adapter
 * is an IntermediateAdapter built from the artist name and tab type. The constructor stores
 * position, artist name and tab type as fragment arguments, and onCreate reads them back and
 * creates the adapter; onCreateView then attaches that adapter to a RecyclerView with a vertical
 * LinearLayoutManager. The inner scroll listener keeps the loading counters and reports every
 * scroll to mScrollTabHolder with this fragment's position. The host can be any AbstractActivity,
 * but adjustScroll treats an ArtistDetailActivity differently from other hosts.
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

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.ArtistDetailActivity;
import app.studio.myphotomusicplayer.Glob;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.adapters.IntermediateAdapter;
import app.studio.myphotomusicplayer.enums.DetailMenuItems;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import app.studio.myphotomusicplayer.parallax.ScrollTabHolderFragment;

public class IntermediateListFragment extends ScrollTabHolderFragment implements ObservableScrollViewCallbacks {

	/**
	 * Bundle key for the tab position.
	 */
	private static final String ARG_POSITION = "position";

	private IntermediateAdapter adapter;
	private ObservableRecyclerView recList;

	/**
	 * loading and previousTotal are touched only in IntermediateScrollListener.onScrolled; nothing
	 * else acts on the flag.
	 */
	private boolean loading = true;
	private int previousTotal = 0;
	private int visibleThreshold = 5;
	/**
	 * Package-private metrics refreshed on each scroll and then passed on to mScrollTabHolder.
	 */
	int firstVisibleItem, visibleItemCount, totalItemCount;

	private String artistName;


	private int position;

	private AbstractActivity mainActivity;

	private ActionBar actionbar;



	private DetailMenuItems tabType;
	/**
	 * The activity and its action bar live only in fields, so they are missing on an instance that
	 * was not created through this constructor.
	 */
	@SuppressLint("ValidFragment")
	public IntermediateListFragment(int position, AbstractActivity mainActivity, DetailMenuItems tabType, String artistName) {
		this.position = position;
		this.mainActivity=mainActivity;
		// The action bar is read once here and never used again in this class.
		actionbar= mainActivity.getSupportActionBar(); 
		
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString("artistName", artistName);
		b.putSerializable("tabType", tabType);
		setArguments(b);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads back the arguments the constructor stored; position is overwritten with the same
		// value.
		position = getArguments().getInt(ARG_POSITION);
		artistName = getArguments().getString("artistName");
		tabType = (DetailMenuItems) getArguments().getSerializable("tabType");
		// The adapter exists from onCreate onward and is attached to the list later, in
		// onCreateView.
		adapter = new IntermediateAdapter(this,tabType,artistName);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflating with a null parent drops the root view's XML layout parameters.
		View convertView = inflater.inflate(R.layout.fragment_intermediate_view, null);
		((ImageView)convertView.findViewById(R.id.a_details)).setImageBitmap(Glob.backgroundPhoto);

		recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);
		recList.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(mainActivity);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		
		recList.setLayoutManager(llm);
		// The observable-scroll callbacks are empty, so all scroll handling goes through the
		// listener set on the next line.
		recList.setScrollViewCallbacks(this);
		recList.setOnScrollListener(new IntermediateScrollListener());

		recList.setAdapter(adapter);
		return convertView;
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// Needs recList, which is null before onCreateView and after onDestroy; the cast holds
		// because onCreateView installs a LinearLayoutManager.
		final RecyclerView.LayoutManager layoutManager = recList.getLayoutManager();

		final int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();

		// Skips the move only when the offset is zero and the list already shows item 1 or later
		// as its first fully visible row; in every other case item 1 is placed at the offset.
		if (scrollHeight == 0 && firstVisiblePosition >= 1) {
			return;
		}
		// Below API 21 the offset is scrollHeight alone. From 21 the action bar height is added,
		// for example 200 + 56 = 256. This happens only for an ArtistDetailActivity; any other
		// activity gets no scroll.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
			((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(1, scrollHeight);
		}else{
			if(mainActivity instanceof ArtistDetailActivity){
				((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(1, scrollHeight + mainActivity.getActionBarHeight());
			}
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
		// The adapter is detached before the list reference is cleared.
		if(recList!=null){
			recList.setAdapter(null);
		}
		recList=null;
		mainActivity=null;
		adapter=null;
		actionbar=null;
		artistName=null;
		tabType=null;
		super.onDestroy();
	}
	class IntermediateScrollListener extends RecyclerView.OnScrollListener{

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();


			// The count of child views currently laid out, which is smaller than the total item
			// count.
			visibleItemCount = recyclerView.getChildCount();
			totalItemCount = layoutManager.getItemCount();
			firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
			
			// Example: with 30 items and previousTotal 0, loading clears and previousTotal becomes
			// 30. With 10 visible, 30 - 10 <= first + 5 holds once first is 15 or more, which sets
			// loading again until the count goes above 30.
			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
				}
			}

			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				loading = true;

			}
			// The holder is inherited and may be null; when it is set, it gets the same counts
			// together with this tab's position.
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
