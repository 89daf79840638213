/*
 * Shows the artist list in a two-column grid of ArtistAdapter cards, with a fast scroller when
 * there are rows. The root view is inflated once and cached, so later onCreateView calls return
 * the same view. The adapter and grid are built in onActivityCreated, once the activity is
 * attached, and onDestroy detaches the adapter and drops the held references.
 */
package app.studio.myphotomusicplayer.adapters.artist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.Glob;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.indexablerecyclerview.FastScroller;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.List;

public class ArtistFragment extends Fragment {
    private static final String LOG_TAG = ArtistFragment.class.getSimpleName();
    private ObservableRecyclerView recList;
    private ArtistAdapter adapter;
    private List<ArtistInfo> result;
    private int position;
    private View convertView;
    private AbstractActivity mainActivity;
    private ActionBar actionbar;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Takes its position and host activity directly, and reads the action bar at construction.
     */
    public ArtistFragment(int position, AbstractActivity mainActivity) {
        this.position = position;
        this.mainActivity = mainActivity;
        actionbar = mainActivity.getSupportActionBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The background photo from Glob is set only on first inflation and kept with the cached
        // view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_artist_view, container, false);
            ((ImageView)convertView.findViewById(R.id.artist)).setImageBitmap(Glob.backgroundPhoto);
        }
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The local variable hides the field. getView returns the view from onCreateView.
        View convertView = getView();

        recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        GridLayoutManager llm = new GridLayoutManager(mainActivity, 2);
        recList.setLayoutManager(llm);
        // result is passed as contactList, but the adapter reads its rows from Player.songs.
        adapter = new ArtistAdapter(result, this);
        recList.setAdapter(adapter);

        FastScroller fastScroller = (FastScroller) convertView.findViewById(R.id.fastscroller);
        // With no rows, the scroller is hidden instead of attached.
        if(adapter.getItemCount()!=0) {
            fastScroller.setRecyclerView(recList);
        }else{
            fastScroller.setVisibility(View.GONE);
        }

        // Context menus for the grid are registered on the host activity.
        getActivity().registerForContextMenu(recList);
    }

    private List<ArtistInfo> createList(int size) {

        // Size 1 and the loop both append identical sample rows, so size 3 adds three. Size 0 or
        // below adds none, and the same result list is returned.
        if (size == 1) {
            ArtistInfo ci = new ArtistInfo();
            ci.strSongTile = "This is sample song title This is sample song title";
            ci.strSongDescription = "This is sample song description. This is sample song description. This is sample song description.";
            ci.imgProfilePic = ArtistInfo.IMAGE_PROFILE_PIC;

            result.add(ci);
        } else {
            for (int i = 1; i <= size; i++) {
                ArtistInfo ci = new ArtistInfo();
                ci.strSongTile = "This is sample song title This is sample song title";
                ci.strSongDescription = "This is sample song description. This is sample song description. This is sample song description.";
                ci.imgProfilePic = ArtistInfo.IMAGE_PROFILE_PIC;

                result.add(ci);
            }
        }

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        convertView = null;
        mainActivity = null;
        if (recList!=null)
        {
            recList.setOnClickListener(null);
            // Removing the adapter lets the RecyclerView release it before the references are
            // dropped.
            recList.setAdapter(null);
        }

        recList = null;
        adapter = null;

    }

}
