/*
 * Robolectric tests of MusicService playback, reached through Player.musicService after setup taps
 * City Lights on the Songs tab. That leaves the queue as the default library's four songs in title
 * order, with City Lights at position 1, so next, shuffle and repeat can be checked by title. Time
 * moves only when the main looper's clock is advanced: complete pushes the clock past the current
 * song's remaining time, so its end is handled.
 */
package app.studio.myphotomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private MainActivity activity;
    private MusicService service;

    @Before
    public void startAndTapCityLights() throws Exception {
        AndroidHost.seedDefault();
        activity = AndroidHost.startMain(null);
        service = Player.musicService;
        // Tab 3 is Songs.
        RecyclerView rows = rows(3);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtSongTile)).getText().toString().equals("City Lights"))
                row.findViewById(R.id.item_layout_container).performClick();
        }
        // Lets the tap's posted work start the song before any test reads the service.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows a library tab and returns its list. */
    private RecyclerView rows(int tab) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.cardList);
    }

    private String playing() {
        return service.currentSong.getTitle();
    }

    /** Lets the current song play to its end. */
    private void complete() {
        // One millisecond past the remaining time makes the end due; the second idle runs what the
        // end posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(service.getDuration() - service.getPosition() + 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedSongPlaysCountsInRecentlyPlayedAndMovesOn() {
        assertEquals(MusicService.PlayerState.Playing, service.serviceState);
        assertEquals("City Lights", playing());
        // The Playlists tab's second row is Recently played.
        assertEquals("1 " + activity.getString(R.string.lbl_song),
                ((TextView) rows(4).getChildAt(1).findViewById(R.id.txtSongDescription)).getText().toString());

        // With no repeat, the end moves on to the next title, Morning Light.
        complete();
        assertEquals(MusicService.PlayerState.Playing, service.serviceState);
        assertEquals("Morning Light", playing());
    }

    /** Presses a button of the player panel and lets the new song start. */
    private void press(int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the last of the four songs, then lets it end with repeat-list on or off. */
    private void endTheQueue(boolean repeatList) {
        // Position 3 is Slow Rain, the last of the four.
        service.currentSongPosition = 3;
        service.playSong();
        shadowOf(Looper.getMainLooper()).idle();
        service.setRepeatList(repeatList);
        complete();
    }

    @Test
    public void nextPreviousShuffleAndRepeatFollowTheRules() {
        // Repeat-current replays City Lights when it ends, but Next still moves on.
        service.setRepeatCurrent(true);
        complete();
        assertEquals("City Lights", playing());
        press(R.id.imgMediaNext);
        assertEquals("Morning Light", playing());
        service.setRepeatCurrent(false);

        service.setShuffle(true);
        boolean jumped = false;
        // Twenty calls of next under shuffle; one step that does not land on position plus one,
        // modulo 4, is enough, since a random pick can still hit the next song.
        for (int i = 0; i < 20; i++) {
            int before = service.getCurrentSongPosition();
            service.next(true);
            jumped |= service.getCurrentSongPosition() != (before + 1) % 4;
        }
        assertTrue(jumped);
        service.setShuffle(false);

        // Repeat-list wraps from the last song to Blue River. Without it, the end of the queue
        // stops the player and hides the panel.
        endTheQueue(true);
        assertEquals(MusicService.PlayerState.Playing, service.serviceState);
        assertEquals("Blue River", playing());
        endTheQueue(false);
        assertEquals(MusicService.PlayerState.Stopped, service.serviceState);
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.dragView).getVisibility());
    }
}
