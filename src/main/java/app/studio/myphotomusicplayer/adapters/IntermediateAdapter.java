/*
 * Lists either the albums or the songs of one artist under a header placeholder row, and drives
 * playback, ringtone and playlist actions from each row. The constructor loads the artist's items
 * from Player.songs according to the DetailMenuItems type, and adapter position p shows dataList
 * item p-1 because position 0 is always the header. Row clicks and the overflow popup read the
 * album name, list index and tab type stored as view tags and then either open AlbumDetailActivity
 * or replace Player.nowPlayingList and start the music service. Playlist actions call initData
 * first, which reloads the playlist list from MainActivity.mDataBase and rebuilds the
 * PlayListAdapter that the add-to-playlist dialog shows.
 */
package app.studio.myphotomusicplayer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.AlbumDetailActivity;
import app.studio.myphotomusicplayer.MainActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.datamodel.AlbumInfo;
import app.studio.myphotomusicplayer.datamodel.Playlist;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.enums.DetailMenuItems;
import app.studio.myphotomusicplayer.fragment.IntermediateListFragment;
import app.studio.myphotomusicplayer.listener.OnDialogCloseListener;
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.util.AppUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

public class IntermediateAdapter extends RecyclerView.Adapter<IntermediateAdapter.ContactViewHolder> {

    /**
     * Owning fragment, used to start activities and to theme the popup; the constructor also takes
     * the activity from it.
     */
    IntermediateListFragment intermediateListFragment;
    /**
     * Chooses which list the constructor loads and which branch the click handlers take; every row
     * carries it as a tag.
     */
    DetailMenuItems menuItems;
    String artistName;
    /**
     * Scratch value overwritten on each bind; handlers use the final copy taken in
     * onBindViewHolder, not this field.
     */
    Uri albumArtUri = null;
    /**
     * Items shown below the header, either AlbumInfo or Song objects depending on menuItems.
     */
    ArrayList<Object> dataList;
    ArrayList<AlbumInfo> albumList;
    /**
     * Typed copy of dataList, filled only for SONGS, so row index songPlayPosition is also an
     * index into this list; it stays empty for ALBUMS.
     */
    ArrayList<Song> songList;
    /**
     * Shared by every bind and overwritten each time, so click listeners must not read it later.
     */
    Object data = null ;
    Song song = null;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    /**
     * Set by the album play action and by openAddToPlaylistDialog; openCreatePlaylistDialog
     * iterates it when the chosen item is an album.
     */
    ArrayList<Song> songsByAlbum = null;
    /**
     * Assigned from alert.show(); the close listener and the cancel button dismiss through it.
     */
    private AlertDialog alertAddToPlaylistDialog = null;

    private Activity activity;
    /**
     * Rebuilt by every initData call, so code using it must call initData first or it may be null
     * or hold a stale playlist list.
     */
    private PlayListAdapter adapter ;
    private ArrayList<Playlist> playlist = new ArrayList<>();

