/*
 * Shows one album's songs in a RecyclerView below a header placeholder, and turns taps on those
 * rows into playback and playlist actions. The constructor loads the album's songs from
 * Player.songs. Position 0 is kept for the header, so each song row sits one position after its
 * index in songList. Each row's Song and that index are stored as view tags for the click
 * handlers. Tapping a row, or choosing Play, hands the album to the service as the queue and
 * starts it at the tagged index; the overflow menu also offers play next, ringtone and add to
 * playlist. Adding to a playlist reloads playlists from MainActivity.mDataBase through initData
 * before showing a chooser, which can lead to a create-playlist dialog.
 */
package app.studio.myphotomusicplayer.adapters;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.studio.myphotomusicplayer.AlbumDetailActivity;
import app.studio.myphotomusicplayer.MainActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.datamodel.Playlist;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.listener.OnDialogCloseListener;
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.util.AppUtils;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ContactViewHolder> {

    /**
     * Returned by getItemViewType and kept in ContactViewHolder.holderId; onCreateViewHolder picks
     * the layout by these values, and onBindViewHolder and onViewRecycled check them.
     */
    private static final int TYPE_HEADER = 0;   //We added a header item
    private static final int TYPE_ITEM = 1;     //Normal song item

    private AlbumDetailActivity detailActivity;
    private ArrayList<Song> songList;

    /**
     * Scratch values overwritten on every bind, so they only ever hold the figures of the song
     * bound last.
     */
    private long totalDuration;
    private long secondsTotalDuration;
    private long minutesTotalDuration;
    /**
     * Set from alert.show() when the chooser opens; both the chooser's cancel button and the
     * nested adapter's close callback dismiss the chooser through this field.
     */
    private AlertDialog alertAddToPlaylistDialog=null;
    /**
     * Pads to at least two digits: 4 becomes "04", while 123 stays "123".
     */
    NumberFormat numberFormat = new DecimalFormat("00");
    /**
     * Rebuilt by initData from the database, with two generated playlists in front; the create
     * dialog checks new names against it.
     */
    private ArrayList<Playlist> playlist=new ArrayList<>();
    /**
     * Recreated by each initData call over the current playlist list, and shown inside the
     * add-to-playlist chooser.
     */
    private PlayListAdapter adapter;
    /**
     * The album name is passed to Player.songs.getSongsByAlbum, and the result is the list every
     * position maps into.
     */
    public DetailAdapter(AlbumDetailActivity detailActivity, String album) {
        this.detailActivity = detailActivity;
        // playSelectedSong hands Player.nowPlayingList a copy of this list, so destroyAdapter's
        // clear leaves the queue alone.
        songList = Player.songs.getSongsByAlbum(album);

    }

    @Override
    public int getItemViewType(int position)
    {
        // Only position 0 is the header; every other position is a song.
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position)
    {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header: an album of 3 songs gives 4 items, and an empty album
        // still shows the header.
        return songList.size() + 1;
    }

    /*
    * Position 0 is the header, so song items start at position 1.
    * */
    @Override
    public void onBindViewHolder(final ContactViewHolder contactViewHolder, int position) {
        // The holder's own holderId decides the branch, so header holders get nothing bound.
        if (contactViewHolder.holderId == TYPE_ITEM) {
            // Undo the header offset: adapter position 1 is songList index 0.
            int songPosition=position-1;
            final Song song=songList.get(songPosition);
            // Set again on every bind because onViewRecycled clears this icon.
            contactViewHolder.imgMoreOverflow.setImageDrawable(detailActivity.getResources().getDrawable(R.drawable.ic_context));
            Uri albumArtUri=songList.get(songPosition).getAlbumArtUri();
            Log.i("albumArtUri====>",albumArtUri+"");
            // With no art URI no load starts, and the image keeps its current drawable, which is
            // null after a recycle.
            if(albumArtUri!=null) {
                // The placeholder shows until the load finishes, and thumbnail(0.1f) first shows a
                // version at a tenth of full size.
                Glide.with(MusicPlayerApplication.getContext()).load(albumArtUri)
                        .placeholder(R.drawable.ic_music_note_grey)
                        .thumbnail(0.1f)
                        .into(contactViewHolder.imgProfilePic);
            }
            contactViewHolder.txtSongTile.setText(song.getTitle());
            totalDuration=song.getDuration();
            // Example: 245000 ms gives 245 s, so seconds = 5 and minutes = 4, shown as "04:05".
            // Minutes don't wrap, so a 65-minute track shows "65:00".
            secondsTotalDuration = (totalDuration / 1000) % 60;
            minutesTotalDuration = totalDuration / (1000 * 60);
            contactViewHolder.txtSongDescription.setText(numberFormat.format(minutesTotalDuration)+ ":" + numberFormat.format(secondsTotalDuration)+" | "+song.getAlbum());
            // The Song and its list index travel on the view, so playSelectedSong and the
            // play-next action can read the index back with getTag.
            contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_song,song);
            contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_position,songPosition);
            // The listener captures this bind's song and is replaced on each bind, so a recycled
            // holder acts on its new song.
            contactViewHolder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customPopupMenu(contactViewHolder.imgMoreOverflow,song);
                }
            });
            contactViewHolder.container.setTag(R.integer.key_holder_song,song);
            contactViewHolder.container.setTag(R.integer.key_holder_position,songPosition);
            // The whole row plays its song; playSelectedSong reads the position tag set just
            // above.
            contactViewHolder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playSelectedSong(v);
                }
            });
        }

    }
    /**
     * Starts the album as the queue at the row's song. v must carry the key_holder_position tag,
     * which both the row container and the overflow icon get in onBindViewHolder. The queue and
     * the index are assigned before setCopyOfNowPlayingList and playSong are called. Example:
     * tapping adapter position 3 gives tag 2, the album's third song.
     */
    private void playSelectedSong(View v){
        Player.nowPlayingList = new ArrayList<>(songList);
        Player.musicService.currentSongPosition = (int) v.getTag(R.integer.key_holder_position);
        Player.musicService.setCopyOfNowPlayingList();

        Player.musicService.playSong();
        Player.musicService.currentSong.getAlbumArtUri();
    }
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType comes from getItemViewType, so only position 0 gets the header layout.
        if(viewType == TYPE_ITEM) {
            //Inflating recycle view item layout
            View itemView = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.card_layout, viewGroup, false);
            return new ContactViewHolder(itemView,viewType);
        } else if(viewType == TYPE_HEADER)  {
            //Inflating header view
            View itemHeaderView =  LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.view_header_placeholder, viewGroup, false);
            return new ContactViewHolder(itemHeaderView,viewType);
        }
        return null;
    }


    /**
     * Holds one row's views. Item rows look up only the song fields and header rows only
     * frmLytHeader, so the other fields stay null, and holderId says which set is filled.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtSongTile;
        protected TextView txtSongDescription;
        protected ImageView imgProfilePic;
        protected ImageView imgMoreOverflow;
        protected FrameLayout container;
        int holderId;
        protected FrameLayout frmLytHeader;



        public ContactViewHolder(View v, int viewType) {
            super(v);
            if(viewType == TYPE_ITEM) {
                container = (FrameLayout) v.findViewById(R.id.item_layout_container);
                // Must come after container is found, since the theming reads and sets container's
                // background.
                applyThemeChangedToListSelector();
                txtSongTile = (TextView) v.findViewById(R.id.txtSongTile);
                txtSongDescription = (TextView) v.findViewById(R.id.txtSongDescription);
                imgProfilePic = (ImageView) v.findViewById(R.id.imgProfilePic);
                imgMoreOverflow = (ImageView) v.findViewById(R.id.imgMoreOverflow);
                holderId = TYPE_ITEM;
            } else {
                frmLytHeader =  (FrameLayout) v.findViewById(R.id.frmLytHeader);
                holderId=TYPE_HEADER;
            }

        }

        /**
         * Gives the row pressed and selected colours: the app theme colour, or the
         * default_theme_color resource when the theme colour is -1. From Lollipop on, the states
         * are added to the layout's own background, which is cast to StateListDrawable, so that
         * background must be one or the cast throws. Below Lollipop a new StateListDrawable
         * replaces the background.
         */
        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector() {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                StateListDrawable background = (StateListDrawable) container.getBackground();
                if (detailActivity.getPlayerApplication().getThemeColor() != -1) {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected}
                    };

                    // StateListDrawable uses the first entry whose states match, so these appended
                    // entries apply only where the layout's existing entries don't already match.
                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(detailActivity.getPlayerApplication().getThemeColor()));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(detailActivity.getPlayerApplication().getThemeColor()));
                } else {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected}
                    };

                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(detailActivity.getResources().getColor(R.color.default_theme_color)));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(detailActivity.getResources().getColor(R.color.default_theme_color)));
                }
            }else{
                if (detailActivity.getPlayerApplication().getThemeColor() != -1) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(detailActivity.getPlayerApplication().getThemeColor()));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(detailActivity.getPlayerApplication().getThemeColor()));
                    setDrawableToFrameLayout(stateListDrawable);
                } else {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(detailActivity.getResources().getColor(R.color.default_theme_color)));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(detailActivity.getResources().getColor(R.color.default_theme_color)));
                    setDrawableToFrameLayout(stateListDrawable);
                }
            }
        }

        /**
         * setBackground exists from Jelly Bean; older releases take the same drawable through
         * setBackgroundDrawable.
         */
        private void setDrawableToFrameLayout(StateListDrawable stateListDrawable){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(stateListDrawable);
            }else{
                container.setBackgroundDrawable(stateListDrawable);
            }
        }

    }
    /**
     * Builds the row's overflow menu from popup_menu, hiding delete, edit playlist and add to
     * queue, and showing ringtone and play next. v is the overflow icon, whose position tag the
     * play and play-next actions read, and song is the row's song.
     */
    private void customPopupMenu(final View v, final Song song){
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(detailActivity, R.style.PopupMenu), v);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        MenuItem menuItemPopupDelete= popup.getMenu().findItem(R.id.popup_delete);
        MenuItem menuItemPopupEditPlaylist= popup.getMenu().findItem(R.id.action_edit_playlist);
        MenuItem menuItemPopupAddToQueue= popup.getMenu().findItem(R.id.popup_add_to_queue);
        menuItemPopupDelete.setVisible(false);
        menuItemPopupEditPlaylist.setVisible(false);
        menuItemPopupAddToQueue.setVisible(false);
        popup.getMenu().findItem(R.id.popup_ringtone).setVisible(true);
        popup.getMenu().findItem(R.id.popup_play_next).setVisible(true);
        popup.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_play:
                                playSelectedSong(v);
                                return true;
                            case R.id.popup_add_to_playlist:
                                openAddToPlaylistDialog(song);
                                return true;
                            case R.id.popup_add_to_queue:
                                return true;
                            case R.id.popup_delete:
                                return true;
                            case R.id.popup_ringtone:
                                AppUtils.setAsRingtone(song,detailActivity);
                                return true;
                            case R.id.popup_play_next:
                                // When the service is stopped at index 0, the song plays at once
                                // from its file path instead of being queued. Otherwise it is
                                // inserted straight after the current song: with current index 4
                                // it goes to 5.
                                int  currentSongPosition = Player.musicService.getCurrentSongPosition();
                                if(currentSongPosition==0&& Player.musicService.serviceState == MusicService.PlayerState.Stopped){
                                    Player.musicService.playSong(songList.get((int) v.getTag(R.integer.key_holder_position)).getFilePath());
                                }else{
                                    Player.nowPlayingList.add(currentSongPosition+1,songList.get((int) v.getTag(R.integer.key_holder_position)));
                                    // Runs after the insert, so Player's duplicate removal decides
                                    // which copy stays when the song was already queued; the
                                    // service's copy is refreshed last.
                                    Player.removeDuplicateEntriesFromNowPlayingList();
                                    Player.musicService.setCopyOfNowPlayingList();
                                }
                                return true;
                            default:
                                return false;
                        }
                    }
                });
        popup.show();
    }
    /**
     * initData must run first: it builds the adapter used below and reloads the playlist list that
     * the create dialog checks names against.
     */
    private void openAddToPlaylistDialog(final Song song) {
        initData();
        View promptView = LayoutInflater.from(detailActivity).inflate(R.layout.dialog_add_to_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(detailActivity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(detailActivity.getResources().getString(R.string.lbl_add_to_playlist));
        alert.setView(promptView);
        ObservableRecyclerView recyclerViewPlaylist = (ObservableRecyclerView) promptView.findViewById(R.id.recyclerViewPlaylist);
        recyclerViewPlaylist.setHasFixedSize(true);
        // Create LinearLayoutManager manager
        LinearLayoutManager llm = new LinearLayoutManager(detailActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPlaylist.setLayoutManager(llm);
        // The nested adapter gets the song that a tapped playlist should receive.
        adapter.setSong(song);
        adapter.setDialogCloseListener(new OnDialogCloseListener() {
            @Override
            public void closeDailog(boolean isClose) {
                // alertAddToPlaylistDialog is assigned by alert.show() at the end of this method,
                // before any tap can reach this callback.
                alertAddToPlaylistDialog.dismiss();
            }
        });
        recyclerViewPlaylist.setAdapter(adapter);

        alert.setPositiveButton(detailActivity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The create dialog gets the same song, so a new playlist starts with it.
                openCreatePlaylistDialog(false,song);
            }
        });

        alert.setNegativeButton(detailActivity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alertAddToPlaylistDialog.dismiss();
            }
        });
        // The shown dialog is kept so that the callbacks above can dismiss it.
        alertAddToPlaylistDialog = alert.show();
    }

    /**
     * isError true marks the name field with the name-required error. It is passed when the last
     * attempt had an empty name, and then a fresh dialog opens instead of the old one.
     */
    private void openCreatePlaylistDialog(boolean isError,final Song song) {
        View promptView = LayoutInflater.from(detailActivity).inflate(R.layout.dialog_new_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(detailActivity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(detailActivity.getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);
        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);
        if(isError){
            edtPlaylistName.setError(detailActivity.getResources().getString(R.string.lbl_name_required));
        }
        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.edtPlaylistDescription);
        edtPlaylistName.requestFocus();
        alert.setPositiveButton(detailActivity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newPlaylistName=edtPlaylistName.getText().toString();
                String newPlaylistDesc=edtPlaylistDescription.getText().toString();
                // An empty name reopens this dialog with the error; any other name goes on to the
                // checks below.
                if(!newPlaylistName.isEmpty()) {
                    boolean isPlaylistExists=false;
                    // Names are compared ignoring case: with "Rock" stored, "rock" counts as
                    // taken, a toast shows and nothing is saved.
                    for(Playlist playlist1:playlist){
                        if(playlist1.getName().equalsIgnoreCase(newPlaylistName)){
                            isPlaylistExists=true;
                            break;
                        }
                    }
                    if(isPlaylistExists){
                        Toast.makeText(detailActivity, "" + detailActivity.getResources().getString(R.string.lbl_plst_exists), Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        // A name of only spaces passes the empty check but fails here, so nothing
                        // is saved and no retry dialog opens.
                        if (newPlaylistName != null && newPlaylistName.trim().length() > 0) {
                            // Saves only when the database exists and the song isn't already in a
                            // playlist of that name; setPlaylist's result goes into
                            // MainActivity.mIsPlaylistUpdated.
                            if (MainActivity.mDataBase != null && !MainActivity.mDataBase.isInPlaylist(newPlaylistName, song.getId())) {
                                MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase.setPlaylist(newPlaylistName,newPlaylistDesc, song.getId());
                                // Reloads the list so the next duplicate check sees the new
                                // playlist.
                                initData();
                                dialog.dismiss();
                            }
                        }
                    }
                }else{
                    openCreatePlaylistDialog(true,song);
                }
            }
        });
        alert.setNegativeButton(detailActivity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();
    }
    /**
     * Reloads stored playlists, puts the two generated ones in front and builds a fresh
     * PlayListAdapter over that list.
     */
    private void initData() {
        playlist = MainActivity.mDataBase.getAllPlaylist();
        lastAddedAndRecentPlayed();
        adapter = new PlayListAdapter(detailActivity, playlist,true);

    }
    /**
     * Inserting at 0 and then 1 puts last-added first and recently-played second, ahead of every
     * stored playlist.
     */
    public void lastAddedAndRecentPlayed(){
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
     * Drops the activity and empties and nulls the lists and the nested adapter. songList is null
     * afterwards, so getItemCount and binding would throw, which makes this the adapter's last
     * call.
     */
    public void destroyAdapter(){
        detailActivity= null;
        if(songList!=null){
            songList.clear();
        }
        songList=null;
        if(playlist!=null){
            playlist.clear();
        }
        playlist=null;
        if(adapter!=null){
            adapter.destroyAdapter();
        }
        adapter=null;
    }
}
