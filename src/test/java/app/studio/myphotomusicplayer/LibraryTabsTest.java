/*
 * Robolectric tests that start MainActivity over a seeded library, switch its ViewPager to one tab
 * and drive that tab only through its views: tapping rows, opening a row's overflow popup,
 * pressing dialog buttons and typing names. The checks read back from the static Player state (the
 * music service, the now-playing list, the song library) and from the playlists stored in
 * AbstractActivity.mDataBase. A test must call start, or seed and launch the activity itself,
 * before any helper, because the helpers read the activity field that this sets. Each helper idles
 * the main looper after its action, so work posted by a click or a layout has run before the next
 * check.
 */
package app.studio.myphotomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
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

import app.studio.myphotomusicplayer.datamodel.Playlist;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.playlist.PlaylistDetailActivity;
import app.studio.myphotomusicplayer.service.MusicService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Each library tab as MainActivity builds it, driven from the screen. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTabsTest {

    /**
     * Positions of the tabs in the pager; page joins one of them to the pager id to build the tag
     * of that tab's fragment.
     */
    private static final int ALBUMS = 0, ARTISTS = 1, GENRES = 2, SONGS = 3, PLAYLISTS = 4, FOLDERS = 5, VIDEOS = 6;
    /**
     * Set by start, or by a test that seeds its own library; every helper that looks up views
     * reads it.
     */
    private MainActivity activity;

    /**
     * Seeds the default library, launches MainActivity with no intent, then shows the given tab
     * and returns its fragment.
     */
    private Fragment start(int tab) throws Exception {
        AndroidHost.seedDefault();
        activity = AndroidHost.startMain(null);
        return page(tab);
    }

    @Test
    public void songsTabScrollsFastAndShufflesAll() throws Exception {
        Fragment songs = start(SONGS);
        // rows reads only the rows laid out as children, so all four songs are on screen here,
        // listed by title.
        assertEquals(Arrays.asList("Blue River", "City Lights", "Morning Light", "Slow Rain"), rows(songs));

        View scroller = songs.getView().findViewById(R.id.fastscroller);
        long now = SystemClock.uptimeMillis();
        // A down touch at the scroller's bottom-right corner; its text views then hold "S", the
        // first letter of Slow Rain, the last row.
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                scroller.getWidth() - 1, scroller.getHeight() - 1, 0));
        assertTrue(texts(scroller).contains("S"));

        // The fab shuffles every song, so the order is random: the test compares only sets, and
        // checks that the first entry of the new queue plays at position 0.
        songs.getView().findViewById(R.id.fab).performClick();
        idle();
        assertEquals(0, Player.musicService.currentSongPosition);
        assertEquals(Player.nowPlayingList.get(0).getTitle(), playing());
        assertEquals(new HashSet<>(rows(songs)), new HashSet<>(StartTest.titles(Player.nowPlayingList)));
    }

    @Test
    public void songMenuPlaysAndPutsASongNextWithOneCopy() throws Exception {
        Fragment songs = start(SONGS);
        // Playing City Lights from its menu queues all four songs in title order, with City Lights
        // at position 1.
        menu(songs, "City Lights", "Play");
        assertEquals("City Lights", playing());

        menu(songs, "Slow Rain", "Play next");
        // Play next inserts Slow Rain right after the playing song and takes it out of its old
        // place, so the queue still holds four entries.
        assertEquals(Arrays.asList("Blue River", "City Lights", "Slow Rain", "Morning Light"),
                StartTest.titles(Player.nowPlayingList));
        activity.findViewById(R.id.imgMediaNext).performClick();
        idle();
        assertEquals("Slow Rain", playing());
        // The Songs tab, laid out again, still lists each song once.
        RecyclerView list = list(songs);
        // Forces a fresh layout after the queue changed; a count of four shows that no duplicate
        // row appeared.
        list.requestLayout();
        idle();
        assertEquals(4, list.getChildCount());
    }

    @Test
    public void songMenuAddsToAPlaylistOnceAndRefusesEmptyOrTakenNames() throws Exception {
        Fragment songs = start(SONGS);
        // The first positive press opens the new-playlist dialog. The second, with the name empty,
        // leaves that dialog open and sets an error on its name field.
        menu(songs, "Blue River", "Add to playlist");
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.lbl_name_required), name().getError().toString());
        name().setText("Road");
        press(DialogInterface.BUTTON_POSITIVE);
        // The new playlist holds Blue River's id once; Blue River is the first song of the
        // library.
        assertEquals(Arrays.asList(Player.songs.getSongs().get(0).getId()), playlists().get(0).getSongIds());
        // The two built-in rows come first and are not among the stored playlists, so Road is
        // playlists().get(0).
        assertEquals(Arrays.asList("Last added", "Recently played", "Road"), rows(page(PLAYLISTS)));

        // page is called again because the previous line left the Playlists tab showing.
        menu(page(SONGS), "Blue River", "Add to playlist");
        // Picking a playlist that already holds the song shows a toast and adds nothing.
        tap(dialogList(), "Road");
        assertEquals(activity.getString(R.string.lbl_song_already_added_to_playlist), ShadowToast.getTextOfLatestToast());
        press(DialogInterface.BUTTON_POSITIVE);
        // Names that differ only in case count as taken: "road" is refused with a toast, and no
        // second playlist is stored.
        name().setText("road");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.lbl_plst_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, playlists().size());
        assertEquals(1, playlists().get(0).getSongIds().size());
    }

    @Test
    public void theBuiltInRowsOfTheAddToPlaylistListStayInertAfterScrolling() throws Exception {
        Fragment songs = start(SONGS);
        // Twelve stored playlists, each holding City Lights, plus the two built-in rows give
        // fourteen rows. Scrolling to the last one, position 13, and back to the top makes the
        // list bind rows again.
        for (int i = 1; i <= 12; i++)
            AbstractActivity.mDataBase.setPlaylist("List " + i, "", Player.songs.getSongs().get(1).getId());
        menu(songs, "Blue River", "Add to playlist");
        RecyclerView list = dialogList();
        list.scrollToPosition(13);
        idle();
        list.scrollToPosition(0);
        idle();
        tap(list, "Last added");
        tap(list, "Recently played");
        // Tapping the built-in rows adds Blue River nowhere: every stored playlist still holds
        // only its one song.
        for (Playlist playlist : playlists()) assertEquals(1, playlist.getSongIds().size());
    }

    @Test
    public void songMenuSetsTheRingtoneAndShares() throws Exception {
        Fragment songs = start(SONGS);
        menu(songs, "City Lights", "Set as ringtone");
        // The ringtone becomes the media-store audio URI built from the id of City Lights, the
        // library's second song.
        assertEquals("content://media/external/audio/media/" + Player.songs.getSongs().get(1).getId(),
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString());

        menu(songs, "City Lights", "Share");
        // Share starts a chooser, and the send intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Now playing: \n\"City Lights\" by The Night Owls"));
    }

    @Test
    public void albumsTabOpensAnAlbumPlaysItFromTheStartAndAddsIt() throws Exception {
        Fragment albums = start(ALBUMS);
        assertEquals(Arrays.asList("After Dark", "Northern Songs"), rows(albums));
        // Tapping an album opens AlbumDetailActivity with the album's title in the "albumTitle"
        // extra.
        tap(list(albums), "After Dark");
        assertEquals("After Dark", opened(AlbumDetailActivity.class).getStringExtra("albumTitle"));
        // Morning Light is the first song of Northern Songs, so the album's Play starts there.
        playAndAddFromTheMenu(ALBUMS, "Northern Songs", "Morning Light");
    }

    @Test
    public void artistsAndGenresOpenTheirScreensAndAnArtistPlaysFromTheStart() throws Exception {
        Fragment artists = start(ARTISTS);
        assertEquals(Arrays.asList("Anna Berg", "The Night Owls"), rows(artists));
        tap(list(artists), "The Night Owls");
        // Artists and genres open the same screen: an artist passes its name as "artistName", and
        // a genre passes its name as "genres".
        assertEquals("The Night Owls", opened(ArtistDetailActivity.class).getStringExtra("artistName"));

        Fragment genres = page(GENRES);
        assertEquals(Arrays.asList("Folk", "Jazz"), rows(genres));
        tap(list(genres), "Jazz");
        assertEquals("Jazz", opened(ArtistDetailActivity.class).getStringExtra("genres"));
        playAndAddFromTheMenu(ARTISTS, "Anna Berg", "Blue River");
    }

    /**
     * With City Lights, the second song, playing: the row's menu plays its songs from the first,
     * and adds both to a new playlist.
     */
    private void playAndAddFromTheMenu(int tab, String row, String first) {
        tap(list(page(SONGS)), "City Lights");
        // Starting at position 1 gives the later check of 0 its meaning: the row's Play must start
        // at its first song, not keep the current position.
        assertEquals(1, Player.musicService.currentSongPosition);
        menu(page(tab), row, "Play");
        assertEquals(first, playing());
        assertEquals(0, Player.musicService.currentSongPosition);

        menu(page(tab), row, "Add to playlist");
        press(DialogInterface.BUTTON_POSITIVE);
        name().setText(row);
        press(DialogInterface.BUTTON_POSITIVE);
        // The new playlist is read as get(0) on the assumption that it is the only one stored.
        assertEquals(2, playlists().get(0).getSongIds().size());
    }

    @Test
    public void playlistsTabCreatesEditsOpensAndDeletesAPlaylist() throws Exception {
        Fragment tab = start(PLAYLISTS);
        assertEquals(Arrays.asList("Last added", "Recently played"), rows(tab));
        // The tile of the first row, Last added, is tinted with the black colour resource.
        ImageView tile = (ImageView) list(tab).getChildAt(0).findViewById(R.id.imgView11);
        assertEquals(activity.getResources().getColor(R.color.black), tile.getBackgroundTintList().getDefaultColor());

        // On this tab the fab opens the name dialog at once; a positive press with the name empty
        // sets the error.
        tab.getView().findViewById(R.id.fab).performClick();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.lbl_name_required), name().getError().toString());
        name().setText("Evening");
        press(DialogInterface.BUTTON_POSITIVE);
        tab.getView().findViewById(R.id.fab).performClick();
        idle();
        name().setText("evening");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.lbl_plst_exists), ShadowToast.getTextOfLatestToast());
        // Only Evening was stored; "evening" was refused as taken.
        assertEquals(Arrays.asList("Last added", "Recently played", "Evening"), rows(tab));

        // Edit reuses the name field and adds a description field; the renamed row keeps its place
        // after the built-in rows.
        menu(tab, "Evening", "Edit playlist");
        name().setText("Night");
        ((EditText) dialog().findViewById(R.id.edtPlaylistDescription)).setText("calm");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Last added", "Recently played", "Night"), rows(tab));
        assertEquals("calm", playlists().get(0).getDescription());

        tap(list(tab), "Night");
        // The detail screen receives the Playlist object itself as the serializable "data" extra.
        assertEquals("Night", ((Playlist) opened(PlaylistDetailActivity.class).getSerializableExtra("data")).getName());

        menu(tab, "Night", "Delete");
        // Delete asks for confirmation; the positive press removes the playlist from both the list
        // and storage.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Last added", "Recently played"), rows(tab));
        assertTrue(playlists().isEmpty());
    }

    @Test
    public void foldersTabEntersAFolderPlaysEachTappedFileAndGoesBack() throws Exception {
        // A library of two audio rows and two video rows, all under a Mix folder, seeded from a
        // temporary CSV instead of the default data.
        File csv = File.createTempFile("mix", ".csv");
        csv.deleteOnExit();
        Files.write(csv.toPath(), Arrays.asList("AUDIO,Alpha,Mix Band,Mix,Pop,2020,90000,Mix/Alpha.mp3",
                "VIDEO,Clip One,,,,,60000,Mix/Clip One.mp4", "AUDIO,Beta,Mix Band,Mix,Pop,2020,90000,Mix/Beta.mp3",
                "VIDEO,Clip Two,,,,,60000,Mix/Clip Two.mp4"));
        AndroidHost.seed(csv);
        activity = AndroidHost.startMain(null);
        Fragment folders = page(FOLDERS);
        // The top level of the Folders tab lists the one folder that holds all four files.
        assertEquals(Arrays.asList("Mix"), rows(folders));

        tap(list(folders), "Mix");
        File mix = new File(Environment.getExternalStorageDirectory(), "Mix");
        // Entering a folder sets the action bar title to the folder's absolute path under external
        // storage.
        assertEquals(mix.getAbsolutePath(), activity.getTxtActionBarTitle().getText().toString());
        List<String> files = Arrays.asList("Clip One.mp4", "Alpha.mp3", "Clip Two.mp4", "Beta.mp3");
        // Each file, audio or video, plays when tapped, and the title that plays is its file name
        // without the extension.
        for (String file : files) {
            tap(list(folders), file);
            assertEquals(file.substring(0, file.lastIndexOf('.')), playing());
        }
        // The row menu's Play and Play next act on that row's file, audio or video.
        menu(folders, "Clip Two.mp4", "Play");
        assertEquals("Clip Two", playing());
        menu(folders, "Alpha.mp3", "Play");
        assertEquals("Alpha", playing());
        menu(folders, "Clip One.mp4", "Play next");
        // Alpha is playing, so Play next must put Clip One at the position just after it.
        assertEquals("Clip One", Player.nowPlayingList.get(Player.musicService.currentSongPosition + 1).getTitle());
        // Each file row's menu acts on that file: a new playlist named after it holds it.
        for (String file : files) {
            menu(folders, file, "Add to playlist");
            press(DialogInterface.BUTTON_POSITIVE);
            name().setText(file);
            press(DialogInterface.BUTTON_POSITIVE);
        }
        // Each playlist's first song must have a file whose name equals the playlist's name, which
        // proves each menu acted on its own row.
        for (Playlist added : playlists())
            assertEquals(added.getName(), new File(Player.songs.getSongById(added.getSongIds()).get(0).getFilePath()).getName());

        // The first back press leaves Mix for the top level. The second, made at the top level,
        // finishes the activity.
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Mix"), rows(folders));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void folderFilesTheLibraryLeavesOutOfferNoOtherFilesMenuAndPlayThemselves() throws Exception {
        File csv = File.createTempFile("mix", ".csv");
        csv.deleteOnExit();
        Files.write(csv.toPath(), Arrays.asList("AUDIO,Alpha,Mix Band,Mix,Pop,2020,90000,Mix/Alpha.mp3",
                "AUDIO,Beta,Mix Band,Mix,Pop,2020,90000,Mix/Beta.mp3"));
        AndroidHost.seed(csv);
        // Voice memos: the media store holds them, but the library takes music alone.
        List<String> memos = Arrays.asList("Memo.mp3", "Note.mp3");
        for (String name : memos) {
            // Each memo is created on disk and inserted into the media store with is_music 0. A
            // 5000 ms media info is registered so the shadow player can prepare and play it.
            File memo = new File(Environment.getExternalStorageDirectory(), "Mix/Memos/" + name);
            memo.getParentFile().mkdirs();
            memo.createNewFile();
            ContentValues row = new ContentValues();
            row.put("_data", memo.getPath());
            row.put("is_music", 0);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(memo.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        activity = AndroidHost.startMain(null);
        Fragment folders = page(FOLDERS);
        tap(list(folders), "Mix");
        // The memos' rows take the holders of Mix's rows, files among them.
        tap(list(folders), "Memos");
        for (String memo : memos) {
            // Memo rows hide their overflow button. A tap still plays the memo, and the title
            // shown is the full file name.
            assertEquals(View.INVISIBLE, row(list(folders), memo).findViewById(R.id.imgMoreOverflow).getVisibility());
            tap(list(folders), memo);
            assertEquals(memo, playing());
        }
    }

    @Test
    public void videosTabPlaysAVideoShufflesAndAddsToAPlaylist() throws Exception {
        Fragment videos = start(VIDEOS);
        // The default library holds a single video.
        assertEquals(Arrays.asList("Harbour Walk"), rows(videos));
        // A song plays first, so that the video's tap is seen to replace the whole queue with the
        // video alone.
        tap(list(page(SONGS)), "City Lights");
        tap(list(page(VIDEOS)), "Harbour Walk");
        assertEquals("Harbour Walk", playing());
        assertEquals(Arrays.asList("Harbour Walk"), StartTest.titles(Player.nowPlayingList));

        // Playback is paused before the fab and before the menu's Play, so each check shows that
        // action starting playback again.
        Player.musicService.pausePlayer();
        videos.getView().findViewById(R.id.fab).performClick();
        idle();
        assertEquals(MusicService.PlayerState.Playing, Player.musicService.serviceState);
        Player.musicService.pausePlayer();
        menu(videos, "Harbour Walk", "Play");
        assertEquals(MusicService.PlayerState.Playing, Player.musicService.serviceState);

        menu(videos, "Harbour Walk", "Add to playlist");
        press(DialogInterface.BUTTON_POSITIVE);
        name().setText("Clips");
        press(DialogInterface.BUTTON_POSITIVE);
        // The playlist stores the video's own id.
        assertEquals(Arrays.asList(Player.songs.getVideoSongs().get(0).getId()), playlists().get(0).getSongIds());
    }

    @Test
    public void tabsSavedBeforeTheProcessIsKilledComeBackWithTheScannedLibrary() throws Exception {
        start(SONGS);
        Bundle state = new Bundle();
        // The activity's state is saved here as it would be before the process is killed.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        // A new process: no library until its scan, which runs in the background, is done.
        Player.songs = null;
        // AsyncTask work is collected instead of run, so the activity is created and restored
        // while Player.songs is still null. The executor is then restored, the held tasks run, and
        // idling delivers their results to the main thread.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        background.forEach(Runnable::run);
        idle();
        // The restored pager shows Songs again, and both tabs fill in once the scan's results
        // arrive.
        assertEquals(SONGS, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(Arrays.asList("Blue River", "City Lights", "Morning Light", "Slow Rain"), rows(page(SONGS)));
        assertEquals(Arrays.asList("Folk", "Jazz"), rows(page(GENRES)));
    }

    // ---- driving the screen ----

    private void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The idle lets the pager create and attach the fragment before it is looked up by its
     * switcher tag.
     */
    private Fragment page(int tab) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
    }

    /** The screen the app opened last, which must be of that class. */
    private Intent opened(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails if the launched class differs; if nothing was started, getComponent throws on the
        // null intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String playing() {
        return Player.musicService.currentSong.getTitle();
    }

    private static RecyclerView list(Fragment tab) {
        // Every tab fragment here keeps its list under the id cardList.
        return (RecyclerView) tab.getView().findViewById(R.id.cardList);
    }

    /**
     * Only the rows laid out as children are read, so rows scrolled out of view are missing. Each
     * row must have a txtSongTile view.
     */
    private static List<String> rows(Fragment tab) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(tab);
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtSongTile)).getText().toString());
        return titles;
    }

    /**
     * Returns the first laid-out row whose title matches exactly; if none does, the test fails.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtSongTile)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError("No row " + title);
    }

    private void tap(RecyclerView list, String title) {
        // The click goes to the row's container view, which is the view that carries the row's
        // click handling here.
        row(list, title).findViewById(R.id.item_layout_container).performClick();
        idle();
    }

    /** Opens the row's overflow menu and picks the item with that title. */
    private void menu(Fragment tab, String title, String item) {
        row(list(tab), title).findViewById(R.id.imgMoreOverflow).performClick();
        idle();
        // The popup is the latest one the shadow application recorded, and the first ListView
        // inside its content view holds the menu items.
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains(item)) {
                // performItemClick passes the position and the adapter's id, the same arguments a
                // real tap gives the item listener.
                items.performItemClick(items.getChildAt(i), i, items.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("No menu item " + item);
    }

    private static AlertDialog dialog() {
        // The cast fails if the latest dialog is not a support AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static RecyclerView dialogList() {
        // The first RecyclerView found depth-first in the latest dialog's window.
        return find(dialog().getWindow().getDecorView(), RecyclerView.class);
    }

    private static EditText name() {
        // Returns null when the latest dialog has no playlist-name field.
        return (EditText) dialog().findViewById(R.id.edtPlaylistName);
    }

    private void press(int button) {
        // The idle lets the work posted by the click, such as dismissing the dialog or opening the
        // next one, run before the next check.
        dialog().getButton(button).performClick();
        idle();
    }

    /** The user's playlists as stored. */
    private static List<Playlist> playlists() {
        // Only user playlists are returned; the built-in rows never appear here in these tests.
        return AbstractActivity.mDataBase.getAllPlaylist();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A pre-order, depth-first search: a matching view is returned before its children are
        // searched, and null is returned when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects the text of every TextView in the subtree, in child order; a TextView ends the
        // descent.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
