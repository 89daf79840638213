/*
 * Shows one playlist: a header with four cover image slots over a title, description and song
 * count, then a drag-sortable song list inside a ScrollView whose header moves with a parallax
 * effect, plus a play button and an overflow menu to rename or delete the playlist. onCreate reads
 * the Playlist and cover URI list from the launch intent and builds every view in order.
 * titlePlaylist serves as both the shown title and the database key for reorder, rename and
 * delete. Drag moves swap feedList and write the change to the database. Player state callbacks
 * reveal the bottom sliding player once playback is playing or paused.
 */
package app.studio.myphotomusicplayer.playlist;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.MainActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.custom.DragSortRecycler;
import com.melnykov.fab.FloatingActionButton;
import app.studio.myphotomusicplayer.datamodel.Playlist;
import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.listener.OnPlayerStateChangeListener;
import app.studio.myphotomusicplayer.notification.Player;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.slidinguppanel.SlidingUpPanelLayout;
import app.studio.myphotomusicplayer.util.AppConstants;
import app.studio.myphotomusicplayer.util.AppUtils;
import app.studio.myphotomusicplayer.util.ImageCallBack;
import app.studio.myphotomusicplayer.util.ImageLoader;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

public class PlaylistDetailActivity extends AbstractActivity implements View.OnClickListener,
        ObservableScrollViewCallbacks, OnPlayerStateChangeListener,
        SlidingUpPanelLayout.PanelSlideListener {

    /**
     * Log tag, also used by the drag callbacks below.
     */
    protected static final String TAG = PlaylistDetailActivity.class.getSimpleName();
    private TextView txtToolBarTitle, txtPlaylistTitle, txtPlaylistSub, txtSongCount;
    private Button backButton;
    /**
     * Cover URIs from the "imgList" extra, read by index in step with feedList when filling the
     * header slots.
     */
    ArrayList<String> artUriList;
    ObservableRecyclerView recList;
    /**
     * imgView1 to imgView4 receive the loaded covers; imgView11 to imgView44 only get the grey
     * music note placeholder in onCreate.
     */
    private ImageView ivHeader, imgPlaylistSubPic, imgMoreOver, imgView1, imgView2, imgView3, imgView4,
            imgView11, imgView22, imgView33, imgView44;
    private PlaylistDetailFeedAdapter feedAdapter;
    /**
     * Fraction of the ScrollView's vertical scroll applied to the header container, so the header
     * moves at half the content speed.
     */
    private final float SCROLL_MULTIPLIER = 0.5f;
    private RelativeLayout mActionBar, rlImageContainer;
    private RelativeLayout rlLayoutToolBar;
    private Toolbar mToolbar;
    private Intent launchIntent;
    private ArrayList<Song> feedList;
    private MusicPlayerApplication playerApplication;
    private FloatingActionButton fab;
    private FrameLayout frameLayoutMain;
    private Playlist playlist;
    private ScrollView scrollContainer;
    private LinearLayout linearImgContainer;
    /**
     * Counter list taken from the playlist in onCreate, kept beside songIdList.
     */
    ArrayList<Long> songCounter;
    /**
     * Song ids of the playlist, resolved into Song objects for feedList.
     */
    private ArrayList<Long> songIdList;
    /**
     * Four header image slots filled by index from artUriList and feedList.
     */
    protected ImageView collabImages[] = new ImageView[4];

    /**
     * Registered on the ScrollView's ViewTreeObserver in onCreate, so it runs on every scroll of
     * scrollContainer and shifts linearImgContainer.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangeListener = new ViewTreeObserver.OnScrollChangedListener() {
        @SuppressLint("NewApi")
        public void onScrollChanged() {

            int scrollX = scrollContainer.getScrollX(); //for horizontalScrollView
            int scrollY = scrollContainer.getScrollY(); //for verticalScrollView

            // Parallax: the header moves at half the scroll speed
            float newTranslation = scrollY * SCROLL_MULTIPLIER;

            // setTranslationY only exists from Honeycomb on; older devices get a zero-duration
            // TranslateAnimation whose fillAfter keeps the header at the offset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                linearImgContainer.setTranslationY(newTranslation);
            } else {
                TranslateAnimation anim = new TranslateAnimation(0, 0, newTranslation, newTranslation);
                anim.setFillAfter(true);
                anim.setDuration(0);
                linearImgContainer.startAnimation(anim);
            }
        }
    };

    /**
     * Title shown in the toolbar and header; also passed as the playlist key to the adapter and
     * the database calls, so it must follow any rename.
     */
    private String titlePlaylist="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes the layout resource to AbstractActivity's onCreate overload, which sets up the
        // screen before the views below are looked up.
        super.onCreate(savedInstanceState, R.layout.activity_album_detail, "");

        // Kept so theme and status colors can be read from the application later.
        playerApplication = (MusicPlayerApplication) getApplicationContext();

        launchIntent = getIntent();
        if (launchIntent != null && launchIntent.hasExtra("data")) {
            playlist = (Playlist) launchIntent.getSerializableExtra("data");
            if (playlist != null) {
                titlePlaylist = playlist.getName();
                // The two built-in lists keep the Playlist object from the intent and swap their
                // stored name for a localized label. Any other name is reloaded from the database
                // by name, so the screen shows the stored songs and description.
                if (titlePlaylist.contentEquals("LastAddedSongs")) {
                    titlePlaylist = getString(R.string.lbl_last_added_songs);
                } else if (titlePlaylist.contentEquals("RecentlyPlayedSong")) {
                    titlePlaylist = getString(R.string.lbl_last_played_songs);
                } else {
                    playlist = mDataBase.getPlaylistByName(titlePlaylist);
                }
                // Runs for all three branches; a null playlist from the database lookup would stop
                // here.
                songIdList = playlist.getSongIds();
                songCounter = playlist.getSongCounter();
                // Maps the stored ids to Song objects; feedList is the list the adapter, counter
                // and drag callbacks all share.
                feedList = Player.songs.getSongById(songIdList);
            }

        }

        if (launchIntent != null && launchIntent.hasExtra("imgList")) {

            artUriList = launchIntent.getStringArrayListExtra("imgList");

        }

        // Must run after titlePlaylist is set, since it writes the title into the toolbar.
        initActionBar();

        frameLayoutMain = (FrameLayout) findViewById(R.id.frameLayoutMain);
        // The bottom player stays hidden until onPlayerStateChange reports Playing or Paused.
        getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        rlImageContainer = (RelativeLayout) findViewById(R.id.rlImageContainer);
        imgView1 = (ImageView) findViewById(R.id.imgView1);
        imgView2 = (ImageView) findViewById(R.id.imgView2);
        imgView3 = (ImageView) findViewById(R.id.imgView3);
        imgView4 = (ImageView) findViewById(R.id.imgView4);
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        imgView11 = (ImageView) findViewById(R.id.imgView11);
        imgView22 = (ImageView) findViewById(R.id.imgView22);
        imgView33 = (ImageView) findViewById(R.id.imgView33);
        imgView44 = (ImageView) findViewById(R.id.imgView44);
        imgView11.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_note_grey));
        imgView22.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_note_grey));
        imgView33.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_note_grey));
        imgView44.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_note_grey));

        // Slot order matches list order, so slot 0 shows the first song's cover.
        collabImages[0] = imgView1;
        collabImages[1] = imgView2;
        collabImages[2] = imgView3;
        collabImages[3] = imgView4;

        imgMoreOver = (ImageView) findViewById(R.id.imgMoreOver);
        // The built-in lists were renamed to their localized labels above, so matching those
        // labels hides the rename/delete menu for them; INVISIBLE keeps the icon's space in the
        // layout.
        if (titlePlaylist.contentEquals(getString(R.string.lbl_last_added_songs)) || titlePlaylist.contentEquals(getString(R.string.lbl_last_played_songs))) {
            imgMoreOver.setVisibility(View.INVISIBLE);
        } else {
            imgMoreOver.setVisibility(View.VISIBLE);
        }
        imgMoreOver.setOnClickListener(this);
        imgPlaylistSubPic = (ImageView) findViewById(R.id.imgPlaylistSubPic);
        txtPlaylistTitle = (TextView) findViewById(R.id.txtPlaylistTitle);
        txtPlaylistTitle.setText(titlePlaylist);
        txtPlaylistSub = (TextView) findViewById(R.id.txtPlaylistSub);
        // A null or empty description falls back to the my_playlist string.
        if (playlist.getDescription() != null && !playlist.getDescription().isEmpty()) {
            txtPlaylistSub.setText(playlist.getDescription());
        } else {
            txtPlaylistSub.setText(R.string.my_playlist);
        }
        txtSongCount = (TextView) findViewById(R.id.txtSongCount);
        // Exactly one song uses the singular label, for example "1 " plus lbl_song; zero or
        // several use the plural, for example "0 " plus lbl_song_s.
        if (feedList.size() == 1) {
            txtSongCount.setText(feedList.size() + " " + getString(R.string.lbl_song));
        } else {
            txtSongCount.setText(feedList.size() + " " + getString(R.string.lbl_song_s));

        }
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        linearImgContainer = (LinearLayout) findViewById(R.id.linearImgContainer);
        scrollContainer = (ScrollView) findViewById(R.id.scrollContainer);
        // Drives the parallax listener above from the outer ScrollView's scroll events.
        scrollContainer.getViewTreeObserver().addOnScrollChangedListener(scrollChangeListener);
        recList = (ObservableRecyclerView) findViewById(R.id.recList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        // Scroll callbacks from the list go to onScrollChanged below, which moves the play button.
        recList.setScrollViewCallbacks(this);
        // The adapter shares feedList with this activity, so swaps made in onItemMoved show up
        // after notifyDataSetChanged.
        feedAdapter = new PlaylistDetailFeedAdapter(feedList, this, titlePlaylist);
        recList.setAdapter(feedAdapter);
        // With no item animator, refreshing the adapter after a move redraws the rows without
        // change animations.
        recList.setItemAnimator(null);
        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        // Only touches on the row's imgDragHolder view start a drag; the other values set the
        // dragged row's transparency, tint and edge auto-scroll.
        dragSortRecycler.setViewHandleId(R.id.imgDragHolder);
        dragSortRecycler.setFloatingAlpha(0.4f);
        dragSortRecycler.setFloatingBgColor(getResources().getColor(R.color.pink));
        dragSortRecycler.setAutoScrollSpeed(0.3f);
        dragSortRecycler.setAutoScrollWindow(0.1f);

        dragSortRecycler.setOnItemMovedListener(new DragSortRecycler.OnItemMovedListener() {
            @Override
            public void onItemMoved(int from, int to) {
                Log.d(TAG, "onItemMoved " + from + " to " + to);
                // Both items are read before the swap, so the log below shows the ids at their old
                // positions.
                Song fromDataItem = feedList.get(from);
                Song toDataItem = feedList.get(to);

                // Update the song list
                Collections.swap(feedList, from, to);

                Log.d(TAG, "onItemMoved Before fromDataItemId ::" + fromDataItem.getId() + " toDataItem " + toDataItem.getId());
                Log.d(TAG, "onItemMoved playlist size" + feedList.size());

                Log.d(TAG, "onItemMoved playlist size" + feedList.size());
                // Runs after the swap, so the ids passed come from the reordered list; the result
                // is stored in MainActivity.mIsPlaylistUpdated.
                MainActivity.mIsPlaylistUpdated = mDataBase.updateDragPlaylist(titlePlaylist, from, to, feedList.get(from).getId(), feedList.get(to).getId());

                feedAdapter.notifyDataSetChanged();
            }

        });

        dragSortRecycler.setOnDragStateChangedListener(new DragSortRecycler.OnDragStateChangedListener() {
            @Override
            public void onDragStart() {
                Log.d(TAG, "Drag Start");
            }

            @Override
            public void onDragStop() {
                Log.d(TAG, "Drag Stop" + new JSONArray());

            }
        });
        // The same object must be added as item decoration, touch listener and scroll listener to
        // draw the floating row, catch the drag and auto-scroll during it.
        recList.addItemDecoration(dragSortRecycler);
        recList.addOnItemTouchListener(dragSortRecycler);
        recList.setOnScrollListener(dragSortRecycler.getScrollListener());

        recList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the outer ScrollView from taking over touch gestures that start on the
                // list, so drags reach the drag-sort handler; returning false lets the list
                // process the event itself.
                scrollContainer.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        /****Setting collaborated image in the header****/
        if (artUriList != null && feedList.size() != 0) {
            Log.i(TAG, "artUriList size = " + artUriList.size() + " playlistSongs size = " + feedList.size());
            for (int index = 0; index < artUriList.size(); index++) {

                // Audio songs with an album art URI load the artUriList entry at the same index
                // through Glide; other songs load a bitmap by song id through ImageLoader.
                if ("AUDIO".equals(feedList.get(index).getMediaType())
                        && feedList.get(index).getAlbumArtUri() != null) {
                    Glide.with(MusicPlayerApplication.getContext())
                            .load(Uri.parse(artUriList.get(index))).into(collabImages[index]);
                    collabImages[index].setVisibility(View.VISIBLE);
                } else {
                    long id = feedList.get(index).getId();
                    // The song id is stored as the view's tag so the async callback can tell
                    // whether the view still belongs to this song.
                    collabImages[index].setTag(id);
                    ImageLoader.INSTANCE.displayBitmap(id,
                            collabImages[index], new ImageCallBack() {
                                @Override
                                public void imageDownloadingFinished(Long songId, Bitmap bitmap,
                                                                     ImageView imageView) {
                                    // The bitmap is applied only if the tag still equals the
                                    // requested id, so a late result cannot overwrite a slot that
                                    // was given another song.
                                    if (songId.equals(imageView.getTag())) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                }
            }
        }

        /***Setting recyclerview height***/
        float ht_px;
        LinearLayout.LayoutParams layoutParamsRecList = (LinearLayout.LayoutParams) recList.getLayoutParams();
        // Row height is 73.4 dp before Lollipop and 72 dp after; the list height is set to rows
        // times that so the whole list is laid out and the outer ScrollView does the scrolling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 73.4f, this.getResources().getDisplayMetrics());
        else
            ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, this.getResources().getDisplayMetrics());
        // Example: 10 songs at 72 dp on a density 2 screen gives 144 px per row, so a 1440 px
        // list.
        layoutParamsRecList.height =(int) (feedList.size() * ht_px);
        recList.setLayoutParams(layoutParamsRecList);
    }


    @Override
    public void onBackPressed() {
        // Back first collapses an expanded player panel and leaves the screen only when the panel
        // is not expanded.
        if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Binds the custom toolbar inside the toolbar_actionbar layout: shows titlePlaylist and a back
     * button that onClick routes to finish.
     */
    private void initActionBar() {

        rlLayoutToolBar = (RelativeLayout) findViewById(R.id.toolbar_actionbar);
        mActionBar = rlLayoutToolBar;
        mToolbar = (Toolbar) rlLayoutToolBar.findViewById(R.id.mToolbar);

        txtToolBarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        txtToolBarTitle.setVisibility(View.VISIBLE);
        txtToolBarTitle.setText(titlePlaylist);

        backButton = (Button) rlLayoutToolBar.findViewById(R.id.headerLeftBtn);
        backButton.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawableResource(R.drawable.ic_action_back), null, null, null);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // Raised above sibling views in the toolbar layout so it draws on top of them and can
        // receive clicks.
        backButton.bringToFront();

    }

    /**
     * Handling clicks on the overflow icon, the play button and the back button
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgMoreOver:
                showOverflowPopup(imgMoreOver);
                break;

            case R.id.fab:
                // Starts playback from the first row, and only when the adapter's list has at
                // least one song.
                if (feedAdapter != null && feedAdapter.getFeedList().size() > 0)
                    feedAdapter.startPlayingFeed(0);
                break;
            case R.id.headerLeftBtn:
                finish();
                break;
            default:
                // Ids not handled here go to AbstractActivity's click handling.
                super.onClick(v);
        }

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The play button is moved down by the list's scroll offset, so it travels with the list
        // content.
        fab.setTranslationY(scrollY);
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Exposes the outer ScrollView to callers outside this activity.
     */
    public ScrollView getScrollContainer() {
        return scrollContainer;
    }

    /**
     * Showing popup menu on clicking More overflow
     *
     * @param v View
     */
    private void showOverflowPopup(View v) {
        // The menu is anchored to the overflow icon and offers delete and edit.
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.playlist_menu_delete,
                popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                boolean isMenuItemCLicked = false;
                switch (item.getItemId()) {

                    case R.id.action_delete_playlist:
                        isMenuItemCLicked = true;
                        showDeletePlaylistDialogView();
                        break;

                    case R.id.action_edit_playlist:
                        isMenuItemCLicked = true;
                        openEditPlaylistDialog(false);
                        break;

                    default:
                        break;

                }
                // True only for the two handled items, so any other item is reported as not
                // consumed.
                return isMenuItemCLicked;
            }
        });

        popup.show();
    }

    /**
     * Showing Delete Playlist AlertDialog
     */
    private void showDeletePlaylistDialogView() {
        // Confirmation dialog that the user cannot dismiss by tapping outside; delete or cancel
        // must be chosen.
        View promptView = LayoutInflater.from(this).inflate(R.layout.delete_dialog_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // Setting Dialog Title
        alert.setCancelable(false);
        alert.setTitle(getResources().getString(R.string.lbl_delete_playlist));
        alert.setView(promptView);
        alert.setPositiveButton(getResources().getString(R.string.lbl_delete_text).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Deletes by titlePlaylist, which follows any rename, stores the result in
                // MainActivity.mIsPlaylistUpdated, then closes this screen.
                MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase.deletePlaylist(titlePlaylist);
                dialog.dismiss();
                finish();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        // create an alert dialog
        AlertDialog alertD = alert.create();

        alertD.show();


    }

    /**
     * Getting title of the playlist
     *
     * @return String
     */
    public String getTitlePlaylist() {
        // Current title, renamed by updatePlaylist, for callers such as the adapter.
        return titlePlaylist;
    }

    /**
     * Getting TextView song count
     *
     * @return TextView
     */
    public TextView getTxtSongCount() {
        // Exposes the count view so other code can update it after the list changes.
        return txtSongCount;
    }

    /**
     * Makes room for and reveals the bottom player: shows the drag view, adds a bottom margin to
     * the main frame and collapses the panel if it was hidden.
     */
    public void setSlidingPlayerLayout() {

        getDragView().setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayoutMain.getLayoutParams();
        // Converts the player height from dp to px and rounds by adding 0.5 before truncating; for
        // example 60 at density 1.5 gives 90.5, cast to 90 px.
        layoutParams.setMargins(0, 0, 0, (int) (AppConstants.BOTTOM_PLAYER_HEIGHT * getResources().getDisplayMetrics().density + 0.5f));
        frameLayoutMain.setLayoutParams(layoutParams);

        SlidingUpPanelLayout.PanelState state = getSlidingUpPanelLayout().getPanelState();
        // Only a hidden panel is collapsed, so a panel the user has expanded stays expanded.
        if (state == SlidingUpPanelLayout.PanelState.HIDDEN)
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Override
    public void onPlayerStateChange(MusicService.PlayerState state, Song song) {

        // Only Playing or Paused reveal the player, and not while the activity is finishing; the
        // state is still passed to the base class in every case.
        if (!isFinishing() && (state == MusicService.PlayerState.Playing || state == MusicService.PlayerState.Paused))
            setSlidingPlayerLayout();
        super.onPlayerStateChange(state, song);

    }

    /*****Open edit playlist dialog******/
    private void openEditPlaylistDialog(boolean isError) {
        View promptView = LayoutInflater.from(this).inflate(R.layout.dialog_new_playlist, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // Setting Dialog Title
        alert.setCancelable(false);
        alert.setTitle(getResources().getString(R.string.lbl_new_playlist));
        alert.setView(promptView);

        final EditText edtPlaylistName = (EditText) promptView.findViewById(R.id.edtPlaylistName);
        if (isError)
            edtPlaylistName.setError(getResources().getString(R.string.lbl_name_required));
        final EditText edtPlaylistDescription = (EditText) promptView.findViewById(R.id.edtPlaylistDescription);
        edtPlaylistName.requestFocus();
        edtPlaylistName.setText(playlist.getName());

        // A null description is shown as an empty field.
        if (playlist.getDescription() != null)
            edtPlaylistDescription.setText(playlist.getDescription());
        else
            edtPlaylistDescription.setText("");

        alert.setPositiveButton(getResources().getString(R.string.lbl_edit_playlist).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newPlaylistName = edtPlaylistName.getText().toString();
                String newPlaylistDesc = edtPlaylistDescription.getText().toString();

                // An empty name reopens the dialog with the error. A name of only spaces passes
                // the empty check but fails the trim check, so nothing is saved.
                if (newPlaylistName.isEmpty())
                    openEditPlaylistDialog(true);
                else if (newPlaylistName != null && newPlaylistName.trim().length() > 0 && MainActivity.mDataBase != null) {
                    // The database is updated with the old name before updatePlaylist changes the
                    // playlist object's name, so the stored row can still be found.
                    MainActivity.mIsPlaylistUpdated = MainActivity.mDataBase.updatePlaylistNameDescription(playlist.getName(), newPlaylistName,
                            newPlaylistDesc);
                    updatePlaylist(newPlaylistName, newPlaylistDesc);
                    dialog.dismiss();

                }
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        // create an alert dialog
        AlertDialog alertD = alert.create();

        //Showing dialog
        alertD.show();
    }

    /*****Update playlist data*****/
    public void updatePlaylist(String newPlaylistName, String newPlaylistDesc) {
        // titlePlaylist follows the new name, so delete, reorder and remove-song find the renamed
        // rows.
        titlePlaylist = newPlaylistName;
        txtToolBarTitle.setText(newPlaylistName);
        txtPlaylistTitle.setText(newPlaylistName);
        txtPlaylistSub.setText(newPlaylistDesc);
        playlist.setName(newPlaylistName);
        playlist.setDescription(newPlaylistDesc);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delegates to AbstractActivity's overload with false and always reports the menu as
        // shown.
        super.onCreateOptionsMenu(menu, false);
        return true;
    }

    @SuppressLint("NewApi")
    private void changeStatusBarColorOriginal() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (playerApplication.getStatusColor() != -1)
                window.setStatusBarColor(playerApplication.getStatusColor());
            else
                window.setStatusBarColor(getResources().getColor(R.color.default_status_color));
        }
    }

    @SuppressLint("NewApi")
    private void changeStatusBarColorTranslucent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.translucent_black));
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so a theme color changed elsewhere shows when the user
        // returns.
        applyFABThemeColor();
    }

    @Override
    public MusicPlayerApplication getPlayerApplication() {
        return playerApplication;
    }

    /*****Set theme color to floating action button*****/
    private void applyFABThemeColor() {
        // -1 means no theme color is set, so the default theme color is used; the ripple is white
        // in both branches.
        if (playerApplication.getThemeColor() != -1) {
            fab.setColorNormal(playerApplication.getThemeColor());
            fab.setColorPressed(playerApplication.getThemeColor());
            fab.setColorRipple(getResources().getColor(R.color.white));
        } else {
            fab.setColorNormal(getResources().getColor(R.color.default_theme_color));
            fab.setColorPressed(getResources().getColor(R.color.default_theme_color));
            fab.setColorRipple(getResources().getColor(R.color.white));
        }
    }


}
