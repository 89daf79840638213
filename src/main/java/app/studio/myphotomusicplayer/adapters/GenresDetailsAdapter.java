/*
 * Feeds a RecyclerView for one genre's detail screen, showing either the genre's albums or its
 * songs below a fixed header row. The constructor picks the list from the Player song store by tab
 * type. Binding maps adapter position p to dataList index p-1 and puts the first item's artwork on
 * the header image. Tapping a row either opens the album detail screen or replaces the player's
 * now-playing list and starts playback. The overflow icon opens a popup that can play, queue next,
 * set a ringtone, or add to a playlist through two chained dialogs, and destroyAdapter releases
 * every held list and reference.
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
import app.studio.myphotomusicplayer.fragment.GenresDetailListFragment;
import app.studio.myphotomusicplayer.listener.OnDialogCloseListener;
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.util.AppUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

public class GenresDetailsAdapter extends RecyclerView.Adapter<GenresDetailsAdapter.ContactViewHolder> {

    ArrayList<AlbumInfo> albumList;
    ArrayList<Song> songList;
    /**
     * Items shown under the header, either AlbumInfo or Song objects depending on the tab; adapter
     * position p shows dataList index p-1.
     */
    ArrayList<Object> dataList;
    GenresDetailListFragment gdListFragment;
    DetailMenuItems menuItems;
    String genres;
    ImageView mHeaderPicture;
    /**
     * Artwork uri of the row bound last; binding sets it and then reads it straight away for the
     * header picture and the thumbnail.
     */
    Uri albumArtUri=null;
    /**
     * Shared by all rows. It holds the item bound or clicked last; the popup and dialogs get the
     * row's item passed in.
     */
    private Object data;
    /**
     * Kept so that both the playlist adapter's close callback and the Cancel button can dismiss
     * the add-to-playlist dialog once alert.show() has created it.
     */
    private AlertDialog alertAddToPlaylistDialog=null;
    /**
     * Songs of the album whose menu was used, filled by the play action or the add-to-playlist
     * dialog; the create-playlist dialog reads it later when the item is an album.
     */
    ArrayList<Song> songsByAlbum=null;
    /**
     * Playlists listed in the add dialog and checked for name clashes; initData refills it with
     * the stored playlists plus the two built-in ones at indices 0 and 1.
     */
    private ArrayList<Playlist> playlist=new ArrayList<>();
    /**
     * Rebuilt by every initData call, so songs and the close listener have to be set on it after
     * initData has run.
     */
    private PlayListAdapter adapter;
    private Activity activity;
    public GenresDetailsAdapter(GenresDetailListFragment gdListFragment,DetailMenuItems tabType,
                                String genres,ImageView mHeaderPicture) {

        this.gdListFragment = gdListFragment;
        this.menuItems = tabType;
        this.genres = genres;

        this.mHeaderPicture = mHeaderPicture;
        songList=new ArrayList<>();

        // Only ALBUMS and SONGS fill dataList here; on the albums tab songList stays empty.
        if(tabType.equals(DetailMenuItems.ALBUMS)){
            dataList = Player.songs.getAlbumsByGenre(genres);
        }else if(tabType.equals(DetailMenuItems.SONGS)){
            dataList = Player.songs.getSongByGenres(genres);
            // A copy of songList is handed to the player as the now-playing list. Keeping its
            // order equal to dataList lets songPlayPosition point at the same song in both.
            for (Object obj :dataList){
                songList.add((Song)obj);
            }
        }
        // Used for resources, dialogs and the cast to AbstractActivity in the view holder's
        // theming, which runs only once holders are created after construction.
        activity=gdListFragment.getActivity();
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    /**
     * Position 0 is always the header placeholder, so every data position is shifted by one.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    @Override
    public int getItemCount() {
        // One extra slot for the header: 5 items give 6 positions, 0 through 5.
        return dataList.size()+1;
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder contactViewHolder, int i) {
        // - get data from your itemsList at this position
        if(contactViewHolder.holderId==TYPE_ITEM)
        {
            // Header holders get nothing bound. For example, position 3 shows dataList.get(2), and
            // the shared data field is overwritten on every bind.
            data = dataList.get(i-1);

            String title="";
            String albumName="";
            String artistName="";
            // Index into both dataList and songList; the click listeners read it back from the
            // view tag.
            final int songPlayPosition=i-1;
            if(data instanceof AlbumInfo) {
                AlbumInfo albumInfo=(AlbumInfo) data;
                title=albumInfo.albumName;
                albumName=albumInfo.albumName;
                artistName=albumInfo.albmArtist;
                albumArtUri=albumInfo.artworkUri;
            }else if(data instanceof Song) {
                Song song=(Song)data;
                title=song.getTitle();
                albumName=song.getAlbum();
                artistName=song.getArtist();
                albumArtUri=song.getAlbumArtUri();
            }

            contactViewHolder.txtSongTile.setText(title);
            contactViewHolder.txtSongDescription.setText(artistName);

            // Position 1 is the first real item, so the header picture mirrors that item's artwork
            // at 200x200. It falls back to the grey note when there is no uri or when loading
            // throws.
            if (i == 1) {
                if (albumArtUri!=null) {
                    try {
                        mHeaderPicture.setImageBitmap(AppUtils.loadArtWorkForNotification(MusicPlayerApplication.getContext(),
                                albumArtUri, 200, 200));
                    }catch (Exception ex){
                        mHeaderPicture.setImageBitmap(AppUtils.decodeSampledBitmapFromResource(gdListFragment.getActivity().getResources(), R.drawable.ic_music_note_grey, 200, 200));
                    }
                }else {
                    mHeaderPicture.setImageBitmap(AppUtils.decodeSampledBitmapFromResource(gdListFragment.getActivity().getResources(), R.drawable.ic_music_note_grey, 200, 200));
                }
            }

            // Glide loads the row thumbnail asynchronously, showing the placeholder first and a
            // preview at a tenth of the resolution while the full image loads.
            Glide.with(MusicPlayerApplication.getContext())
                    .load(albumArtUri)
                    .placeholder(R.drawable.ic_music_note_grey)
                    .thumbnail(0.1f)
                    .into(contactViewHolder.imgProfilePic);

            contactViewHolder.imgMoreOverflow.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_context));

            // The album name, index and tab type travel on the view as tags, so the listener below
            // reads the values of the row it is attached to.
            contactViewHolder.container.setTag(R.integer.key_holder_song, albumName);
            contactViewHolder.container.setTag(R.integer.key_holder_position, songPlayPosition);
            contactViewHolder.container.setTag(R.integer.key_holder_tab_type, menuItems);
            contactViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String albArtName = v.getTag(R.integer.key_holder_song).toString();
                    DetailMenuItems tabType = (DetailMenuItems) v.getTag(R.integer.key_holder_tab_type);
                    int position = (int) v.getTag(R.integer.key_holder_position);
                    // Refreshes the shared data field from the tag's index, since binding other
                    // rows may have overwritten it.
                    data=dataList.get(position);
                    if (tabType.equals(DetailMenuItems.ALBUMS)) {
                        // The albums tab opens AlbumDetailActivity with the album name and the
                        // artwork uri as a string.
                        Intent i = new Intent(gdListFragment.getActivity(), AlbumDetailActivity.class);
                        i.putExtra("albumTitle", albArtName);
                        i.putExtra("albumArtUri",((AlbumInfo) data).artworkUri.toString());
                        gdListFragment.getActivity().startActivity(i);

                    } else if (tabType.equals(DetailMenuItems.SONGS)) {
                        // The player gets its own copy of songList, and the tapped index works as
                        // the start position because songList keeps dataList's order.
                        // setCopyOfNowPlayingList is called after the list and position are set
                        // and before playback starts.
                        Player.nowPlayingList = new ArrayList<>(songList);
                        Player.musicService.currentSongPosition = position;
                        Player.musicService.setCopyOfNowPlayingList();
                        Player.musicService.playSong();
                    }
                }

            });

            // The overflow icon carries the same tags, and the popup's play and play-next actions
            // read the position from this view.
            contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_song,albumName);
            contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_position, songPlayPosition);
            contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_tab_type,menuItems);
            contactViewHolder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailMenuItems tab=(DetailMenuItems)v.getTag(R.integer.key_holder_tab_type);
                    int position=(int)v.getTag(R.integer.key_holder_position);
                    data=dataList.get(position);
                    // Passes the row's own item to the popup, so its actions work on this row even
                    // if the shared field changes later.
                    customPopupMenu(contactViewHolder.imgMoreOverflow,menuItems,position,data);
                }
            });
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Only the two view types are built: card_layout for items and view_header_placeholder for
        // the header.
        if (viewType == TYPE_ITEM) {


            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_layout, viewGroup, false);

            return new ContactViewHolder(itemView,viewType);
        }else if(viewType==TYPE_HEADER){

            View headerView=LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.view_header_placeholder, viewGroup, false);

            return new ContactViewHolder(headerView,viewType);
        }
        return null;
    }

    // Inner class to hold a reference to each item of RecyclerView
    class ContactViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtSongTile;
        protected TextView txtSongDescription;
        protected ImageView imgProfilePic;
        protected ImageView imgMoreOverflow;
        protected FrameLayout frmLytHeader;
        protected FrameLayout container;
        int holderId;

        public ContactViewHolder(View v, int viewType) {
            super(v);

            if (viewType == TYPE_ITEM) {
                // container has to be found before applyThemeChangedToListSelector runs, because
                // that method reads the container's background.
                container = (FrameLayout) v.findViewById(R.id.item_layout_container);
                applyThemeChangedToListSelector();
                txtSongTile = (TextView) v.findViewById(R.id.txtSongTile);
                txtSongDescription = (TextView) v.findViewById(R.id.txtSongDescription);
                imgProfilePic = (ImageView) v.findViewById(R.id.imgProfilePic);
                imgMoreOverflow = (ImageView) v.findViewById(R.id.imgMoreOverflow);
                holderId = TYPE_ITEM;
            }else {
                frmLytHeader = (FrameLayout) v.findViewById(R.id.frmLytHeader);
                holderId = TYPE_HEADER;
            }
        }

        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector()
        {
            // From Lollipop on, the layout's own StateListDrawable background is extended in
            // place; on older versions a new StateListDrawable replaces it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                StateListDrawable background = (StateListDrawable) container.getBackground();
                // A theme color of -1 means none has been chosen, so the default_theme_color
                // resource is used instead.
                if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {
                    int states[][] = {{android.R.attr.state_pressed}, {android.R.attr.state_selected}};
                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(
                            ((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(
                            ((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                } else {
                    int states[][] = {{android.R.attr.state_pressed}, {android.R.attr.state_selected}};
                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(
                            activity.getResources().getColor(R.color.default_theme_color)));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(
                            activity.getResources().getColor(R.color.default_theme_color)));
                }
            }else {
                if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(
                            ((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(
                            ((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    setDrawableToFrameLayout(stateListDrawable);
                }else {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(
                            activity.getResources().getColor(R.color.default_theme_color)));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(
                            activity.getResources().getColor(R.color.default_theme_color)));
                    setDrawableToFrameLayout(stateListDrawable);
                }
            }
        }
        private void setDrawableToFrameLayout(StateListDrawable stateListDrawable)
        {
            // setBackground exists from Jelly Bean on; older versions use setBackgroundDrawable.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
                container.setBackground(stateListDrawable);
            }else{
                container.setBackgroundDrawable(stateListDrawable);
            }
        }
    }

    /**
     * Builds the row's popup from popup_menu, hides delete, edit-playlist and add-to-queue, and
     * shows ringtone and play-next only on the songs tab. The menuItems parameter shadows the
     * field, and v is the overflow icon whose tags the actions read.
     */
    private void customPopupMenu(final View v, DetailMenuItems menuItems, final int position, final Object data) {

        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(gdListFragment.getActivity(), R.style.PopupMenu), v);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        final MenuItem menuItemPopupDelete = popup.getMenu().findItem(R.id.popup_delete);
        final MenuItem menuItemPopupEditPlaylist = popup.getMenu().findItem(R.id.action_edit_playlist);
        final MenuItem menuItemPopupAddToQueue = popup.getMenu().findItem(R.id.popup_add_to_queue);
        menuItemPopupDelete.setVisible(false);
        menuItemPopupEditPlaylist.setVisible(false);
        menuItemPopupAddToQueue.setVisible(false);

        if (menuItems.equals(DetailMenuItems.SONGS)) {
            popup.getMenu().findItem(R.id.popup_ringtone).setVisible(true);
            popup.getMenu().findItem(R.id.popup_play_next).setVisible(true);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handled items return true; any other id falls through to false.
                switch (item.getItemId()) {
                    case R.id.popup_play:
                    {
                        // initData runs first because the album branch hands its song list to the
                        // freshly built playlist adapter.
                        initData();
                        String albArtName = v.getTag(R.integer.key_holder_song).toString();
                        DetailMenuItems tabType = (DetailMenuItems) v.getTag(R.integer.key_holder_tab_type);
                        int position = (int) v.getTag(R.integer.key_holder_position);
                        if (tabType.equals(DetailMenuItems.ALBUMS)) {
                            // An album plays from its first song: the now-playing list becomes
                            // that album's songs and the position becomes 0.
                            songsByAlbum = Player.songs.getSongsByAlbum(((AlbumInfo)data).albumName);
                            adapter.setArrSongs(songsByAlbum);
                            Player.nowPlayingList = new ArrayList<>(songsByAlbum);
                            Player.musicService.currentSongPosition = 0;
                            Player.musicService.setCopyOfNowPlayingList();
                            Player.musicService.playSong();

                        } else if (tabType.equals(DetailMenuItems.SONGS)) {
                            Player.nowPlayingList = new ArrayList<>(songList);
                            Player.musicService.currentSongPosition = position;
                            Player.musicService.setCopyOfNowPlayingList();
                            Player.musicService.playSong();
                        }
                        return true;
                    }
                    // These two cases only consume the click; their items are hidden above.
                    case R.id.popup_add_to_queue:
                        return true;
                    case R.id.popup_add_to_playlist :
                        openAddToPlaylistDialog(data);
                        return true;
                    case R.id.popup_delete:
                        return true;
                    case R.id.popup_ringtone:
                        // The cast expects a Song, which is the item type on the songs tab where
                        // this item is made visible.
                        AppUtils.setAsRingtone((Song) data,activity);
                        return true;
                    case R.id.popup_play_next:
                        // If the service is stopped at position 0, the chosen song starts at once
                        // by its file path. Otherwise it is inserted right after the current song,
                        // so current 4 puts it at index 5. Duplicates are then removed and the
                        // service copy refreshed, without calling playSong.
                        int currentSongPosition = Player.musicService.getCurrentSongPosition();
                        if (currentSongPosition == 0 && Player.musicService.serviceState == MusicService.PlayerState.Stopped) {
                            Player.musicService.playSong(songList.get((int) v.getTag(R.integer.key_holder_position)).getFilePath());
                        } else {
                            Player.nowPlayingList.add(currentSongPosition + 1, songList.get((int) v.getTag(R.integer.key_holder_position)));
                            Player.removeDuplicateEntriesFromNowPlayingList();
                            Player.musicService.setCopyOfNowPlayingList();
                        }
                        return true;
                }
                return false;
            }
        });

        popup.show();
    }
    /**
     * Lists the playlists in a dialog that can't be cancelled. Picking one is handled inside
     * PlayListAdapter, which calls back to dismiss this dialog, and the positive button leads on
     * to the create-playlist dialog with the same item.
     */
    private void openAddToPlaylistDialog(final Object data)
    {
        // Rebuilds playlist and adapter so the dialog lists the current playlists.
        initData();
        View promptView = LayoutInflater.from(activity).inflate(R.layout.dialog_add_to_playlist, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity,R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(activity.getResources().getString(R.string.lbl_add_to_playlist));
        alert.setView(promptView);

        final ObservableRecyclerView recyclerViewPlaylist=(ObservableRecyclerView)promptView.findViewById(R.id.recyclerViewPlaylist);
        recyclerViewPlaylist.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPlaylist.setLayoutManager(llm);

        // the songs to add come from the row whose menu was opened
        if(data instanceof Song){
            adapter.setSong((Song) data);
        }else {
            // For an album the song list goes into the field, because the create dialog reads
            // songsByAlbum later.
            songsByAlbum = Player.songs.getSongsByAlbum(((AlbumInfo)data).albumName);
            adapter.setArrSongs(songsByAlbum);
        }

        adapter.setDialogCloseListener(new OnDialogCloseListener() {
            @Override
            public void closeDailog(boolean isClose) {
                // isClose is ignored; any callback dismisses the dialog.
                alertAddToPlaylistDialog.dismiss();
            }
        });

        recyclerViewPlaylist.setAdapter(adapter);

        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                openCreatePlaylistDialog(false,data);
            }
        });
        alert.setNegativeButton(activity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                    alertAddToPlaylistDialog.dismiss();
            }
        });
        // show() returns the dialog, which is stored so the callbacks above can dismiss it.
        alertAddToPlaylistDialog =alert.show();
    }
    /**
     * With isError true the name field opens with a name-required error. Standard AlertDialog
     * buttons close their dialog on click, so the empty-name check shows a fresh dialog by calling
     * this method again.
     */
    private void openCreatePlaylistDialog(final boolean isError,final Object data)
    {
        View promptView = LayoutInflater.from(activity).inflate(R.layout.dialog_new_playlist, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity,R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(activity.getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);

        final EditText edtPlaylistName=(EditText)promptView.findViewById(R.id.edtPlaylistName);
        if(isError)
            edtPlaylistName.setError(activity.getResources().getString(R.string.lbl_name_required));
        final EditText edtPlaylistDescription=(EditText)promptView.findViewById(R.id.edtPlaylistDescription);

        edtPlaylistName.requestFocus();


        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();

                if (newPlaylistName.isEmpty()) {
                    openCreatePlaylistDialog(true,data);
                    return;
                }


                // Names are compared, ignoring case, with the list from the last initData,
                // including the two built-in playlists, so "rock" clashes with "Rock".
                boolean isPlaylistExists = false;
                for (Playlist p : playlist) {
                    if (p.getName().equalsIgnoreCase(newPlaylistName)) {
                        isPlaylistExists = true;
                        break;
                    }
                }

                if (isPlaylistExists) {
                    Toast.makeText(activity, "" + activity.getResources().getString(R.string.lbl_plst_exists),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // A name made only of spaces passes the isEmpty check but fails here, and
                    // nothing is saved.
                    if (newPlaylistName != null && newPlaylistName.trim().length() > 0) {
                        boolean isPlaylistUpdatedLocal = false;

                        // For an album, each song not yet in the playlist is added. The toast
                        // reports success if any setPlaylist call returned true: with 3 songs, 2
                        // already present and 1 saved, it shows the added message.
                        if(!(data instanceof Song)) {
                            for (Song s : songsByAlbum) {
                                if (MainActivity.mDataBase != null &&
                                        !MainActivity.mDataBase.isInPlaylist(newPlaylistName, s.getId())) {

                                    MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase.setPlaylist(newPlaylistName,
                                            newPlaylistDesc, s.getId());
                                    if (!isPlaylistUpdatedLocal && MainActivity.mIsPlaylistUpdated)
                                        isPlaylistUpdatedLocal = true;
                                }
                            }
                            if (isPlaylistUpdatedLocal) {
                                Toast.makeText(activity, "" + activity.getResources().getString(R.string.lbl_songs_added_to_playlist),
                                        Toast.LENGTH_SHORT).show();
                                initData();
                            } else {
                                Toast.makeText(activity, "" + activity.getResources().getString(R.string.lbl_songs_already_added_to_playlist),
                                        Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                            return;
                        }else if (MainActivity.mDataBase != null &&
                                !MainActivity.mDataBase.isInPlaylist(newPlaylistName, ((Song)data).getId())) {

                            MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase.setPlaylist(newPlaylistName,
                                    newPlaylistDesc, ((Song)data).getId());
                            initData();
                            dialog.dismiss();
                        }
                    } else {
                        return;
                    }
                }
            }
        });

        alert.setNegativeButton(activity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.show();
    }

    /**
     * Reads all playlists from MainActivity.mDataBase, puts the two built-in playlists in front,
     * and builds a new PlayListAdapter over the result.
     */
    private void initData()
    {
        playlist = MainActivity.mDataBase.getAllPlaylist();
        lastAddedAndRecentPlayed();
        adapter = new PlayListAdapter(activity,playlist,true);
    }

    public void lastAddedAndRecentPlayed() {
        // Inserting at 0 and then at 1 puts last-added first and recently-played second, ahead of
        // the stored playlists.
        playlist.add(0,MainActivity.mDataBase.getLastAddedSongsPlaylist());
        playlist.add(1,MainActivity.mDataBase.getRecentlyPlayedSongsPlaylist());
    }
    @Override
    public void onViewRecycled(ContactViewHolder holder) {
        super.onViewRecycled(holder);
        if(holder.holderId==TYPE_ITEM) {
            holder.imgProfilePic.setImageDrawable(null);
            holder.imgMoreOverflow.setImageDrawable(null);
        }
    }

    /**
     * Clears and nulls every list and reference and destroys the playlist adapter. This adapter
     * must not be bound or clicked afterwards, because those paths read the nulled fields.
     */
    public void destroyAdapter() {
        gdListFragment = null;
        if (albumList != null)
            albumList.clear();
        albumList = null;
        if (songList != null)
            songList.clear();
        songList = null;

        if (dataList != null)
            dataList.clear();
        dataList = null;

        mHeaderPicture = null;

        menuItems = null;
        genres = null;
        if (songsByAlbum != null)
            songsByAlbum.clear();
        songsByAlbum = null;

        if (playlist != null)
            playlist.clear();
        playlist = null;

        if(adapter!=null)
            adapter.destroyAdapter();
        adapter = null;

        activity=null;
    }
}
