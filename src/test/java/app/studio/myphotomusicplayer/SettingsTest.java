/*
 * Tests the settings screen reached from MainActivity's header button. Before each test, the
 * library is seeded, main is started, the button is clicked, and SettingsActivity is built from
 * the started intent with its SettingsFragment kept. click finds a preference's row in the
 * fragment's ListView by identity and item-clicks it. dialog() then returns the alert it opened.
 * idle() runs queued main-looper work after each step, and the sleep-timer tests advance the
 * looper clock with idleFor so delayed timers fire.
 */
package app.studio.myphotomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.studio.myphotomusicplayer.navigationdrawer.settings.SettingsActivity;
import app.studio.myphotomusicplayer.navigationdrawer.settings.SettingsFragment;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.service.MusicService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;
    private SettingsActivity settings;
    /**
     * Set before each test; the restore test replaces both settings and fragment with the rebuilt
     * pair.
     */
    private SettingsFragment fragment;

    @Before
    public void openSettingsFromTheHeaderButton() throws Exception {
        AndroidHost.seedDefault();
        main = AndroidHost.startMain(null);
        main.findViewById(R.id.headerLeftBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Uses the platform fragment manager, not the support one, to reach the fragment held in
        // mainContent.
        fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.mainContent);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the preference with that key in the settings list. */
    private void click(String key) {
        // android.R.id.list is the platform id of the list that shows the preferences.
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by reference to the Preference object. An unknown key clicks nothing, and
            // the position is passed as the row id too.
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) list.performItemClick(null, i, i);
        }
        idle();
    }

    private static AlertDialog dialog() {
        // Returns the most recently shown alert, which can be an older one if the last click
        // opened none.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void chosenColourRecoloursTheAppAndItsStatusBar() {
        click("listThemeColorPref");
        ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(2).performClick();
        idle();
        settings.finish();
        // Main is resumed by hand after settings finishes, as on returning to it, before its
        // colours are read.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);

        int colour = main.getResources().getIntArray(R.array.action_colors)[2];
        int status = main.getResources().getIntArray(R.array.status_colors)[2];
        assertEquals(colour, ((ColorDrawable) main.findViewById(R.id.toolbarContainer).getBackground()).getColor());
        assertEquals(colour, ((ColorDrawable) main.findViewById(R.id.slidingTabs).getBackground()).getColor());
        assertEquals(status, main.getWindow().getStatusBarColor());
    }

    @Test
    public void rescanShowsAFileAddedSinceTheStart() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/Night Train.mp3");
        // The file and its MediaStore row are added after startup, so only a rescan can list the
        // song.
        file.createNewFile();
        ContentValues row = new ContentValues();
        row.put("title", "Night Train");
        row.put("_data", file.getPath());
        main.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);

        click("prefRescan");
        assertEquals(main.getString(R.string.lbl_scanning), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Moves to the fourth pager page, whose fragment carries the pager's standard
        // "android:switcher:<id>:<position>" tag.
        pager.setCurrentItem(3);
        idle();
        RecyclerView rows = (RecyclerView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":3").getView().findViewById(R.id.cardList);
        boolean shown = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // ORs over the laid-out rows, so the song only needs to appear in one of them.
            shown |= ((TextView) rows.getChildAt(i).findViewById(R.id.txtSongTile)).getText().toString().equals("Night Train");
        }
        assertTrue(shown);
    }

    @Test
    public void closedSettingsLeaveNoListenerBehind() {
        // A second, separate SettingsActivity whose fragment is captured before its full teardown.
        ActivityController<SettingsActivity> closed = Robolectric.buildActivity(SettingsActivity.class).setup();
        Object screen = closed.get().getFragmentManager().findFragmentById(R.id.mainContent);
        closed.pause().stop().destroy();
        // After destroy, the application's listener list must no longer hold that fragment.
        assertFalse(((MusicPlayerApplication) main.getApplication()).getListSettingsChangedListener().contains(screen));
    }

    /** Chooses a sleep time in the timer dialog and sets it. */
    private void setSleepTimer(int choice) {
        click("prefSleepTimer");
        // choice is the id of a radio button in the timer dialog, and the positive button applies
        // it.
        dialog().findViewById(choice).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private MusicService play() {
        MusicService service = Player.musicService;
        service.setCopyOfNowPlayingList();
        // Starts playback on the shared Player.musicService so the timer tests can read its
        // serviceState.
        service.playSong();
        idle();
        return service;
    }

    @Test
    public void sleepTimerPausesPlaybackWhenItRunsOut() {
        MusicService service = play();
        setSleepTimer(R.id.radioTenMin);
        assertEquals("10 " + settings.getString(R.string.lbl_minutes), fragment.findPreference("prefSleepTimer").getSummary());

        // Advances the main looper clock ten minutes, running any timer due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(MusicService.PlayerState.Paused, service.serviceState);
        // Once the timer fires, the summary returns to the no-timer text.
        assertEquals(settings.getString(R.string.lbl_zero_sleep_time), fragment.findPreference("prefSleepTimer").getSummary());
    }

    @Test
    public void aNewTimerAndCloseLeaveNoOldTimerBehind() {
        MusicService service = play();
        setSleepTimer(R.id.radioTenMin);
        setSleepTimer(R.id.radioTwentyMin);
        setSleepTimer(R.id.radioCloseSleepMode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        // Still playing at 11 minutes shows that the first 10-minute timer was dropped when a new
        // choice was made.
        assertEquals(MusicService.PlayerState.Playing, service.serviceState);
    }

    @Test
    public void settingsRestoredFromTheirSavedStateOpenAgain() {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(settings, state);
        // setup(state) hands the saved bundle to the rebuilt activity as it is created.
        settings = Robolectric.buildActivity(SettingsActivity.class, settings.getIntent()).setup(state).get();
        fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.mainContent);
        // No timer was set, so the restored summary shows the no-timer text.
        assertEquals(settings.getString(R.string.lbl_zero_sleep_time), fragment.findPreference("prefSleepTimer").getSummary());
    }

    @Test
    public void faqAndLicencesShowTheirText() {
        click("prefFAQ");
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("What does this app play?"));
        // Closing the FAQ first means the next dialog() call returns the licence dialog.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        click("prefLicence");
        WebView page = (WebView) shadowOf(dialog()).getView();
        // The licence dialog's content view is a WebView that loads the bundled asset page.
        assertEquals("file:///android_asset/Licenses.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(settings.getString(R.string.settings_licence), shadowOf(dialog()).getTitle());
    }
}
