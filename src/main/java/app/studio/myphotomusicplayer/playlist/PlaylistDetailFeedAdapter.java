/*
 * Binds a list of songs to RecyclerView rows that show the title, the artist, an mm:ss duration
 * and artwork. The adapter and its holder share the song list, the host activity and the playlist
 * title. Tapping a row copies the whole list into the player's now-playing queue and starts
 * playback at that row. The overflow icon opens a popup whose delete action removes the song from
 * the stored playlist, then from the in-memory list, and updates the activity's song count.
 * onDestroy releases all three shared fields, so nothing may be bound after it.
 */
package app.studio.myphotomusicplayer.playlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.studio.myphotomusicplayer.MainActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.util.ImageCallBack;
import app.studio.myphotomusicplayer.util.ImageLoader;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * The holder is a non-static inner class, so every row reads this adapter's list, activity and
 * title directly.
 */
public class PlaylistDetailFeedAdapter extends RecyclerView.Adapter<PlaylistDetailFeedAdapter.PlayListFeedView> {
    /**
     * This is the caller's list object itself, not a copy. Deletions made from the popup and the
     * clear in onDestroy therefore change the caller's list too.
     */
    ArrayList<Song> playlistSongs;
    /**
     * getItemViewType returns this for every position, so it is the only view type the adapter
     * produces.
     */
    private static final int TYPE_ITEM = 1;
    /**
     * The holder's theme code and the delete action cast this to PlaylistDetailActivity without a
     * check. Passing any other Activity fails as soon as the first holder is created.
     */
    private Activity mainActivity;
    /**
     * This is compared with the localized "last added" and "last played" labels to hide the row
     * controls for those two lists.
     */
    private String titlePlaylist;

    public PlaylistDetailFeedAdapter(ArrayList<Song> playlistSongs, Activity mainActivity, String titlePlaylist) {
        this.playlistSongs = playlistSongs;
        this.mainActivity = mainActivity;
        this.titlePlaylist = titlePlaylist;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return playlistSongs.size();
    }

    @Override
    public void onBindViewHolder(PlayListFeedView contactViewHolder, int position) {
        // holderId is TYPE_ITEM only for TYPE_ITEM holders.
        if (contactViewHolder.holderId == TYPE_ITEM) {
            contactViewHolder.setCurrentFeed(playlistSongs.get(position), position);
            // A new listener is made on each bind and captures the bound position.
            // notifyDataSetChanged after a delete rebinds every row, so the captured indices are
            // renewed.
            contactViewHolder.container.setOnClickListener(new ClickListener(position));

        }
    }

