/*
 * Tests of the album, artist, genre and playlist pages, run under Robolectric on the library
 * seeded from stubs/library.csv. Each test starts a fresh main screen, then reaches a page through
 * open, which switches the main pager to a tab, taps the row and builds the activity the tap asked
 * for. The helpers row, titles, menu, headerMenu and drag act on the views as a user would. The
 * assertions read the app's shared statics: Player's queue and service, Glob's pictures and
 * AbstractActivity's database.
 */
package app.studio.myphotomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.playlist.PlaylistDetailActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The album, artist, genre and playlist pages, opened from the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * Replaced before every test; open and the album-queue test find their rows in this screen's
     * tabs.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Seeding clears the player, picture and database statics, so no test sees the queue or
        // playlists of the one before it.
        AndroidHost.seedDefault();
        main = AndroidHost.startMain(null);
    }

    /**
     * Runs whatever clicks and loads posted to the main looper, so views and the queue are up to
     * date before an assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row showing the title on a tab of the main screen and starts the page it asks for. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int tab, String title) throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // The tab's fragment has no view until the pager has made it, hence the idle before the
        // lookup.
        pager.setCurrentItem(tab);
        idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the fragment of the tab.
        row(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView(),
                title).performClick();
        idle();
        // Robolectric records the started intent but creates nothing, so the page is built here
        // from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The class comes from the intent's component, so one helper serves album, artist and
        // playlist pages; a T that does not match fails with a ClassCastException in the caller.
        T page = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        idle();
        return page;
    }

    /** The list row (or, if none, the view) that shows the text. */
    private static View row(View view, String text) {
        // Depth-first in child order, so the first matching text wins; from the match it climbs to
        // the row container, or to the topmost view if there is none.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            while (view.getParent() instanceof View && view.getId() != R.id.item_layout_container)
                view = (View) view.getParent();
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = row(((ViewGroup) view).getChildAt(i), text);
            if (row != null) return row;
        }
        // Null when nothing shows the text; callers go straight on to click it, so a missing row
        // ends the test with a NullPointerException.
        return null;
    }

    private static List<String> titles(View list) {
        List<String> titles = new ArrayList<>();
        // Only children the list has laid out are counted, and children without a title view, such
        // as headers, are skipped.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            TextView title = (TextView) ((ViewGroup) list).getChildAt(i).findViewById(R.id.txtSongTile);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** Opens the row's overflow menu and picks the item with that title. */
    private static void menu(View row, String item) {
        row.findViewById(R.id.imgMoreOverflow).performClick();
        idle();
        // The overflow shows a popup window whose content is a list of item labels.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            // Every item whose label matches is clicked; with no match nothing happens.
            if (list.getAdapter().getItem(i).toString().equals(item)) list.performItemClick(null, i, i);
        }
        idle();
    }

    private static RecyclerView tab(ArtistDetailActivity page, int tab) {
        // Only finds tabs whose fragment exists; the tests read tabs 0 and 1, which the pager
        // keeps side by side.
        return (RecyclerView) page.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.cardList);
    }

    private static String playing() {
        // Throws a NullPointerException when no service is up or nothing has been played yet.
        return Player.musicService.currentSong.getTitle();
    }

    @Test
    public void albumPageListsItsSongsAndATapPlaysFromThatOne() throws Exception {
        // Tab 0 of the main screen lists albums; the queue becomes the album's songs in page
        // order, starting at the tapped one.
        AlbumDetailActivity album = open(0, "After Dark");
        View list = album.findViewById(R.id.cardList);
        assertEquals(Arrays.asList("City Lights", "Slow Rain"), titles(list));
        assertEquals("03:18 | After Dark",
                ((TextView) row(list, "Slow Rain").findViewById(R.id.txtSongDescription)).getText().toString());

        row(list, "Slow Rain").performClick();
        idle();
        assertEquals("Slow Rain", playing());
        assertEquals(Arrays.asList("City Lights", "Slow Rain"), StartTest.titles(Player.nowPlayingList));
    }

    @Test
    public void aClosedPageLeavesNoGestureReceiverNorSettingsListenerBehind() throws Exception {
        Intent gesture = new Intent("in.idroid.player.GESTURE");
        // Counted before the page starts, so receivers the main screen holds do not affect the
        // comparison.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(gesture).size();
        // Built straight from an intent carrying the album extra, without a tap, because only
        // registration and teardown matter here.
        ActivityController<AlbumDetailActivity> album = Robolectric.buildActivity(AlbumDetailActivity.class,
                new Intent().putExtra("albumTitle", "After Dark")).setup();
        album.pause().stop().destroy();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(gesture).size());
        assertFalse(main.getPlayerApplication().getListSettingsChangedListener().contains(album.get()));
    }

    @Test
    public void anAlbumPlayedFromTheAlbumsTabStaysQueuedWhenTheSystemEndsTheMainScreen() throws Exception {
        AlbumDetailActivity album = open(0, "After Dark");
        // The album is queued from the main screen, and then the main screen is destroyed, so the
        // Play next below runs with only the album page left.
        menu(row(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView(),
                "Northern Songs"), "Play");
        AndroidHost.mainScreen.pause().stop().destroy();
        menu(row(album.findViewById(R.id.cardList), "Slow Rain"), "Play next");
        // Slow Rain lands right after the first song, which is the one playing, ahead of the rest
        // of the queued album.
        assertEquals(Arrays.asList("Morning Light", "Slow Rain", "Blue River"), StartTest.titles(Player.nowPlayingList));
    }

    @Test
    public void artistPageShowsBothTabsAndItsPlayMenusQueueEachSongOnceFromTheStart() throws Exception {
        // Tab 1 lists artists; on the artist page tab 0 holds the albums and tab 1 the songs.
        ArtistDetailActivity artist = open(1, "Anna Berg");
        assertEquals(Arrays.asList("Northern Songs"), titles(tab(artist, 0)));
        assertEquals(Arrays.asList("Blue River", "Morning Light"), titles(tab(artist, 1)));
        row(tab(artist, 0), "Northern Songs").performClick();
        // The album tap only asks for the album page; it is not built here.
        assertEquals("Northern Songs", shadowOf(artist).getNextStartedActivity().getStringExtra("albumTitle"));

        menu(row(tab(artist, 1), "Morning Light"), "Play");
        // Playing the same song twice must not add it to the queue a second time.
        menu(row(tab(artist, 1), "Morning Light"), "Play");
        assertEquals("Morning Light", playing());
        assertEquals(Arrays.asList("Blue River", "Morning Light"), StartTest.titles(Player.nowPlayingList));

        // Playing the album replaces the queue with its songs from the start, and Morning Light,
        // its first song, keeps playing.
        menu(row(tab(artist, 0), "Northern Songs"), "Play");
        assertEquals(Arrays.asList("Morning Light", "Blue River"), StartTest.titles(Player.nowPlayingList));
        assertEquals("Morning Light", playing());
    }

    @Test
    public void anArtistPageRestoredFromItsSavedStateSwitchesBetweenItsTabs() throws Exception {
        ArtistDetailActivity artist = open(1, "Anna Berg");
        Bundle state = new Bundle();
        // Saves the page's state the way the system does before it ends the activity, then builds
        // a new page from the same intent and that bundle.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(artist, state);
        artist = Robolectric.buildActivity(ArtistDetailActivity.class, artist.getIntent()).setup(state).get();
        ((ViewPager) artist.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        assertEquals(Arrays.asList("Blue River", "Morning Light"), titles(tab(artist, 1)));
        assertEquals(Arrays.asList("Northern Songs"), titles(tab(artist, 0)));
    }

    @Test
    public void genrePageOpensOnItsSongsAndAlbumPlayStartsAtTheFirstSong() throws Exception {
        // Tab 2 lists genres, and a genre opens in the same page class as an artist, here starting
        // on its songs tab.
        ArtistDetailActivity genre = open(2, "Folk");
        assertEquals(1, ((ViewPager) genre.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(Arrays.asList("Blue River", "Morning Light"), titles(tab(genre, 1)));
        assertEquals(Arrays.asList("Northern Songs"), titles(tab(genre, 0)));

        row(tab(genre, 1), "Morning Light").performClick();
        idle();
        assertEquals("Morning Light", playing());
        menu(row(tab(genre, 0), "Northern Songs"), "Play");
        assertEquals("Morning Light", playing());
        // Playing the album that starts with the current song leaves that song playing, now at
        // queue position 0.
        assertEquals(0, Player.musicService.getCurrentSongPosition());
    }

    @Test
    public void pictureButtonSetsTheHeaderTheListBackgroundAndTheAlbumHeader() throws Exception {
        ArtistDetailActivity artist = open(1, "Anna Berg");
        artist.findViewById(R.id.btnp).performClick();
        Intent pick = shadowOf(artist).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A pick with no row for its image leaves the page as it was.
        Bitmap before = header(artist);
        shadowOf(artist).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99")));
        assertSame(before, header(artist));

        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/me.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real PNG file on external storage, so the page can decode the picked image from
            // the row's data path.
            Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, file.getPath());
        Uri picked = artist.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        shadowOf(artist).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Lets the decode and the header update finish before the pictures are checked.
        idle();

        // A photo four times the screen's width (320 px) is decoded down to it.
        assertEquals(320, Glob.customArt.getWidth());
        assertEquals(320, Glob.backgroundPhoto.getWidth());
        assertSame(Glob.customArt, header(artist));
        // Glob holds the picture for the whole app, so a page opened afterwards shows the same
        // bitmap.
        assertSame(Glob.customArt, header(open(0, "After Dark")));
    }

    private static Bitmap header(Activity page) {
        // Assumes the header holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.header_picture)).getDrawable()).getBitmap();
    }

    /** Makes the user playlist "Mine": the four songs in title order. */
    private PlaylistDetailActivity openNewMine() throws Exception {
        // Each call adds one song to "Mine", creating it on the first call; the order follows
        // Player.songs.
        for (Song song : Player.songs.getSongs())
            AbstractActivity.mDataBase.setPlaylist("Mine", "", song.getId());
        // Tab 4 of the main screen lists the playlists.
        return open(4, "Mine");
    }

    /** Drags a row of the list by its handle down onto another row. */
    private static void drag(RecyclerView list, int from, int to) {
        View handle = list.getChildAt(from).findViewById(R.id.imgDragHolder);
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        // The handle's bounds are moved into the list's coordinates, so the touch starts on the
        // handle.
        list.offsetDescendantRectToMyCoords(handle, rect);
        // Gap between the two row tops plus half the handle's height, so the finger ends past the
        // target row's top. For example, 100 px rows from 0 to 2 with a 40 px handle give 200 + 20
        // = 220.
        float distance = list.getChildAt(to).getTop() - list.getChildAt(from).getTop() + rect.height() / 2;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(),
                0));
        // Ten moves of a tenth of the distance each, idling between them so the drag helper can
        // follow and swap rows.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE, rect.centerX(),
                    rect.centerY() + distance * step / 10, 0));
            idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, rect.centerX(),
                rect.centerY() + distance, 0));
        idle();
    }

    @Test
    public void aRowDraggedFromTheTopToTheThirdPlaceStaysThereAfterReopening() throws Exception {
        PlaylistDetailActivity playlist = openNewMine();
        // Title order is Blue River, City Lights, Morning Light, Slow Rain, so Blue River moves to
        // index 2.
        drag((RecyclerView) playlist.findViewById(R.id.recList), 0, 2);
        List<String> dragged = Arrays.asList("City Lights", "Morning Light", "Blue River", "Slow Rain");
        assertEquals(dragged, titles(playlist.findViewById(R.id.recList)));

        playlist.finish();
        // The reopened page reads the order back from the database, so only an order that was
        // saved passes.
        assertEquals(dragged, titles(open(4, "Mine").findViewById(R.id.recList)));
    }

    /** Picks an item of the playlist page's header menu. */
    private static void headerMenu(PlaylistDetailActivity playlist, int item) {
        playlist.findViewById(R.id.imgMoreOver).performClick();
        // Runs the item by its id on the popup menu without touching the menu's views.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @Test
    public void aUserPlaylistRemovesASongAndIsDeletedAfterARename() throws Exception {
        PlaylistDetailActivity playlist = openNewMine();
        View list = playlist.findViewById(R.id.recList);
        // Playing from the playlist makes the queue a copy of its four songs before one is
        // removed.
        row(list, "Slow Rain").performClick();
        row(list, "City Lights").findViewById(R.id.imgMoreOver).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_delete_song, 0);
        idle();
        assertEquals(Arrays.asList("Blue River", "Morning Light", "Slow Rain"), titles(list));
        // The queue playing from the playlist keeps the removed song.
        assertEquals(Arrays.asList("Blue River", "City Lights", "Morning Light", "Slow Rain"),
                StartTest.titles(Player.nowPlayingList));
        // The database row keeps the three remaining songs.
        assertEquals(3, AbstractActivity.mDataBase.getPlaylistByName("Mine").getSongIds().size());

        headerMenu(playlist, R.id.action_edit_playlist);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtPlaylistName)).setText("Ours");
        // The positive button of the rename dialog saves the name typed above.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Ours", ((TextView) playlist.findViewById(R.id.txtPlaylistTitle)).getText().toString());

        headerMenu(playlist, R.id.action_delete_playlist);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(playlist.isFinishing());
        assertTrue(!AbstractActivity.mDataBase.isPlaylistExists("Ours")
                && !AbstractActivity.mDataBase.isPlaylistExists("Mine"));
    }

    @Test
    public void lastAddedHasNoHandlesNorEditMenuAndItsButtonPlaysItFromTheTop() throws Exception {
        PlaylistDetailActivity lastAdded = open(4, "Last added");
        // The built-in playlist hides its header menu, so it cannot be renamed or deleted.
        assertEquals(View.INVISIBLE, lastAdded.findViewById(R.id.imgMoreOver).getVisibility());
        View list = lastAdded.findViewById(R.id.recList);
        assertEquals(5, titles(list).size());
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++)
            assertEquals(View.INVISIBLE,
                    ((ViewGroup) list).getChildAt(i).findViewById(R.id.imgDragHolder).getVisibility());

        // The play button starts from the first row; Harbour Walk is the first song on this page
        // in the seeded library.
        lastAdded.findViewById(R.id.fab).performClick();
        idle();
        assertEquals("Harbour Walk", playing());
    }
}
