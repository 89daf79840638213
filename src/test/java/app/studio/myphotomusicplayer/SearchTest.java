/*
 * Drives the search flow from start to finish. Each test seeds a library, starts MainActivity,
 * types a query into the toolbar search box, and inspects the SearchActivity that the search
 * starts. search uses findEditText to reach the box and open to build the started activity. names
 * reads the titles of the laid-out rows of a result list, and tapFirst clicks the first row and
 * returns what that click started. Idling the main looper after each click runs posted work, so
 * views and started intents exist before the assertions run.
 */
package app.studio.myphotomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.search.SearchActivity;
import app.studio.myphotomusicplayer.search.SearchDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Read by search(), so each test assigns it before searching.
     */
    private MainActivity main;

    /** Taps the toolbar's search action, types the text and presses the IME search action. */
    private SearchActivity search(String text) {
        main.findViewById(R.id.action_search).performClick();
        // Runs the work posted by the click so the search box exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // If no EditText is found, box is null and setText throws.
        EditText box = findEditText(main.findViewById(R.id.searchbox));
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return (SearchActivity) open(main, SearchActivity.class);
    }

    /**
     * Walks the tree depth-first and returns the first EditText in child order, or null.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Builds the activity that the given one started last, checking its class. */
    private static Activity open(Activity from, Class<? extends Activity> cls) {
        // Consumes the recorded intent, so a second call sees the next one. If nothing was
        // started, intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Passing the started intent to the new activity lets it read the extras the caller put
        // there.
        Activity next = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /**
     * Reads only attached child rows, which are the rows laid out on screen, not the whole
     * adapter.
     */
    private static List<String> names(Activity activity, int list) {
        RecyclerView rows = (RecyclerView) activity.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.txtSongTile)).getText().toString());
        return names;
    }

    /** Taps the first row of a result list and returns the intent it started, if any. */
    private static Intent tapFirst(Activity activity, int list) {
        ((RecyclerView) activity.findViewById(list)).getChildAt(0).findViewById(R.id.item_layout_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started no activity, as with a song row, which plays instead.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void matchesByTitleAlbumAndArtistAndTheResultsOpen() throws Exception {
        AndroidHost.seedDefault();
        main = AndroidHost.startMain(null);
        // Every expected match below contains "er": Blue River, Northern Songs, After Dark, Anna
        // Berg.
        SearchActivity results = search("er");

        assertEquals(Arrays.asList("Blue River"), names(results, R.id.songsList));
        assertEquals(Arrays.asList("Northern Songs", "After Dark"), names(results, R.id.albumsList));
        assertEquals(Arrays.asList("Anna Berg"), names(results, R.id.artistList));

        // The intent is ignored because a song tap is checked through the shared player's current
        // song.
        tapFirst(results, R.id.songsList);
        assertEquals("Blue River", Player.musicService.currentSong.getTitle());
        Intent album = tapFirst(results, R.id.albumsList);
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("Northern Songs", album.getStringExtra("albumTitle"));
        Intent artist = tapFirst(results, R.id.artistList);
        assertEquals(ArtistDetailActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("Anna Berg", artist.getStringExtra("artistName"));
    }

    @Test
    public void aVideosAlbumWithoutArtworkOpensFromTheResults() throws Exception {
        AndroidHost.seedDefault();
        main = AndroidHost.startMain(null);
        // Searching "Movies" finds the videos album, which is opened from the album list.
        Intent album = tapFirst(search("Movies"), R.id.albumsList);
        assertEquals("Movies", album.getStringExtra("albumTitle"));
        // No assertion follows, so the test only requires that this build completes without
        // throwing.
        Robolectric.buildActivity(AlbumDetailActivity.class, album).setup();
    }

    @Test
    public void noMatchHidesTheSections() throws Exception {
        AndroidHost.seedDefault();
        main = AndroidHost.startMain(null);
        SearchActivity results = search("zzz");

        // A query with no match must hide all three headers and their lists.
        for (int id : new int[]{R.id.linearSongsHeader, R.id.songsList, R.id.linearAlbumHeader,
                R.id.albumsList, R.id.linearArtistHeader, R.id.artistList})
            assertEquals(View.GONE, results.findViewById(id).getVisibility());
    }

    @Test
    public void moreListsTheWholeSection() throws Exception {
        File csv = File.createTempFile("five", ".csv");
        List<String> lines = new ArrayList<>();
        for (int i = 1; i <= 5; i++)
            lines.add("AUDIO,Song " + i + ",Singer " + i + ",Songbook " + i + ",Folk,2015,1000,Music/Song " + i + ".mp3");
        Files.write(csv.toPath(), lines);
        AndroidHost.seed(csv);
        main = AndroidHost.startMain(null);
        // Each name has only an upper-case S, so five matches per section expect the query to
        // match regardless of case.
        SearchActivity results = search("s");

        int[][] sections = {{R.id.btnLoadMoreSongs, R.id.songsList}, {R.id.btnLoadMoreAlbums, R.id.albumsList},
                {R.id.btnLoadMoreArtists, R.id.artistList}};
        List<List<String>> all = new ArrayList<>();
        for (int[] section : sections) {
            // Four of the five matches are shown, so each more button reads 5 - 4 = "1 more".
            assertEquals(4, names(results, section[1]).size());
            assertEquals("1 " + results.getString(R.string.more), ((TextView) results.findViewById(section[0])).getText().toString());
            results.findViewById(section[0]).performClick();
            // The more button opens SearchDetailActivity, whose list must hold all five matches in
            // order.
            all.add(names(open(results, SearchDetailActivity.class), R.id.searchDetailList));
        }
        assertEquals(Arrays.asList("Song 1", "Song 2", "Song 3", "Song 4", "Song 5"), all.get(0));
        assertEquals(Arrays.asList("Songbook 1", "Songbook 2", "Songbook 3", "Songbook 4", "Songbook 5"), all.get(1));
        assertEquals(Arrays.asList("Singer 1", "Singer 2", "Singer 3", "Singer 4", "Singer 5"), all.get(2));
    }
}
