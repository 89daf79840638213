/*
 * Lists the albums from Player.songs in a RecyclerView of cards, each showing artwork, name, song
 * count and artist, and gives the indexed scroller the first letter of each name. Tapping a card
 * opens AlbumDetailActivity for that album. The overflow icon opens a popup: its play entry
 * replaces the now-playing queue with the album's songs, and its add entry opens a playlist
 * picker. The picker and the create-playlist dialog share the playlist and songsByAlbum fields,
 * and openAddToPlaylistDialog fills both before openCreatePlaylistDialog reads them.
 * destroyAdapter clears the lists and nulls the object fields, after which the adapter cannot be
 * bound again.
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

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.AlbumDetailActivity;
import app.studio.myphotomusicplayer.MainActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.datamodel.AlbumInfo;
import app.studio.myphotomusicplayer.datamodel.Playlist;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.fragment.AlbumListFragment;
import app.studio.myphotomusicplayer.indexablerecyclerview.BubbleTextGetter;
import app.studio.myphotomusicplayer.listener.OnDialogCloseListener;
import app.studio.myphotomusicplayer.listener.OnViewChangeListener;
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ContactViewHolder> implements BubbleTextGetter {
    /**
     * Album rows in display order; index i here is the adapter position used both by binding and
     * by the bubble text.
     */
    ArrayList<AlbumInfo> albumList;
    AlbumListFragment albumFragment;
    OnViewChangeListener viewChangeListener;
    /**
     * The fragment's activity, captured at construction; the dialogs, toasts and theme lookups use
     * it, and it is cast to AbstractActivity to read the theme color.
     */
    Activity localActivity = null;
    /**
     * Songs of the album last chosen from the popup; both play and the add-to-playlist dialog set
     * it, and creating a playlist reads it back.
     */
    ArrayList<Song> songsByAlbum = null;
    /**
     * Playlists shown in the picker: the two generated lists at indexes 0 and 1, then the database
     * ones. It is also the set checked for duplicate names.
     */
    private ArrayList<Playlist> playlist = new ArrayList<Playlist>();
    private PlayListAdapter adapter;
    /**
     * The picker dialog returned by show(), kept so that the close handler and the cancel button
     * can dismiss it.
     */
    private AlertDialog alertAddToPlaylistDialog = null;
    boolean isInPlaylist =false;
    /**
     * Reads the album list and the activity at construction, so the fragment must already be
     * attached for getActivity to return a non-null activity.
     */
    public AlbumAdapter(AlbumListFragment albumFragment, OnViewChangeListener viewChangeListener,
                          boolean isInPlaylist) {
        this.albumFragment = albumFragment;
        this.viewChangeListener = viewChangeListener;
        this.isInPlaylist = isInPlaylist;
        albumList = Player.songs.getAlbums();
        localActivity = albumFragment.getActivity();
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Fills one card; each bind queries Player.songs for the album's songs to get the count shown.
     */
    @Override
    public void onBindViewHolder(final ContactViewHolder contactViewHolder, int i) {
        final Uri albumArtUri = albumList.get(i).artworkUri;
        Log.i("albumArtUri====>",albumArtUri+"");
        // Both icons are set again on every bind because onViewRecycled clears them.
        contactViewHolder.imgMoreOverflow.setImageDrawable(albumFragment.getActivity().getResources().getDrawable(R.drawable.ic_context));
        contactViewHolder.imgPlaceHolder.setImageDrawable(albumFragment.getActivity().getResources().getDrawable(R.drawable.ic_music_note_grey));
        // With no artwork URI Glide isn't called, so imgProfilePic keeps whatever it holds, which
        // is nothing once onViewRecycled has cleared it.
        if (albumArtUri != null) {
            Glide.with(MusicPlayerApplication.getContext()).load(albumArtUri).into(contactViewHolder.imgProfilePic);
        }
        contactViewHolder.txtSongTile.setText(albumList.get(i).albumName);
        int songsCount= Player.songs.getSongsByAlbum(albumList.get(i).albumName).size();
        // Exactly one song uses the singular label, as in "1 <song> | Artist"; zero or several
        // songs use the plural label.
        if(songsCount==1)  {
            contactViewHolder.txtSongDescription.setText(String.valueOf(songsCount) +" "+albumFragment.getActivity().getResources().getString(R.string.lbl_song)+" | "+albumList.get(i).albmArtist);
        }else{
            contactViewHolder.txtSongDescription.setText(String.valueOf(songsCount) +" "+albumFragment.getActivity().getResources().getString(R.string.lbl_song_s)+" | "+albumList.get(i).albmArtist);
        }
        // The album and position are stored on the views so that the click listeners read the row
        // they belong to from the clicked view at click time.
        contactViewHolder.container.setTag(R.integer.key_holder_song,albumList.get(i));
        contactViewHolder.container.setTag(R.integer.key_holder_position,i);
        contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_song,albumList.get(i));
        contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_position,i);
        contactViewHolder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopupMenu(contactViewHolder.imgMoreOverflow,(AlbumInfo)v.getTag(R.integer.key_holder_song),(Integer)v.getTag(R.integer.key_holder_position));
            }
        });
        contactViewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen receives the album name and the artwork URI as a string, or a
                // null extra when the album has no artwork.
                Intent intent = new Intent(albumFragment.getActivity(), AlbumDetailActivity.class);
                intent.putExtra("albumTitle",((AlbumInfo)v.getTag(R.integer.key_holder_song)).albumName);
                intent.putExtra("albumArtUri",albumArtUri != null ? albumArtUri.toString() : null);
                albumFragment.getActivity().startActivity(intent);
            }
        });

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each row inflates card_layout without attaching it to the parent; the view type is
        // handed on, but the holder doesn't read it.
        return new ContactViewHolder(LayoutInflater.from(albumFragment.getActivity()).inflate(R.layout.card_layout, viewGroup, false), i);
    }


    /**
     * Caches the card's views and themes its selector once at creation, so a theme color change
     * reaches only holders created after it.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder{
        protected FrameLayout container;
        protected TextView txtSongTile;
        protected TextView txtSongDescription;
        protected ImageView imgProfilePic;
        protected ImageView imgMoreOverflow;
        protected ImageView imgPlaceHolder;

        public ContactViewHolder(View v, int viewType) {
            super(v);
            container = (FrameLayout) v.findViewById(R.id.item_layout_container);
            // Must follow the container lookup, because the selector is applied to container's
            // background.
            applyThemeChangedToListSelector();
            txtSongTile =  (TextView) v.findViewById(R.id.txtSongTile);
            txtSongDescription = (TextView)  v.findViewById(R.id.txtSongDescription);
            imgProfilePic = (ImageView) v.findViewById(R.id.imgProfilePic);
            imgMoreOverflow = (ImageView) v.findViewById(R.id.imgMoreOverflow);
            imgPlaceHolder = (ImageView) v.findViewById(R.id.imgPlaceHolder);
        }

        // Colors the pressed/selected states of the row with the theme color, or the default one if none is set.
        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector() {
            // From Lollipop on, the layout's existing background is cast to a StateListDrawable
            // and the colored states are added to it, so that background must be a state list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StateListDrawable background = (StateListDrawable) container.getBackground();
                if (((AbstractActivity) localActivity).getPlayerApplication().getThemeColor() != -1) {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected},
                    };
                    background.addState(
                            new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(((AbstractActivity) localActivity).getPlayerApplication().getThemeColor()));
                    background.addState(
                            new int[]{android.R.attr.state_selected},
                            new ColorDrawable(((AbstractActivity) localActivity).getPlayerApplication().getThemeColor()));
                } else {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected},
                    };
                    background.addState(
                            new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(localActivity.getResources().getColor(R.color.default_theme_color)));
                    background.addState(
                            new int[]{android.R.attr.state_selected},
                            new ColorDrawable(localActivity.getResources().getColor(R.color.default_theme_color)));
                }
            } else {
                // Before Lollipop, a new state list with the same two colored states replaces the
                // background.
                if (((AbstractActivity) localActivity).getPlayerApplication().getThemeColor() != -1) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(
                            new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(((AbstractActivity) localActivity).getPlayerApplication().getThemeColor()));
                    stateListDrawable.addState(
                            new int[]{android.R.attr.state_selected},
                            new ColorDrawable(((AbstractActivity) localActivity).getPlayerApplication().getThemeColor()));
                    setDrawableToFrameLayout(stateListDrawable);
                } else {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(
                            new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(localActivity.getResources().getColor(R.color.default_theme_color)));
                    stateListDrawable.addState(
                            new int[]{android.R.attr.state_selected},
                            new ColorDrawable(localActivity.getResources().getColor(R.color.default_theme_color)));
                    setDrawableToFrameLayout(stateListDrawable);
                }
            }
        }

        private void setDrawableToFrameLayout(StateListDrawable stateListDrawable) {
            // setBackground exists from Jelly Bean on; older releases only have
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(stateListDrawable);
            } else {
                container.setBackgroundDrawable(stateListDrawable);
            }
        }
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Returns the first character of the name. "Abbey" gives "A", while an empty name gives "".
        return albumList.get(pos).albumName.length()>0?Character.toString(albumList.get(pos).albumName.charAt(0)):"";
    }
    /**
     * Builds the overflow menu with the PopupMenu style and anchors it on the overflow icon.
     */
    private void customPopupMenu(View v,final AlbumInfo albumInfo,Integer position) {
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(albumFragment.getActivity(), R.style.PopupMenu), v);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

        MenuItem menuItemPopupDelete = popup.getMenu().findItem(R.id.popup_delete);
        MenuItem menuItemPopupEditPlaylist = popup.getMenu().findItem(R.id.action_edit_playlist);
        MenuItem menuItemPopupAddToQueue = popup.getMenu().findItem(R.id.popup_add_to_queue);

        // Delete, edit-playlist and add-to-queue are hidden, which leaves play and add-to-playlist
        // among the visible entries.
        menuItemPopupDelete.setVisible(false);
        menuItemPopupEditPlaylist.setVisible(false);
        menuItemPopupAddToQueue.setVisible(false);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the click as handled; an unknown id falls to default and
                // returns false.
                boolean bReturn = true;
                switch (item.getItemId()) {
                    case R.id.popup_play:
                        // A copy of the album's songs becomes the now-playing list before
                        // setCopyOfNowPlayingList and playSong run, so both act on this album and
                        // destroyAdapter's clear leaves the queue alone.
                        songsByAlbum = Player.songs.getSongsByAlbum(albumInfo.albumName);
                        Player.nowPlayingList = new ArrayList<>(songsByAlbum);
                        Player.musicService.currentSongPosition = 0;
                        Player.musicService.setCopyOfNowPlayingList();
                        Player.musicService.playSong();
                        break;
                    case R.id.popup_add_to_playlist:
                        openAddToPlaylistDialog(albumInfo);
                        break;
                    case R.id.popup_add_to_queue:
                        break;
                    case R.id.popup_delete:
                        break;
                    default:
                        bReturn = false;
                        break;
                }

                return bReturn;
            }

        });
        popup.show();
    }

    /**
     * initData runs first, so the playlist list and a fresh PlayListAdapter exist before the songs
     * and the close listener are set on that adapter.
     */
    private void openAddToPlaylistDialog(final AlbumInfo albumInfo) {
        initData();
        LayoutInflater layoutInflater = LayoutInflater.from(localActivity);
        View promptView = layoutInflater.inflate(R.layout.dialog_add_to_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(localActivity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(localActivity.getResources().getString(R.string.lbl_add_to_playlist));
        alert.setView(promptView);
        ObservableRecyclerView recyclerViewPlaylist = (ObservableRecyclerView) promptView.findViewById(R.id.recyclerViewPlaylist);
        recyclerViewPlaylist.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(localActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPlaylist.setLayoutManager(llm);
        // Kept in the field because openCreatePlaylistDialog, reached from the positive button,
        // adds these songs.
        songsByAlbum = Player.songs.getSongsByAlbum(albumInfo.albumName);
        adapter.setArrSongs(songsByAlbum);
        // Lets PlayListAdapter close the picker through alertAddToPlaylistDialog.
        adapter.setDialogCloseListener(new DialogCloseHandler());
        recyclerViewPlaylist.setAdapter(adapter);
        // Create-playlist opens a second dialog for the same album.
        alert.setPositiveButton(localActivity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openCreatePlaylistDialog(false, albumInfo);
            }
        });
        alert.setNegativeButton(localActivity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DismissDialogClickListener());
        alertAddToPlaylistDialog = alert.show();
    }

    /**
     * Dismisses the picker whatever isClose says; alertAddToPlaylistDialog is set by show() before
     * any row in the picker can call this.
     */
    class DialogCloseHandler implements OnDialogCloseListener {
        @Override
        public void closeDailog(boolean isClose) {
            alertAddToPlaylistDialog.dismiss();
        }
    }

    /**
     * Cancel in the create dialog adds nothing beyond the dismissal that an AlertDialog button
     * already performs.
     */
    class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
    /**
     * Asks for a name and a description; when isError is true the name field is marked as
     * required, which the reopen in the empty-name branch relies on.
     */
    private void openCreatePlaylistDialog(boolean isError, final AlbumInfo albumInfo) {
        LayoutInflater layoutInflater = LayoutInflater.from(localActivity);
        View promptView = layoutInflater.inflate(R.layout.dialog_new_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(localActivity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(localActivity.getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);
        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);
        if (isError)
            edtPlaylistName.setError(localActivity.getResources().getString(R.string.lbl_name_required));
        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.edtPlaylistDescription);
        edtPlaylistName.requestFocus();
        alert.setPositiveButton(localActivity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();
                // An empty name reopens a fresh dialog with the error shown instead of creating
                // anything.
                if (!newPlaylistName.isEmpty()) {
                    boolean isPlaylistExists = false;
                    // Names are compared case-insensitively against the list from the last
                    // initData, including the two generated lists, so an existing "Rock" blocks
                    // "rock".
                    for (Playlist playlist : playlist) {
                        if (playlist.getName().equalsIgnoreCase(newPlaylistName)) {
                            isPlaylistExists = true;
                            break;
                        }
                    }
                    if (isPlaylistExists) {
                        Toast.makeText(localActivity, "" + localActivity.getResources().getString(R.string.lbl_plst_exists), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (newPlaylistName != null && newPlaylistName.trim().length() > 0) {
                        boolean isPlaylistUpdatedLocal = false;
                        // Relies on songsByAlbum set by openAddToPlaylistDialog; with no database
                        // every song is skipped, and the already-added toast shows.
                        for (Song s:songsByAlbum) {
                            if (MainActivity.mDataBase != null) {
                                // Songs already in the playlist are skipped. setPlaylist's result
                                // goes to the static MainActivity.mIsPlaylistUpdated, which keeps
                                // only the last call's value, while the local flag stays true once
                                // any insert succeeds.
                                if (!MainActivity.mDataBase.isInPlaylist(newPlaylistName, s.getId())) {
                                    MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase.setPlaylist(newPlaylistName, newPlaylistDesc, s.getId());
                                    if (!isPlaylistUpdatedLocal)
                                        if (MainActivity.mIsPlaylistUpdated)
                                            isPlaylistUpdatedLocal = true;
                                }
                            }
                        }
                        // For example, a 3-song album with 1 song already present tries 2 inserts
                        // and shows the added toast if either returns true; if all 3 were present,
                        // no insert runs and the already-added toast shows.
                        if(isPlaylistUpdatedLocal){
                            Toast.makeText(localActivity, "" + localActivity.getResources().getString(R.string.lbl_songs_added_to_playlist), Toast.LENGTH_SHORT).show();
                            // Reloads the playlists so the new name is part of the duplicate check
                            // and appears in the next picker.
                            initData();
                        }else {
                            Toast.makeText(localActivity, "" + localActivity.getResources().getString(R.string.lbl_songs_already_added_to_playlist), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                } else {
                    openCreatePlaylistDialog(true, albumInfo);
                }
            }
        });
        alert.setNegativeButton(localActivity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new NoOpClickListener());
        alert.show();
    }
    /**
     * Cancel in the picker dismisses it through the stored dialog.
     */
    class DismissDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            alertAddToPlaylistDialog.dismiss();
        }
    }
    /**
     * Replaces the playlist field with a fresh database list, puts the generated lists in front,
     * and wraps the result in a new PlayListAdapter; MainActivity.mDataBase must be non-null here.
     */
    private void initData() {
        playlist = MainActivity.mDataBase.getAllPlaylist();
        lastAddedAndRecentPlayed();
        adapter = new PlayListAdapter(playlist, albumFragment,true);
    }
    /**
     * Inserts last-added at 0, then recently-played at 1, shifting the database lists right; each
     * call inserts two more entries, so it pairs with one fresh getAllPlaylist.
     */
    public void lastAddedAndRecentPlayed() {
        playlist.add(0,MainActivity.mDataBase.getLastAddedSongsPlaylist());
        playlist.add(1,MainActivity.mDataBase.getRecentlyPlayedSongsPlaylist());
    }
    @Override
    public void onViewRecycled(ContactViewHolder holder) {
        super.onViewRecycled(holder);
        holder.imgProfilePic.setImageDrawable(null);
        holder.imgMoreOverflow.setImageDrawable(null);
        holder.imgPlaceHolder.setImageDrawable(null);
    }
    /**
     * Clears the lists, destroys the nested PlayListAdapter and nulls the references; albumList
     * becomes null, so the adapter must not be counted or bound afterwards.
     */
    public void destroyAdapter() {
        albumFragment=null;
        if (albumList != null)
            albumList.clear();
        albumList = null;
        viewChangeListener = null;
        localActivity = null;
        if (songsByAlbum != null) {
            songsByAlbum.clear();
        }
        songsByAlbum = null;
        if (playlist != null)
            playlist.clear();
        playlist = null;
        if (adapter != null) {
            adapter.destroyAdapter();
        }
        adapter = null;
        alertAddToPlaylistDialog = null;
    }
}
