/*
 * Shows the album list in a vertical ObservableRecyclerView with a fast scroller. getInstance
 * records the playlist flag in the arguments and keeps the listener in a field. onCreateView reads
 * the flag back and inflates the layout once, and onActivityCreated builds a fresh AlbumAdapter
 * from this fragment, the listener and the flag. onDestroy detaches the adapter from the list
 * before asking it to destroy itself.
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
import app.studio.myphotomusicplayer.adapters.AlbumAdapter;
import app.studio.myphotomusicplayer.indexablerecyclerview.FastScroller;
import app.studio.myphotomusicplayer.listener.OnViewChangeListener;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

public class AlbumListFragment extends Fragment {

    private ObservableRecyclerView recList;
    private int position;
    private AbstractActivity mainActivity;
    private ActionBar actionbar;
    private AlbumAdapter adapter;
    private View convertView;

    private boolean isInPlaylist = false;
    private OnViewChangeListener viewChangeListener;

    private static final String LOG_TAG = AlbumListFragment.class
            .getSimpleName();

    /**
     * Lint's check for fragments without a no-argument constructor is suppressed because both
     * constructors take arguments.
     */
    @SuppressLint("ValidFragment")
    public AlbumListFragment(int position, AbstractActivity mainActivity) {
        this.position = position;
        this.mainActivity = mainActivity;
        actionbar = mainActivity.getSupportActionBar();
    }

    @SuppressLint("ValidFragment")
    public AlbumListFragment(OnViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }


    /**
     * Only the flag goes into the arguments; the listener lives in a field set by the constructor.
     */
    public static AlbumListFragment getInstance(OnViewChangeListener viewChangeListener, boolean isInPlaylist) {
        AlbumListFragment aListFragment = new AlbumListFragment(viewChangeListener);
        Bundle b = new Bundle();
        b.putBoolean("ISINPLAYLIST", isInPlaylist);
        aListFragment.setArguments(b);
        return aListFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The flag is reread on every call, before the cached-view check, so it is current even
        // when the stored view is returned.
        isInPlaylist = getArguments().getBoolean("ISINPLAYLIST");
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

        View convertView = getView();

        recList = (ObservableRecyclerView) convertView
                .findViewById(R.id.cardList);

        recList.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(mainActivity);

        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        // A new adapter replaces any earlier one each time this runs, and the fast-scroller choice
        // below uses its item count.
        adapter = new AlbumAdapter(this, viewChangeListener, isInPlaylist);

        recList.setAdapter(adapter);

        FastScroller fastScroller = (FastScroller) convertView
                .findViewById(R.id.fastscroller);

        // An empty adapter hides the fast scroller rather than attaching it to a list with nothing
        // to scroll.
        if (adapter.getItemCount() != 0) {

            fastScroller.setRecyclerView(recList);
        } else {
            fastScroller.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is removed from the RecyclerView before destroyAdapter runs, so the list
        // stops drawing from an adapter that is being torn down.
        if (recList != null) {
            recList.setAdapter(null);
        }
        recList = null;
        mainActivity = null;
        if (adapter != null) adapter.destroyAdapter();
        adapter = null;
        actionbar = null;
        viewChangeListener = null;
        convertView = null;
        super.onDestroy();
    }
}
