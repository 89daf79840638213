/*
 * Binds a list of video songs to card rows in a RecyclerView, loading each thumbnail through
 * ImageLoader and showing the duration as mm:ss with the album name. Tapping a row, or choosing
 * Play from its overflow menu, copies the adapter's list into Player.nowPlayingList, sets the
 * music service's position and starts playback. Outside the player and search screens, the list is
 * first reloaded from the video library. The overflow menu can also open an add-to-playlist
 * dialog, which may lead to a create-playlist dialog, or a share chooser. destroyAdapter drops the
 * list, activity, playlists and nested adapter, so the adapter cannot be bound again afterwards.
 */
package app.studio.myphotomusicplayer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.TextView;
import android.widget.Toast;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.MainActivity;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.datamodel.Playlist;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.indexablerecyclerview.BubbleTextGetter;
import app.studio.myphotomusicplayer.listener.NavigationDrawerUpdateArtwork;
import app.studio.myphotomusicplayer.listener.OnDialogCloseListener;
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import app.studio.myphotomusicplayer.search.SearchActivity;
import app.studio.myphotomusicplayer.search.SearchDetailActivity;
import app.studio.myphotomusicplayer.slidinguppanel.SlidingUpPanelLayout;
import app.studio.myphotomusicplayer.util.ImageCallBack;
import app.studio.myphotomusicplayer.util.ImageLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This Adapter class extends RecyclerView Adapter
 * VideoAdapter Class is responsible for display VideoSongs list.
 **/
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ContactViewHolder>
        implements BubbleTextGetter {


	/**
	 * Log tag; each bind logs the video's file path under it.
	 */
	private static final String TAG = VideoAdapter.class.getSimpleName();

    /**
     * Kept so that both the nested playlist adapter's close callback and the Cancel button can
     * dismiss the dialog; it stays null until openAddToPlaylistDialog first shows it.
     */
    private AlertDialog alertAddToPlaylistDialog = null;
	/**
	 * Rows backing the adapter; row taps index into it, and updateSongAdapterData may replace it
	 * with a fresh video-library list.
	 */
	ArrayList<Song> songList;
	/**
	 * When true, a tap plays this adapter's own list as given instead of reloading the video
	 * library.
	 */
	private boolean isPlayerFragment = false;
    /**
     * Pads to at least two digits, so 5 becomes "05" while 100 stays "100".
     */
    NumberFormat numberFormat = new DecimalFormat("00");
    /**
     * Rebuilt by initData; the create-playlist dialog checks new names against it, including the
     * two built-in entries inserted at the front.
     */
    private ArrayList<Playlist> playlist = new ArrayList<Playlist>();
	/**
	 * Scratch value written on every bind; it only feeds the two fields below.
	 */
	long totalDuration;
	private long secondsTotalDuration,minutesTotalDuration;

	FragmentActivity activity;
    private PlayListAdapter adapter;
	/**
	 * When non-null, initData builds the PlayListAdapter from this fragment; otherwise it builds
	 * it from the activity.
	 */
	private Fragment songListFragment;

	/**
	 * @param activity       : context from, where adapter needs.
	 * @param songListFragment : Fragment context, raised from here.
	 */
	public VideoAdapter(FragmentActivity activity, Fragment songListFragment) {
		this.activity = activity ;
		this.songListFragment = songListFragment ;
        // Binds the shared video library list itself, and isPlayerFragment stays false, so every
        // tap reloads the library before playing.
        songList = Player.songs.getVideoSongs() ;
	}

	/**
	 * @param activity       : context from, where adapter needs.
	 * @param songList       : Array of Songs.
	 * @param songListFragment : Fragment context, raised from here.
	 */
	public VideoAdapter(FragmentActivity activity, ArrayList<Song> songList,
                         boolean isPlayerFragment, Fragment songListFragment) {
		this.activity = activity ;
		// Uses the caller's list; isPlayerFragment decides whether taps keep this list or reload
		// the library.
		this.songList = songList ;
        this.isPlayerFragment = isPlayerFragment;
		this.songListFragment = songListFragment;
	}

    /**
     * @param songsSearched  : Array of Songs.
     * @param navigationDrawerUpdateArtwork  : Notifying back after Adapter changed.
     */
    public VideoAdapter(ArrayList<Song> songsSearched,
                        Activity searchActivity, NavigationDrawerUpdateArtwork navigationDrawerUpdateArtwork) {


        // Used from search screens: songListFragment stays null, so initData falls back to the
        // activity-based PlayListAdapter. The activity must be a FragmentActivity, or this cast
        // throws ClassCastException.
        this.songList = songsSearched ;
        this.activity = (FragmentActivity) searchActivity ;

    }

    /**
	 * Update current SongArray List.
	 */
	private void updateSongAdapterData() {

		// Player and search screens keep the list shown here; any other screen plays the full,
		// freshly loaded video library.
		if (isPlayerFragment || activity instanceof SearchActivity || activity instanceof SearchDetailActivity) {

            // A new ArrayList is handed over, so destroyAdapter's clear() of songList does not
            // empty the queue.
            Player.nowPlayingList = new ArrayList<>(songList);
        } else {

            songList = Player.songs.getVideoSongs();
            Player.nowPlayingList = new ArrayList<>(songList);
        }
    }

    /**
     * Update list of PlayList in dialog when user add song to any playlist or create a new playlist.
     */
    private void initData() {

        // The playlist field is reassigned from the database before the two built-in playlists are
        // inserted at indexes 0 and 1.
        playlist = MainActivity.mDataBase.getAllPlaylist();


        lastAddedAndRecentPlayed();

        // A new PlayListAdapter is made on every call, so it always wraps the playlist list that
        // was just loaded.
        if (songListFragment != null) {
            adapter = new PlayListAdapter(playlist, songListFragment, true);
        } else {
            adapter = new PlayListAdapter(activity, playlist, true);
        }

    }

	/**
	 * It shows recent played and last added playlist on playlist dialog.
	 */
    public void lastAddedAndRecentPlayed() {
        //Adding Last Added Playlist to List
        playlist.add(0,MainActivity.mDataBase.getLastAddedSongsPlaylist());
        //Adding Recently Played Playlist to List
        playlist.add(1,MainActivity.mDataBase.getRecentlyPlayedSongsPlaylist());
    }

    @Override
	public int getItemCount() {
		return songList.size();
	}

	@Override
	public void onBindViewHolder(final ContactViewHolder contactViewHolder, int position) {

        final Song song = songList.get(position);

        Log.i(TAG,"video path= "+song.getFilePath());
        final long id = song.getId();
        // The id tag lets the asynchronous image callback check that a recycled view still shows
        // this song.
        contactViewHolder.imgProfilePic.setTag(id);
        song.getAlbumArtUri();
        // The placeholder is reset on every bind, so a recycled row does not show the previous
        // song's note icon state while its art loads.
        contactViewHolder.imgPlaceHolder.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_music_note_grey));

        ImageLoader.INSTANCE.displayBitmap(id, contactViewHolder.imgProfilePic, new ImageCallBack() {

            @Override
            public void imageDownloadingFinished(final Long mId, final Bitmap image, final ImageView imageView) {
                // Long.equals against the boxed tag drops late images meant for a row that has
                // since been rebound.
                if (mId.equals(imageView.getTag())) {
                    imageView.setImageBitmap(image);
                }
            }
        });

        contactViewHolder.txtSongTile.setText(song.getTitle());
        // Example: 125000 ms gives 125000/1000%60 = 5 seconds and 125000/60000 = 2 minutes, shown
        // as "02:05 | Album". Minutes are not capped, so 6000000 ms shows "100:00".
        totalDuration = song.getDuration();
        secondsTotalDuration = totalDuration / 1000 % 60;
        minutesTotalDuration = totalDuration / (60 * 1000);
        contactViewHolder.txtSongDescription.setText(numberFormat.format(minutesTotalDuration)
                + ":" + numberFormat.format(secondsTotalDuration) + " | " + song.getAlbum());

        // Song and position are stored on the views, so the click listeners read the values from
        // the last bind rather than captured locals.
        contactViewHolder.container.setTag(R.integer.key_holder_song, song);
        contactViewHolder.container.setTag(R.integer.key_holder_position, position);

        contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_song, song);
        contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_position, position);
        contactViewHolder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customPopupMenu(contactViewHolder.imgMoreOverflow,
                        (Song) v.getTag(R.integer.key_holder_song),
                        (Integer) v.getTag(R.integer.key_holder_position));
            }
        });

        contactViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The queue is rebuilt before the position is set, so the tagged position indexes
                // the same list that the row came from.
                updateSongAdapterData();
                Player.musicService.currentSongPosition = (Integer) v.getTag(R.integer.key_holder_position);
                Player.musicService.setCopyOfNowPlayingList();
                Player.musicService.playSong();

                // Only MainActivity has the sliding player panel; it is expanded so the player
                // appears after a tap.
                if(activity instanceof MainActivity) {
                    ((MainActivity) activity).getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }

            }
        });
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates without attaching to the parent, as RecyclerView requires; the holder applies
        // the theme selector as it is created.
        return new ContactViewHolder(LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.card_layout, viewGroup, false), viewType);
    }

    /**
	 * This method display context menu of song.
	 *
	 * @param v               View of currently selected song.
	 * @param song            Currently selected song.
	 * @param selectedSongPos position of selected song.
	 */
	private void customPopupMenu(final View v, final Song song, int selectedSongPos) {
        // The ContextThemeWrapper applies R.style.PopupMenu to the popup, anchored on the overflow
        // icon.
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(activity,
                R.style.PopupMenu), v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.song_list_popup_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				boolean isMenuItemClicked = false;
				switch (item.getItemId()) {
					case R.id.popup_play:
                        // Same play path as a row tap, but initData first reloads the playlists
                        // and rebuilds the nested adapter.
                        initData();
						updateSongAdapterData();
						// Reads the position from the anchor view's tag, which holds the same
						// value passed in as selectedSongPos.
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
						//TODO
						isMenuItemClicked = true;
						break;
					case R.id.popup_delete:
						// Show Alert for Delete Song
						//TODO
						isMenuItemClicked = true;
						break;
					case R.id.popup_share:
						showShareDialog(song.getTitle(),song.getArtist());
						isMenuItemClicked = true;
						break;
					default:
						break;
				}
				// Returning true marks the click as consumed; ids not handled here return false.
				return isMenuItemClicked;
			}

			class NoOpOnClickListener implements DialogInterface.OnClickListener {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Do Nothing
				}
			}
		});
		popup.show();// showing popup menu
	}

    @Override
    public String getTextToShowInBubble(int pos) {
        // Supplies the fast-scroll bubble for the row at pos.
        Song item = songList.get(pos);
        // An empty title gives an empty bubble; otherwise only the first character is shown.
        return item.getTitle().length() > 0 ? Character.toString(item.getTitle().charAt(0)) : "";
    }

    /**
     * Inner, not static, because building the selector reads the outer activity's theme color and
     * resources.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {

		protected FrameLayout container ;
        protected TextView txtSongTile;
        protected TextView txtSongDescription;
        protected ImageView imgProfilePic;
        protected ImageView imgMoreOverflow;
        protected ImageView imgPlaceHolder;

        public ContactViewHolder(View v, int viewType) {
            super(v);
			container = (FrameLayout) v.findViewById(R.id.item_layout_container);
			// Must run after container is found, since it reads and replaces the container's
			// background.
			applyThemeChangedToListSelector();
			
            txtSongTile =  (TextView) v.findViewById(R.id.txtSongTile);
            txtSongDescription =  (TextView) v.findViewById(R.id.txtSongDescription);
            imgProfilePic =  (ImageView) v.findViewById(R.id.imgProfilePic);
            imgMoreOverflow =  (ImageView) v.findViewById(R.id.imgMoreOverflow);
            imgPlaceHolder =  (ImageView) v.findViewById(R.id.imgPlaceHolder);
        }

		@SuppressLint("NewApi")
		private void applyThemeChangedToListSelector() {

			// On Lollipop and later, the layout's existing background must be a StateListDrawable,
			// or this cast fails; states are added to it in place. Older versions get a new
			// drawable instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                StateListDrawable background = (StateListDrawable) container.getBackground();
                // A theme color of -1 means none is set, and default_theme_color is used instead;
                // pressed and selected always share one color.
                if ( ((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1 ) {
                    int[][] states = new int[][] {
                            new int[] { android.R.attr.state_pressed},  // pressed
                            new int[] { android.R.attr.state_selected}, // selected
                    };
                    background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));
                    background.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(((AbstractActivity) activity).getPlayerApplication().getThemeColor()));


                } else {
                    int[][] states = new int[][] {
                            new int[] { android.R.attr.state_pressed},  // pressed
                            new int[] { android.R.attr.state_selected}, // selected
                    };

                    background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                    background.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(activity.getResources().getColor(R.color.default_theme_color)));
                }

			} else {

				if ( ((AbstractActivity) activity).getPlayerApplication().getThemeColor() != -1 ) {

                    // This new drawable has only pressed and selected states, so in any other
                    // state the row has no background drawable.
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
		
		private void setDrawableToFrameLayout(StateListDrawable stateListDrawable) {

			// setBackground exists from API 16; older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				container.setBackground(stateListDrawable);
			} else {
				container.setBackgroundDrawable(stateListDrawable);
			}
		}
    }



    /**
     * Open Playlist Dialog.
     * Dialog displays playlist, which contain that song.
     *
     * @param song : Add selected song to selected playlist.
     */
    private void openAddToPlaylistDialog(final Song song) {

        // Reloads playlists and builds a fresh adapter each time, so playlists made since the last
        // open appear.
        initData();

        LayoutInflater li = LayoutInflater.from(activity);
        View promptView = li.inflate(R.layout.dialog_add_to_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity,R.style.AppCompatAlertDialogStyle);
        // Not cancelable, so only the buttons or the nested adapter's close callback end the
        // dialog.
        alert.setCancelable(false);
        alert.setTitle(activity.getResources().getString(R.string.lbl_add_to_playlist));
        alert.setView(promptView);

        ObservableRecyclerView recyclerViewPlaylist = (ObservableRecyclerView) promptView.findViewById(R.id.recyclerViewPlaylist);
        recyclerViewPlaylist.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPlaylist.setLayoutManager(llm);

        // The nested adapter receives the song to add and a callback that dismisses this dialog;
        // the field is assigned by alert.show() below before any row can be tapped.
        adapter.setSong(song);
        adapter.setDialogCloseListener(new OnDialogCloseListener() {
            @Override
            public void closeDailog(boolean isClose) {

               alertAddToPlaylistDialog.dismiss();
            }
        });

        recyclerViewPlaylist.setAdapter(adapter);

        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new 
        		DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                // Create switches to the new-playlist dialog; the positive button dismisses this
                // one.
                openCreatePlaylistDialog(false,song);
            }
        });

        alert.setNegativeButton(activity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        alertAddToPlaylistDialog.dismiss();
                    }
                });

        alertAddToPlaylistDialog = alert.show();
    }

    /**
     * It opens dialog for creating a new playlist.
     * @param isError : Notifying user about any error.
     *                If true, then error info will be displayed.
     *                otherwise no error will be displayed.
     * @param song : Add selected song to selected playlist.
     */
    private void openCreatePlaylistDialog(final boolean isError,final Song song) {
        LayoutInflater li = LayoutInflater.from(activity);
        View promptView = li.inflate(R.layout.dialog_new_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity,R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(activity.getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);

        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);

        // On a re-open after an empty name, the field shows the "name required" error.
        if (isError)
            edtPlaylistName.setError(activity.getResources().getString(R.string.lbl_name_required));

        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.edtPlaylistDescription);
        edtPlaylistName.requestFocus();

        alert.setPositiveButton(activity.getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Writer code for custom operation
                // using EditText value

                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();

                // An empty name re-opens the dialog with isError true, because the button click
                // has already dismissed this one.
                if (!newPlaylistName.isEmpty()) {

                    boolean isPlaylistExists = false;

                    // Names are compared case-insensitively, so "Road" matches an existing "road"
                    // and only a toast is shown.
                    for(Playlist mPlaylist: playlist){
                        if (mPlaylist.getName().equalsIgnoreCase(newPlaylistName)) {
                            isPlaylistExists = true;
                            break;
                        }
                    }

                    if (isPlaylistExists) {
                        Toast.makeText(activity,
                                "" + activity.getResources().getString(R.string.lbl_plst_exists) ,
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // A name of only spaces, such as "   ", passes isEmpty but fails this trim
                        // check, so nothing is saved.
                        if (newPlaylistName != null && newPlaylistName.trim().length() > 0) {

                            // Skips saving when the database is missing or the song is already in
                            // a playlist of that name.
                            if (MainActivity.mDataBase != null
                                    && !MainActivity.mDataBase.isInPlaylist(newPlaylistName,song.getId())) {
                                // setPlaylist's result is kept in MainActivity.mIsPlaylistUpdated.
                                MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase
                                        .setPlaylist(newPlaylistName,newPlaylistDesc,song.getId());

                                // Reloads playlists, so a later duplicate check sees the new name.
                                initData();

                                dialog.dismiss();
                            }
                        }
                    }
                } else {
                    openCreatePlaylistDialog(true,song);
                }
            }
        });
        // Cancel does nothing extra; the click itself dismisses the dialog.
        alert.setNegativeButton(activity.getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // what ever you want to do with No option.
                    }
                });

        alert.show();
    }


    /**
     * Show dialog for sharing currently playing song.
     *
     * @param strTitle  : Title of playing song.
     * @param strArtist : Artist of playing song.
     */
    private void showShareDialog(String strTitle, String strArtist) {

        // Example: title "Song" with artist "Band" gives Now playing, a line break, then "Song" by
        // Band.
        String message = "";
        // A null or blank artist drops the "by" part of the message.
        if (strArtist == null || strArtist.trim().isEmpty())
            message = "Now playing: \n\""
                    + strTitle;
        else
            message = "Now playing: \n\""
                    + strTitle
                    + "\" by "
                    + strArtist;

        // Plain-text ACTION_SEND with the app_link string appended, offered through a chooser
        // titled "Share to".
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message
                + "\nDownload this app from " + activity.getString(R.string.app_link));
        activity.startActivity(Intent.createChooser(intent, "Share to"));

    }

	/**
	 * It destroys the outter class object dependencies.
	 */
	public void destroyAdapter() {

		// clear() empties the list object itself; Player.nowPlayingList holds a copy of it. The
		// adapter must not be bound again after this call.
		if (songList != null)
			songList.clear();

		// Nulling songList makes getItemCount throw if the adapter is bound again.
		songList = null;
		activity = null;

		if (playlist != null)
			playlist.clear();

		playlist = null;

		// The nested playlist adapter is torn down as well before its reference is dropped.
		if (adapter != null)
			adapter.destroyAdapter();

		adapter = null;

		songListFragment = null;
	}
}