    /**
     * Holds either a full song or album row or the bare header placeholder; holderId records
     * which, so onBindViewHolder can skip headers.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder{
        protected FrameLayout container,frmLytHeader;
        protected TextView txtSongTile;
        protected TextView txtSongDescription;
        protected ImageView imgProfilePic,imgMoreOverflow;

        int holderId;

        public ContactViewHolder(View v, int viewType) {
            super(v);
            if(viewType == TYPE_ITEM){
                container =  (FrameLayout) v.findViewById(R.id.item_layout_container);
                // Runs before the other lookups but needs only container; it reads the outer
                // adapter's activity, which the constructor has already set.
                applyThemeChangedToListSelector();
                txtSongTile = (TextView) v.findViewById(R.id.txtSongTile);
                txtSongDescription = (TextView)  v.findViewById(R.id.txtSongDescription);
                imgProfilePic = (ImageView)  v.findViewById(R.id.imgProfilePic);
                imgMoreOverflow = (ImageView) v.findViewById(R.id.imgMoreOverflow);
                holderId=TYPE_ITEM;
            }
            else{
                frmLytHeader= (FrameLayout)v.findViewById(R.id.frmLytHeader);
                holderId=TYPE_HEADER;
            }
        }

        /**
         * Gives the row pressed and selected backgrounds in the application's theme color, or in
         * default_theme_color when getThemeColor returns -1.
         */
        @SuppressLint("NewApi") private void applyThemeChangedToListSelector() {
            // From Lollipop on, the layout's own StateListDrawable is kept and the extra states
            // are added to it; on older versions a new drawable with only these two states
            // replaces the background.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                final StateListDrawable background = (StateListDrawable) container.getBackground();
                if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected},
                    };
                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));

                } else {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected}
                    };
                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));

                }

            }else {
                if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    setDrawableToFrameLayout(stateListDrawable);
                } else {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                    setDrawableToFrameLayout(stateListDrawable);
                }
            }
        }

        /**
         * setBackground exists only from Jelly Bean, so older versions fall back to
         * setBackgroundDrawable.
         */
        private void setDrawableToFrameLayout(StateListDrawable stateListDrawable) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(stateListDrawable);
            }else{
                container.setBackgroundDrawable(stateListDrawable);
            }
        }
    }



    /**
     * Loads the artist's albums or songs at once; for a type other than ALBUMS or SONGS dataList
     * stays null and getItemCount would throw.
     */
    public IntermediateAdapter(IntermediateListFragment intermediateListFragment, DetailMenuItems type, String artistName)
    {
        this.intermediateListFragment=intermediateListFragment;
        this.menuItems = type;
        this.artistName = artistName;
        this.songList = new ArrayList<>();

        if(type.equals(DetailMenuItems.ALBUMS)){

            dataList = Player.songs.getAlbumsByArtist(artistName);

        }else if(type.equals(DetailMenuItems.SONGS)){

            dataList=Player.songs.getSongsByArtist(artistName);

            // Each element is cast to Song, which holds because this branch loaded songs.
            for(Object object: dataList){
                songList.add((Song)object);
            }
        }

        // Taken once here, so the fragment must already be attached to an activity when the
        // adapter is built.
        this.activity = intermediateListFragment.getActivity();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Only the first position is the header.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // Plus one for the header row; with three songs the count is 4 and positions 1 to 3 show
        // dataList items 0 to 2.
        return dataList.size() + 1;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder contactViewHolder, int position) {
        // Header rows need no binding, so only item holders are filled.
        if(contactViewHolder.holderId==TYPE_ITEM){

            // Shifts past the header: adapter position 3 reads dataList index 2.
            data =dataList.get(position-1);

            String title="",album="",artistName="";
            // Index of this row within dataList and songList, stored as a tag so the click
            // handlers can pick the song to play.
            int songPlayPosition = position -1;

            // Album rows show the album name as the title; song rows show the song title, and both
            // show the artist below it.
            if(data instanceof AlbumInfo ){
                AlbumInfo albmInfo = ((AlbumInfo) data);
                title = albmInfo.albumName;
                album = albmInfo.albumName;
                artistName = albmInfo.albmArtist;
                albumArtUri = albmInfo.artworkUri;
            }else if(data instanceof  Song){
                song = ((Song) data);
                title = song.getTitle();
                album=song.getAlbum();
                artistName = song.getArtist();
                albumArtUri =song.getAlbumArtUri();

            }

            // Keep this row's item and artwork for its click handlers
            final Object itemData = data;
            // Final copies are needed because the fields above are overwritten by the next bind
            // before any click happens.
            final Uri itemArtUri = albumArtUri;

            // Loads artwork through the application context with a note placeholder and a
            // tenth-size thumbnail shown first.
            Glide.with(MusicPlayerApplication.getContext())
                    .load(albumArtUri)
                    .placeholder(R.drawable.ic_music_note_grey)
                    .thumbnail(0.1f)
                    .into(contactViewHolder.imgProfilePic);

            contactViewHolder.txtSongTile.setText(title);
            contactViewHolder.txtSongDescription.setText(artistName);
            // For albums the tag is the album name that AlbumDetailActivity receives; for songs it
            // is the song's album.
            contactViewHolder.container.setTag(R.integer.key_holder_song,album);
            contactViewHolder.container.setTag(R.integer.key_holder_position,songPlayPosition);
            contactViewHolder.container.setTag(R.integer.key_holder_tab_type, menuItems);

            contactViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the values from the clicked view's tags rather than from fields, so a
                    // recycled holder always acts on its latest bind.
                    String albArtName = v.getTag(R.integer.key_holder_song).toString();
                    DetailMenuItems tabType = (DetailMenuItems) v.getTag(R.integer.key_holder_tab_type);
                    int position = (int)v.getTag(R.integer.key_holder_position);

                    if(tabType.equals(DetailMenuItems.ALBUMS)){

                        Intent intent = new Intent(intermediateListFragment.getActivity(),
                                AlbumDetailActivity.class);
                        intent.putExtra("albumTitle", albArtName);
                        // Requires the row to have artwork; a null itemArtUri would throw here.
                        intent.putExtra("albumArtUri", itemArtUri.toString());
                        intermediateListFragment.getActivity().startActivity(intent);
                    }else if(tabType.equals(DetailMenuItems.SONGS)){
                        // Replaces the queue with a copy of this artist's songs, points the
                        // service at the tapped index and refreshes the service's copy before
                        // playing; playSong comes last so it sees the new list and position.
                        Player.nowPlayingList = new ArrayList<>(songList);
                        Player.musicService.currentSongPosition = position;
                        Player.musicService.setCopyOfNowPlayingList();
                        Player.musicService.playSong();
                    }

                }
            });


            // Same tags as the container, because the popup's play actions read them from the
            // overflow view.
            contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_song,album);
            contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_position,songPlayPosition);
            contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_tab_type,menuItems);
            contactViewHolder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this row's own item, not the shared data field.
                    customPopupMenu(contactViewHolder.imgMoreOverflow,itemData);

                }
            });

        }


    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType returns only TYPE_ITEM or TYPE_HEADER, so the final null branch is not
        // reached through this adapter.
        if (viewType == TYPE_ITEM) {
            //Inflating recycle view item layout
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.card_layout, viewGroup, false);

            return new ContactViewHolder(itemView, viewType);
        } else if (viewType == TYPE_HEADER) {
            //Inflating header view
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.view_header_placeholder, viewGroup, false);

            return new ContactViewHolder(itemView, viewType);
        } else {
            return null;
        }
    }





    /**
     * Builds the overflow menu for one row; v is the overflow icon whose tags locate the item, and
     * data is the row's AlbumInfo or Song.
     */
    private void customPopupMenu(View v,Object data) {
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(intermediateListFragment.getActivity(), R.style.PopupMenu), v);
        //Inflating the Popup using xml file
        popup.getMenuInflater()
                .inflate(R.menu.popup_menu, popup.getMenu());

        MenuItem menuItemPopupDelete = popup.getMenu().findItem(R.id.popup_delete);
        MenuItem menuItemPopupEditPlaylist = popup.getMenu().findItem(R.id.action_edit_playlist);
        MenuItem menuItemPopupAddToQueue = popup.getMenu().findItem(R.id.popup_add_to_queue);

        // Delete, edit playlist and add to queue are hidden for every row here.
        menuItemPopupDelete.setVisible(false);
        menuItemPopupEditPlaylist.setVisible(false);
        menuItemPopupAddToQueue.setVisible(false);

       // Ringtone and play next are made visible only for song rows, so the Song casts in those
       // cases hold.
       if(menuItems.equals(DetailMenuItems.SONGS)){
           popup.getMenu().findItem(R.id.popup_ringtone).setVisible(true);
           popup.getMenu().findItem(R.id.popup_play_next).setVisible(true);
       }


        //registering popup with OnMenuItemClickListener

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                boolean isMenuItemClicked = false;

                switch (item.getItemId()) {
                    case R.id.popup_play:

                        // Recreates adapter before the album branch calls setArrSongs on it.
                        initData();

                        String albArtName = v.getTag(R.integer.key_holder_song).toString();
                        DetailMenuItems tabType = (DetailMenuItems) v.getTag(R.integer.key_holder_tab_type);
                        int position = (int)v.getTag(R.integer.key_holder_position);

                        if(tabType.equals(DetailMenuItems.ALBUMS)){


                            // Plays the whole album from its first track: the queue becomes a copy
                            // of the album's songs and the position is set to 0.
                            songsByAlbum = Player.songs.getSongsByAlbum(((AlbumInfo) data).albumName);
                            adapter.setArrSongs(songsByAlbum);

                            Player.nowPlayingList = new ArrayList<>(songsByAlbum);
                            Player.musicService.currentSongPosition = 0;
                            Player.musicService.setCopyOfNowPlayingList();
                            Player.musicService.playSong();

                        }else if (tabType.equals(DetailMenuItems.SONGS)){

                            Player.nowPlayingList = new ArrayList<>(songList);
                            Player.musicService.currentSongPosition = position;
                            Player.musicService.setCopyOfNowPlayingList();
                            Player.musicService.playSong();
                        }

                        isMenuItemClicked = true;
                        break;


                    // The dialog casts the item itself, so albums and songs both reach it.
                    case R.id.popup_add_to_playlist:
                        openAddToPlaylistDialog(data);
                        isMenuItemClicked = true;
                        break;

                    // These two items are hidden above, so their cases only report the click as
                    // handled.
                    case R.id.popup_delete:

                        isMenuItemClicked = true;
                        break;

                    case R.id.popup_add_to_queue:

                        isMenuItemClicked = true;
                        break;

                    case R.id.popup_ringtone:

                        AppUtils.setAsRingtone((Song)data, activity);
                        isMenuItemClicked = true;
                        break;

                    case R.id.popup_play_next:
                        // When nothing has played (position 0 and the service Stopped) the chosen
                        // song is played directly by file path instead of being queued.
                        int currentSongPosition = Player.musicService.getCurrentSongPosition();

                        if (currentSongPosition == 0 && Player.musicService.serviceState == MusicService.PlayerState.Stopped) {
                            Player.musicService.playSong(songList.get((int)v.getTag(R.integer.key_holder_position)).getFilePath());

                        }else{
                            // Otherwise the song is inserted right after the current track: with
                            // the current position 4 it lands at index 5; duplicates are then
                            // removed and the service's copy refreshed.
                            Player.nowPlayingList.add(currentSongPosition + 1, songList.get((int)v.getTag(R.integer.key_holder_position)));
                            Player.removeDuplicateEntriesFromNowPlayingList();
                            Player.musicService.setCopyOfNowPlayingList();

                        }
                        isMenuItemClicked = true;
                        break;

                }

                // False for ids not handled above, so the menu can pass them on.
                return isMenuItemClicked;
            }
        });

        popup.show(); //showing popup menu
    }


    /**
     * Shows existing playlists so the chosen song, or every song of the chosen album, can be
     * added, with a button to create a new playlist instead.
     */
    private void openAddToPlaylistDialog(final Object obj) {
        // Must run before adapter is used below, since it creates the adapter and reloads the
        // playlist list.
        initData();
        LayoutInflater li = LayoutInflater.from(activity);
        View promptView = li.inflate(R.layout.dialog_add_to_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(activity.getResources().getString(R.string.lbl_add_to_playlist));
        alert.setView(promptView);

        ObservableRecyclerView recyclerViewPlaylist = (ObservableRecyclerView)promptView.findViewById(R.id.recyclerViewPlaylist);
        recyclerViewPlaylist.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPlaylist.setLayoutManager(llm);

        // Anything that is not a Song is treated as AlbumInfo; its songs are also kept in
        // songsByAlbum for the create-playlist dialog.
        if(obj instanceof Song){
            adapter.setSong((Song)obj);
        }else {
            songsByAlbum = Player.songs.getSongsByAlbum(((AlbumInfo) obj).albumName);
            adapter.setArrSongs(songsByAlbum);
        }

        // The adapter calls this to close the dialog; it can only fire after show(), by which time
        // the field below is set.
        adapter.setDialogCloseListener(new OnDialogCloseListener() {
            @Override
            public void closeDailog(boolean isClose) {

                alertAddToPlaylistDialog.dismiss();

            }
        });
        recyclerViewPlaylist.setAdapter(adapter);
        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Opens the create dialog with no error shown, passing the same item on.
                openCreatePlaylistDialog(false,obj);

            }
        });
        alert.setNegativeButton(activity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alertAddToPlaylistDialog.dismiss();
                    }
                });

        //show dialog
        alertAddToPlaylistDialog = alert.show();
    }

    /**
     * Asks for a new playlist name and description and adds the song, or each album song, to it;
     * isError marks the name field when the dialog is reopened after an empty name.
     */
    private void openCreatePlaylistDialog(boolean isError,final  Object obj) {

        LayoutInflater li = LayoutInflater.from(activity);
        View promptView = li.inflate(R.layout.dialog_new_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(activity.getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);

        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);
        if (isError)
            edtPlaylistName.setError(activity.getResources().getString(R.string.lbl_name_required));

        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.edtPlaylistDescription);
        edtPlaylistName.requestFocus();
        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();
                // An empty name reopens this dialog with the error set, since the button closes
                // the current one.
                if (!newPlaylistName.isEmpty()) {
                    boolean isPlaylistExists = false;
                    // Compares names case-insensitively against the list loaded by the last
                    // initData, which includes the last-added and recently-played entries.
                    for (Playlist playlist:playlist) {
                        if (playlist.getName().equalsIgnoreCase(newPlaylistName)) {
                            isPlaylistExists = true;
                            break;
                        }
                    }

                    if (isPlaylistExists) {
                        Toast.makeText(activity, "" + activity.getResources().getString(R.string.lbl_plst_exists), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A name of only spaces passes the empty check but fails here, so nothing is
                    // saved.
                    if (newPlaylistName != null && newPlaylistName.trim().length()>0) {

                        if(obj instanceof Song){

                            // The song is added only if the database is available and the song is
                            // not already in a playlist of that name.
                            if (MainActivity.mDataBase != null && !MainActivity.mDataBase.isInPlaylist(newPlaylistName, ((Song)obj).getId())) {

                                MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase.setPlaylist(newPlaylistName, newPlaylistDesc, ((Song)obj).getId());
                                initData();
                                dialog.dismiss();
                            }

                        }else {

                            // Tracks whether at least one album song was newly added, since
                            // mIsPlaylistUpdated keeps only the last insert's result.
                            boolean isPlaylistUpdatedLocal = false;

                            for (Song s : songsByAlbum) {

                                if (MainActivity.mDataBase != null && !MainActivity.mDataBase.isInPlaylist(newPlaylistName, s.getId())) {

                                    MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase.setPlaylist(newPlaylistName, newPlaylistDesc, s.getId());
                                    if (!isPlaylistUpdatedLocal && MainActivity.mIsPlaylistUpdated) {
                                        isPlaylistUpdatedLocal = true;
                                    }
                                }
                            }

                            // Reloads playlists only when something changed and tells the user
                            // whether songs were added or were all present already.
                            if (isPlaylistUpdatedLocal) {
                                Toast.makeText(activity, "" + activity.getResources().getString(R.string.lbl_songs_added_to_playlist), Toast.LENGTH_SHORT).show();
                                initData();
                            }   else {
                                Toast.makeText(activity, "" + activity.getResources().getString(R.string.lbl_songs_already_added_to_playlist), Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    }
                    return;
                } else {
                    openCreatePlaylistDialog(true,obj);
                    return;
                }
            }
        });
        alert.setNegativeButton(activity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        alert.show();
    }

    /**
     * Reloads the playlists, puts the two built-in lists in front and wraps them in a new
     * PlayListAdapter; MainActivity.mDataBase must be non-null here.
     */
    private void initData(){

        playlist = MainActivity.mDataBase.getAllPlaylist();
        lastAddedAndRecentPlayed();

        adapter   = new PlayListAdapter(activity, playlist, true);
    }


    /**
     * Inserting at 0 and then at 1 leaves last-added first and recently-played second, ahead of
     * the database playlists.
     */
    public void lastAddedAndRecentPlayed() {
        playlist.add(0,MainActivity.mDataBase.getLastAddedSongsPlaylist());
        playlist.add(1,MainActivity.mDataBase.getRecentlyPlayedSongsPlaylist());
    }

    /**
     * Clears and drops the lists, the nested adapter and the activity; after this the adapter must
     * not be bound or counted again, since getItemCount reads dataList.
     */
    public void destroyAdapter() {
        intermediateListFragment = null;
        if(albumList!=null){
            albumList.clear();
        }
        albumList = null;

        if(songList!=null){
            songList.clear();
        }
        songList =null;

        if(dataList!=null){
            dataList.clear();
        }
        dataList=null;
        menuItems =null;
        artistName=null;

        if(songsByAlbum!=null){
            songsByAlbum.clear();
        }
        songsByAlbum=null;

        if (playlist != null) {
            playlist.clear();
        }
        playlist = null;

        if(adapter != null){

            adapter.destroyAdapter();
        }
        adapter = null;
        activity=null;
    }

}
