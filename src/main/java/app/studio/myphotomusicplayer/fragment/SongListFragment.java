/*
 * Lists every song in a vertical recycler list, with a floating button that shuffles all songs and
 * starts playing them. The layout is inflated once and reused. onActivityCreated creates the
 * SongAdapter, shows the button only when Player.songs holds songs, and hooks up the fast scroller
 * when the adapter has items. The button is recolored from the application's theme color on each
 * resume. The fragment does not register for settings changes, so a theme change shows up at the
 * next resume.
 */
package app.studio.myphotomusicplayer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.Glob;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.adapters.SongAdapter;
import app.studio.myphotomusicplayer.adapters.artist.ArtistInfo;
import com.melnykov.fab.FloatingActionButton;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.indexablerecyclerview.FastScroller;
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import app.studio.myphotomusicplayer.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SongListFragment extends Fragment implements ObservableScrollViewCallbacks{
    private static final String LOG_TAG = SongListFragment.class.getSimpleName();
    private ObservableRecyclerView recList;
    private FloatingActionButton fab;
    private SongAdapter adapter;
    private int position;
    private AbstractActivity mainActivity;
    private ActionBar actionbar;
    private List<ArtistInfo> result;
    private FastScroller fastScroller;
    private View convertView;
    private FrameLayout frameLayoutFABContainer;
    private MusicPlayerApplication playerApplication ;

    /**
     * The only constructor. mainActivity later serves as the context for the LinearLayoutManager.
     */
    public SongListFragment(int position, AbstractActivity mainActivity)
    {
        this.position = position;
        this.mainActivity = mainActivity;
        actionbar = mainActivity.getSupportActionBar();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState)
    {
        // Inflates only once, so repeated onCreateView calls return the same view with the
        // background photo already set.
        if (convertView == null) {
            convertView = inflater.inflate( R.layout.fragment_artist_view, container, false);
            ImageView themeImage = (ImageView) convertView.findViewById(R.id.artist);
            themeImage.setImageBitmap(Glob.backgroundPhoto);
        }
        return convertView;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        View convertView = getView();

        playerApplication = (MusicPlayerApplication) getActivity().getApplicationContext();

        recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mainActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        recList.setScrollViewCallbacks(this);
        // The adapter receives the activity and this fragment; getAdapter exposes it to other
        // code.
        adapter = new SongAdapter(getActivity(), this);
        recList.setAdapter(adapter);

        frameLayoutFABContainer = (FrameLayout) convertView.findViewById(R.id.frameLayoutFABContainer);

        fab = (FloatingActionButton) convertView.findViewById(R.id.fab);
        // The button's visibility is decided once, from the song count at the time the view is set
        // up.
        if(Player.songs.getSongs().size()==0)
        {
            fab.setVisibility(View.GONE);
        }else{
            fab.setVisibility(View.VISIBLE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shuffles the list from getSongs with a Random seeded from System.nanoTime, makes
                // it the now-playing list, and resets the service position to 0 before playSong.
                // For example, [A, B, C] shuffled to [C, A, B] starts with C.
                ArrayList<Song> songsList = Player.songs.getSongs();
                Collections.shuffle(songsList, new Random(System.nanoTime()));
                Player.nowPlayingList = songsList;
                Player.musicService.currentSongPosition = 0;
                // Runs after nowPlayingList is assigned, so it works on the shuffled order.
                Player.musicService.setCopyOfNowPlayingList();
                Player.musicService.playSong();
            }
        });
        fab.show();
        fab.attachToRecyclerView(recList);

        fastScroller = (FastScroller) convertView.findViewById(R.id.fastscroller);
        // The fast scroller is connected only when the adapter has items; otherwise it is hidden.
        if (adapter.getItemCount() != 0)
            fastScroller.setRecyclerView(recList);
        else
            fastScroller.setVisibility(View.GONE);
    }

    public SongAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onResume() {
        // Recolors on every resume, which is how this fragment picks up theme changes.
        applyFABThemeColor();
        super.onResume();
    }


    private void applyFABThemeColor() {

        fab.setImageDrawable(AppUtils.getTintedDrawable(getActivity().getResources(),
                R.drawable.ic_shuffle_white_24dp, R.color.white));
        // A theme color of -1 means none is set, so the default_theme_color resource is used
        // instead. The ripple is white either way.
        if (playerApplication.getThemeColor() != -1) {
            fab.setColorNormal(playerApplication.getThemeColor());
            fab.setColorPressed(playerApplication.getThemeColor());
            fab.setColorRipple(getResources().getColor(R.color.white));
        } else {
            fab.setColorNormal(getResources().getColor(R.color.default_theme_color));
            fab.setColorPressed(getResources().getColor(R.color.default_theme_color));
            fab.setColorRipple(getResources().getColor(R.color.white));
        }
    }
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Hides the button when the scroll ends in the UP state and shows it on DOWN; any other
        // state leaves it as is.
        if (scrollState == ScrollState.UP) {
            fab.hide(true);
        } else if (scrollState == ScrollState.DOWN) {
            fab.show(true);
        }
    }
    @Override
    public void onDestroy()
    {
        // Detaches the listeners and the adapter before clearing the fields, so views and adapter
        // are no longer referenced.
        super.onDestroy();
        mainActivity = null;

        if(recList != null)
        {
            recList.setOnClickListener(null);
            recList.setAdapter(null);
        }
        recList = null;
        adapter = null;
        convertView = null;
        if(fab != null)
        {
            fab.setOnClickListener(null);
            fab.setImageDrawable(null);
        }
        fab = null;
        playerApplication = null;
        fastScroller = null;
    }


}
