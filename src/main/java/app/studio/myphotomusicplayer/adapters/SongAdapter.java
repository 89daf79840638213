/*
 * Binds a list of songs to RecyclerView rows, each showing artwork, the title, an "mm:ss | album"
 * line and an overflow menu. A row tap or the menu's Play item copies this list into
 * Player.nowPlayingList, puts the tapped position in the music service and starts playback. Other
 * menu items set a ringtone, add the song after the current track, share text, or open dialogs
 * that add the song to a playlist or create one. The playlist data and its PlayListAdapter load
 * only when needed, through initData. State is shared with the player through Player's static
 * fields, and destroyAdapter releases the lists, activity and nested adapter.
 */
package app.studio.myphotomusicplayer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import app.studio.myphotomusicplayer.MainActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.datamodel.Playlist;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.indexablerecyclerview.BubbleTextGetter;
import app.studio.myphotomusicplayer.listener.OnDialogCloseListener;
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import app.studio.myphotomusicplayer.search.SearchActivity;
import app.studio.myphotomusicplayer.search.SearchDetailActivity;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.util.AppUtils;
import app.studio.myphotomusicplayer.util.ImageCallBack;
import app.studio.myphotomusicplayer.util.ImageLoader;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ContactViewHolder> implements BubbleTextGetter {


    FragmentActivity activity;
    /**
     * Scratch values rewritten on each bind and used only to format the row currently being bound.
     */
    long totalDuration;
    private long secondsTotalDuration;
    private long minutesTotalDuration;
    /**
     * Pads to two digits, so 3 minutes 5 seconds reads "03:05".
     */
    NumberFormat numberFormat = new DecimalFormat("00");
    ArrayList<Song> songList;
    private Fragment songListFragment;
    private PlayListAdapter adapter;
    private AlertDialog alertAddToPlaylistDialog = null;
    /**
     * Starts empty and is refilled by initData with the database playlists plus two generated ones
     * at the front.
     */
    private ArrayList<Playlist> playlist = new ArrayList<Playlist>();
    /**
     * Decides in updateSongAdapterData whether this adapter's own list, rather than Player.songs,
     * becomes the playing list.
     */
    private boolean isPlayerFragment = false;

    public SongAdapter(FragmentActivity activity, Fragment songListFragment) {
        this.activity = activity;
        this.songListFragment = songListFragment;

        // Reads the list from Player.songs, the same source updateSongAdapterData reloads from on
        // each play.
        songList = Player.songs.getSongs();
    }

    public SongAdapter(FragmentActivity activity, ArrayList<Song> songList, boolean isPlayerFragment, Fragment songListFragment) {
        this.activity = activity;
        this.songList = songList;
        this.isPlayerFragment = isPlayerFragment;
        this.songListFragment = songListFragment;
    }

    /**
     * Leaves songListFragment null, so initData builds the playlist adapter from the activity. The
     * cast needs a FragmentActivity.
     */
    public SongAdapter(ArrayList<Song> songsSearched, Activity searchActivity) {
        this.songList=songsSearched;
        this.activity= (FragmentActivity) searchActivity;
    }

    /*
     * Set song list according to playing song list.
     */
    private void updateSongAdapterData() {
        if (isPlayerFragment || activity instanceof SearchActivity || activity instanceof SearchDetailActivity) {
            // Copies into a new list, so later inserts into nowPlayingList leave songList
            // unchanged.
            Player.nowPlayingList = new ArrayList<>(songList);
        } else {
            songList = Player.songs.getSongs();
            Player.nowPlayingList = new ArrayList<>(songList);
        }
    }

    private void initData() {
        // Reloads every stored playlist, replacing the previous list before the generated ones are
        // inserted.
        playlist = MainActivity.mDataBase.getAllPlaylist();
        lastAddedAndRecentPlayed();
        // Builds a new PlayListAdapter on each call, so the dialog shows the playlists as they are
        // now.
        if (songListFragment != null)
            adapter = new PlayListAdapter(playlist, songListFragment, true);
        else
            adapter = new PlayListAdapter(activity, playlist, true);
    }

    /**
     * Inserts at indexes 0 and 1 without removing anything, so it must follow a fresh
     * getAllPlaylist load. Otherwise the two generated playlists appear twice.
     */
    public void lastAddedAndRecentPlayed() {

        playlist.add(0, MainActivity.mDataBase.getLastAddedSongsPlaylist());
        playlist.add(1, MainActivity.mDataBase.getRecentlyPlayedSongsPlaylist());

    }

    @Override
    public int getItemCount() {
        return songList.size();
    }


    @Override
    public void onBindViewHolder(final ContactViewHolder contactViewHolder, final int position) {
        Song song = songList.get(position);

        Uri albumArtUri = songList.get(position).getAlbumArtUri();
        // Shows the placeholder first, so a recycled row doesn't keep the previous song's art
        // while the new image loads.
        contactViewHolder.imgPlaceHolder.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_music_note_grey));
        if ("AUDIO".equals(song.getMediaType()) && albumArtUri != null) {
            Glide.with(MusicPlayerApplication.getContext()).load(albumArtUri).into(contactViewHolder.imgProfilePic);
        } else {
            final long id = song.getId();
            // Tags the view with the song id, so the callback below can tell if the row was
            // rebound before the bitmap arrived.
            contactViewHolder.imgProfilePic.setTag(id);
            ImageLoader.INSTANCE.displayBitmap(id, contactViewHolder.imgProfilePic, new ImageCallBack() {
                @Override
                public void imageDownloadingFinished(Long videoId, Bitmap image, ImageView imageView) {
                    // Drops bitmaps for an id no longer on this view, since rows get recycled
                    // during scrolling.
                    if (videoId.equals(imageView.getTag())) {
                        imageView.setImageBitmap(image);
                    }
                }
            });

        }
        contactViewHolder.txtSongTile.setText(song.getTitle());
        totalDuration = song.getDuration();
        // Example: 185000 ms gives 185000/1000 = 185 seconds, 185 % 60 = 5 seconds and
        // 185000/60000 = 3 minutes, shown as "03:05".
        secondsTotalDuration = totalDuration / 1000 % 60;
        minutesTotalDuration = totalDuration / (60 * 1000);

        contactViewHolder.txtSongDescription.setText(
                numberFormat.format(minutesTotalDuration) + ":"
                        + numberFormat.format(secondsTotalDuration) + " | " + song.getAlbum());
        contactViewHolder.container.setTag(R.integer.key_holder_song, song);
        // The position is stored on the views and read back on click, so the handlers use the
        // value from the latest bind.
        contactViewHolder.container.setTag(R.integer.key_holder_position, position);
        contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_song, song);
        contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_position, position);
        contactViewHolder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                customPopupMenu(contactViewHolder.imgMoreOverflow, (Song) v.getTag(R.integer.key_holder_song), (Integer) v.getTag(R.integer.key_holder_position));
            }
        });
        contactViewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateSongAdapterData();
                // Indexes into the nowPlayingList that updateSongAdapterData just rebuilt.
                Player.musicService.currentSongPosition = (Integer) v.getTag(R.integer.key_holder_position);
                // The service's copy is refreshed after the list and position are set and before
                // playSong.
                Player.musicService.setCopyOfNowPlayingList();
                Player.musicService.playSong();

                // In landscape a broadcast is sent so the now-playing list gets hidden after
                // playback starts.
                if(activity.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)
                    broadCastHideNowPlayingList();
            }
        });
    }


    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.card_layout, viewGroup, false);

        return new ContactViewHolder(itemView, i);
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtSongTile;
        protected TextView txtSongDescription;
        protected ImageView imgProfilePic;
        protected ImageView imgMoreOverflow;
        protected ImageView imgPlaceHolder;
        protected FrameLayout container;

        public ContactViewHolder(View v, int viewType) {
            super(v);

            // The container is found before applyThemeChangedToListSelector, since that method
            // reads the container's background.
            container = (FrameLayout) v.findViewById(R.id.item_layout_container);
            applyThemeChangedToListSelector();
            txtSongTile = (TextView) v.findViewById(R.id.txtSongTile);
            txtSongDescription = (TextView) v.findViewById(R.id.txtSongDescription);
            imgProfilePic = (ImageView) v.findViewById(R.id.imgProfilePic);
            imgMoreOverflow = (ImageView) v.findViewById(R.id.imgMoreOverflow);
            imgPlaceHolder = (ImageView) v.findViewById(R.id.imgPlaceHolder);
        }

        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StateListDrawable background = (StateListDrawable) container.getBackground();
                if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected}
                    };

                    background.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));

                    background.addState(new int[]{android.R.attr.state_selected},
                            new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));


                } else {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected}
                    };
                    background.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));

                    background.addState(new int[]{android.R.attr.state_selected},
                            new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                }
            } else {
                if (((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1) {


                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));

                    stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                            new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));

                   setDrawableToFrameLayout(stateListDrawable);

                } else {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));

                    stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                            new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                    setDrawableToFrameLayout(stateListDrawable);
                }
            }
        }

        /**
         * setBackground exists only from Jelly Bean on, so older versions use
         * setBackgroundDrawable.
         */
        private void setDrawableToFrameLayout(StateListDrawable stateListDrawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(stateListDrawable);
            } else {
                container.setBackgroundDrawable(stateListDrawable);
            }
        }
    }

    private void customPopupMenu(final View v, final Song song, final int position) {

        // The wrapper applies the PopupMenu style to the menu.
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.PopupMenu), v);
        popup.getMenuInflater().inflate(R.menu.song_list_popup_menu, popup.getMenu());
        // These two items are made visible every time, whatever the inflated menu declares.
        popup.getMenu().findItem(R.id.popup_ringtone).setVisible(true);
        popup.getMenu().findItem(R.id.popup_play_next).setVisible(true);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean isMenuItemClicked = false;
                switch (item.getItemId()) {
                    case R.id.popup_play:
                        // Loads playlist data first, then takes the same path as a row tap:
                        // rebuild the list, set the position, copy it to the service and play.
                        initData();
                        updateSongAdapterData();
                        Player.musicService.currentSongPosition = (Integer) v.getTag(R.integer.key_holder_position);
                        Player.musicService.setCopyOfNowPlayingList();
                        Player.musicService.playSong();
                        isMenuItemClicked = true;
                        break;
                    case R.id.popup_add_to_playlist:
                        openAddToPlaylistDialog(song);
                        isMenuItemClicked = true;
                        break;
                    case R.id.popup_add_to_queue:
                        isMenuItemClicked = true;
                        break;
                    case R.id.popup_delete:
                        isMenuItemClicked = true;
                        break;
                    case R.id.popup_ringtone:
                        AppUtils.setAsRingtone(song, activity);
                        isMenuItemClicked = true;
                        break;
                    case R.id.popup_play_next:
                        int currentSongPostion = Player.musicService.getCurrentSongPosition();
                        // When the service sits stopped at position 0, the chosen file plays at
                        // once instead of being queued.
                        if (currentSongPostion == 0 && Player.musicService.serviceState == MusicService.PlayerState.Stopped) {
                            Player.musicService.playSong(songList.get((Integer) v.getTag(R.integer.key_holder_position)).getFilePath());
                        } else {
                            // Inserts right after the current song, so with the current song at 4
                            // it lands at 5. Duplicates are removed afterwards, and then the
                            // service copy is refreshed.
                            Player.nowPlayingList.add(currentSongPostion + 1, songList.get((Integer) v.getTag(R.integer.key_holder_position)));
                            Player.removeDuplicateEntriesFromNowPlayingList();
                            Player.musicService.setCopyOfNowPlayingList();
                        }
                        isMenuItemClicked = true;
                        break;
                    case R.id.popup_share:
                        showShareDialog(song.getTitle(), song.getArtist());
                        isMenuItemClicked = true;
                        break;

                }
                // Reports true only for the ids handled above, so any other item stays unhandled.
                return isMenuItemClicked;
            }

            class UnusedDialogClickListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {


                }
            }
        });

        popup.show();

    }

    @Override
    public String getTextToShowInBubble(int pos) {
        Song song = songList.get(pos);
        // Gives the first character of the title for the fast-scroll bubble, or an empty string
        // when the title is empty.
        return song.getTitle().length() > 0 ? Character.toString(song.getTitle().charAt(0)) : "";
    }


    private void openAddToPlaylistDialog(final Song song) {

        // Refreshes the playlist and the adapter before setSong and the listener, because initData
        // replaces the adapter.
        initData();
        View promptView = LayoutInflater.from(activity).inflate(R.layout.dialog_add_to_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        // The dialog can't be cancelled from outside, so it closes only through its buttons or the
        // playlist adapter's callback.
        alert.setCancelable(false);
        alert.setTitle(activity.getResources().getString(R.string.lbl_add_to_playlist));

        alert.setView(promptView);
        ObservableRecyclerView recyclerViewPlaylist = (ObservableRecyclerView) promptView.findViewById(R.id.recyclerViewPlaylist);
        recyclerViewPlaylist.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPlaylist.setLayoutManager(llm);
        adapter.setSong(song);
        // The callback uses the field assigned at the end of this method, which is set by the time
        // the shown dialog's list can call it.
        adapter.setDialogCloseListener(new OnDialogCloseListener() {
            @Override
            public void closeDailog(boolean isClose) {
                alertAddToPlaylistDialog.dismiss();
            }
        });
        recyclerViewPlaylist.setAdapter(adapter);

        // Opens the create-playlist dialog, and this dialog closes on its own as the button is
        // pressed.
        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openCreatePlaylistDialog(false, song);
            }
        });


        alert.setNegativeButton(activity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                alertAddToPlaylistDialog.dismiss();
            }
        });
        alertAddToPlaylistDialog = alert.show();
    }

    /**
     * isError is true only when the dialog reopens after an empty name, and it shows the
     * name-required error on the field.
     */
    private void openCreatePlaylistDialog(boolean isError, final Song song) {

        View promptView = LayoutInflater.from(activity).inflate(R.layout.dialog_new_playlist, null);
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

                if (!newPlaylistName.isEmpty()) {
                    boolean isPlaylistExists = false;
                    // Checks the name against every loaded playlist, including the two generated
                    // ones at the front, ignoring case.
                    for (Playlist dupPlaylist : playlist) {
                        if (dupPlaylist.getName().equalsIgnoreCase(newPlaylistName)) {
                            isPlaylistExists = true;
                            break;
                        }
                    }
                    if (isPlaylistExists) {
                        Toast.makeText(activity, "" + activity.getResources().getString(R.string.lbl_plst_exists), Toast.LENGTH_SHORT).show();
                    } else {
                        if (newPlaylistName != null && newPlaylistName.trim().length() > 0 && MainActivity.mDataBase != null) {
                            // The song is stored only if it isn't already in that playlist. The
                            // result goes to MainActivity.mIsPlaylistUpdated, and initData then
                            // reloads the list so the new playlist counts in later duplicate
                            // checks.
                            if (!MainActivity.mDataBase.isInPlaylist(newPlaylistName, song.getId())) {
                                MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase.setPlaylist(newPlaylistName, newPlaylistDesc, song.getId());
                                initData();
                                dialog.dismiss();
                            }
                        }
                    }
                } else {
                    // An empty name opens a new dialog with the error shown.
                    openCreatePlaylistDialog(true, song);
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
     * Sends a broadcast with this action, so any receiver registered for it can hide the
     * now-playing list.
     */
    public void broadCastHideNowPlayingList() {

        Intent intent = new Intent();
        intent.setAction("in.idroid.player.HIDE_LIST");
        activity.sendBroadcast(intent);
    }

    private void showShareDialog(String strTitle, String strArtist) {

        String message = "";

        // A null or blank artist leaves out the "by" part.
        if (strArtist == null || strArtist.trim().isEmpty()) {
            message = "Now playing: \n" + "\"" + strTitle;
        } else {
            message = "Now playing: \n" + "\"" + strTitle + "\" by " + strArtist;
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message + "\nDownload this app from " + activity.getString(R.string.app_link));
        // Opens the system chooser with a plain-text message, so the user picks which app shares
        // it.
        activity.startActivity(Intent.createChooser(intent, "Share to"));

    }

    /**
     * Clears and nulls the lists, the activity, the fragment and the nested adapter. Any later
     * bind or click would hit those nulls, so call this only once the adapter is no longer
     * attached.
     */
    public void destroyAdapter() {
        if (songList != null)
            songList.clear();
        songList = null;
        activity = null;

        if (playlist != null)
            playlist.clear();
        playlist = null;
        if (adapter != null)
            adapter.destroyAdapter();
        adapter = null;
        songListFragment = null;

    }
}
