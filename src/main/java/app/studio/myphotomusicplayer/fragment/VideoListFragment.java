/*
 * Lists the video entries from Player.songs in a vertical recycler list, with a floating button
 * that shuffles all videos and starts playing them. The layout is inflated once and reused.
 * onActivityCreated builds the VideoAdapter, registers with the application for settings changes,
 * shows the button only when there are videos, and hooks up the fast scroller when the adapter has
 * items. A theme change recolors the button at once while the fragment is added, and every resume
 * recolors it too. onDestroy unregisters the listener and releases the views.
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
import app.studio.myphotomusicplayer.adapters.VideoAdapter;
import com.melnykov.fab.FloatingActionButton;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.indexablerecyclerview.FastScroller;
import app.studio.myphotomusicplayer.listener.AlreadyRegisteredForSettingsException;
import app.studio.myphotomusicplayer.listener.InvalidSettingsRegistrationException;
import app.studio.myphotomusicplayer.listener.OnSettingsChangedListener;
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import app.studio.myphotomusicplayer.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class VideoListFragment extends Fragment implements OnSettingsChangedListener, ObservableScrollViewCallbacks {
    private static final String LOG_TAG = VideoListFragment.class.getSimpleName();
    private ObservableRecyclerView recList;
    private FloatingActionButton fab;
    private VideoAdapter adapter;
    private MusicPlayerApplication playerApplication ;
    private FrameLayout frameLayoutFABContainer;
    private int position;
    private AbstractActivity mainActivity;
    private ActionBar actionbar;
    private View convertView;

    /**
     * The only constructor. mainActivity is used later as the context for the LinearLayoutManager.
     */
    public VideoListFragment(int position, AbstractActivity mainActivity)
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
        // Inflates only on the first call and reuses the view afterwards, setting the background
        // photo just once.
        if (convertView == null) {
            convertView = inflater.inflate( R.layout.fragment_artist_view, container, false);
            ImageView themeImage = (ImageView) convertView.findViewById(R.id.artist);
            themeImage.setImageBitmap(Glob.backgroundPhoto);
        }
        return convertView;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application object is fetched first because the settings registration and the theme
        // colors both use it.
        playerApplication = (MusicPlayerApplication) getActivity().getApplicationContext();
        View convertView = getView();
        recList = (ObservableRecyclerView) convertView.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mainActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        frameLayoutFABContainer = (FrameLayout) convertView.findViewById(R.id.frameLayoutFABContainer);
        // The adapter receives the activity and this fragment; getAdapter exposes it.
        adapter = new VideoAdapter(getActivity(), this);
        recList.setAdapter(adapter);
        recList.setScrollViewCallbacks(this);

        try {
            // A second registration throws; the exception is printed and setup goes on.
            playerApplication.setSettingsChangedListener(this);
        } catch (AlreadyRegisteredForSettingsException e) {
            e.printStackTrace();
        }

        fab = (FloatingActionButton) convertView.findViewById(R.id.fab);
        // Visibility depends on the video count at setup time and is not rechecked afterwards.
        if(Player.songs.getVideoSongs().size()==0)
        {
            fab.setVisibility(View.GONE);
        }else{
            fab.setVisibility(View.VISIBLE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shuffles the list from getVideoSongs with a nanoTime-seeded Random and makes it
                // the now-playing list. The service position is reset to 0 before the copy and
                // playSong calls, so playback starts at the first shuffled video. For example,
                // [V1, V2] shuffled to [V2, V1] plays V2 first.
                ArrayList<Song> songsList = Player.songs.getVideoSongs();
                Collections.shuffle(songsList, new Random(System.nanoTime()));
                Player.nowPlayingList = songsList;
                Player.musicService.currentSongPosition = 0;
                Player.musicService.setCopyOfNowPlayingList();
                Player.musicService.playSong();
            }
        });
        fab.show();
        fab.attachToRecyclerView(recList);

        FastScroller fastScroller = (FastScroller) convertView.findViewById(R.id.fastscroller);
        // The fast scroller is connected only when the adapter has items; otherwise it is hidden.
        if (adapter.getItemCount() != 0)
            fastScroller.setRecyclerView(recList);
        else
            fastScroller.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        applyFABThemeColor();
        super.onResume();
    }
    public VideoAdapter getAdapter() {
        return adapter;
    }

    private void applyFABThemeColor() {

        fab.setImageDrawable(AppUtils.getTintedDrawable(getActivity().getResources(),
                R.drawable.ic_shuffle_white_24dp, R.color.white));
        // A theme color of -1 means none is set, so the default_theme_color resource is used. The
        // ripple stays white in both branches.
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
    public void settingsChanged(String action) {
        // Only the theme-change action string is handled. The isAdded check keeps getActivity and
        // getResources from running while the fragment is detached.
        if (action.equals("in.idroid.player.THEME_CHANGED")) {
            if (isAdded()) {
                applyFABThemeColor();
            }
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
        // UP hides the button, DOWN shows it, and any other final state leaves it unchanged.
        if (scrollState == ScrollState.UP) {
            fab.hide(true);
        } else if (scrollState == ScrollState.DOWN) {
            fab.show(true);
        }
    }
    @Override
    public void onDestroy()
    {
        // Detaches the listeners and the adapter, then clears the view references.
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
        // Unregisters before the application reference is cleared; a failed unregistration is
        // printed and ignored.
        if (playerApplication != null) {
            try {
                playerApplication.removeSettingsChangedListener(this);
            } catch (InvalidSettingsRegistrationException e) {
                e.printStackTrace();
            }
        }
        playerApplication = null;
    }
}
