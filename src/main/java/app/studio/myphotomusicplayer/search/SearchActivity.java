/*
 * Shows search results for songs, albums and artists as three sections. Each section is a preview
 * of at most four items, with a button that opens the full list. When started with a
 * "search_string" extra, it runs the three queries against Player.songs and stores the results on
 * MusicPlayerApplication. It then reads them back from there, which lets SearchDetailActivity show
 * the same lists without running a new query. The results stay on the application until this
 * activity finishes, when onPause clears them. Playing or Paused player states reveal the
 * mini-player and lift the content above it.
 */
package app.studio.myphotomusicplayer.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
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
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.slidinguppanel.SlidingUpPanelLayout;
import app.studio.myphotomusicplayer.util.AppConstants;
import app.studio.myphotomusicplayer.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Handles clicks for the three load-more buttons and the toolbar back button itself, and listens
 * for player state to control the mini-player.
 */
public class SearchActivity extends AbstractActivity implements View.OnClickListener, OnPlayerStateChangeListener{

    protected LinearLayout linearLayoutMain;

    private ObservableRecyclerView albumsList,artistList,songsList;

    /**
     * These hold the four-item previews. Each stays null unless its full list has more than four
     * entries, and the height code in onCreate depends on that null.
     */
    private ArrayList<AlbumInfo> albumsSearchedTemp,artistsSearchedTemp;

    private ArrayList<Song> songsSearchedTemp;

    private LinearLayout linearArtistHeader, linearAlbumHeader, linearSongsHeader;

    private Button btnLoadMoreArtists, btnLoadMoreAlbums, btnLoadMoreSongs;

    private String searchTerm;

    private InputStream is;

    private MusicPlayerApplication playerApplication;

    /**
     * Full result lists read from the application in onCreate; the previews are copied from these.
     */
    private ArrayList<Song> songsSearched;

    private ArrayList<AlbumInfo> albumsSearched, artistsSearched;

    private Button backButton;

