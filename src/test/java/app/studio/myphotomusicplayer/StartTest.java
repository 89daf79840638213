/*
 * Checks startup. With the default library seeded, MainActivity's scan fills Player.songs, labels
 * every tab, and builds a last-added playlist in its own order. With storage refused, nothing is
 * scanned and a dialog gives the reason. titles maps songs to their titles in list order for
 * comparison.
 */
package app.studio.myphotomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.notification.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Keeps list order and duplicates, so the assertions check order as well as content.
     */
    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.getTitle());
        return titles;
    }

    @Test
    public void scansTheLibraryAndShowsTheTabs() throws Exception {
        AndroidHost.seedDefault();
        MainActivity activity = AndroidHost.startMain(null);

        assertEquals(Arrays.asList("Blue River", "City Lights", "Morning Light", "Slow Rain", "Harbour Walk"),
                titles(Player.songs.songs));
        // One scanned item counts as a video, apart from the song list above.
        assertEquals(1, Player.songs.getVideoSongs().size());
        assertEquals(Arrays.asList("Folk", "Jazz"), Player.songs.getGenres());

        // The first child of slidingTabs is the strip holding one TextView per tab, in tab order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.slidingTabs)).getChildAt(0);
        String[] tabs = activity.getResources().getStringArray(R.array.tabs);
        for (int i = 0; i < tabs.length; i++)
            assertEquals(tabs[i], ((TextView) strip.getChildAt(i)).getText().toString());

        // The playlist stores ids, which are resolved back to songs. Its order differs from the
        // scan order above.
        List<Song> lastAdded = Player.songs.getSongById(AbstractActivity.mDataBase.getLastAddedSongsPlaylist().getSongIds());
        assertEquals(Arrays.asList("Harbour Walk", "Slow Rain", "City Lights", "Blue River", "Morning Light"), titles(lastAdded));
    }

    @Test
    public void refusedStorageScansNothingAndSaysWhy() throws Exception {
        AndroidHost.seedDefault();
        AndroidHost.refuseStorage();
        // Built directly, so the test can answer the permission request itself.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // -1 is PackageManager.PERMISSION_DENIED, given for both entries of the results array.
        activity.onRequestPermissionsResult(AbstractActivity.REQUEST_STORAGE, asked, new int[]{-1, -1});
        // Runs the work the refusal posts, so the explaining dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Player.songs.songs.isEmpty());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.lbl_permission_storage_message), message.getText().toString());
    }
}
