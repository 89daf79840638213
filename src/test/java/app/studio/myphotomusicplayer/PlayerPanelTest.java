/*
 * Robolectric tests of MainActivity's sliding player panel: the mini bar, the full player, the
 * now-playing list, video on a surface, gestures on that surface, and files opened by a view
 * intent. The panel moves by scrolling, so idleFor advances the main looper in sixteen-millisecond
 * steps and calls computeScroll after each one, which lets it settle. tap and tapRow use idleFor,
 * so panel states can be checked right after them. start must run first; it sets both the activity
 * and the service fields.
 */
package app.studio.myphotomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The player panel: mini bar, full player, now-playing list, video, gestures, opening a file. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPanelTest {

    private MainActivity activity;
    private MusicService service;

    /**
     * The intent may be null, which launches the app with nothing to open.
     */
    private void start(Intent intent) throws Exception {
        AndroidHost.seedDefault();
        activity = AndroidHost.startMain(intent);
        service = Player.musicService;
    }

    /** Lets the main looper run for the given time, then draws a second of frames (the panel slides on them). */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Sixty steps of 16 ms, about one second, and computeScroll after each step advances the
        // panel's slide.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getSlidingUpPanelLayout().computeScroll();
        }
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idleFor(0);
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends a single event whose down time is now, then runs what it posts.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // isShown is true only when the view and all of its ancestors are visible.
        return activity.findViewById(id).isShown();
    }

    private SlidingUpPanelLayout.PanelState panel() {
        return activity.getSlidingUpPanelLayout().getPanelState();
    }

    /** Taps the row of a list whose title is the given one. */
    private void tapRow(RecyclerView rows, String title) {
        // Clicks every row that matches, and does nothing when no row matches.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.txtSongTile).equals(title))
                rows.getChildAt(i).findViewById(R.id.item_layout_container).performClick();
        }
        idleFor(0);
    }

    /** Shows a library tab and returns its list. */
    private RecyclerView tab(int index) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
        idleFor(0);
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.pager + ":" + index).getView().findViewById(R.id.cardList);
    }

    /** Plays a song from the Songs tab (its queue: the four songs by title). */
    private void playFromSongsTab(String title) {
        tapRow(tab(3), title);
    }

    @Test
    public void miniBarShowsTheSongPausesResumesAndOpensThePanel() throws Exception {
        start(null);
        // With nothing playing, the panel starts hidden; playing a song collapses it to the mini
        // bar, which shows the title and the album, After Dark.
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, panel());
        playFromSongsTab("City Lights");
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel());
        assertTrue(shown(R.id.rlBottomView));
        assertEquals("City Lights", text(activity.getWindow().getDecorView(), R.id.txtPnlSongTitle));
        assertEquals("After Dark", text(activity.getWindow().getDecorView(), R.id.txtPnlSongDesc));

        tap(R.id.imgPnlPlayPause);
        assertEquals(MusicService.PlayerState.Paused, service.serviceState);
        tap(R.id.imgPnlPlayPause);
        assertEquals(MusicService.PlayerState.Playing, service.serviceState);

        // Each tap on the drag view toggles the panel between expanded and collapsed.
        tap(R.id.dragView);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel());
        tap(R.id.dragView);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel());
    }

    private int playIcon() {
        // The resource id the shown drawable was created from; it tells the play icon from the
        // pause icon.
        return shadowOf(((ImageView) activity.findViewById(R.id.imgMediaPlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fullPlayerPausesResumesAndItsButtonShowsTheStateWhenReopened() throws Exception {
        start(null);
        playFromSongsTab("City Lights");
        tap(R.id.dragView);
        assertEquals(android.R.drawable.ic_media_pause, playIcon());
        tap(R.id.imgMediaPlay);
        assertEquals(MusicService.PlayerState.Paused, service.serviceState);
        assertEquals(android.R.drawable.ic_media_play, playIcon());
        tap(R.id.imgMediaPlay);
        assertEquals(MusicService.PlayerState.Playing, service.serviceState);

        // Closing and reopening the panel while playing keeps the pause icon.
        tap(R.id.dragView);
        tap(R.id.dragView);
        assertEquals(android.R.drawable.ic_media_pause, playIcon());
    }

    @Test
    public void previousRestartsAfterThreeSecondsAndStepsBackBefore() throws Exception {
        start(null);
        playFromSongsTab("City Lights");
        tap(R.id.dragView);
        // Moves to about 61 s into the song; Previous there restarts it, so the position falls
        // under 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61000 - service.getPosition()));
        tap(R.id.imgMediaPrevious);
        assertEquals("City Lights", service.currentSong.getTitle());
        assertTrue(service.getPosition() < 2000);

        // Back at 2 s in, Previous steps to Blue River, the song before City Lights.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000 - service.getPosition()));
        tap(R.id.imgMediaPrevious);
        assertEquals("Blue River", service.currentSong.getTitle());
    }

    @Test
    public void repeatButtonCyclesNoneListOne() throws Exception {
        start(null);
        playFromSongsTab("City Lights");
        tap(R.id.dragView);
        // The mode index outlives the panel; the cycle is taken from where it enters repeat-list.
        for (int i = 0; i < 3 && !service.isRepeatList(); i++) tap(R.id.imgPlaylistMode);
        assertTrue(service.isRepeatList());
        tap(R.id.imgPlaylistMode);
        assertTrue(service.isRepeatCurrent());
        assertFalse(service.isRepeatList());
        tap(R.id.imgPlaylistMode);
        assertFalse(service.isRepeatCurrent() || service.isRepeatList());
    }

    @Test
    public void nowPlayingListShowsTheQueueAndPlaysATappedRow() throws Exception {
        start(null);
        playFromSongsTab("City Lights");
        tap(R.id.dragView);
        // In the expanded panel, this tap brings up the now-playing list.
        tap(R.id.imgPnlPlayPause);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewPnlPlaylist);
        assertTrue(list.isShown());
        assertEquals(4, list.getChildCount());
        // The list shows the whole queue in title order, so Morning Light is the third row.
        assertEquals("Morning Light", text(list.getChildAt(2), R.id.txtSongTile));

        tapRow(list, "Slow Rain");
        assertEquals("Slow Rain", service.currentSong.getTitle());
        assertEquals(MusicService.PlayerState.Playing, service.serviceState);
    }

    /** A file that the scan doesn't know, so its song has a title and no artist. */
    private Intent viewOfAnUnscannedFile() throws Exception {
        // An empty file on disk, given a 90 s media info so the shadow player can prepare it.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/Field Notes.mp3");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(90000, 0));
        return new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
    }

    @Test
    public void shareOfASongWithoutArtistLeavesTheArtistOut() throws Exception {
        start(viewOfAnUnscannedFile());
        tap(R.id.dragView);
        touch(activity.findViewById(R.id.imgPnlBackground), MotionEvent.ACTION_DOWN, 10, 10);
        tap(R.id.imgPnlShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The title is the file name with its extension, no "by" part follows, and the app link
        // line ends the text.
        assertEquals("Now playing: \n\"Field Notes.mp3\nDownload this app from " + activity.getString(R.string.app_link),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Taps the library's video in the Videos tab with nothing playing, and lets the device make its surface. */
    private View playVideo() throws Exception {
        start(null);
        // Tab 6 is Videos; playing a video expands the panel.
        tapRow(tab(6), "Harbour Walk");
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel());
        View surface = activity.findViewById(R.id.tappableSurfaceView);
        assertTrue(surface.isShown());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) surface).getFakeSurfaceHolder();
        // The callbacks are copied to an array, so a callback that changes the list cannot disturb
        // the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
            callback.surfaceCreated(holder);
        // The player's private surface holder must be the fake holder, which shows that the video
        // was attached to the surface.
        assertSame(holder, ReflectionHelpers.getField(service.getPlayer(), "mSurfaceHolder"));
        return surface;
    }

    @Test
    public void videoPlaysOnTheSurfaceWithLandscapeControlsThatHideAndShowOnATap() throws Exception {
        View surface = playVideo();
        // Switching to landscape shows copies of the header and seek bar; they hide after 3 s, and
        // a tap on the surface shows them again.
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        idleFor(0);
        assertTrue(shown(R.id.linearPlayerHeaderViewCopy) && shown(R.id.rlSeekContainerCopy));
        idleFor(3000);
        assertFalse(shown(R.id.linearPlayerHeaderViewCopy) || shown(R.id.rlSeekContainerCopy));

        touch(surface, MotionEvent.ACTION_DOWN, 100, 100);
        touch(surface, MotionEvent.ACTION_UP, 100, 100);
        assertTrue(shown(R.id.linearPlayerHeaderViewCopy) && shown(R.id.rlSeekContainerCopy));
    }

    @Test
    public void aSongTappedAfterAVideoShowsInTheMiniBar() throws Exception {
        playVideo();
        playFromSongsTab("Blue River");
        assertEquals("Blue River", ((TextView) activity.findViewById(R.id.txtPnlSongTitle)).getText().toString());
    }

    /** Drags up by 100 px at x, checking the panel is locked while the finger is down. */
    private void dragUp(View surface, float x) {
        // A 100 px upward drag made of two moves; the brightness and volume overlay is shown, and
        // the panel ignores touches until the finger lifts.
        touch(surface, MotionEvent.ACTION_DOWN, x, 500);
        touch(surface, MotionEvent.ACTION_MOVE, x, 450);
        touch(surface, MotionEvent.ACTION_MOVE, x, 400);
        assertTrue(shown(R.id.linearBrightnessAndVolumeLayout));
        assertFalse(activity.getSlidingUpPanelLayout().isTouchEnabled());
        touch(surface, MotionEvent.ACTION_UP, x, 400);
        assertFalse(shown(R.id.linearBrightnessAndVolumeLayout));
        assertTrue(activity.getSlidingUpPanelLayout().isTouchEnabled());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dragSetsTheVolumeOnTheRightHalfAndTheBrightnessOnTheLeft() throws Exception {
        View surface = playVideo();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // On the right half, the drag sets the music stream volume.
        dragUp(surface, width * 0.75f);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // On the left half, the same drag sets the screen brightness and leaves the volume at its
        // previous value.
        dragUp(surface, width * 0.4f);
        assertEquals(100, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void viewIntentPlaysItsFileOnceTheScanIsDone() throws Exception {
        // The test does not create this file, and the expected title has no extension, unlike the
        // unscanned Field Notes.mp3. The playing song therefore comes from the scanned library,
        // matched by the file's path.
        File file = new File(Environment.getExternalStorageDirectory(), "Music/The Night Owls/Slow Rain.mp3");
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertEquals(MusicService.PlayerState.Playing, service.serviceState);
        assertEquals("Slow Rain", service.currentSong.getTitle());
        assertEquals("Slow Rain", text(activity.getWindow().getDecorView(), R.id.txtPnlSongTitle));
    }
}
