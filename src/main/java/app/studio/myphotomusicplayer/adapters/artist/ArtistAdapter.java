/*
 * Shows a list of AlbumInfo entries as cards, each labelled with the artist name, or the album
 * name when isAlbum is set, and artwork loaded by Glide. Tapping a card opens the matching detail
 * screen. The overflow menu either plays every song by that artist or adds those songs to a
 * playlist through two chained dialogs. initData, the menu handlers and the dialogs share the
 * playlist, adapter and songsByArtist fields, so the create-playlist dialog depends on the
 * add-to-playlist dialog having filled them first. destroyAdapter empties and drops every held
 * list and the nested PlayListAdapter.
 */
package app.studio.myphotomusicplayer.adapters.artist;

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
import app.studio.myphotomusicplayer.ArtistDetailActivity;
import app.studio.myphotomusicplayer.MainActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.adapters.PlayListAdapter;
import app.studio.myphotomusicplayer.datamodel.AlbumInfo;
import app.studio.myphotomusicplayer.datamodel.Playlist;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.indexablerecyclerview.BubbleTextGetter;
import app.studio.myphotomusicplayer.listener.OnDialogCloseListener;
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ContactViewHolder>  implements BubbleTextGetter {
    private List<ArtistInfo> contactList;
    /**
     * The rows come from this list. Each entry supplies artistName or albumName, depending on
     * isAlbum, plus an artwork Uri.
     */
    private List<AlbumInfo> artistList;
    /**
     * Rebuilt by initData before each menu action and given the artist's songs, so a playlist row
     * chosen in the dialog has songs to add.
     */
    private PlayListAdapter adapter;
    ArtistFragment artistFragment;
    /**
     * Assigned from alert.show() so the Cancel button and the PlayListAdapter close listener can
     * dismiss the same dialog.
     */
    private AlertDialog alertAddToPlaylistDialog = null;

    /**
     * Used for inflating, resources, dialogs and intents. The view holder casts it to
     * AbstractActivity, so it must be one.
     */
    Activity localActivity = null;

    /**
     * Replaced by initData with the database playlists plus the two built-in lists at the front.
     * The create dialog checks new names against it.
     */
    private ArrayList<Playlist> playlist = new ArrayList<>();
    /**
     * Filled by the menu handlers with the chosen artist's songs and read later by the
     * create-playlist dialog. It is null until a menu action has run.
     */
    ArrayList<Song> songsByArtist = null;
    /**
     * Set by the caller. It picks the title field, the detail activity and the intent extra key.
     */
    public boolean isAlbum;

    /**
     * Search constructor: artistFragment stays null, so initData builds PlayListAdapter from the
     * activity instead.
     */
    public ArtistAdapter(ArrayList<AlbumInfo> artistsSearched, Activity searchActivity) {
        this.artistList = artistsSearched;
        this.localActivity = searchActivity;
    }

    /**
     * Fragment constructor: the rows come from Player.songs.getArtists(), not from contactList.
     * getActivity() must already return the attached activity.
     */
    public ArtistAdapter(List<ArtistInfo> contactList, ArtistFragment artistFragment) {
        this.contactList = contactList;
        this.artistFragment = artistFragment;
        this.artistList = Player.songs.getArtists();
        localActivity = artistFragment.getActivity();
    }

    @Override
    public int getItemCount() {
        return artistList.size();
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder contactViewHolder, int i) {
        // Each item carries the artist name (the album name for album results) and one artwork Uri,
        // which is forwarded to the detail screen.
        final String artist = isAlbum ? artistList.get(i).albumName : artistList.get(i).artistName;
        final Uri albumArtUri = artistList.get(i).artworkUri;
        Log.i("albumArtUri====>",""+albumArtUri);

        //Loading album art image
        contactViewHolder.imgPlaceHolder.setImageDrawable(localActivity.getResources().getDrawable(R.drawable.ic_music_note_grey));
        if (albumArtUri != null) {
            // Loading through the application context ties the request to the app's lifecycle
            // rather than this activity's.
            Glide.with(MusicPlayerApplication.getContext())
                    .load(albumArtUri)
                    .into(contactViewHolder.imgProfilePic);
        } else {
            // A reused row drops the art, or the pending load, of the item it showed before.
            Glide.clear(contactViewHolder.imgProfilePic);
        }

        //Setting text view title
        contactViewHolder.txtSongTile.setText(artist);
        // Cards show only the title line.
        contactViewHolder.txtSongDescription.setVisibility(View.GONE);

        // Keyed tags hold the item and its position. They do not clash with the plain tag set
        // further down.
        contactViewHolder.container.setTag(R.integer.key_holder_song, artistList.get(i));
        contactViewHolder.container.setTag(R.integer.key_holder_position, i);

        //More item click listener
        contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_song, artistList.get(i));
        contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_position, i);
        // The handler reads the item and position back from the tags refreshed on this bind.
        contactViewHolder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customPopupMenu(contactViewHolder.imgMoreOverflow,(AlbumInfo)v.getTag(R.integer.key_holder_song),(Integer)v.getTag(R.integer.key_holder_position));
            }
        });

        // The plain tag carries the displayed name, which the click handler reads back as a
        // String.
        contactViewHolder.container.setTag(artist);
        contactViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String artist = (String) v.getTag();
                // For example, isAlbum true opens AlbumDetailActivity with the name under
                // "albumTitle". Otherwise ArtistDetailActivity receives it as "artistName".
                Intent intent = new Intent(localActivity, isAlbum ? AlbumDetailActivity.class : ArtistDetailActivity.class);
                intent.putExtra(isAlbum ? "albumTitle" : "artistName", artist);
                // A video's album or artist, found by search, has no artwork and sends none.
                if (albumArtUri != null) {
                    intent.putExtra("albumArtUri", albumArtUri.toString());
                }
                localActivity.startActivity(intent);
            }
        });
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.card_layout_artist, viewGroup, false);

        // Every row uses the same layout. The holder takes viewType but does not read it.
        return new ContactViewHolder(itemView, viewType);
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // A name gives its first letter; an empty name shows an empty bubble.
        return artistList.get(pos).artistName.length() > 0 ? Character.toString(artistList.get(pos).artistName.charAt(0)) : "";
    }

    /**
     * Finds the card's views and tints the container's pressed and selected states with the theme
     * colour.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        protected FrameLayout container;
        protected TextView txtSongTile;
        protected TextView txtSongDescription;
        protected ImageView imgProfilePic;
        protected ImageView imgMoreOverflow;
        protected ImageView imgPlaceHolder;

        public ContactViewHolder(View v, int viewType) {
            super(v);
            container = (FrameLayout) v.findViewById(R.id.item_layout_container);
            // Runs right after container is found, since the tinting works on its background.
            applyThemeChangedToListSelector();
            txtSongTile = (TextView) v.findViewById(R.id.txtSongTile);
            txtSongDescription = (TextView) v.findViewById(R.id.txtSongDescription);
            imgProfilePic = (ImageView) v.findViewById(R.id.imgProfilePic);
            imgMoreOverflow = (ImageView) v.findViewById(R.id.imgMoreOverflow);
            imgPlaceHolder = (ImageView) v.findViewById(R.id.imgPlaceHolder);
        }

        /**
         * Method to set background color of list item when clicked and pressed
         */
        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector() {
            // On Lollipop and above, the layout's own background is cast to StateListDrawable and
            // gets extra states. Below that, a new state list replaces the background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StateListDrawable background = (StateListDrawable) container.getBackground();
                // A theme colour of -1 means none is set, so default_theme_color is used.
                if (((AbstractActivity)localActivity).getPlayerApplication().getThemeColor() != -1) {
                    final int[][] states = {
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected},
                    };
                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(((AbstractActivity)localActivity).getPlayerApplication().getThemeColor()));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(((AbstractActivity)localActivity).getPlayerApplication().getThemeColor()));
                } else {
                    final int[][] states = {
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected},
                    };
                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(localActivity.getResources().getColor(R.color.default_theme_color)));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(localActivity.getResources().getColor(R.color.default_theme_color)));
                }
            } else {
                // Same -1 check as above, but the states go on a freshly built drawable.
                if (((AbstractActivity)localActivity).getPlayerApplication().getThemeColor() != -1) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(((AbstractActivity)localActivity).getPlayerApplication().getThemeColor()));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(((AbstractActivity)localActivity).getPlayerApplication().getThemeColor()));
                    setDrawableToFrameLayout(stateListDrawable);
                }
                else
                {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(localActivity.getResources().getColor(R.color.default_theme_color)));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(localActivity.getResources().getColor(R.color.default_theme_color)));
                    setDrawableToFrameLayout(stateListDrawable);
                }
            }
        }

        /**
         * Method to set StateListDrawable object to FrameLayout based on Android SDK version
         *
         * @param stateListDrawable StateListDrawable object to be set in FrameLayout as background
         */
        private void setDrawableToFrameLayout(StateListDrawable stateListDrawable) {
            // setBackground exists from Jelly Bean onward. Earlier versions need
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(stateListDrawable);
            } else {
                container.setBackgroundDrawable(stateListDrawable);
            }
        }
    }

    /**
     * Reuses the shared popup_menu and hides the delete, edit-playlist and add-to-queue entries
     * for artist rows.
     */
    private void customPopupMenu(View v, final AlbumInfo albumInfo, final int pos){
        final PopupMenu popup = new PopupMenu(new ContextThemeWrapper(localActivity, R.style.PopupMenu), v);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        MenuItem menuItemPopupDelete = popup.getMenu().findItem(R.id.popup_delete);
        MenuItem menuItemPopupEditPlaylist = popup.getMenu().findItem(R.id.action_edit_playlist);
        MenuItem menuItemPopupAddToQueue = popup.getMenu().findItem(R.id.popup_add_to_queue);
        menuItemPopupDelete.setVisible(false);
        menuItemPopupEditPlaylist.setVisible(false);
        menuItemPopupAddToQueue.setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popup_play:
                        // initData runs first so adapter exists before setArrSongs.
                        initData();
                        // Songs are looked up by the item's artistName and cast one by one from
                        // Object to Song.
                        ArrayList<Object> songsByArtistObj = Player.songs.getSongsByArtist(albumInfo.artistName);
                        songsByArtist = new ArrayList<Song>();
                        for (Object songObj: songsByArtistObj) {
                            songsByArtist.add((Song) songObj);
                        }
                        adapter.setArrSongs(songsByArtist);
                        // The queue gets its own copy. Position 0 and the saved copy are set
                        // before playSong starts the first track.
                        Player.nowPlayingList = new ArrayList<>(songsByArtist);
                        Player.musicService.currentSongPosition = 0;
                        Player.musicService.setCopyOfNowPlayingList();
                        Player.musicService.playSong();
                        return true;
                    case R.id.popup_add_to_playlist:
                        openAddToPlaylistDialog(albumInfo);
                        return true;
                    // Hidden entries are consumed without any action.
                    case R.id.popup_delete:
                        return true;
                    case R.id.popup_add_to_queue:
                        return true;
                    default:
                        // Unknown items return false and are left unhandled here.
                        return false;
                }

            }
        });
        popup.show();
    }

    // Open add to playlist screen
    private void openAddToPlaylistDialog(final AlbumInfo albumInfo) {
        // Loads playlists and a fresh PlayListAdapter before the song list is handed to it.
        initData();
        View promptView = LayoutInflater.from(localActivity).inflate(R.layout.dialog_add_to_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(localActivity, R.style.AppCompatAlertDialogStyle);
        // Not cancelable, so the dialog closes only through its buttons or the close listener
        // below.
        alert.setCancelable(false);
        alert.setTitle(localActivity.getResources().getString(R.string.lbl_add_to_playlist));
        alert.setView(promptView);
        ObservableRecyclerView recyclerViewPlaylist = (ObservableRecyclerView) promptView.findViewById(R.id.recyclerViewPlaylist);
        recyclerViewPlaylist.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(localActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPlaylist.setLayoutManager(llm);
        // Sets songsByArtist here, which the create-playlist dialog later writes into the new
        // playlist.
        ArrayList<Object> songsByArtistObj = Player.songs.getSongsByArtist(albumInfo.artistName);
        songsByArtist = new ArrayList<Song>();
        for (Object songObj: songsByArtistObj) {
            songsByArtist.add((Song) songObj);
        }
        adapter.setArrSongs(songsByArtist);
        // PlayListAdapter calls back when a playlist has been picked. alertAddToPlaylistDialog is
        // already assigned by then, because show() runs before any tap.
        adapter.setDialogCloseListener(new OnDialogCloseListener() {
            @Override
            public void closeDailog(boolean isClose) {
                alertAddToPlaylistDialog.dismiss();
            }
        });

        recyclerViewPlaylist.setAdapter(adapter);
        // AlertDialog closes itself on a button tap, then the create dialog opens for the same
        // artist.
        alert.setPositiveButton(localActivity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openCreatePlaylistDialog(false, albumInfo);
            }
        });
        alert.setNegativeButton(localActivity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alertAddToPlaylistDialog.dismiss();
            }
        });
        // The shown dialog is kept for the dismiss calls above.
        alertAddToPlaylistDialog = alert.show();
    }

    // Open create playlist screen
    private void openCreatePlaylistDialog(boolean isError, final AlbumInfo albumInfo) {
        // isError is true only when this dialog is reopened after an empty name, which puts an
        // error on the name field.
        View promptView = LayoutInflater.from(localActivity).inflate(R.layout.dialog_new_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(localActivity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(localActivity.getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);
        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);
        if (isError) {
            edtPlaylistName.setError(localActivity.getResources().getString(R.string.lbl_name_required));
        }
        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.edtPlaylistDescription);
        edtPlaylistName.requestFocus();
        alert.setPositiveButton(localActivity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();
                // An empty name reopens this dialog with the error, because the button has already
                // closed it.
                if (!newPlaylistName.isEmpty()) {
                    boolean isPlaylistExists = false;
                    boolean isPlaylistUpdatedLocal = false;
                    // Case-insensitive match against the list from the last initData, built-in
                    // lists included. For example, "rock" against an existing "Rock" shows a toast
                    // and stops.
                    Iterator<Playlist> itPlaylist = playlist.iterator();
                    while (itPlaylist.hasNext()) {
                        Playlist newPlaylist = itPlaylist.next();
                        if (newPlaylist.getName().equalsIgnoreCase(newPlaylistName)) {
                            isPlaylistExists = true;
                            break;
                        }
                    }
                    if (isPlaylistExists) {
                        Toast.makeText(localActivity, "" + localActivity.getResources().getString(R.string.lbl_plst_exists), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A name of spaces only, such as "   ", passes isEmpty but fails here. The
                    // dialog then closes with nothing added.
                    if (newPlaylistName != null && newPlaylistName.trim().length() > 0) {
                        // Each artist song not already in the named playlist is written with
                        // setPlaylist. If mDataBase is null, every song is skipped.
                        Iterator<Song> itSongs = songsByArtist.iterator();
                        while (itSongs.hasNext()) {
                            Song s = itSongs.next();
                            if (MainActivity.mDataBase != null) {
                                if (!MainActivity.mDataBase.isInPlaylist(newPlaylistName, s.getId())) {
                                    // The shared MainActivity flag keeps the last write's result.
                                    // The local flag records whether any write succeeded, which
                                    // decides the toast.
                                    MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase.setPlaylist(newPlaylistName, newPlaylistDesc, s.getId());
                                    if (MainActivity.mIsPlaylistUpdated && !isPlaylistUpdatedLocal)
                                        isPlaylistUpdatedLocal = true;
                                }
                            }
                        }
                        dialog.dismiss();
                        // Reloading playlists lets the next duplicate check see the new name.
                        initData();
                        if (isPlaylistUpdatedLocal) {
                            Toast.makeText(localActivity, "" + localActivity.getResources().getString(R.string.lbl_songs_added_to_playlist), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Recursion opens a fresh dialog with the error shown.
                    openCreatePlaylistDialog(true, albumInfo);
                }
            }
        });
        // An empty handler is enough, since the button closes the dialog.
        alert.setNegativeButton(localActivity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }
    // initData values
    private void initData() {
        // Each call replaces playlist and builds a new PlayListAdapter, bound to the fragment when
        // there is one, otherwise to the activity.
        playlist = MainActivity.mDataBase.getAllPlaylist();
        lastAddedAndRecentPlayed();
        if (artistFragment!=null) {
            adapter = new PlayListAdapter(playlist, artistFragment, true);
        } else {
            adapter = new PlayListAdapter(localActivity, playlist, true);
        }
    }

    /**
     * Inserts the last-added list at index 0 and the recently-played list at index 1, pushing the
     * database playlists down two places.
     */
    public void lastAddedAndRecentPlayed(){
        playlist.add(0, MainActivity.mDataBase.getLastAddedSongsPlaylist());
        playlist.add(1, MainActivity.mDataBase.getRecentlyPlayedSongsPlaylist());
    }

    /**
     * clear() empties the list objects themselves, so a list passed in by the caller is emptied
     * too. Afterwards the adapter holds no rows or nested adapter.
     */
    public void destroyAdapter(){
        artistFragment = null;
        if(contactList!=null) {
            contactList.clear();
        }
        contactList = null;
        if(artistList!=null) {
            artistList.clear();
        }
        artistList = null;
        if (playlist!=null) {
            playlist.clear();
        }
        playlist=null;
        if (adapter!=null) {
            adapter.destroyAdapter();
        }
        adapter=null;
    }
}
