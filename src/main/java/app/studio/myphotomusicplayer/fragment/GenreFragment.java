/*
 * Shows the genre list in a vertical ObservableRecyclerView, building a GenreAdapter from this
 * fragment once the activity exists and attaching a fast scroller only when that adapter has
 * items. The layout is inflated once and reused on later view creations, and onDestroy detaches
 * the adapter and drops the activity reference.
 */
package app.studio.myphotomusicplayer.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.Glob;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.adapters.GenreAdapter;
import app.studio.myphotomusicplayer.indexablerecyclerview.FastScroller;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

public class GenreFragment extends Fragment {
	private AbstractActivity mainActivity;
	private ActionBar actionbar;
	private GenreAdapter adapter;
	private int position;
	private ObservableRecyclerView recList;
	private View convertView;


	private static final String LOG_TAG = GenreFragment.class
			.getSimpleName();

	/**
	 * Takes the activity at construction and reads its support action bar at once; the lint
	 * warning about fragment constructors with arguments is suppressed for it.
	 */
	@SuppressLint("ValidFragment")
	public GenreFragment(int position, AbstractActivity mainActivity) {
		this.position = position;
		this.mainActivity = mainActivity;
		actionbar = mainActivity.getSupportActionBar();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_artist_view,
					container, false);
			ImageView detail = (ImageView) convertView
					.findViewById(R.id.artist);
			detail.setImageBitmap(Glob.backgroundPhoto);
		}
		return convertView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The local variable shadows the cached field and holds the view the framework got back
		// from onCreateView.
		View convertView = getView();

		recList = (ObservableRecyclerView) convertView
				.findViewById(R.id.cardList);

		recList.setHasFixedSize(true);

		LinearLayoutManager llm = new LinearLayoutManager(mainActivity);

		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recList.setLayoutManager(llm);

		adapter = new GenreAdapter(this);

		recList.setAdapter(adapter);

		FastScroller fastScroller = (FastScroller) convertView
				.findViewById(R.id.fastscroller);

		// An empty genre list hides the fast scroller instead of binding it.
		if (adapter.getItemCount() != 0) {

			fastScroller.setRecyclerView(recList);
		} else {
			fastScroller.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		mainActivity = null;
		// The adapter is unset on the list before the fields are cleared, so the RecyclerView
		// stops referring to it.
		if (recList != null) {
			recList.setAdapter(null);
		}
		adapter = null;
		actionbar = null;
		super.onDestroy();
	}
}
