/*
 * Handles settings broadcasts and keeps application-wide state in line with them. A theme-change
 * action stores the new theme color and, when it matches an entry of the action-color array, the
 * status color at the same index. An auto-off action with a positive delay schedules a one-shot
 * timer that pauses playback, while a delay of 0 cancels any pending timer. After either action,
 * and for any other non-empty action, the action string is passed to every listener registered on
 * the application.
 */
package app.studio.myphotomusicplayer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.service.MusicService;

/**
 * Handler, runnable and sleep-timer value are held on the application object rather than here, so
 * a later broadcast can cancel a timer that an earlier one scheduled.
 */
public class SettingsChangedReceiver extends BroadcastReceiver {

    /**
     * Set on each onReceive; broadcastMusicAutoOffIntent relies on it, so it must not be called
     * before this receiver has received a broadcast.
     */
    private MusicPlayerApplication playerApplication;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        playerApplication = ((MusicPlayerApplication) context.getApplicationContext());
        // A null or empty action skips everything, including the listener loop.
        if (action != null && !action.isEmpty()) {
            if (action.equals("in.idroid.player.THEME_CHANGED")) {
                if (intent.hasExtra("themeColor")) {
                    int themeColor = intent.getIntExtra(
                            "themeColor", -1);
                    playerApplication.setThemeColor(themeColor);
                    // The two arrays are matched by index: if themeColor equals color[2],
                    // statusColor[2] becomes the status color. When there is no match, pos stays
                    // -1 and the status color is left as it was.
                    int[] color = context.getResources().getIntArray(R.array.action_colors);
                    int[] statusColor = context.getResources().getIntArray(R.array.status_colors);
                    int pos = -1;
                    for (int i = 0; i < color.length; i++) {
                        if (themeColor == color[i]) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos != -1)
                        playerApplication.setStatusColor(statusColor[pos]);
                }
            } else if (action.equals("in.idroid.player.MUSIC_AUTO_OFF")) {
                if (intent.hasExtra(("milliseconds"))) {
                    // The default of -1 is returned only when the extra cannot be read as a long;
                    // -1 then matches neither branch, so nothing is scheduled or cancelled.
                    long milliSeconds = intent.getLongExtra("milliseconds", -1);
                    if (milliSeconds == 0) {
                        if (playerApplication.getHandlerAutoOffMusic() != null) {
                            playerApplication.getHandlerAutoOffMusic().removeCallbacks(
                                    playerApplication.getRunnableAutoOffMusic());
                            playerApplication.setHandlerAutoOffMusic(null);
                            playerApplication.setRunnableAutoOffMusic(null);
                        }
                        // -1 in the sleep timer and in the broadcast marks that no timer is
                        // running.
                        playerApplication.setSleepTimer(-1);
                        broadcastMusicAutoOffIntent(-1);
                    } else if (milliSeconds != -1) {
                        // A pending timer is cancelled first. The handler and runnable are stored
                        // so that a later 0 can cancel this timer.
                        if (playerApplication.getHandlerAutoOffMusic() != null) {
                            playerApplication.getHandlerAutoOffMusic().removeCallbacks(
                                    playerApplication.getRunnableAutoOffMusic());
                        }
                        playerApplication.setSleepTimer(milliSeconds);
                        // The Handler is bound to the Looper of the thread running onReceive, so
                        // the runnable runs on that thread after milliSeconds.
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                playerApplication.setSleepTimer(-1);
                                broadcastMusicAutoOffIntent(-1);
                                // Playback is paused only if the service exists and is playing;
                                // the timer state is cleared and -1 is broadcast in every case.
                                if (Player.musicService != null
                                        && Player.musicService.serviceState == MusicService.PlayerState.Playing)
                                    Player.musicService.pausePlayer();
                            }
                        };
                        handler.postDelayed(runnable, milliSeconds);
                        playerApplication.setHandlerAutoOffMusic(handler);
                        playerApplication.setRunnableAutoOffMusic(runnable);
                    }
                }
            }
            // Listeners are called in list order, and each receives the raw action string,
            // including actions handled above.
            for (int i = 0; i < playerApplication.getListSettingsChangedListener().size(); i++) {
                OnSettingsChangedListener listener =
                        playerApplication.getListSettingsChangedListener().get(i);
                listener.settingsChanged(action);
            }

        }
    }

    /**
     * Sends the auto-off action with the given value through the application. If this receiver
     * gets that broadcast back, a value of -1 takes neither scheduling branch and only reaches the
     * listeners.
     */
    public void broadcastMusicAutoOffIntent(long milliSeconds) {
        Intent intent = new Intent();
        intent.setAction("in.idroid.player.MUSIC_AUTO_OFF");
        intent.putExtra("milliseconds", milliSeconds);
        playerApplication.sendBroadcast(intent);
    }
}