    @Override
    public PlayListFeedView onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The null branch is not reached, because getItemViewType only returns TYPE_ITEM. The row
        // is inflated with attachToRoot false because RecyclerView attaches it itself.
        return (viewType == TYPE_ITEM) ? new PlayListFeedView(
                LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.card_layout_album_detail, viewGroup, false), viewType)
                : null;
    }

    class PlayListFeedView extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected FrameLayout container;
        protected TextView txtSongTile;
        protected TextView txtCaption;
        protected TextView txtDuration;
        protected FrameLayout frmLytHeader;
        private ImageView imgSongPic;
        private ImageView imgMoreOver;
        private ImageView imgDragHolder;
        private ImageView imgPlaceHolder;
        private LinearLayout linerTopContainer;
        int holderId;
        private Song currentSong;
        /**
         * This stays -1 until setCurrentFeed first runs. The popup uses it as the index to remove.
         */
        private int currentPosition = -1;

        public PlayListFeedView(View itemView, int ViewType) {
            super(itemView);

            if (ViewType == TYPE_ITEM) {
                container = (FrameLayout) itemView.findViewById(R.id.item_layout_container);
                linerTopContainer = (LinearLayout) itemView.findViewById(R.id.linerTopContainer);
                // This must run after linerTopContainer is found, because it reads and replaces
                // that view's background.
                applyThemeChangedToListSelector();
                txtSongTile = (TextView) itemView.findViewById(R.id.txtSongTile);
                txtCaption = (TextView) itemView.findViewById(R.id.txtSongDescription);
                txtDuration = (TextView) itemView.findViewById(R.id.txtDuration);
                imgSongPic = (ImageView) itemView.findViewById(R.id.imgSongPic);
                imgMoreOver = (ImageView) itemView.findViewById(R.id.imgMoreOver);
                imgDragHolder = (ImageView) itemView.findViewById(R.id.imgDragHolder);
                imgPlaceHolder = (ImageView) itemView.findViewById(R.id.imgPlaceHolder);
                imgMoreOver.setOnClickListener(this);
                holderId = TYPE_ITEM;
            }
        }

        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector() {
            // On Lollipop and later, the layout's own background must be a StateListDrawable,
            // which the cast requires. Pressed and selected states are added to it in place. Older
            // versions get a fresh drawable instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StateListDrawable background =
                        (StateListDrawable) linerTopContainer.getBackground();
                // A theme color of -1 means no color is set, so R.color.default_theme_color is
                // used instead.
                if (((PlaylistDetailActivity) mainActivity).getPlayerApplication().getThemeColor() != -1) {
                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(((PlaylistDetailActivity) mainActivity).getPlayerApplication().getThemeColor()));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(((PlaylistDetailActivity) mainActivity).getPlayerApplication().getThemeColor()));
                } else {
                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mainActivity.getResources().getColor(R.color.default_theme_color)));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(mainActivity.getResources().getColor(R.color.default_theme_color)));
                }
            } else {
                if (((PlaylistDetailActivity) mainActivity).getPlayerApplication().getThemeColor() != -1) {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(((PlaylistDetailActivity) mainActivity).getPlayerApplication().getThemeColor()));
                    states.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(((PlaylistDetailActivity) mainActivity).getPlayerApplication().getThemeColor()));
                    setDrawableToFrameLayout(states);
                } else {
                    StateListDrawable statesDefault = new StateListDrawable();
                    statesDefault.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mainActivity.getResources().getColor(R.color.default_theme_color)));
                    statesDefault.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(mainActivity.getResources().getColor(R.color.default_theme_color)));
                    setDrawableToFrameLayout(statesDefault);
                }
            }
        }

        private void setDrawableToFrameLayout(StateListDrawable stateListDrawable) {
            // setBackground exists from Jelly Bean on. Older versions only have
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                linerTopContainer.setBackground(stateListDrawable);
            } else {
                linerTopContainer.setBackgroundDrawable(stateListDrawable);
            }
        }

        public void setCurrentFeed(Song item, int position) {
            // When the title matches either label, the overflow and drag icons are hidden.
            // Otherwise only the overflow icon is made visible.
            if (titlePlaylist.contentEquals(mainActivity.getString(R.string.lbl_last_added_songs)) || titlePlaylist.contentEquals(mainActivity.getString(R.string.lbl_last_played_songs))) {
                imgMoreOver.setVisibility(View.INVISIBLE);
                imgDragHolder.setVisibility(View.INVISIBLE);
            } else
                imgMoreOver.setVisibility(View.VISIBLE);

            currentSong = item;
            currentPosition = position;
            txtSongTile.setText(item.getTitle());
            txtCaption.setText(item.getArtist());
            // Minutes and seconds, e.g. 215000 ms gives 3 min and 35 s, shown as "03:35"; an hour
            // counts as 60 minutes.
            NumberFormat formatter = new DecimalFormat("00");
            // The duration is in milliseconds. Whole minutes are not split into hours, so
            // 3,725,000 ms shows as "62:05".
            long songDuration = item.getDuration();
            txtDuration.setText(
                    formatter.format(songDuration / (1000 * 60)) + ":" + formatter.format((songDuration / 1000)
                            % 60));

            // The grey note placeholder is reset on every bind so a recycled row does not keep the
            // previous song's icon.
            imgPlaceHolder.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.ic_music_note_grey));
            // AUDIO items load album art through Glide from a URI. Other media types go through
            // ImageLoader keyed by song id.
            if ("AUDIO".equals(item.getMediaType())) {
                Glide.with(MusicPlayerApplication.getContext()).load(item.getAlbumArtUri()).into(imgSongPic);
            } else {
                long songId = item.getId();
                // The id is stored as the tag before the asynchronous request starts. The callback
                // compares it to see whether the recycled view still shows this song.
                imgSongPic.setTag(songId);
                ImageLoader.INSTANCE.displayBitmap(songId, imgSongPic, new ImageCallBack() {
                    @Override
                    public void imageDownloadingFinished(Long id, Bitmap imageBitmap, ImageView iv) {

                        // Only apply the image if the view still shows the same song
                        Long songId = (Long) iv.getTag();
                        if (id.equals(songId))
                            iv.setImageBitmap(imageBitmap);
                    }
                });
            }

        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgMoreOver:
                    // The id and position come from the most recent setCurrentFeed on this holder.
                    showOverflowPopup(imgMoreOver, currentSong.getId(), currentPosition);
                    break;
            }
        }

        private void showOverflowPopup(View view, final long songId, final int currentPosition) {
            PopupMenu popup = new PopupMenu(mainActivity, view);
            popup.getMenuInflater().inflate(R.menu.playlist_detail_menu_delete, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_delete_song:

                            // The database check uses the activity's getTitlePlaylist, not the
                            // adapter's titlePlaylist field. The song is deleted only if a
                            // database exists and the song is in that playlist. The static flag
                            // keeps the result of the delete.
                            if (MainActivity.mDataBase != null && MainActivity.mDataBase.isInPlaylist(((PlaylistDetailActivity) mainActivity).getTitlePlaylist(), songId)) {
                                MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase.deletePlaylistSong(((PlaylistDetailActivity) mainActivity).getTitlePlaylist(), songId);

                                if (MainActivity.mIsPlaylistUpdated) {
                                    // Delete From List
                                    playlistSongs.remove(currentPosition);
                                    // The singular label is used only when exactly one song
                                    // remains. For example, 2 songs minus 1 gives "1 " plus
                                    // lbl_song, while 0 or 2 remaining use lbl_song_s.
                                    if(playlistSongs.size()==1)
                                        ((PlaylistDetailActivity) mainActivity).getTxtSongCount().setText(playlistSongs.size() + " "+mainActivity.getString(R.string.lbl_song));
                                    else
                                        ((PlaylistDetailActivity) mainActivity).getTxtSongCount().setText(playlistSongs.size() + " "+mainActivity.getString(R.string.lbl_song_s));
                                    // A full refresh rebinds every row. This is needed because
                                    // every row after the removed one has shifted down by one
                                    // index.
                                    notifyDataSetChanged();

                                }
                            }
                            // The delete item reports the click as handled even when the song was
                            // not in the playlist or the delete failed. Any other item returns
                            // false.
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
            popup.show();
        }

    }

    /**
     * This returns the live list, so changes the caller makes show in the adapter after the next
     * notify.
     */
    public ArrayList<Song> getFeedList() {
        return playlistSongs;
    }

    /**
     * Each row's click listener holds the index captured at bind time, which is read when the row
     * is tapped.
     */
    private class ClickListener implements View.OnClickListener {
        private int index;

        ClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            startPlayingFeed(index);

        }
    }

    protected void startPlayingFeed(int index) {
        // Playback only starts when the host is a PlaylistDetailActivity. Player.musicService must
        // already exist here.
        if (mainActivity instanceof PlaylistDetailActivity) {
            // The player gets a copy, so rows removed, dragged or cleared here leave its queue
            // alone; the list and position are set before setCopyOfNowPlayingList and playSong
            // are called.
            Player.nowPlayingList = new ArrayList<>(playlistSongs);
            Player.musicService.currentSongPosition = index;
            Player.musicService.setCopyOfNowPlayingList();
            Player.musicService.playSong();
        }
    }

    /**
     * After this, playlistSongs is null and the adapter must not be counted or bound again.
     */
    public void onDestroy() {
        // Clearing empties the same list object the caller passed in, before this adapter drops
        // its own reference.
        if (playlistSongs != null)
            playlistSongs.clear();
        playlistSongs = null;
        mainActivity = null;
        titlePlaylist = null;
    }
}
