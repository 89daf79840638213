/*
 * Shows playlists in a RecyclerView as cards, each with a collage of up to four album or video
 * thumbnails, a title and a song count. The same rows work in two modes. In browse mode a tap
 * opens PlaylistDetailActivity. In dialog mode, once a song or song list has been passed in
 * through the setters, a tap adds those songs to the tapped playlist in MainActivity.mDataBase and
 * reloads the list. Rows 0 and 1 hold the built-in playlists, and the overflow menu on other rows
 * edits or deletes a playlist in the database before changing the in-memory list.
 */
package app.studio.myphotomusicplayer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.MainActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.datamodel.Playlist;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.fragment.PlayListFragment;
import app.studio.myphotomusicplayer.indexablerecyclerview.BubbleTextGetter;
import app.studio.myphotomusicplayer.listener.OnDialogCloseListener;
import app.studio.myphotomusicplayer.listener.OnViewChangeListener;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.playlist.PlaylistDetailActivity;
import app.studio.myphotomusicplayer.util.AppUtils;
import app.studio.myphotomusicplayer.util.ImageCallBack;
import app.studio.myphotomusicplayer.util.ImageLoader;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ContactViewHolder> implements BubbleTextGetter {

    private static final String TAG = PlayListAdapter.class.getSimpleName();
    /**
     * Backing list shared by reference with the caller; rows 0 and 1 are expected to be the
     * built-in playlists, which the dialog click handlers rebuild at those indexes after a reload.
     */
    ArrayList<Playlist> playlist;
    Fragment playListListFragment;
    private ArrayList<Song> arrSongs = null;
    private OnDialogCloseListener dialogCloseListener = null;
    OnViewChangeListener viewChangeListener;
    /**
     * Per-bind counter of filled collage slots, reset at the start of every onBindViewHolder call.
     */
    int imgCount = 0;
    /**
     * Chooses the click behaviour in onBindViewHolder: when true, taps add songs to a playlist
     * instead of opening its details.
     */
    boolean isDailog = false;

    /**
     * Takes the activity directly, for callers that have no fragment; localActivity is needed by
     * every bind and dialog method.
     */
    public PlayListAdapter(Activity activity, ArrayList<Playlist> playlist,
                           boolean isDailog) {
        localActivity = activity;
        this.playlist = playlist;
        this.isDailog = isDailog;
    }

    /**
     * The fragment must already be attached, since its activity becomes localActivity here and is
     * used by every later bind.
     */
    public PlayListAdapter(ArrayList<Playlist> playlist, Fragment fragment,
                           boolean isDailog) {
        this.playListListFragment = fragment;
        this.playlist = playlist;
        this.isDailog = isDailog;
        localActivity = playListListFragment.getActivity();
    }

    /**
     * isDailog keeps its default of false here, so rows made through this constructor always use
     * browse mode.
     */
    public PlayListAdapter(ArrayList<Playlist> playlist, PlayListFragment playListFragment, OnViewChangeListener onViewChangeListener) {
        this.playListListFragment = playListFragment;
        this.viewChangeListener = onViewChangeListener;
        this.playlist = playlist;
        localActivity = playListListFragment.getActivity();
    }


    @Override
    public int getItemCount() {
        return playlist.size();
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder contactViewHolder, final int position) {
        // Holders are recycled, so every view below is reset before new data is drawn; otherwise a
        // row could keep images, tags or listeners from the playlist it showed before.
        final Playlist pl = playlist.get(position);

        contactViewHolder.imgProfilePic.setImageDrawable(AppUtils.getDrawableResource(R.drawable.ic_music_note_grey));
        contactViewHolder.imgView1.setImageDrawable(null);
        contactViewHolder.imgView2.setImageDrawable(null);
        contactViewHolder.imgView3.setImageDrawable(null);
        contactViewHolder.imgView4.setImageDrawable(null);

        contactViewHolder.imgView11.setImageDrawable(AppUtils.getDrawableResource(R.drawable.ic_music_note_grey));
        contactViewHolder.imgView11.setBackgroundTintList(ColorStateList
                .valueOf(localActivity.getResources().getColor(R.color.black)));
        contactViewHolder.imgView22.setImageDrawable(AppUtils.getDrawableResource(R.drawable.ic_music_note_grey));
        contactViewHolder.imgView22.setBackgroundTintList(ColorStateList
                .valueOf(localActivity.getResources().getColor(R.color.black)));
        contactViewHolder.imgView33.setImageDrawable(AppUtils.getDrawableResource(R.drawable.ic_music_note_grey));
        contactViewHolder.imgView33.setBackgroundTintList(ColorStateList
                .valueOf(localActivity.getResources().getColor(R.color.black)));
        contactViewHolder.imgView44.setImageDrawable(AppUtils.getDrawableResource(R.drawable.ic_music_note_grey));
        contactViewHolder.imgView44.setBackgroundTintList(ColorStateList
                .valueOf(localActivity.getResources().getColor(R.color.black)));
        contactViewHolder.imgMoreOverflow.setVisibility(View.VISIBLE);

        // Walks the playlist's song ids in order. Only songs found in Player.songs that also have
        // an album art URI take a slot. For example, with ids a..f where b has no art, a, c, d and
        // e fill slots 1 to 4, and f hits the break.
        imgCount = 0;
        ArrayList<String> artUriList = new ArrayList<>();
        for (Long songId : pl.getSongIds()) {
            Song song = Player.songs.getSongById(songId);
            contactViewHolder.imgProfilePic.setTag(null);

            if (song != null && song.getAlbumArtUri() != null) {
                long id = song.getId();
                // The limit is checked only when a song with art is found, so songs without art
                // after the fourth slot are still looked up but change nothing.
                if (imgCount == 4) {
                    break;
                }
                if (imgCount == 0) {
                    // Video items have no album image to fetch, so their frame is loaded through
                    // ImageLoader. The view is tagged with the song id first so that
                    // VideoArtCallback can tell whether the view still belongs to this song when
                    // the bitmap arrives.
                    if ("VIDEO".equals(song.getMediaType())) {
                        contactViewHolder.imgView1.setTag(id);
                        loadVideoArtWork(id, contactViewHolder.imgView1);

                    } else {
                        Glide.with(MusicPlayerApplication.getContext())
                                .load(song.getAlbumArtUri())
                                .into(contactViewHolder.imgView1);
                    }
                } else if (imgCount == 1) {
                    if ("VIDEO".equals(song.getMediaType())) {
                        contactViewHolder.imgView2.setTag(id);
                        loadVideoArtWork(id, contactViewHolder.imgView2);
                    } else {
                        Glide.with(MusicPlayerApplication.getContext())
                                .load(song.getAlbumArtUri())
                                .into(contactViewHolder.imgView2);
                    }
                } else if (imgCount == 2) {
                    if ("VIDEO".equals(song.getMediaType())) {
                        contactViewHolder.imgView3.setTag(id);
                        loadVideoArtWork(id, contactViewHolder.imgView3);
                    } else {
                        Glide.with(MusicPlayerApplication.getContext())
                                .load(song.getAlbumArtUri())
                                .into(contactViewHolder.imgView3);
                    }
                } else if (imgCount == 3) {
                    if ("VIDEO".equals(song.getMediaType())) {
                        contactViewHolder.imgView4.setTag(id);
                        loadVideoArtWork(id, contactViewHolder.imgView4);
                    } else {
                        Glide.with(MusicPlayerApplication.getContext())
                                .load(song.getAlbumArtUri())
                                .into(contactViewHolder.imgView4);
                    }
                }
                // Collects the same up to four URIs in slot order; the browse click handler hands
                // them to the detail screen as "imgList".
                artUriList.add(song.getAlbumArtUri().toString());
                imgCount++;
            }

        }

        contactViewHolder.txtSongTile.setText(pl.getName());

        // The two built-in playlists are stored under fixed internal names, and these are swapped
        // for localized labels.
        if (pl.getName().equals("LastAddedSongs"))
            contactViewHolder.txtSongTile.setText(localActivity.getResources().getString(R.string.lbl_last_added_songs));
        else if (pl.getName().equals("RecentlyPlayedSong"))
            contactViewHolder.txtSongTile.setText(localActivity.getResources().getString(R.string.lbl_last_played_songs));

        // A count of exactly 1 takes the singular label; every other count, 0 included, takes the
        // plural, e.g. 3 songs give "3 " followed by lbl_song_s.
        contactViewHolder.txtSongDescription.setText(playlist.get(position).getSongIds().size() + " " + (playlist.get(position).getSongIds().size() == 1 ? localActivity.getResources().getString(R.string.lbl_song) : localActivity.getResources().getString(R.string.lbl_song_s)));
        // Tags the whole card with the playlist's database ID.
        contactViewHolder.container.setTag(pl.getID());
        // Dialog mode with a single song set takes precedence over the song list. Rows 0 and 1 are
        // the built-in playlists and get no click listener here, so they cannot be chosen as a
        // target; the listener a recycled holder had is dropped first.
        contactViewHolder.container.setOnClickListener(null);
        if (isDailog && getSong() != null) {
            if (position != 0 && position != 1) {
                contactViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is read again at click time because a click handler may have
                        // replaced the playlist field with a freshly loaded list.
                        Playlist pl = playlist.get(position);
                        // Nothing is written if the song is already in the playlist; that case
                        // falls to the "already added" toast.
                        if (MainActivity.mDataBase != null
                                && !MainActivity.mDataBase.isInPlaylist(pl.getName(), getSong().getId())) {
                            MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase
                                    .setPlaylist(pl.getName(),
                                            pl.getDescription(), getSong().getId());
                            if (MainActivity.mIsPlaylistUpdated) {
                                Toast.makeText(
                                        localActivity,
                                        ""
                                                + localActivity.getResources()
                                                .getString(
                                                        R.string.lbl_song_added_to_playlist),
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Reloads from the database so the new song count shows, then puts the
                            // two built-in playlists back at indexes 0 and 1, where binding
                            // expects them.
                            playlist = MainActivity.mDataBase
                                    .getAllPlaylist();
                            playlist.add(0, MainActivity.mDataBase
                                    .getLastAddedSongsPlaylist());
                            playlist.add(1, MainActivity.mDataBase
                                    .getRecentlyPlayedSongsPlaylist());
                            // Lets the host close the chooser dialog; the listener is optional and
                            // may be unset.
                            if (dialogCloseListener != null)
                                dialogCloseListener.closeDailog(true);
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(
                                    localActivity,
                                    ""
                                            + localActivity.getResources()
                                            .getString(
                                                    R.string.lbl_song_already_added_to_playlist),
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            }
        } else if (isDailog && arrSongs != null) {
            if (position != 0 && position != 1) {
                contactViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Playlist pl = playlist.get(position);
                        boolean isPlaylistUpdatedLocal = false;
                        // Adds each song that is not yet in the playlist and skips the rest.
                        // isPlaylistUpdatedLocal turns true once any insert succeeds. For example,
                        // with 3 songs of which 2 are already present, 1 insert succeeds and the
                        // "songs added" toast shows; if all 3 are present, the "already added"
                        // toast shows.
                        for (Song s : arrSongs) {
                            if (MainActivity.mDataBase != null) {
                                if (!MainActivity.mDataBase.isInPlaylist(
                                        pl.getName(), s.getId())) {
                                    MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase
                                            .setPlaylist(pl.getName(),
                                                    pl.getDescription(),
                                                    s.getId());
                                    if (!isPlaylistUpdatedLocal
                                            && MainActivity.mIsPlaylistUpdated) {
                                        isPlaylistUpdatedLocal = true;
                                    }
                                }
                            }
                        }
                        // Same reload as in the single-song case: all playlists from the database,
                        // with the built-in ones put back at indexes 0 and 1.
                        playlist = MainActivity.mDataBase.getAllPlaylist();
                        playlist.add(0, MainActivity.mDataBase
                                .getLastAddedSongsPlaylist());
                        playlist.add(1, MainActivity.mDataBase
                                .getRecentlyPlayedSongsPlaylist());
                        if (dialogCloseListener != null)
                            dialogCloseListener.closeDailog(true);
                        notifyDataSetChanged();
                        if (isPlaylistUpdatedLocal) {
                            Toast.makeText(
                                    localActivity,
                                    ""
                                            + localActivity.getResources()
                                            .getString(
                                                    R.string.lbl_songs_added_to_playlist),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    localActivity,
                                    ""
                                            + localActivity.getResources()
                                            .getString(
                                                    R.string.lbl_songs_already_added_to_playlist),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            // Browse mode: opens the detail screen with the playlist and the collage URIs gathered
            // during this bind.
            contactViewHolder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Playlist pl = playlist.get(position);
                    Intent intent = new Intent(localActivity, PlaylistDetailActivity.class);
                    intent.putExtra("data", pl);

                    intent.putStringArrayListExtra("imgList", artUriList);
                    localActivity.startActivity(intent);
                }
            });
        }

        // The first two entries are the built-in playlists, which have no overflow menu
        if (position == 0 || position == 1) {
            Log.i(TAG, "" + position);
            contactViewHolder.imgMoreOverflow.setVisibility(View.INVISIBLE);

        }

        contactViewHolder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customPopupMenu(contactViewHolder.imgMoreOverflow, position);
            }
        });

    }

    /**
     * Loads a video thumbnail asynchronously; the callback writes the result only if the view's
     * tag still matches the id.
     */
    private void loadVideoArtWork(long id, ImageView imgViewInto) {
        ImageLoader.INSTANCE.displayBitmap(id, imgViewInto, new VideoArtCallback());
    }

    /**
     * Shared result handler for video thumbnails; the tag check stops a late bitmap from landing
     * in a view that has since been recycled for another row.
     */
    class VideoArtCallback implements ImageCallBack {
        @Override
        public void imageDownloadingFinished(Long id, Bitmap image, ImageView imageView) {
            // The tag was set from a long and so holds a Long, which compares equal to id when the
            // values match; a null or different tag leaves the view as it is.
            if (id.equals(imageView.getTag())) {
                imageView.setImageBitmap(image);
            }
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates against the parent without attaching, so the card gets the parent's layout
        // params while RecyclerView does the attaching itself.
        return new ContactViewHolder(LayoutInflater.from(localActivity).inflate(R.layout.card_layout, viewGroup, false), viewType);
    }

    /**
     * Holds the views of one card. The single profile image is hidden and the four-tile collage is
     * shown instead. Each holder styles its pressed and selected background once, from the app's
     * theme color, when it is created.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        protected FrameLayout container;
        protected TextView txtSongTile;
        protected TextView txtSongDescription;
        protected ImageView imgProfilePic;
        protected RelativeLayout rlImageContainer;
        protected ImageView imgView1;
        protected ImageView imgView2;
        protected ImageView imgView3;
        protected ImageView imgView4;

        protected ImageView imgView11;
        protected ImageView imgView22;
        protected ImageView imgView33;
        protected ImageView imgView44;

        protected ImageView imgMoreOverflow;

        public ContactViewHolder(View v, int viewType) {
            super(v);

            container = (FrameLayout) v.findViewById(R.id.item_layout_container);

            // Must run after container is found, since it reads or replaces the container's
            // background.
            applyThemeChangedToListSelector();

            txtSongTile = (TextView) v.findViewById(R.id.txtSongTile);
            txtSongDescription = (TextView) v.findViewById(R.id.txtSongDescription);
            imgProfilePic = (ImageView) v.findViewById(R.id.imgProfilePic);
            imgProfilePic.setVisibility(View.GONE);
            rlImageContainer = (RelativeLayout) v.findViewById(R.id.rlImageContainer);
            rlImageContainer.setVisibility(View.VISIBLE);
            imgView1 = (ImageView) v.findViewById(R.id.imgView1);
            imgView2 = (ImageView) v.findViewById(R.id.imgView2);
            imgView3 = (ImageView) v.findViewById(R.id.imgView3);
            imgView4 = (ImageView) v.findViewById(R.id.imgView4);

            imgView11 = (ImageView) v.findViewById(R.id.imgView11);
            imgView22 = (ImageView) v.findViewById(R.id.imgView22);
            imgView33 = (ImageView) v.findViewById(R.id.imgView33);
            imgView44 = (ImageView) v.findViewById(R.id.imgView44);
            imgMoreOverflow = (ImageView) v.findViewById(R.id.imgMoreOverflow);

        }

        /**
         * A theme color of -1 means none is set, and R.color.default_theme_color is used instead.
         * On Lollipop and later, pressed and selected entries are appended to the layout's
         * existing StateListDrawable; StateListDrawable uses the first entry that matches, so they
         * show only where the layout's own entries don't match first. On older versions a new
         * drawable replaces the background.
         */
        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The cast requires the card layout's container background to be a
                // StateListDrawable; any other drawable type throws ClassCastException.
                StateListDrawable drawable = (StateListDrawable) container.getBackground();
                int states[][] = null;
                if (((AbstractActivity) localActivity).getPlayerApplication().getThemeColor() != -1) {

                    states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected}

                    };
                    drawable.addState(
                            new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(((AbstractActivity) localActivity)
                                    .getPlayerApplication().getThemeColor()));
                    drawable.addState(
                            new int[]{android.R.attr.state_selected},
                            new ColorDrawable(((AbstractActivity) localActivity)
                                    .getPlayerApplication().getThemeColor()));
                } else {

                    states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected}

                    };
                    drawable.addState(
                            new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(localActivity.getResources()
                                    .getColor(R.color.default_theme_color)));
                    drawable.addState(
                            new int[]{android.R.attr.state_selected},
                            new ColorDrawable(localActivity.getResources()
                                    .getColor(R.color.default_theme_color)));
                }

            } else {
                if (((AbstractActivity) localActivity).getPlayerApplication().getThemeColor() != -1) {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(
                            new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(((AbstractActivity) localActivity)
                                    .getPlayerApplication().getThemeColor()));
                    states.addState(
                            new int[]{android.R.attr.state_selected},
                            new ColorDrawable(((AbstractActivity) localActivity)
                                    .getPlayerApplication().getThemeColor()));
                    setDrawableToFrameLayout(states);
                } else {

                    StateListDrawable states = new StateListDrawable();
                    states.addState(
                            new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(localActivity.getResources()
                                    .getColor(R.color.default_theme_color)));
                    states.addState(
                            new int[]{android.R.attr.state_selected},
                            new ColorDrawable(localActivity.getResources()
                                    .getColor(R.color.default_theme_color)));
                    setDrawableToFrameLayout(states);
                }

            }
        }

        /**
         * setBackground exists from Jelly Bean on; older versions must use setBackgroundDrawable.
         */
        private void setDrawableToFrameLayout(StateListDrawable states) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(states);
            } else {
                container.setBackgroundDrawable(states);
            }
        }

    }

    /**
     * Returns the first letter of the name. Example: "Rock" gives "R", and "" gives an empty
     * bubble.
     */
    @Override
    public String getTextToShowInBubble(int pos) {
        // Reads the first char, so a name starting with a surrogate pair yields only its first
        // half.
        return playlist.get(pos).getName().length() > 0 ? Character.toString(playlist.get(pos).getName().charAt(0)) : "";
    }

    /**
     * Builds the overflow menu for the row at index. The shared popup_menu has its play,
     * add-to-playlist and add-to-queue entries hidden here, and edit and delete open dialogs that
     * act on the playlist at that index.
     */
    private void customPopupMenu(View v, final int index) {
        PopupMenu popup = new PopupMenu(
                new ContextThemeWrapper(localActivity, R.style.PopupMenu), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());

        MenuItem menuItemPopupPlay = popup.getMenu().findItem(
                R.id.popup_play);
        MenuItem menuItemPopupAddToPlaylist = popup.getMenu().findItem(
                R.id.popup_add_to_playlist);
        MenuItem menuItemPopupAddToQueue = popup.getMenu().findItem(
                R.id.popup_add_to_queue);

        menuItemPopupPlay.setVisible(false);
        menuItemPopupAddToPlaylist.setVisible(false);
        menuItemPopupAddToQueue.setVisible(false);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.popup_play:
                        break;
                    case R.id.popup_add_to_playlist:

                        break;
                    case R.id.popup_add_to_queue:
                        break;
                    case R.id.action_edit_playlist:
                        openEditPlaylistDialog(false, index);
                        break;
                    case R.id.popup_delete:
                        showDeletePlaylistDialogView(index);
                        break;
                    default:
                        // Returning false for unhandled IDs lets the menu pass the click on to its
                        // default handling.
                        return false;
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Set before the adapter is used as a chooser; when non-null in dialog mode it takes
     * precedence over arrSongs.
     */
    public Song getSong() {
        return song;
    }

    public void setSong(Song song) {
        this.song = song;
    }

    public OnDialogCloseListener getDialogCloseListener() {
        return dialogCloseListener;
    }

    public void setDialogCloseListener(
            OnDialogCloseListener dialogCloseListener) {
        this.dialogCloseListener = dialogCloseListener;
    }

    private Song song = null;
    Activity localActivity = null;

    /**
     * Changes the Playlist object in place at index and redraws. It does not touch the database,
     * so callers write the change to the database first.
     */
    public void updatePlaylist(String newPlaylistName, String newPlaylistDesc, int index) {
        Playlist playlistUpdate = playlist.get(index);
        playlistUpdate.setName(newPlaylistName);
        playlistUpdate.setDescription(newPlaylistDesc);
        playlist.set(index, playlistUpdate);
        notifyDataSetChanged();
    }

    /**
     * Shows a dialog prefilled with the playlist's current name and description. isError is true
     * when the dialog is shown again after an empty name was submitted, and puts the "name
     * required" error on the name field.
     */
    private void openEditPlaylistDialog(boolean isError, final int index) {
        LayoutInflater li = LayoutInflater.from(localActivity);
        View promptView = li.inflate(R.layout.dialog_new_playlist, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(localActivity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(localActivity.getResources().getString(
                R.string.lbl_new_playlist));
        alert.setView(promptView);
        final EditText edtPlaylistName = (EditText) promptView
                .findViewById(R.id.edtPlaylistName);

        if (isError)
            edtPlaylistName.setError(localActivity.getResources().getString(
                    R.string.lbl_name_required));
        final EditText edtPlaylistDescription = (EditText) promptView
                .findViewById(R.id.edtPlaylistDescription);
        edtPlaylistName.requestFocus();
        // Captured before any edit, so getName() still returns the old name when the save button
        // runs.
        final Playlist playlistLocal = playlist.get(index);
        edtPlaylistName.setText(playlistLocal.getName());
        if (playlistLocal.getDescription() != null)
            edtPlaylistDescription.setText(playlistLocal.getDescription());
        else
            edtPlaylistDescription.setText("");

        alert.setPositiveButton(localActivity.getResources()
                        .getString(R.string.lbl_edit_playlist).toUpperCase(Locale.getDefault()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String newPlaylistName = edtPlaylistName.getText().toString();
                        String newPlaylistDesc = edtPlaylistDescription.getText().toString();

                        // An empty name reopens the dialog with an error. A name of only spaces
                        // passes this check but fails the trim test below, so nothing is saved.
                        if (newPlaylistName.isEmpty()) {
                            openEditPlaylistDialog(true, index);
                        } else
                            if (newPlaylistName != null && newPlaylistName.trim().length() > 0
                                    && MainActivity.mDataBase != null) {
                                // The database row is found by the old name. This call has to come
                                // before updatePlaylist, which overwrites the name on the same
                                // Playlist object.
                                MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase
                                        .updatePlaylistNameDescription(playlistLocal.getName(), newPlaylistName, newPlaylistDesc);
                                // Runs whatever the database returned, so the list shows the new
                                // name even if the update reported failure.
                                updatePlaylist(newPlaylistName, newPlaylistDesc, index);
                                dialog.dismiss();
                            }

                    }
                });

        alert.setNegativeButton(localActivity.getResources()
                        .getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()),
                new CancelEditListener());

        alert.show();
    }

    public ArrayList<Song> getArrSongs() {
        return arrSongs;
    }

    public void setArrSongs(ArrayList<Song> arrSongs) {
        this.arrSongs = arrSongs;
    }

    class CancelEditListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Canceled.
        }
    }

    /**
     * Asks for confirmation, then deletes the playlist by name. The row leaves the list only if
     * the database reports success, and the list is redrawn either way.
     */
    private void showDeletePlaylistDialogView(final int index) {
        LayoutInflater li = LayoutInflater.from(localActivity);
        View promptView = li.inflate(R.layout.delete_dialog_playlist, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(localActivity, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(localActivity.getResources().getString(
                R.string.lbl_delete_playlist));
        alert.setView(promptView);
        alert.setPositiveButton(localActivity.getResources().getString(R.string.lbl_delete_text).toUpperCase(Locale.getDefault()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Reads the name at index when the button is pressed, so it relies on the
                        // list still holding the same row at that position.
                        MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase.deletePlaylist(playlist.get(index).getName());

                        if (MainActivity.mIsPlaylistUpdated) {
                            playlist.remove(index);
                        }
                        dialog.dismiss();
                        notifyDataSetChanged();

                    }
                });
        alert.setNegativeButton(localActivity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()),
                new CancelDeleteListener());
        alert.show();

    }

    class CancelDeleteListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Canceled.
        }
    }

    /**
     * Empties and drops the lists. Because the constructors store the caller's list by reference,
     * clear() also empties that list. playlist is null afterwards, so getItemCount would fail;
     * call this only once the adapter is no longer attached.
     */
    public void destroyAdapter() {

        playListListFragment = null;
        if (playlist != null) {
            playlist.clear();
        }
        playlist = null;
        if (arrSongs != null) {
            arrSongs.clear();
        }
        arrSongs = null;
    }


}
