/*
 * Shows one complete search-result list (artists, albums or songs) from the lists SearchActivity
 * stored on MusicPlayerApplication, so no query runs here. Which list appears depends on the
 * intent extra key set by SearchActivity's load-more buttons. An intent with neither the artist
 * nor the album key shows songs. It never clears the stored results, leaving that to
 * SearchActivity when it finishes. The back button, back-press handling and mini-player behaviour
 * repeat those of SearchActivity.
 */
package app.studio.myphotomusicplayer.search;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.adapters.SongAdapter;
import app.studio.myphotomusicplayer.adapters.artist.ArtistAdapter;
import app.studio.myphotomusicplayer.datamodel.AlbumInfo;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.listener.OnPlayerStateChangeListener;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.slidinguppanel.SlidingUpPanelLayout;
import app.studio.myphotomusicplayer.util.AppConstants;
import app.studio.myphotomusicplayer.util.AppUtils;

import java.util.ArrayList;

public class SearchDetailActivity extends AbstractActivity implements View.OnClickListener, OnPlayerStateChangeListener{

    protected LinearLayout linearLayoutMain;

    private ObservableRecyclerView searchDetailList;

    private ArrayList<Song> songsSearched;

    private ArrayList<AlbumInfo> albumsSearched, artistsSearched;

    private MusicPlayerApplication playerApplication;

    private Button backButton;

    private TextView txtToolBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_search_detail, "");

        playerApplication = (MusicPlayerApplication) getApplicationContext();

        linearLayoutMain = (LinearLayout)findViewById(R.id.linearLayoutMain);
        // The panel stays hidden until a Playing or Paused state arrives through
        // onPlayerStateChange.
        getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        initActionBar();

        searchDetailList = (ObservableRecyclerView)findViewById(R.id.searchDetailList);

        // All three lists are read even though only one is shown.
        songsSearched = playerApplication.getSongsSearched();
        albumsSearched = playerApplication.getAlbumsSearched();
        artistsSearched = playerApplication.getArtistsSearched();

        // Only the presence of the key matters; its value is never read.
        if(getIntent().hasExtra("search_artist")){
            txtToolBarTitle.setText(getString(R.string.tab_artists));

            searchDetailList.setHasFixedSize(true);
            // Same two-column grid as the preview on SearchActivity, but holding every result
            // instead of four.
            searchDetailList.setLayoutManager(new GridLayoutManager(this, 2));

            ArtistAdapter adapter = new ArtistAdapter(artistsSearched, this);
            searchDetailList.setAdapter(adapter);
        } else if(getIntent().hasExtra("search_album")){
            txtToolBarTitle.setText(getString(R.string.tab_album));

            searchDetailList.setHasFixedSize(true);
            searchDetailList.setLayoutManager(new GridLayoutManager(this, 2));

            ArtistAdapter adapter = new ArtistAdapter(albumsSearched, this);
            // Flags the shared ArtistAdapter as showing albums, matching SearchActivity's album
            // section.
            adapter.isAlbum = true;
            searchDetailList.setAdapter(adapter);
        } else{
            txtToolBarTitle.setText(getString(R.string.tab_songs));
            searchDetailList.setHasFixedSize(true);
            LinearLayoutManager llmSongsList = new LinearLayoutManager(this);
            llmSongsList.setOrientation(LinearLayoutManager.VERTICAL);
            searchDetailList.setLayoutManager(llmSongsList);

            SongAdapter songAdapter = new SongAdapter(songsSearched, this);
            searchDetailList.setAdapter(songAdapter);
        }
    }

    /**
     * Shows the toolbar title and sets up the left header button as a back arrow that finishes
     * this screen, drawn above its siblings.
     */
    private void initActionBar(){
        txtToolBarTitle = (TextView)getToolbar().findViewById(R.id.toolbar_title);
        txtToolBarTitle.setVisibility(View.VISIBLE);

        backButton = (Button) getRlLayoutToolBar().findViewById(R.id.headerLeftBtn);
        backButton.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawableResource(R.drawable.ic_action_back), null, null, null);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        backButton.bringToFront();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerLeftBtn:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    public void onBackPressed() {
        // An expanded player panel collapses on the first press; otherwise the screen closes and
        // SearchActivity shows again.
        if(getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }else{
            finish();
        }
    }

    protected void onPause()
    {
        // Unlike SearchActivity, leaves the shared results in place, so SearchActivity still has
        // them when this screen closes.
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu,false);
        return true;
    }

    @Override
    public void onPlayerStateChange(MusicService.PlayerState state, Song aCurrentSong) {
        // Reveals the mini-player only for Playing or Paused, while the base class still receives
        // every state.
        if(!isFinishing() && (state == MusicService.PlayerState.Playing || state == MusicService.PlayerState.Paused) ){
            setSlidingPlayerLayout();
        }
        super.onPlayerStateChange(state,aCurrentSong);
    }

    /**
     * Gives the content a bottom margin of BOTTOM_PLAYER_HEIGHT dp, rounded to pixels, and lifts a
     * hidden panel to COLLAPSED without touching an expanded one.
     */
    public void setSlidingPlayerLayout() {
        getDragView().setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayoutMain.getLayoutParams();
        final float scale = getResources().getDisplayMetrics().density;
        int playerBarHeightPx = (int) (AppConstants.BOTTOM_PLAYER_HEIGHT * scale + 0.5f);
        layoutParams.setMargins(0, 0, 0, playerBarHeightPx);
        linearLayoutMain.setLayoutParams(layoutParams);
        if(getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN){
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