    private TextView txtToolBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_search, "");

        playerApplication = (MusicPlayerApplication) getApplicationContext();

        linearLayoutMain = (LinearLayout)findViewById(R.id.linearLayoutMain);
        // The panel stays hidden until playback reports Playing or Paused; see
        // setSlidingPlayerLayout.
        getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        // Must run before the search-term block, because that block writes into txtToolBarTitle,
        // which initActionBar looks up.
        initActionBar();

        linearArtistHeader = (LinearLayout)findViewById(R.id.linearArtistHeader);
        btnLoadMoreArtists = (Button)findViewById(R.id.btnLoadMoreArtists);
        btnLoadMoreArtists.setOnClickListener(this);

        artistList = (ObservableRecyclerView)findViewById(R.id.artistList);
        artistList.setHasFixedSize(true);
        // Two columns, so the fixed heights set later count rows of two items each.
        artistList.setLayoutManager(new GridLayoutManager(this, 2));

        linearAlbumHeader = (LinearLayout)findViewById(R.id.linearAlbumHeader);
        btnLoadMoreAlbums = (Button)findViewById(R.id.btnLoadMoreAlbums);
        btnLoadMoreAlbums.setOnClickListener(this);

        albumsList = (ObservableRecyclerView)findViewById(R.id.albumsList);
        albumsList.setHasFixedSize(true);
        albumsList.setLayoutManager(new GridLayoutManager(this, 2));

        linearSongsHeader = (LinearLayout)findViewById(R.id.linearSongsHeader);
        btnLoadMoreSongs = (Button)findViewById(R.id.btnLoadMoreSongs);
        btnLoadMoreSongs.setOnClickListener(this);
        songsList = (ObservableRecyclerView)findViewById(R.id.songsList);
        songsList.setHasFixedSize(true);
        LinearLayoutManager llmSongsList = new LinearLayoutManager(this);
        llmSongsList.setOrientation(LinearLayoutManager.VERTICAL);
        songsList.setLayoutManager(llmSongsList);

        // Only a fresh search carries this extra. Without it, whatever lists the application
        // already holds are shown unchanged.
        if(getIntent().hasExtra("search_string")){
            searchTerm = getIntent().getStringExtra("search_string");
            txtToolBarTitle.setText(searchTerm);
            playerApplication.setSongsSearched(Player.songs.getSongs(searchTerm));
            playerApplication.setAlbumsSearched(Player.songs.getAlbums(searchTerm));
            playerApplication.setArtistsSearched(Player.songs.getArtists(searchTerm));
        }

        SongAdapter songAdapter;
        int loadMoreItems;

        songsSearched = playerApplication.getSongsSearched();
        albumsSearched = playerApplication.getAlbumsSearched();
        artistsSearched = playerApplication.getArtistsSearched();

        // Every section follows one pattern: hide it when empty; otherwise show at most four items
        // and label the button with the number left over.
        if(artistsSearched.size() == 0) {
            linearArtistHeader.setVisibility(View.GONE);
            artistList.setVisibility(View.GONE);
        }else{
            // -1 means everything fits in the preview; otherwise this holds the hidden count. For
            // example, 7 artists give 3, and the button text is "3" followed by R.string.more.
            loadMoreItems = -1;
            if(artistsSearched.size() > 4){
                loadMoreItems = artistsSearched.size() - 4;
                btnLoadMoreArtists.setText(loadMoreItems+" "+getString(R.string.more));
            }else{
                // INVISIBLE rather than GONE, so the button still takes up its space in the
                // header.
                btnLoadMoreArtists.setVisibility(View.INVISIBLE);
            }

            ArtistAdapter adapter;
            if(loadMoreItems != -1) {
                artistsSearchedTemp = new ArrayList<>();
                // Copies the first four in order; the size is known to exceed four in this branch.
                for(int i=0;i<4;i++){
                    artistsSearchedTemp.add(artistsSearched.get(i));
                }
                adapter = new ArtistAdapter(artistsSearchedTemp, this);
            }else{
                adapter = new ArtistAdapter(artistsSearched, this);
            }
            artistList.setAdapter(adapter);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) artistList.getLayoutParams();
            // The list gets an explicit height of whole 185dp rows: two rows when three or more
            // items are shown, one row for one or two. For example, 3 artists leave
            // artistsSearchedTemp null with size above 2, giving 370dp. 2 artists give 185dp. 9
            // artists fill the four-item preview and also give 370dp.
            float ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185, getResources().getDisplayMetrics());
            if(artistsSearchedTemp == null && artistsSearched.size() > 2){
                layoutParams.height = (int) (ht_px*2);
            }else if(loadMoreItems != -1 && artistsSearchedTemp.size() > 2){
                layoutParams.height = (int) (ht_px*2);
            }else{
                layoutParams.height = (int) (ht_px*1);
            }
            artistList.setLayoutParams(layoutParams);
        }

        if(albumsSearched.size() == 0) {
            linearAlbumHeader.setVisibility(View.GONE);
            albumsList.setVisibility(View.GONE);
        }else{
            loadMoreItems = -1;
            if(albumsSearched.size() > 4){
                loadMoreItems = albumsSearched.size() - 4;
                btnLoadMoreAlbums.setText(loadMoreItems+" "+getString(R.string.more));
            }else{
                btnLoadMoreAlbums.setVisibility(View.INVISIBLE);
            }

            ArtistAdapter adapter;
            if(loadMoreItems != -1) {
                albumsSearchedTemp = new ArrayList<>();
                for(int i=0;i<4;i++){
                    albumsSearchedTemp.add(albumsSearched.get(i));
                }
                adapter = new ArtistAdapter(albumsSearchedTemp, this);
            }else{
                adapter = new ArtistAdapter(albumsSearched, this);
            }
            // ArtistAdapter also serves albums; isAlbum is set after either branch, so both the
            // preview and the full-list adapter get it.
            adapter.isAlbum = true;
            albumsList.setAdapter(adapter);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) albumsList.getLayoutParams();
            float ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185, getResources().getDisplayMetrics());
            // Same row rule as the artist section, measured on the album lists.
            if(albumsSearchedTemp == null && albumsSearched.size() > 2){
                layoutParams.height = (int) (ht_px*2);
            }else if(loadMoreItems != -1 && albumsSearchedTemp.size() > 2){
                layoutParams.height = (int) (ht_px*2);
            }else{
                layoutParams.height = (int) (ht_px*1);
            }
            albumsList.setLayoutParams(layoutParams);
        }

        if(songsSearched.size() == 0) {
            linearSongsHeader.setVisibility(View.GONE);
            songsList.setVisibility(View.GONE);
        }else{
            loadMoreItems = -1;
            if(songsSearched.size() > 4){
                loadMoreItems = songsSearched.size() - 4;
                btnLoadMoreSongs.setText(loadMoreItems+" "+getString(R.string.more));
            }else{
                btnLoadMoreSongs.setVisibility(View.INVISIBLE);
            }

            if(loadMoreItems != -1) {
                songsSearchedTemp = new ArrayList<>();
                for(int i=0;i<4;i++){
                    songsSearchedTemp.add(songsSearched.get(i));
                }
                songAdapter = new SongAdapter(songsSearchedTemp, this);
            }else{
                songAdapter = new SongAdapter(songsSearched, this);
            }
            songsList.setAdapter(songAdapter);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) songsList.getLayoutParams();
            // Songs use one 68dp row per shown item instead of grid rows. For example, 10 songs
            // show 4 with "6 more" and a height of 272dp, while 3 songs give 204dp.
            float ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, getResources().getDisplayMetrics());
            if(loadMoreItems != -1) {
                layoutParams.height = (int) (ht_px * songsSearchedTemp.size());
            }else{
                layoutParams.height = (int) (ht_px * songsSearched.size());
            }
            songsList.setLayoutParams(layoutParams);
        }
    }

    /**
     * Makes the toolbar title visible and turns the left header button into a back arrow.
     * bringToFront draws the button above its siblings in the toolbar layout.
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
        // Each load-more button opens SearchDetailActivity with a different extra key. That screen
        // checks only which key is present, so the tab label put as the value has no effect there.
        // Any other id goes to AbstractActivity's handler.
        switch (v.getId()) {
            case R.id.btnLoadMoreArtists:
                Intent intentArtist = new Intent(this, SearchDetailActivity.class);
                intentArtist.putExtra("search_artist",getString(R.string.tab_artists));
                startActivity(intentArtist);
                break;
            case R.id.btnLoadMoreAlbums:
                Intent intentAlbum = new Intent(this, SearchDetailActivity.class);
                intentAlbum.putExtra("search_album",getString(R.string.tab_albums));
                startActivity(intentAlbum);
                break;
            case R.id.btnLoadMoreSongs:
                Intent intentSong = new Intent(this, SearchDetailActivity.class);
                intentSong.putExtra("search_song",getString(R.string.tab_songs));
                startActivity(intentSong);
                break;
            case R.id.headerLeftBtn:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    public void onBackPressed() {
        // An expanded player panel is collapsed first; only a press while it is not expanded
        // leaves the screen.
        if(getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }else{
            finish();
        }
    }

    protected void onPause()
    {
        // Clearing only on finish keeps the results while SearchDetailActivity is on top, because
        // launching it pauses this activity without finishing it.
        if( isFinishing() )
        {
            playerApplication.setAlbumsSearched(null);
            playerApplication.setArtistsSearched(null);
            playerApplication.setSongsSearched(null);
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Passes false to the base menu setup; returning true lets the menu show.
        super.onCreateOptionsMenu(menu,false);
        return true;
    }

    @Override
    public void onPlayerStateChange(MusicService.PlayerState state, Song aCurrentSong) {
        // The mini-player is revealed only once a song is playing or paused; other states leave
        // the layout unchanged. The base class still receives every state.
        if(!isFinishing() && (state == MusicService.PlayerState.Playing || state == MusicService.PlayerState.Paused) ){
            setSlidingPlayerLayout();
        }
        super.onPlayerStateChange(state,aCurrentSong);
    }

    /**
     * Reserves bottom space for the player bar. BOTTOM_PLAYER_HEIGHT is treated as dp and rounded
     * to pixels; for example, 56 at density 2.0 gives 112.5, which truncates to 112. The panel
     * moves only from HIDDEN to COLLAPSED, so a panel the user expanded is not pushed back down on
     * each state change.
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

    private void applyLoadMoreThemeColor(){
        // -1 stands for no chosen theme colour and falls back to the default colour resource.
        if(playerApplication.getThemeColor() != -1){
            btnLoadMoreArtists.setBackgroundColor(playerApplication.getThemeColor());
            btnLoadMoreAlbums.setBackgroundColor(playerApplication.getThemeColor());
            btnLoadMoreSongs.setBackgroundColor(playerApplication.getThemeColor());
        }else{
            btnLoadMoreArtists.setBackgroundColor(getResources().getColor(R.color.default_theme_color));
            btnLoadMoreAlbums.setBackgroundColor(getResources().getColor(R.color.default_theme_color));
            btnLoadMoreSongs.setBackgroundColor(getResources().getColor(R.color.default_theme_color));
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the buttons always take the application's current theme colour
        // when the screen returns to the front.
        applyLoadMoreThemeColor();
        super.onResume();
    }
}
