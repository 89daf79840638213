/*
 * Lists the entries of one folder in a RecyclerView and turns taps into playback or navigation.
 * Binding a row resolves its name against the current folder `file`: files with an audio or video
 * extension are matched to a Song from Player.songs, which gives artwork and an overflow menu,
 * while folders get a folder icon. Tapping a file loads that folder's songs into
 * Player.nowPlayingList and starts Player.musicService at the file's position. Tapping a folder
 * refills myList in place with its subentries that hold media, then refreshes. The overflow menu
 * plays, queues next, shares, sets a ringtone or adds to a playlist through dialogs backed by
 * MainActivity.mDataBase, and destroyAdapter must be the last call because it nulls the state
 * every other method reads.
 */
package app.studio.myphotomusicplayer.folder;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.studio.myphotomusicplayer.MainActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.adapters.PlayListAdapter;
import app.studio.myphotomusicplayer.datamodel.Playlist;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.fragment.NewFolderFragment;
import app.studio.myphotomusicplayer.indexablerecyclerview.BubbleTextGetter;
import app.studio.myphotomusicplayer.listener.OnDialogCloseListener;
import app.studio.myphotomusicplayer.listener.OnViewChangeListener;
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.util.AppUtils;
import app.studio.myphotomusicplayer.util.ImageCallBack;
import app.studio.myphotomusicplayer.util.ImageLoader;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Also supplies the first letter of each name to the fast-scroll bubble, and builds a context menu
 * for rows it is registered on.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ContactViewHolder> implements View.OnCreateContextMenuListener,BubbleTextGetter {


    /**
     * Kept from alert.show() so the playlist adapter's close callback and the Cancel button can
     * dismiss the same dialog.
     */
    private AlertDialog alertAddToPlaylistDialog = null;
    /**
     * Songs of the row bound last, or of the row whose menu was opened last; songIndex and the
     * popup both read it, so what it holds depends on which of these ran most recently.
     */
    private ArrayList<Song>  folderSongList;
    /**
     * Playlists from the database, with last-added at index 0 and recently-played at index 1; the
     * create dialog checks new names against it, those two included.
     */
    private ArrayList<Playlist> playlist = new ArrayList<>();
    private NewFolderFragment newFolderFragment;
    private OnViewChangeListener viewChangeListener;
    /**
     * Names of the entries in `file`, the same list object the caller passed in; folder taps clear
     * and refill it in place rather than replacing it.
     */
    List<String> myList;
    /**
     * The folder on screen; every row resolves its name against it, and a folder tap moves it one
     * level down.
     */
    private File file;
    private TextView tvActionBarTitle;
    /**
     * Extension sets taken from Player.songs; lookups put a leading dot on the extension before
     * testing membership.
     */
    private Set<String> audioFileTypes;
    private Set<String> videoFileTypes;


    /**
     * Player.songs must already be set, since both extension sets are read from it here;
     * tvActionBarTitle is rewritten with the folder path after each navigation.
     */
    public FolderAdapter(NewFolderFragment newFolderFragment, OnViewChangeListener viewChangeListener, List<String> myList, File file, TextView tvActionBarTitle) {
        this.newFolderFragment = newFolderFragment;
        this.viewChangeListener = viewChangeListener;
        this.myList = myList;
        this.file = file;
        this.tvActionBarTitle = tvActionBarTitle;
        audioFileTypes = Player.songs.audioFileTypes;
        videoFileTypes = Player.songs.videoFileTypes;
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder contactViewHolder, final int index) {


        Song song;
        // Names are relative to the current folder, so the name "a.mp3" shown for folder /x
        // resolves to /x/a.mp3.
        File temp_file = new File(file, myList.get(index));

        if(temp_file.isFile()){
            try {
                File parentFile = new File(temp_file.getParent());
                String fileExtension = AppUtils.getFileExtension(temp_file.getAbsolutePath());
                // Files with no extension skip the song lookup and the overflow setup.
                if(!fileExtension.isEmpty()) {
                    // The sets are matched with a leading dot, so "mp3" becomes ".mp3" before the
                    // test.
                    fileExtension = "." + fileExtension;
                    folderSongList = new ArrayList<>();
                    song = null;
                    if (audioFileTypes.contains(fileExtension)) {
                        // Rebuilt on every bind of a file row. The row's song is found by its
                        // path: the list holds only this kind of file, not the folder listing.
                        folderSongList = Player.songs.getSongByFilePath(parentFile.getAbsolutePath(), myList);
                        // songIndex gives -1 when the file is not among the matched songs; get(-1)
                        // then throws, and the catch below hides the overflow.
                        song = folderSongList.get(songIndex(temp_file));
                        Uri albumArtUri = song.getAlbumArtUri();
                        contactViewHolder.imgPlaceHolder.setImageDrawable(newFolderFragment.getResources().getDrawable(
                                R.drawable.ic_music_note_grey));
                        // Artwork is loaded only for entries the library marks as audio that also
                        // carry an album-art Uri.
                        if ("AUDIO".equals(song.getMediaType()) && albumArtUri != null) {
                            Glide.with(MusicPlayerApplication.getContext())
                                    .load(albumArtUri)
                                    .into(contactViewHolder.imgProfilePic);
                        }
                    } else if (videoFileTypes.contains(fileExtension)) {
                        folderSongList = Player.songs.getVideoSongByFilePath(parentFile.getAbsolutePath(), myList);
                        song = folderSongList.get(songIndex(temp_file));
                        contactViewHolder.imgPlaceHolder.setImageDrawable(newFolderFragment.getResources().getDrawable(
                                R.drawable.ic_music_note_grey));
                        if ("VIDEO".equals(song.getMediaType())) {
                            final long id = song.getId();
                            // The song id goes on the image view so the asynchronous callback can
                            // tell whether the holder still shows this song.
                            contactViewHolder.imgProfilePic.setTag(id);
                            ImageLoader.INSTANCE.displayBitmap(id, contactViewHolder.imgProfilePic, new ImageCallBack() {
                                @Override
                                public void imageDownloadingFinished(Long id, Bitmap image, ImageView imageView) {
                                    // only set the thumbnail if the view hasn't been recycled for another item
                                    if (id.equals(((Long) imageView.getTag()))) {
                                        imageView.setImageBitmap(image);
                                    }
                                }
                            });
                        }
                    }

                    contactViewHolder.imgMoreOverflow.setVisibility(View.VISIBLE);
                    // Song and position travel on the view's tags, and the click listener reads
                    // them from the view when it fires.
                    contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_song, song);
                    // This position is the index in folderSongList, not the adapter index; the
                    // popup's Play uses it as the now-playing position.
                    contactViewHolder.imgMoreOverflow.setTag(R.integer.key_holder_position, songIndex(temp_file));
                    contactViewHolder.imgMoreOverflow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customPopupMenu(contactViewHolder.imgMoreOverflow, (Song) v.getTag(R.integer.key_holder_song), (Integer) v.getTag(R.integer.key_holder_position));
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A row with no song of its own (one the library leaves out, say) offers no menu,
                // not the one a recycled holder kept from another file.
                contactViewHolder.imgMoreOverflow.setVisibility(View.INVISIBLE);
            }

        }
        else{
            // Folder rows get no menu, no placeholder image, and a folder icon in the main image
            // view.
            contactViewHolder.imgMoreOverflow.setVisibility(View.INVISIBLE);
            contactViewHolder.imgPlaceHolder.setImageDrawable(null);
            contactViewHolder.imgProfilePic.setImageDrawable(newFolderFragment.getResources().getDrawable(R.drawable.ic_folder_black_24dp));

        }
        contactViewHolder.txtSongTile.setText(myList.get(index).toString());
        // The plain tag holds the entry name, and key_holder_position holds the adapter index.
        contactViewHolder.container.setTag(myList.get(index).toString());
        contactViewHolder.container.setTag(R.integer.key_holder_position,index);
        // The listener captures `index` from this bind; after a folder change,
        // notifyDataSetChanged rebinds every row and replaces these listeners.
        contactViewHolder.container.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                if(myList!=null && myList.size()>0){
                     // The tapped file's index in the folder's list, built afresh on each tap; -1
                     // while it isn't there.
                     int position = -1;
                    File temp_file = new File(file, myList.get(index));

                    if(temp_file.isFile()) {
                        try {
                            File parentFile = new File(temp_file.getParent());
                            String fileExtension = AppUtils.getFileExtension(temp_file.getAbsolutePath());
                            if (!fileExtension.isEmpty()) {
                                fileExtension = "." + fileExtension;
                                if (audioFileTypes.contains(fileExtension)) {
                                    // nowPlayingList becomes the folder's songs of the tapped
                                    // file's kind; any other extension leaves the previous list in
                                    // place, and the search below then runs over that list.
                                    Player.nowPlayingList = Player.songs.getSongByFilePath(parentFile.getAbsolutePath(),myList);
                                } else if (videoFileTypes.contains(fileExtension)) {
                                    Player.nowPlayingList = Player.songs.getVideoSongByFilePath(parentFile.getAbsolutePath(),myList);
                                }
                            }
                            // There is no break, so with repeated paths the last match wins: a
                            // path found at 2 and at 5 gives position 5.
                            for (int i = 0; i < Player.nowPlayingList.size(); i++) {
                                if (Player.nowPlayingList.get(i).getFilePath().equals(temp_file.getAbsolutePath())) {
                                    position = i;
                                }
                            }

                            if (position < 0) {
                                // A file the library leaves out, such as a voice memo, plays on
                                // its own.
                                Player.musicService.playSong(temp_file.getAbsolutePath());
                                return;
                            }
                            // Same order as the popup's Play: set the position, refresh the
                            // service's copy of the list, then start playback.
                            Player.musicService.currentSongPosition = position;
                            Player.musicService.setCopyOfNowPlayingList();
                            Player.musicService.playSong();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                else {
                        // Descends into the tapped folder: the adapter's folder, the title bar and
                        // the fragment's folder all move to it.
                        file = new File(file, myList.get(index));
                        Log.i("If ", "Temp file "+temp_file.getName());
                        tvActionBarTitle.setText(file.getAbsolutePath());
                        newFolderFragment.setFile(file);
                        // File.listFiles returns null when the path cannot be listed, hence the
                        // null check before the loop.
                        File[] list = file.listFiles(new AudioFilter());
                        // Refilled in place, so the caller holding this list sees the new folder's
                        // entries as well.
                        myList.clear();
                        if(list != null){
                            for (int i = 0; i < list.length; i++) {
                                String name = list[i].getName();
                                Log.i("For  ", "If Name  "+name);
                                int count = newFolderFragment.getMediaFileCount(list[i].getAbsolutePath());
                                Log.i("Count : "+count, list[i].getAbsolutePath());
                                // Entries whose media count is 0 are left out, so folders without
                                // playable files don't show.
                                if(count != 0){
                                    myList.add(name);
                                }
                            }
                            // A full refresh, because every row's name and kind may change at
                            // once.
                            notifyDataSetChanged();
                        }
                    }
                }
            }

        });
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.card_layout, viewGroup, false);
        return new ContactViewHolder(itemView,viewType);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Each of the four entries uses the clicked view's id as its item id and 0 as group and
        // order.
        menu.add(0, v.getId(), 0,  newFolderFragment.getResources().getString(R.string.context_play));
        menu.add(0, v.getId(), 0, newFolderFragment.getResources().getString(R.string.lbl_add_to_playlist));
        menu.add(0, v.getId(), 0,  newFolderFragment.getResources().getString(R.string.context_queue));
        menu.add(0, v.getId(), 0,  newFolderFragment.getResources().getString(R.string.lbl_delete_text));

    }

    /**
     * Holds one card row's views; it is set up once per inflated card, then reused across binds.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder{

        protected FrameLayout container;
        protected TextView txtSongTile;
        protected TextView txtSongDescription;
        protected ImageView imgProfilePic;
        protected ImageView imgMoreOverflow;
        protected ImageView  imgPlaceHolder;

        public ContactViewHolder(View v, int viewType) {
            super(v);

            container= (FrameLayout) v.findViewById(R.id.item_layout_container);
            txtSongTile =  (TextView) v.findViewById(R.id.txtSongTile);
            txtSongDescription =  (TextView)  v.findViewById(R.id.txtSongDescription);
            // Description is hidden, the picture is scaled to 60%, and the overflow stays hidden
            // until a bind finds a song for the row.
            txtSongDescription.setVisibility(View.GONE);
            imgProfilePic = (ImageView) v.findViewById(R.id.imgProfilePic);
            imgProfilePic.setScaleX(0.6f);
            imgProfilePic.setScaleY(0.6f);
            imgMoreOverflow= (ImageView) v.findViewById(R.id.imgMoreOverflow);
            imgMoreOverflow.setVisibility(View.INVISIBLE);
            imgPlaceHolder = (ImageView) v.findViewById(R.id.imgPlaceHolder);
        }

        /**
         * setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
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



    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Returns the first character, e.g. "Music" gives "M"; an empty name gives "".
        return myList.get(pos).length() > 0 ? Character.toString(myList.get(pos).charAt(0)) : "";
    }

    /** The index of the file's song in folderSongList, -1 when it isn't there. */
    private int songIndex(File file) {
        // Compares absolute paths and returns the first match, so each call walks the list; a file
        // row's bind calls it twice.
        for (int i = 0; i < folderSongList.size(); i++) {
            if (folderSongList.get(i).getFilePath().equals(file.getAbsolutePath())) {
                return i;
            }
        }
        return -1;
    }

    private void customPopupMenu(final View v, final Song song, int position) {
        // The themed wrapper makes the popup use the PopupMenu style instead of the activity's
        // default.
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(newFolderFragment.getActivity(), R.style.PopupMenu), v);
        popup.getMenuInflater().inflate(R.menu.song_list_popup_menu, popup.getMenu());
        // Play-next is forced visible for every file row here.
        popup.getMenu().findItem(R.id.popup_play_next).setVisible(true);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                boolean isMenuSelected = false;
                int currentSongPosition = 0;
                // The row's own list, audio or video, as its tap uses: another row may have been
                // bound since.
                folderSongList = "VIDEO".equals(song.getMediaType())
                        ? Player.songs.getVideoSongByFilePath(file.getAbsolutePath(), myList)
                        : Player.songs.getSongByFilePath(file.getAbsolutePath(), myList);
                // Each listed id sets isMenuSelected, so the click counts as handled.
                switch (item.getItemId()) {

                    case R.id.popup_play:
                        isMenuSelected = true;
                        // initData reloads playlists; updateSongAdapterData then copies this row's
                        // list into nowPlayingList before playback.
                        initData();
                        updateSongAdapterData();
                        // The tag index was computed at bind time against this same folder's list,
                        // so it points at the right song as long as the folder's songs are
                        // unchanged since then.
                        Player.musicService.currentSongPosition = (Integer) v.getTag(R.integer.key_holder_position);
                        Player.musicService.setCopyOfNowPlayingList();
                        Player.musicService.playSong();
                        break;
                    case R.id.popup_play_next:

                        isMenuSelected = true;
                        currentSongPosition = Player.musicService.getCurrentSongPosition();
                        // Position 0 with a stopped service is read as nothing playing, so the
                        // song plays alone by its path instead of joining the list.
                        if (currentSongPosition == 0 && Player.musicService.serviceState == MusicService.PlayerState.Stopped) {
                            Player.musicService.playSong(folderSongList.get((Integer) v.getTag(R.integer.key_holder_position)).getFilePath());
                        } else {
                            // Inserted just after the current song: current 3 puts it at 4.
                            // Duplicates are then removed and the service's copy refreshed.
                            Player.nowPlayingList.add(currentSongPosition + 1, folderSongList.get((Integer) v.getTag(R.integer.key_holder_position)));
                            Player.removeDuplicateEntriesFromNowPlayingList();
                            Player.musicService.setCopyOfNowPlayingList();
                        }
                        break;

                    case R.id.popup_add_to_playlist:
                        isMenuSelected = true;
                        openAddToPlaylistDialog(song);
                        break;

                    case R.id.popup_ringtone:
                        isMenuSelected = true;
                        AppUtils.setAsRingtone(song, newFolderFragment.getActivity());
                        break;

                    case R.id.popup_add_to_queue:
                        isMenuSelected = true;
                        break;
                    case R.id.popup_share:
                        isMenuSelected = true;
                        // Share text uses only the song's title and artist.
                        showShareDialog(song.getTitle(), song.getArtist());
                        break;
                    case R.id.popup_delete:
                        isMenuSelected = true;
                        break;

                }
                // False for any id outside the cases above.
                return isMenuSelected;
            }

            class NoOpClickListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }

        });


        popup.show();
    }

    private void showShareDialog(String strTitle, String strArtist) {

        String info;
        // With artist "Band" and title "Song", the text reads: Now playing: (newline) "Song" by
        // Band. A blank artist drops the "by" part.
        if (strArtist == null || strArtist.trim().isEmpty())
            info = "Now playing: \n" + "\"" + strTitle;
        else
            info = "Now playing: \n" + "\"" + strTitle + "\" by " + strArtist;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                info + "\nDownload this app from " + newFolderFragment.getActivity().getString(R.string.app_link));
        // A chooser lets the user pick the receiving app every time.
        newFolderFragment.getActivity().startActivity(Intent.createChooser(sharingIntent, "Share to"));

    }

    private void initData() {
        // Each call replaces playlist with a fresh load, adds the two fixed entries, and builds a
        // new PlayListAdapter over it; openAddToPlaylistDialog relies on this for `adapter`.
        playlist=MainActivity.mDataBase.getAllPlaylist();
        lastAddedAndRecentPlayed();
        adapter = new PlayListAdapter(newFolderFragment.getActivity(), playlist, true);
    }

    public void lastAddedAndRecentPlayed() {
        //adding static element to arraylist for last added and recently played.
        playlist.add(0,MainActivity.mDataBase.getLastAddedSongsPlaylist());
        playlist.add(1,MainActivity.mDataBase.getRecentlyPlayedSongsPlaylist());
    }

    private void updateSongAdapterData() {
        if (folderSongList != null) {
            // A copy: destroyAdapter clears folderSongList.
            Player.nowPlayingList = new ArrayList<>(folderSongList);
        } else {
            AppUtils.showErrorDialogMaterial(newFolderFragment.getActivity(),
                    newFolderFragment.getActivity().getString(R.string.lbl_general_error),
                    newFolderFragment.getActivity().getString(R.string.lbl_error));
        }
    }

    /**
     * Built by initData and shown in the add-to-playlist dialog, where it knows the song and how
     * to close the dialog.
     */
    private PlayListAdapter adapter;
    private void openAddToPlaylistDialog(final Song song) {
        // Must run first: it creates the adapter this method configures and refreshes the names
        // checked later.
        initData();
        LayoutInflater factory = LayoutInflater.from(newFolderFragment.getActivity());
        final View promptView = factory.inflate(R.layout.dialog_add_to_playlist, null);
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(
                newFolderFragment.getActivity(), R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(newFolderFragment.getActivity().getResources().getString(R.string.lbl_add_to_playlist));
        alert.setView(promptView);

        ObservableRecyclerView recyclerViewPlaylist = (ObservableRecyclerView) promptView.findViewById(R.id.recyclerViewPlaylist);
        recyclerViewPlaylist.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(newFolderFragment.getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPlaylist.setLayoutManager(llm);
        // The song the chosen playlist will receive.
        adapter.setSong(song);
        adapter.setDialogCloseListener(new OnDialogCloseListener() {
            @Override
            public void closeDailog(boolean isClose) {
                // alertAddToPlaylistDialog is only assigned by alert.show() at the end, but this
                // callback fires later on a user action, by which time it is set.
                alertAddToPlaylistDialog.dismiss();
            }

        });
        recyclerViewPlaylist.setAdapter(adapter);

        alert.setPositiveButton(newFolderFragment.getActivity().getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Opens the create dialog with no error shown, for the same song.
                openCreatePlaylistDialog(false, song);
            }
        });

        alert.setNegativeButton(newFolderFragment.getActivity().getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                alertAddToPlaylistDialog.dismiss();
            }
        });
        // Stored so both close paths above can dismiss it.
        alertAddToPlaylistDialog = alert.show();
    }

    private void openCreatePlaylistDialog(boolean isError, final Song song) {
        LayoutInflater factoryPlaylist = LayoutInflater.from(newFolderFragment.getActivity());
        final View promptView = factoryPlaylist.inflate(R.layout.dialog_new_playlist, null);
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(
                newFolderFragment.getActivity(), R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle(newFolderFragment.getActivity().getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);

        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);

        // Set when an empty name sent the user back here.
        if (isError)
            edtPlaylistName.setError(newFolderFragment.getActivity().getResources().getString(R.string.lbl_name_required));
        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.edtPlaylistDescription);
        edtPlaylistName.requestFocus();

        alert.setPositiveButton(newFolderFragment.getActivity().getResources().getString(R.string.lbl_create_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();
                // The button closes the dialog even on an empty name, so a new one opens with the
                // error shown.
                if (!newPlaylistName.isEmpty()) {
                    boolean isPlaylistExists = false;
                    // Case-insensitive, so "Rock" blocks "rock"; the two fixed playlists count
                    // too.
                    for (Playlist p : playlist) {
                        if (p.getName().equalsIgnoreCase(newPlaylistName)) {
                            isPlaylistExists = true;
                            break;
                        }
                    }
                    if (isPlaylistExists) {
                        Toast.makeText(newFolderFragment.getActivity(),
                                "" + newFolderFragment.getActivity().getResources().getString(R.string.lbl_plst_exists),
                                Toast.LENGTH_SHORT).show();
                        // The dialog still closes, since the button dismisses it, and the typed
                        // name is not kept.
                        return;
                    }
                    // A name of only spaces passes the empty check above but not this one, so
                    // nothing is saved; the song is also not added twice to the same playlist.
                    if (newPlaylistName != null && newPlaylistName.trim().length() > 0 && MainActivity.mDataBase != null && !MainActivity.mDataBase
                            .isInPlaylist(newPlaylistName, song.getId())) {
                        // The database result goes into MainActivity's flag, and initData reloads
                        // playlists so the next name check sees the new one.
                        MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase
                                .setPlaylist(newPlaylistName, newPlaylistDesc, song.getId());
                        initData();
                        dialog.dismiss();
                    }


                } else {
                    openCreatePlaylistDialog(true, song);
                }
            }
        });

        alert.setNegativeButton(newFolderFragment.getActivity().getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            // Nothing to do: the button dismisses the dialog by itself.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }


    /**
     * Clears myList, which is the caller's own list, and the nested playlist adapter; every other
     * method reads the fields nulled here, so the adapter cannot be used after this call.
     */
    public void destroyAdapter() {

        if (myList != null)
            myList.clear();
        myList = null;
        newFolderFragment = null;
        viewChangeListener = null;
        file = null;
        tvActionBarTitle = null;
        if (folderSongList != null)
            folderSongList.clear();
        // nowPlayingList set by updateSongAdapterData is a separate copy, so clearing this list
        // leaves it intact.
        folderSongList = null;
        if (playlist != null)
            playlist.clear();
        playlist = null;
        if (adapter != null)
            adapter.destroyAdapter();
        adapter = null;
        alertAddToPlaylistDialog = null;
        audioFileTypes =  null;
        videoFileTypes = null;
    }

}
